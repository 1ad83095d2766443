/*
 * Holds the area-list reply as one flat list of areas, each with id, name, zip code, level and
 * parent id, so a province, city and county tree is rebuilt by matching parentid to id. Each area
 * is Parcelable, so it can go in an Intent or Bundle. The parcel constructor reads the five
 * strings in the same order that writeToParcel writes them.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Area list reply: provinces, cities and counties in one flat list, linked by parentid.
 */
public class AddressBean {

    private int status;
    private ArrayList<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<DataEntity> getData() {
        return data;
    }

    /**
     * One area; level "省" marks a province.
     */
    public static class DataEntity implements Parcelable {

        private String id;
        private String areaname;
        private String zipcode;
        private String level;
        private String parentid;

        public String getId() {
            return id;
        }

        public String getAreaname() {
            return areaname;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getLevel() {
            return level;
        }

        public String getParentid() {
            return parentid;
        }

        /**
         * Leaves all fields null, for creating an area outside a parcel.
         */
        public DataEntity() {
        }

        /**
         * Reads must keep the exact order of writeToParcel, since a Parcel has no field names;
         * swapping two lines here would swap those two values.
         */
        protected DataEntity(Parcel in) {
            id = in.readString();
            areaname = in.readString();
            zipcode = in.readString();
            level = in.readString();
            parentid = in.readString();
        }

        @Override
        public int describeContents() {
            // Only strings are written and no file descriptors, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(areaname);
            dest.writeString(zipcode);
            dest.writeString(level);
            dest.writeString(parentid);
        }

        /**
         * Android finds this creator by the exact name CREATOR when unparceling; newArray serves
         * typed array reads.
         */
        public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }
}
