/*
 * Models an order-detail response: a status code and message wrap one DataEntity that holds the
 * order's fields, its list of Product_infoEntity lines and one Shipping_infoEntity. Every class
 * here is a plain holder of getters and setters, with no parsing, validation or computed values.
 * The nested classes are inner, not static, so code outside them needs an instance of the level
 * above to create each one.
 */
package com.example.bean;

import java.util.ArrayList;

public class OrderDetailBean {

    /**
     * Null until setData is called; the whole order lives inside this one object.
     */
    private DataEntity data;
    private String message;
    private int status;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Inner class, so building one from outside needs an OrderDetailBean, as in bean.new
     * DataEntity(). Its money fields are Strings except discount_money, and no sums are computed
     * here.
     */
    public class DataEntity {

        /**
         * Kept as a String; this class places no limit on which status values it holds.
         */
        private String order_status;
        private String order_amount;
        private String inv_payee;
        private String shipping_name;
        private String shipping_id;
        /**
         * Stored as text in whatever form it is set; no date parsing happens here.
         */
        private String add_time;
        private String receive_address;
        private String order_sn;
        private String consignee;
        private String shipping_code;
        /**
         * Declared as ArrayList rather than List, so setProduct_info accepts only an ArrayList or
         * a subclass of it.
         */
        private ArrayList<Product_infoEntity> product_info;
        private String store_service_amount;
        private String shipping_fee;
        /**
         * An int, while order_amount, product_amount, shipping_fee and store_service_amount are
         * Strings, so code that combines them has to convert between the two kinds.
         */
        private int discount_money;
        private String order_id;
        private String product_amount;
        private String best_time;
        /**
         * A single entry, not a list, so only one tracking record is held per order.
         */
        private Shipping_infoEntity shipping_info;

        public String getStore_service_amount() {
            return store_service_amount;
        }

        public void setStore_service_amount(String store_service_amount) {
            this.store_service_amount = store_service_amount;
        }

        public void setDiscount_money(int discount_money) {
            this.discount_money = discount_money;
        }

        public void setShipping_id(String shipping_id) {
            this.shipping_id = shipping_id;
        }

        public void setShipping_info(Shipping_infoEntity shipping_info) {
            this.shipping_info = shipping_info;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public void setShipping_code(String shipping_code) {
            this.shipping_code = shipping_code;
        }

        public void setProduct_info(ArrayList<Product_infoEntity> product_info) {
            this.product_info = product_info;
        }

        public void setShipping_fee(String shipping_fee) {
            this.shipping_fee = shipping_fee;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setBest_time(String best_time) {
            this.best_time = best_time;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public void setInv_payee(String inv_payee) {
            this.inv_payee = inv_payee;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setReceive_address(String receive_address) {
            this.receive_address = receive_address;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public void setProduct_amount(String product_amount) {
            this.product_amount = product_amount;
        }

        public int getDiscount_money() {
            return discount_money;
        }

        public String getShipping_id() {
            return shipping_id;
        }

        /**
         * Returns null if setShipping_info was never called.
         */
        public Shipping_infoEntity getShipping_info() {
            return shipping_info;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getShipping_code() {
            return shipping_code;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing lines through it
         * changes this bean.
         */
        public ArrayList<Product_infoEntity> getProduct_info() {
            return product_info;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getBest_time() {
            return best_time;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getInv_payee() {
            return inv_payee;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getReceive_address() {
            return receive_address;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getProduct_amount() {
            return product_amount;
        }

        /**
         * Inner class of DataEntity, so outside code needs a DataEntity instance to build one, for
         * example data.new Product_infoEntity().
         */
        public class Product_infoEntity {

            private String product_thumb;
            private String product_price;
            private String product_name;
            /**
             * Like the other fields of a product line this is text; nothing here converts it to a
             * count.
             */
            private String product_number;
            private String order_product_id;
            /**
             * The three after-sale fields are independent Strings; nothing here links them or
             * requires them to be set together.
             */
            private String after_sale_id;
            private String after_sale_status;
            private String after_sale_type;

            public String getOrder_product_id() {
                return order_product_id;
            }

            public void setOrder_product_id(String order_product_id) {
                this.order_product_id = order_product_id;
            }

            public String getAfter_sale_id() {
                return after_sale_id;
            }

            public void setAfter_sale_id(String after_sale_id) {
                this.after_sale_id = after_sale_id;
            }

            public String getAfter_sale_status() {
                return after_sale_status;
            }

            public void setAfter_sale_status(String after_sale_status) {
                this.after_sale_status = after_sale_status;
            }

            public String getAfter_sale_type() {
                return after_sale_type;
            }

            public void setAfter_sale_type(String after_sale_type) {
                this.after_sale_type = after_sale_type;
            }

            public void setProduct_thumb(String product_thumb) {
                this.product_thumb = product_thumb;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public void setProduct_number(String product_number) {
                this.product_number = product_number;
            }

            public String getProduct_thumb() {
                return product_thumb;
            }

            public String getProduct_price() {
                return product_price;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_number() {
                return product_number;
            }
        }

        /**
         * Inner class of DataEntity that holds one record of three strings; DataEntity stores a
         * single instance of it in shipping_info.
         */
        public class Shipping_infoEntity {

            private String ftime;
            private String context;
            private String time;

            public void setFtime(String ftime) {
                this.ftime = ftime;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getFtime() {
                return ftime;
            }

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
