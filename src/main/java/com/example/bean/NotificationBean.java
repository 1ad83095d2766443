/*
 * Holds a status code and an ArrayList of entries with type, day and content as text, and is_read
 * as an int that has a setter.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * Message centre: one entry per message type.
 */
public class NotificationBean {

    private int status;
    private ArrayList<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<DataEntity> getData() {
        return data;
    }

    /**
     * type "1".. "5"; is_read 0 means unread.
     */
    public static class DataEntity {

        private String type;
        private String day;
        private String content;
        private int is_read;

        public String getType() {
            return type;
        }

        public String getDay() {
            return day;
        }

        public String getContent() {
            return content;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * Changes the flag in place on the entry held in the list; any value other than 0 leaves
         * the entry counted as read.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }
    }
}
