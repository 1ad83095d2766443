/*
 * Holds a reply made of an int status and a list of products, each described only by text fields
 * for its ids, image, name, option value and price; nothing in these classes assigns the fields,
 * it only reads them back.
 */
package com.example.bean;

import java.util.List;

/**
 * Products a coupon applies to.
 */
public class CouponProBean {

    private int status;
    /**
     * Stays null when nothing assigns it, and the getter hands out this same list rather than a
     * copy.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String product_id;
        private String product_option_id;
        private String image;
        private String product_name;
        private String option_value;
        private String price;

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_option_id() {
            return product_option_id;
        }

        public String getImage() {
            return image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getOption_value() {
            return option_value;
        }

        public String getPrice() {
            return price;
        }
    }
}
