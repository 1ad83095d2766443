/*
 * Holds a status code and a list of messages, each with a title, content and time, all kept as
 * text.
 */
package com.example.bean;

import java.util.List;

/**
 * Coupon messages.
 */
public class DiscountNotificationBean {

    private int status;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String content;
        private String title;
        /**
         * Kept as text, so any ordering or formatting by time is left to the reader.
         */
        private String time;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
