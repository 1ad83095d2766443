/*
 * Holds one page of nearby stores and lets each store be passed inside a Parcel. The page holder
 * is plain, while StoreListBean implements Parcelable. It writes its eight text fields in one
 * order and reads them back in the same order, so a new field must be added to both at the same
 * position.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of nearby stores. Here page is a number.
 */
public class NearbyStoreBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both page and pageCount are ints here, so they compare without parsing, unlike
         * NewNearbyStoreBean, where page is text.
         */
        private int page;
        private int pageCount;
        private List<StoreListBean> store_list;

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<StoreListBean> getStore_list() {
            return store_list;
        }

        public static class StoreListBean implements Parcelable {

            private String store_id;
            private String name;
            private String address;
            private String tel_phone;
            /**
             * Text as put in; sorting by it needs parsing, since text orders "10" before "9".
             */
            private String distance;
            private String images;
            private String lat;
            private String lng;

            public String getStore_id() {
                return store_id;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getTel_phone() {
                return tel_phone;
            }

            public String getDistance() {
                return distance;
            }

            public String getImages() {
                return images;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public StoreListBean() {
            }

            /**
             * Reads store_id through lng in the order writeToParcel writes; lat comes before lng
             * in both, so swapping one of them would exchange the coordinates.
             */
            protected StoreListBean(Parcel in) {
                store_id = in.readString();
                name = in.readString();
                address = in.readString();
                tel_phone = in.readString();
                distance = in.readString();
                images = in.readString();
                lat = in.readString();
                lng = in.readString();
            }

            @Override
            public int describeContents() {
                // Zero, because no field holds a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(store_id);
                dest.writeString(name);
                dest.writeString(address);
                dest.writeString(tel_phone);
                dest.writeString(distance);
                dest.writeString(images);
                dest.writeString(lat);
                dest.writeString(lng);
            }

            /**
             * Android looks up this field by the name CREATOR; it must stay public static final
             * for a StoreListBean to be read back.
             */
            public static final Parcelable.Creator<StoreListBean> CREATOR = new Parcelable.Creator<StoreListBean>() {
                @Override
                public StoreListBean createFromParcel(Parcel source) {
                    return new StoreListBean(source);
                }

                @Override
                public StoreListBean[] newArray(int size) {
                    // Returns an array of nulls of the given size, for reading arrays of stores
                    // from a Parcel.
                    return new StoreListBean[size];
                }
            };
        }
    }
}
