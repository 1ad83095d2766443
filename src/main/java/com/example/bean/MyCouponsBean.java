/*
 * Holds a status code and a list of coupons. Each coupon keeps its own int status, which has a
 * setter so a caller can change it in place; the other fields are text and only read here.
 */
package com.example.bean;

import java.util.List;

/**
 * Coupons: the user's own or those of the coupon centre.
 */
public class MyCouponsBean {

    private int status;
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * status: 1 not yet claimed, 2 claimed. discount reads like "10元".
     */
    public static class Data {

        private String coupon_id;
        /**
         * Separate from the outer status; being an int, it reads 0 when nothing assigns it, which
         * is neither 1 nor 2.
         */
        private int status;
        private String state;
        private String discount;
        private String coupon_type;
        private String date_end;

        public String getCoupon_id() {
            return coupon_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getState() {
            return state;
        }

        public String getDiscount() {
            return discount;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public String getDate_end() {
            return date_end;
        }
    }
}
