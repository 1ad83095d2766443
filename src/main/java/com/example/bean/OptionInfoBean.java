/*
 * Wraps an option reply as a numeric status plus one data block, in which the prices and the
 * option id are also text. Any arithmetic therefore needs parsing first, and a key missing from
 * the reply reads back as null.
 */
package com.example.bean;

/**
 * Price and stock of one product option.
 */
public class OptionInfoBean {

    /**
     * Stays 0 when the reply carried no status key, since the class has no setter or constructor
     * that fills it.
     */
    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * quantity is a count as text.
     */
    public static class DataEntity {

        private String price;
        private String quantity;
        private String market_price;
        private String product_option_id;

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getProduct_option_id() {
            return product_option_id;
        }
    }
}
