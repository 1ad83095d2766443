/*
 * Holds the order form reply: the products being bought, the coupons the user can apply and the
 * shipping fee. Products and coupons are Parcelable, each writing and reading its strings in one
 * fixed order, so whole lists can go in a Bundle or Intent. Every amount and count is text, so any
 * sum needs parsing first.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Order form reply: the products, the usable coupons and the shipping fee.
 */
public class BuyPageBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<ProductInfoBean> product_info;
        private ArrayList<UserCouponBean> user_coupon;
        /**
         * The fee is text, so adding it to a total needs new BigDecimal or Double.parseDouble,
         * which throw on non-numeric text.
         */
        private String shipping_fee;

        public ArrayList<ProductInfoBean> getProduct_info() {
            return product_info;
        }

        public ArrayList<UserCouponBean> getUser_coupon() {
            return user_coupon;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        /**
         * number is a count as text; price may be text such as "实时报价".
         */
        public static class ProductInfoBean implements Parcelable {

            private String number;
            /**
             * Since price can be non-numeric text, Double.parseDouble would throw
             * NumberFormatException here, so check the value or catch the exception before
             * summing.
             */
            private String price;
            private String product_name;
            private String image;

            public String getNumber() {
                return number;
            }

            public String getPrice() {
                return price;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getImage() {
                return image;
            }

            public ProductInfoBean() {
            }

            /**
             * Reads number, price, product_name and image in the order writeToParcel writes them;
             * a mismatch swaps values without failing.
             */
            protected ProductInfoBean(Parcel in) {
                number = in.readString();
                price = in.readString();
                product_name = in.readString();
                image = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(number);
                dest.writeString(price);
                dest.writeString(product_name);
                dest.writeString(image);
            }

            /**
             * Parcel finds this creator under the exact name CREATOR; newArray backs typed array
             * reads such as createTypedArray.
             */
            public static final Parcelable.Creator<ProductInfoBean> CREATOR = new Parcelable.Creator<ProductInfoBean>() {
                @Override
                public ProductInfoBean createFromParcel(Parcel source) {
                    return new ProductInfoBean(source);
                }

                @Override
                public ProductInfoBean[] newArray(int size) {
                    return new ProductInfoBean[size];
                }
            };
        }

        /**
         * One coupon the user can apply: id, discount, discount amount, name and end date, all as
         * text.
         */
        public static class UserCouponBean implements Parcelable {

            private String coupon_id;
            private String discount;
            private String discount_amount;
            private String name;
            private String date_end;

            public String getCoupon_id() {
                return coupon_id;
            }

            public String getDiscount() {
                return discount;
            }

            public String getDiscount_amount() {
                return discount_amount;
            }

            public String getName() {
                return name;
            }

            public String getDate_end() {
                return date_end;
            }

            public UserCouponBean() {
            }

            /**
             * Same fixed order as writeToParcel: coupon_id, discount, discount_amount, name,
             * date_end.
             */
            protected UserCouponBean(Parcel in) {
                coupon_id = in.readString();
                discount = in.readString();
                discount_amount = in.readString();
                name = in.readString();
                date_end = in.readString();
            }

            @Override
            public int describeContents() {
                // Zero, since only strings are written and no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(coupon_id);
                dest.writeString(discount);
                dest.writeString(discount_amount);
                dest.writeString(name);
                dest.writeString(date_end);
            }

            public static final Parcelable.Creator<UserCouponBean> CREATOR = new Parcelable.Creator<UserCouponBean>() {
                @Override
                public UserCouponBean createFromParcel(Parcel source) {
                    return new UserCouponBean(source);
                }

                @Override
                public UserCouponBean[] newArray(int size) {
                    return new UserCouponBean[size];
                }
            };
        }
    }
}
