/*
 * Holds a status code and one data object with three counts as ints and a fastBuyMsg text.
 */
package com.example.bean;

/**
 * Badge counts of the personal centre.
 */
public class GetIsNewMsgBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * These three counts read 0 when nothing assigns them, so a zero count cannot be told
         * apart from an absent one.
         */
        private int pending_payment_count;
        private int pending_receive_count;
        private int after_sale_count;
        /**
         * Null rather than empty when unassigned.
         */
        private String fastBuyMsg;

        public int getPending_payment_count() {
            return pending_payment_count;
        }

        public int getPending_receive_count() {
            return pending_receive_count;
        }

        public int getAfter_sale_count() {
            return after_sale_count;
        }

        public String getFastBuyMsg() {
            return fastBuyMsg;
        }
    }
}
