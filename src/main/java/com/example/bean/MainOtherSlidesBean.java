/*
 * Holds a status code and a list of entries with name, description and slide_ori, all as text.
 */
package com.example.bean;

import java.util.List;

/**
 * The two promotion cards of the home page.
 */
public class MainOtherSlidesBean {

    private int status;
    /**
     * Nothing in this class fixes the list's length, so a reader should check the size before
     * indexing into it.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String description;
        private String slide_ori;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getSlide_ori() {
            return slide_ori;
        }
    }
}
