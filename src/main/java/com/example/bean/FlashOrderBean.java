/*
 * Holds one page of flash-buy orders and lets each order move between Android components inside a
 * Parcel. The outer types are plain holders, while ListBean and its nested CarInfoBean implement
 * Parcelable. ListBean writes its thirteen fields in a fixed order and its Parcel constructor
 * reads them back in that same order, with car_info written as a nested Parcelable. A field added
 * to ListBean or CarInfoBean must go into both the write and the read at the same position, or
 * every later field lands in the wrong slot.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of flash-buy orders. page is text, pageCount a number.
 */
public class FlashOrderBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String page;
        private int pageCount;
        /**
         * Null when nothing assigns it; only the element type is Parcelable, not this page holder.
         */
        private List<ListBean> list;

        public String getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One order; fast_status is "0", "1" or "2".
         */
        public static class ListBean implements Parcelable {

            private String fast_id;
            private String fast_sn;
            private String add_time;
            private String status_msg;
            private String fast_status;
            private String product_number;
            private String message;
            /**
             * Nested object, written and read as a Parcelable rather than field by field.
             */
            private CarInfoBean car_info;
            /**
             * Null survives the round trip: writeStringList writes a length of -1 for null, and
             * createStringArrayList reads that back as null.
             */
            private List<String> certificate_images;
            private String receive_address_type;
            private String consignee;
            private String mobile;
            private String order_sn;

            public String getFast_id() {
                return fast_id;
            }

            public String getFast_sn() {
                return fast_sn;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getStatus_msg() {
                return status_msg;
            }

            public String getFast_status() {
                return fast_status;
            }

            public String getProduct_number() {
                return product_number;
            }

            public String getMessage() {
                return message;
            }

            public CarInfoBean getCar_info() {
                return car_info;
            }

            public List<String> getCertificate_images() {
                return certificate_images;
            }

            public String getReceive_address_type() {
                return receive_address_type;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            /**
             * Leaves every field null; the Parcel constructor is the only other way to build a
             * ListBean here.
             */
            public ListBean() {
            }

            /**
             * Rebuilds an order from a Parcel filled by writeToParcel; the reads must follow the
             * write order exactly, e.g. swapping the fast_id and fast_sn reads would give each the
             * other's value.
             */
            protected ListBean(Parcel in) {
                fast_id = in.readString();
                fast_sn = in.readString();
                add_time = in.readString();
                status_msg = in.readString();
                fast_status = in.readString();
                product_number = in.readString();
                message = in.readString();
                // CarInfoBean's class loader resolves the class name that writeParcelable stored;
                // a car_info written as null comes back as null.
                car_info = in.readParcelable(CarInfoBean.class.getClassLoader());
                certificate_images = in.createStringArrayList();
                receive_address_type = in.readString();
                consignee = in.readString();
                mobile = in.readString();
                order_sn = in.readString();
            }

            @Override
            public int describeContents() {
                // Zero, because no field carries a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes in the exact order the Parcel constructor reads; strings may be null,
                // since writeString records null and readString returns it.
                dest.writeString(fast_id);
                dest.writeString(fast_sn);
                dest.writeString(add_time);
                dest.writeString(status_msg);
                dest.writeString(fast_status);
                dest.writeString(product_number);
                dest.writeString(message);
                // Passes flags on so the nested object is written under the same flags;
                // writeParcelable stores CarInfoBean's class name before its fields.
                dest.writeParcelable(car_info, flags);
                dest.writeStringList(certificate_images);
                dest.writeString(receive_address_type);
                dest.writeString(consignee);
                dest.writeString(mobile);
                dest.writeString(order_sn);
            }

            /**
             * Android finds this through the field name CREATOR, so the name must stay as it is
             * and the field must stay public static final.
             */
            public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size, for reading arrays of
                    // orders from a Parcel.
                    return new ListBean[size];
                }
            };

            /**
             * Car description of an order; its four text fields travel through a Parcel in the
             * order brand, series, type, photo.
             */
            public static class CarInfoBean implements Parcelable {

                private String brand_name;
                private String series_name;
                private String type_name;
                private String car_photo;

                public String getBrand_name() {
                    return brand_name;
                }

                public String getSeries_name() {
                    return series_name;
                }

                public String getType_name() {
                    return type_name;
                }

                public String getCar_photo() {
                    return car_photo;
                }

                public CarInfoBean() {
                }

                /**
                 * Reads in the same order writeToParcel writes; because all four are strings, a
                 * mismatch swaps the texts instead of failing.
                 */
                protected CarInfoBean(Parcel in) {
                    brand_name = in.readString();
                    series_name = in.readString();
                    type_name = in.readString();
                    car_photo = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(brand_name);
                    dest.writeString(series_name);
                    dest.writeString(type_name);
                    dest.writeString(car_photo);
                }

                /**
                 * Serves ListBean's readParcelable call, and it falls under the same public static
                 * final CREATOR rule.
                 */
                public static final Parcelable.Creator<CarInfoBean> CREATOR = new Parcelable.Creator<CarInfoBean>() {
                    @Override
                    public CarInfoBean createFromParcel(Parcel source) {
                        return new CarInfoBean(source);
                    }

                    @Override
                    public CarInfoBean[] newArray(int size) {
                        return new CarInfoBean[size];
                    }
                };
            }
        }
    }
}
