/*
 * Holds a message reply: a status plus a list of entries, each with type, order serial number,
 * time, title and content, all as text.
 */
package com.example.bean;

import java.util.List;

/**
 * System or logistics messages.
 */
public class SystemNotificationBean {

    private int status;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * type "1".. "3" tells where a tap leads.
     */
    public static class DataEntity {

        private String type;
        /**
         * Type and order_sn are strings, so compare them with equals. For example,
         * "1".equals(getType()) stays false rather than throwing when type is null.
         */
        private String order_sn;
        private String time;
        private String title;
        private String content;

        public String getType() {
            return type;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
