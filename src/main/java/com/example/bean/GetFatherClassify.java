/*
 * Holds the category reply: a status code and one data object with a category id as text and the
 * list of all top-level categories, each with an id, name and image.
 */
package com.example.bean;

import java.util.List;

/**
 * Top-level categories; partClassifyId names the original-car-parts category.
 */
public class GetFatherClassify {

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
         * Text like category_id in AllClassifyBean, so matching a category against it means
         * comparing strings with equals.
         */
        private String partClassifyId;
        private List<AllClassifyBean> allClassify;

        public String getPartClassifyId() {
            return partClassifyId;
        }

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
