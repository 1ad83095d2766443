/*
 * Models a paged order reply: a status, then a data block with the current page number, the page
 * count and the orders on that page. A caller can compare page with page_count to tell whether
 * more pages remain. Each order keeps its serial number, status, amount, item count, thumbnail and
 * date as strings.
 */
package com.example.bean;

import java.util.List;

/**
 * One page of orders.
 */
public class OrderBean {

    private int status;
    private OrderInfos data;

    public int getStatus() {
        return status;
    }

    public OrderInfos getData() {
        return data;
    }

    public static class OrderInfos {

        private int page;
        private int page_count;
        /**
         * Null, not an empty list, when the reply had no orders key, so check it before iterating.
         */
        private List<Orders> orders;

        public int getPage() {
            return page;
        }

        public int getPage_count() {
            return page_count;
        }

        public List<Orders> getOrders() {
            return orders;
        }
    }

    /**
     * order_status is "1".."5".
     */
    public static class Orders {

        private String order_sn;
        private String order_status;
        private String order_amount;
        private String product_count;
        private String product_thumb;
        private String date;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getProduct_count() {
            return product_count;
        }

        public String getProduct_thumb() {
            return product_thumb;
        }

        public String getDate() {
            return date;
        }
    }
}
