/*
 * Represents one page of a category: a status, then the page number, the total page count and the
 * products on that page. Each product carries its id, name, image and price as strings.
 */
package com.example.bean;

import java.util.List;

/**
 * One page of products of a category. pageNum is text, totalPage a number.
 */
public class ProductListBean {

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
         * Must be parsed before comparing it with totalPage. For example, Integer.parseInt("2") <
         * 3 means a next page exists, while a null or non-numeric value makes parseInt throw.
         */
        private String pageNum;
        private int totalPage;
        private List<ProductDataBean> productData;

        public String getPageNum() {
            return pageNum;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ProductDataBean> getProductData() {
            return productData;
        }

        public static class ProductDataBean {

            private String product_id;
            private String product_name;
            private String original_img;
            /**
             * Price text exactly as sent; no formatting or currency is applied here.
             */
            private String price;

            public String getProduct_id() {
                return product_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getOriginal_img() {
                return original_img;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
