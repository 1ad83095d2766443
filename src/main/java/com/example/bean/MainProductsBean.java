/*
 * Holds a status code and a list of products, each with an id, image, name and meta_title as text.
 */
package com.example.bean;

import java.util.List;

/**
 * Products of the home page.
 */
public class MainProductsBean {

    private int status;
    /**
     * Null when nothing assigns it, so callers must check it before iterating; the getter hands
     * out this list, not a copy.
     */
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String product_id;
        private String original_img;
        private String product_name;
        private String meta_title;

        public String getProduct_id() {
            return product_id;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getMeta_title() {
            return meta_title;
        }
    }
}
