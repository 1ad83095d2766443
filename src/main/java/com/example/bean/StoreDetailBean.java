/*
 * Models a store detail reply: a status plus one data block with image URLs, the collect flag,
 * name, address, phone, tag texts and service types. Each service type pairs an image with a name.
 */
package com.example.bean;

import java.util.List;

/**
 * One store.
 */
public class StoreDetailBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * is_collect is 1 when the user collected the store.
     */
    public static class DataBean {

        private List<String> images;
        /**
         * An int, so a missing key reads as 0, which is not the collected value 1.
         */
        private int is_collect;
        private String name;
        private String address_detail;
        private String tel_phone;
        private List<String> tags;
        /**
         * This list and the two above stay null when the reply leaves their key out, so check them
         * before iterating.
         */
        private List<ServiceTypesBean> service_types;

        public List<String> getImages() {
            return images;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public String getName() {
            return name;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public String getTel_phone() {
            return tel_phone;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<ServiceTypesBean> getService_types() {
            return service_types;
        }

        public static class ServiceTypesBean {

            private String image;
            private String name;

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }
        }
    }
}
