package com.example.bean;

/**
 * Add-to-cart reply; data carries the new cart id.
 */
public class AddToCartBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cart_id;

        public String getCart_id() {
            return cart_id;
        }
    }
}
