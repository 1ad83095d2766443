/*
 * Holds a status code and an ArrayList of stores, each with id, name, address, tel_phone, images,
 * lng and lat as text.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * The user's collected stores.
 */
public class MyCollectStoreBean {

    private int status;
    private ArrayList<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String store_id;
        private String name;
        private String address;
        private String tel_phone;
        /**
         * One string, not a list.
         */
        private String images;
        /**
         * lng comes before lat here, while NearbyStoreBean holds them as lat then lng; both are
         * text and need parsing before use as numbers.
         */
        private String lng;
        private String lat;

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

        public String getImages() {
            return images;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
