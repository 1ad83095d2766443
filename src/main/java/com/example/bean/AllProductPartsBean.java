/*
 * Holds one page of parts, used for both the parts list and search results, with the current page
 * number as text, the total page count as an int, and for each product its id, option id, name,
 * image and price.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * Parts list reply (also the search result). pageNum is text, totalPage a number.
 */
public class AllProductPartsBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * pageNum is text while totalPage is an int, so comparing the two needs Integer.parseInt
         * first.
         */
        private String pageNum;
        private int totalPage;
        private ArrayList<ProductDataEntity> productData;

        public String getPageNum() {
            return pageNum;
        }

        /**
         * The only setter in the reply; it lets a caller overwrite the page number after parsing.
         */
        public void setPageNum(String pageNum) {
            this.pageNum = pageNum;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public ArrayList<ProductDataEntity> getProductData() {
            return productData;
        }

        public static class ProductDataEntity {

            private String product_id;
            private String product_option_id;
            private String product_name;
            private String original_img;
            private String price;

            public String getProduct_id() {
                return product_id;
            }

            public String getProduct_option_id() {
                return product_option_id;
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
