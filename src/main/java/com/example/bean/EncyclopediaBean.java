/*
 * Holds one page of articles: a status code, then a data object with the page, the page count and
 * the article list, each article carrying only text fields.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * One page of articles. page is text, pageCount a number.
 */
public class EncyclopediaBean {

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
         * Compare it with pageCount only after parsing it to a number, since the two are typed
         * differently.
         */
        private String page;
        private int pageCount;
        /**
         * Declared as ArrayList rather than List, so the getter gives callers the concrete type;
         * it is null when nothing assigns it.
         */
        private ArrayList<ArticleListBean> article_list;

        public String getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public ArrayList<ArticleListBean> getArticle_list() {
            return article_list;
        }

        public static class ArticleListBean {

            private String article_id;
            private String title;
            private String image;
            private String content;
            private String source_url;

            public String getArticle_id() {
                return article_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getContent() {
                return content;
            }

            public String getSource_url() {
                return source_url;
            }
        }
    }
}
