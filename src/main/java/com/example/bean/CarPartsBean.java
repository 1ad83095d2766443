/*
 * Holds the sub-categories of one parts category, each with a category id, name and image, wrapped
 * in data as allClassify.
 */
package com.example.bean;

import java.util.List;

/**
 * Sub-categories of the original-car-parts category.
 */
public class CarPartsBean {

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
         * Stays null unless filled, so check before iterating.
         */
        private List<AllClassifyBean> allClassify;

        public List<AllClassifyBean> getAllClassify() {
            return allClassify;
        }

        public static class AllClassifyBean {

            private String category_id;
            private String name;
            private String image;

            public String getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
