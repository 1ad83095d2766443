/*
 * Holds a status code, a message and one data object with order_sn and pay_notify_url, all of them
 * only read here.
 */
package com.example.bean;

/**
 * Reply to placing an order.
 */
public class MarkOrderBean {

    private int status;
    /**
     * Sits beside status, outside data, so it can be read even when data is null.
     */
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_sn;
        private String pay_notify_url;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPay_notify_url() {
            return pay_notify_url;
        }
    }
}
