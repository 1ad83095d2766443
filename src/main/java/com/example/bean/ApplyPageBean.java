/*
 * Holds the after-sale application page: a status and message, the return reasons to pick from,
 * each with a display name and id, and the product being returned with its count, order-product
 * id, name and thumbnail.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * After-sale application page reply: the product and the reasons to pick from.
 */
public class ApplyPageBean {

    private int status;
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

        private ArrayList<ReasonsBean> reasons;
        private ProductInfoBean product_info;

        public ArrayList<ReasonsBean> getReasons() {
            return reasons;
        }

        public ProductInfoBean getProduct_info() {
            return product_info;
        }

        public static class ReasonsBean {

            private String name;
            /**
             * Pairs with name, so a picker can show the name and keep this id.
             */
            private String return_reason_id;

            public String getName() {
                return name;
            }

            public String getReturn_reason_id() {
                return return_reason_id;
            }
        }

        /**
         * product_number is a count as text.
         */
        public static class ProductInfoBean {

            /**
             * Integer.parseInt is needed before using this as a number, and it throws on null or
             * non-numeric text.
             */
            private String product_number;
            private String order_product_id;
            private String product_name;
            private String product_thumb;

            public String getProduct_number() {
                return product_number;
            }

            public String getOrder_product_id() {
                return order_product_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_thumb() {
                return product_thumb;
            }
        }
    }
}
