/*
 * Carries a payment-info reply: a status plus one data block with the user's balance as text, the
 * order amount and a notify URL string.
 */
package com.example.bean;

/**
 * What an order still has to pay, and the user's balance.
 */
public class OrderPayBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String user_balance;
        /**
         * Unlike the balance this is a double, so it reads 0.0 when the key was absent.
         */
        private double order_amount;
        private String alPayNotifyUrl;

        public String getUser_balance() {
            return user_balance;
        }

        public double getOrder_amount() {
            return order_amount;
        }

        public String getAlPayNotifyUrl() {
            return alPayNotifyUrl;
        }
    }
}
