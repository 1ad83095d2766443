/*
 * Models an address-list response: a status code and message wrap a LinkedList of DataEntity
 * entries, and each entry holds ten strings for one address. DataEntity is Parcelable, so an entry
 * can pass through a Parcel: writeToParcel writes the ten fields and the Parcel constructor reads
 * them back in the same order.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class PersonalAddressBean {

    /**
     * A LinkedList, so setData accepts only that type. getData returns this same list, not a copy.
     */
    private LinkedList<DataEntity> data;
    private String message;
    private int status;

    public void setData(LinkedList<DataEntity> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LinkedList<DataEntity> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Static nested, so entries can be created with new DataEntity() without an enclosing
     * PersonalAddressBean.
     */
    public static class DataEntity implements Parcelable{

        private String zipcode;
        private String county_id;
        private String addr_tag;
        private String province_id;
        private String true_name;
        private String area_info;
        private String detail;
        private String id;
        private String city_id;
        private String mob_phone;

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public void setCounty_id(String county_id) {
            this.county_id = county_id;
        }

        public void setAddr_tag(String addr_tag) {
            this.addr_tag = addr_tag;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public void setArea_info(String area_info) {
            this.area_info = area_info;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setMob_phone(String mob_phone) {
            this.mob_phone = mob_phone;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getCounty_id() {
            return county_id;
        }

        public String getAddr_tag() {
            return addr_tag;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getTrue_name() {
            return true_name;
        }

        public String getArea_info() {
            return area_info;
        }

        public String getDetail() {
            return detail;
        }

        public String getId() {
            return id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getMob_phone() {
            return mob_phone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the ten strings in a fixed order that DataEntity(Parcel) mirrors. Every field is
         * a String, so no type check catches a change made on only one side. For example, swapping
         * the writes of true_name and mob_phone silently swaps those two values after a round
         * trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.zipcode);
            dest.writeString(this.county_id);
            dest.writeString(this.addr_tag);
            dest.writeString(this.province_id);
            dest.writeString(this.true_name);
            dest.writeString(this.area_info);
            dest.writeString(this.detail);
            dest.writeString(this.id);
            dest.writeString(this.city_id);
            dest.writeString(this.mob_phone);
        }

        /**
         * No-argument constructor for building entries by hand and filling them through the
         * setters.
         */
        public DataEntity() {
        }

        /**
         * Reads the fields in writeToParcel's order; readString gives null wherever null was
         * written.
         */
        public DataEntity(Parcel in) {
            this.zipcode = in.readString();
            this.county_id = in.readString();
            this.addr_tag = in.readString();
            this.province_id = in.readString();
            this.true_name = in.readString();
            this.area_info = in.readString();
            this.detail = in.readString();
            this.id = in.readString();
            this.city_id = in.readString();
            this.mob_phone = in.readString();
        }

        /**
         * Lets the platform recreate entries from a Parcel; newArray returns an array whose slots
         * are all null.
         */
        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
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
