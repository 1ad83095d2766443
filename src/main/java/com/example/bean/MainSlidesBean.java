/*
 * Holds a status code and an ArrayList of slides, each with an image field and a link, both as
 * text.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * Carousel of the home page; link is a product id.
 */
public class MainSlidesBean {

    private int status;
    private ArrayList<Data> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {

        private String slide_ori;
        /**
         * Text, so it has to be parsed before use as a number.
         */
        private String link;

        public String getSlide_ori() {
            return slide_ori;
        }

        public String getLink() {
            return link;
        }
    }
}
