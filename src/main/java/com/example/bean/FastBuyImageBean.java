/*
 * Holds a status code and one data object whose only field is the image address as text; data is
 * null until assigned.
 */
package com.example.bean;

/**
 * Flash-buy banner reply.
 */
public class FastBuyImageBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
