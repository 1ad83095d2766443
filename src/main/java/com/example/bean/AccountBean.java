package com.example.bean;

/**
 * Wallet summary reply.
 */
public class AccountBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * coupon_count is text, so it can go straight into a TextView.
     */
    public static class DataBean {

        private String available_account;
        private String coupon_count;

        public String getAvailable_account() {
            return available_account;
        }

        public String getCoupon_count() {
            return coupon_count;
        }
    }
}
