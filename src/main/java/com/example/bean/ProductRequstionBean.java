/*
 * Holds a product question page: a status, then the page number, the page count and a list of
 * entries, each a question title and its answer text.
 */
package com.example.bean;

import java.util.List;

/**
 * One page of questions and answers of a product.
 */
public class ProductRequstionBean {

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
         * Text while page_count is an int, so comparing the two needs Integer.parseInt on this
         * value first.
         */
        private String page;
        private int page_count;
        private List<QuestionListBean> question_list;

        public String getPage() {
            return page;
        }

        public int getPage_count() {
            return page_count;
        }

        public List<QuestionListBean> getQuestion_list() {
            return question_list;
        }

        public static class QuestionListBean {

            private String question_title;
            private String answer_content;

            public String getQuestion_title() {
                return question_title;
            }

            public String getAnswer_content() {
                return answer_content;
            }
        }
    }
}
