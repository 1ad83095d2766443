/*
 * Holds one page of after-sale orders with the total page count; each order carries its after-sale
 * id, order number, image, time, product name and refund amount, all as text.
 */
package com.example.bean;

import java.util.List;

/**
 * After-sale order list reply. The page count key is pageCount here.
 */
public class AfterOrderBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pageCount;
        private List<OrderListBean> order_list;

        public int getPageCount() {
            return pageCount;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public static class OrderListBean {

            /**
             * Ids are text, so compare them with equals, not ==.
             */
            private String after_sale_id;
            private String order_sn;
            private String image;
            private String order_time;
            private String product_name;
            /**
             * The refund is text, so parse it before adding amounts up.
             */
            private String refund_amount;

            public String getAfter_sale_id() {
                return after_sale_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getImage() {
                return image;
            }

            public String getOrder_time() {
                return order_time;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getRefund_amount() {
                return refund_amount;
            }
        }
    }
}
