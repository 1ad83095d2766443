/*
 * Holds the list of all stores, each with name, phone, address, distance, image and coordinates as
 * text. Each store is Parcelable and writes and reads its seven strings in one fixed order, so a
 * store can travel in a Bundle or Intent.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * All stores reply, for the map.
 */
public class AllStoreBean {

    private int status;
    private ArrayList<DataBean> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * One store; lat and lng are text.
     */
    public static class DataBean implements Parcelable {

        private String name;
        private String tel_phone;
        private String address;
        /**
         * Distance is text, so sorting stores by it needs parsing first.
         */
        private String distance;
        private String images;
        /**
         * Coordinates are text; Double.parseDouble is needed before building a map point, and it
         * throws on null or non-numeric text.
         */
        private String lat;
        private String lng;

        public String getName() {
            return name;
        }

        public String getTel_phone() {
            return tel_phone;
        }

        public String getAddress() {
            return address;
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

        public DataBean() {
        }

        /**
         * Reads the seven strings in the order writeToParcel writes them; a new field has to be
         * added at the same place in both.
         */
        protected DataBean(Parcel in) {
            name = in.readString();
            tel_phone = in.readString();
            address = in.readString();
            distance = in.readString();
            images = in.readString();
            lat = in.readString();
            lng = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(tel_phone);
            dest.writeString(address);
            dest.writeString(distance);
            dest.writeString(images);
            dest.writeString(lat);
            dest.writeString(lng);
        }

        /**
         * Parcel finds this creator under the exact name CREATOR and rebuilds a store through the
         * protected constructor.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
