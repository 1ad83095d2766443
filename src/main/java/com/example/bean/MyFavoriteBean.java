/*
 * Holds a status code and a list of products, each with id, product_thumb, name, option value and
 * shop_price as text.
 */
package com.example.bean;

import java.util.List;

/**
 * The user's favourite products.
 */
public class MyFavoriteBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String product_id;
        private String product_thumb;
        private String product_name;
        private String option_value;
        /**
         * Text, so arithmetic or sorting by price needs parsing first; compared as text, "10"
         * sorts before "9".
         */
        private String shop_price;

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_thumb() {
            return product_thumb;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getOption_value() {
            return option_value;
        }

        public String getShop_price() {
            return shop_price;
        }
    }
}
