/*
 * Holds all car brands as a list of Data groups, each holding its own list of Brand entries. Only
 * Brand is Parcelable: it writes and reads its four text fields in the same fixed order, so single
 * brands can be passed in a Parcel.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * All car brands, grouped by initial letter.
 */
public class LoadDataCarBrandBean {

    private int status;
    /**
     * Each group keeps its own brand list, so looking up a brand has to walk both levels.
     */
    private ArrayList<Data> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {

        private ArrayList<Brand> brand;

        public ArrayList<Brand> getBrand() {
            return brand;
        }

        /**
         * One brand; data_tab is its initial letter.
         */
        public static class Brand implements Parcelable {

            private String car_brand_id;
            private String name;
            private String logo;
            private String data_tab;

            public String getCar_brand_id() {
                return car_brand_id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getData_tab() {
                return data_tab;
            }

            public Brand() {
            }

            /**
             * Reads car_brand_id, name, logo and data_tab in the order writeToParcel wrote them; a
             * new field must be added to both at the same place.
             */
            protected Brand(Parcel in) {
                car_brand_id = in.readString();
                name = in.readString();
                logo = in.readString();
                data_tab = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(car_brand_id);
                dest.writeString(name);
                dest.writeString(logo);
                dest.writeString(data_tab);
            }

            /**
             * Must keep the name CREATOR and stay public static final for Android to rebuild a
             * Brand from a Parcel.
             */
            public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
                @Override
                public Brand createFromParcel(Parcel source) {
                    return new Brand(source);
                }

                @Override
                public Brand[] newArray(int size) {
                    return new Brand[size];
                }
            };
        }
    }
}
