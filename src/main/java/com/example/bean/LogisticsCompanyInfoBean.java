/*
 * Holds a status code and a list of shipping companies, each with an id, name and image as text.
 */
package com.example.bean;

import java.util.List;

/**
 * Shipping companies to pick from.
 */
public class LogisticsCompanyInfoBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as text, so compare it with equals rather than as a number.
         */
        private String shipping_id;
        private String shipping_name;
        private String shipping_image;

        public String getShipping_id() {
            return shipping_id;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public String getShipping_image() {
            return shipping_image;
        }
    }
}
