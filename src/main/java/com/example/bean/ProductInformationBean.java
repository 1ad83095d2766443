/*
 * Holds the product-page reply as a single data block with no status field. The block holds
 * description and parameter text, images, recommended products, prices, name, collect and
 * free-shipping flags, discount text, gift names, brief and URL. Image entries are Parcelable and
 * write and read back only their image string, so the list can travel through a Parcel.
 * Recommended products carry only an id and a thumbnail.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Product page reply (the option tree is read from the raw JSON).
 */
public class ProductInformationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * is_collect and free_shipping are numbers as text.
     */
    public static class DataBean {

        private String mobile_description;
        private String mobile_parameter;
        /**
         * An ArrayList of Parcelable elements, which is the list type Bundle and Intent accept for
         * parcelable list extras.
         */
        private ArrayList<ProductImageBean> product_image;
        private List<RecommendBean> recommend;
        private String market_price;
        private String product_name;
        private String is_collect;
        private String free_shipping;
        private String discount_info;
        private List<String> gift_product;
        private String product_brief;
        private String product_url;

        public String getMobile_description() {
            return mobile_description;
        }

        public String getMobile_parameter() {
            return mobile_parameter;
        }

        public ArrayList<ProductImageBean> getProduct_image() {
            return product_image;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public String getFree_shipping() {
            return free_shipping;
        }

        public String getDiscount_info() {
            return discount_info;
        }

        public List<String> getGift_product() {
            return gift_product;
        }

        public String getProduct_brief() {
            return product_brief;
        }

        public String getProduct_url() {
            return product_url;
        }

        public static class ProductImageBean implements Parcelable {

            private String image;

            public String getImage() {
                return image;
            }

            /**
             * Leaves image null; a value only arrives through reflection or through the Parcel
             * constructor below.
             */
            public ProductImageBean() {
            }

            /**
             * Reads back the one string that writeToParcel wrote, so both methods must keep the
             * same fields in the same order.
             */
            protected ProductImageBean(Parcel in) {
                image = in.readString();
            }

            @Override
            public int describeContents() {
                // 0 because the object holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A null image is written and read back as null, since writeString and readString
                // accept null.
                dest.writeString(image);
            }

            /**
             * Parcel code finds the creator through this public static final field named CREATOR,
             * so the name must not change.
             */
            public static final Parcelable.Creator<ProductImageBean> CREATOR = new Parcelable.Creator<ProductImageBean>() {
                @Override
                public ProductImageBean createFromParcel(Parcel source) {
                    return new ProductImageBean(source);
                }

                @Override
                public ProductImageBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the Parcel code to fill.
                    return new ProductImageBean[size];
                }
            };
        }

        public static class RecommendBean {

            private String product_id;
            private String product_thumb;

            public String getProduct_id() {
                return product_id;
            }

            public String getProduct_thumb() {
                return product_thumb;
            }
        }
    }
}
