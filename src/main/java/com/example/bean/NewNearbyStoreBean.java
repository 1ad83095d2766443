/*
 * Holds one page of stores: a status code and a data object with the page, an int page count and a
 * list of stores, each with id, name, address, tel_phone, images, lng and lat as text.
 */
package com.example.bean;

import java.util.List;

/**
 * One page of service stores of a city. Here page is text.
 */
public class NewNearbyStoreBean {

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
         * Unlike NearbyStoreBean's page, this one must go through Integer.parseInt before
         * comparison with pageCount, and parseInt throws on an empty or non-numeric value.
         */
        private String page;
        private int pageCount;
        private List<StoreListBean> store_list;

        public String getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<StoreListBean> getStore_list() {
            return store_list;
        }

        /**
         * Same fields as NearbyStoreBean's store except distance, but not Parcelable, so it cannot
         * be written to a Parcel as it is.
         */
        public static class StoreListBean {

            private String store_id;
            private String name;
            private String address;
            private String tel_phone;
            private String images;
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
}
