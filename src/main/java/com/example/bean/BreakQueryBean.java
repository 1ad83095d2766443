/*
 * Holds a traffic-violation query reply: a result code as text, a numeric error code, and a result
 * with hphm and a list of violations, each with date, area, act, fen, money and handled as text.
 */
package com.example.bean;

import java.util.List;

/**
 * Traffic-violation query reply (juhe): resultcode "200" on success, else error_code.
 */
public class BreakQueryBean {

    /**
     * The code is text, so check it with "200".equals(resultcode), which also copes with null.
     */
    private String resultcode;
    private int error_code;
    private ResultBean result;

    public String getResultcode() {
        return resultcode;
    }

    public int getError_code() {
        return error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String hphm;
        private List<ListsBean> lists;

        public String getHphm() {
            return hphm;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * One violation; handled "1" means dealt with.
         */
        public static class ListsBean {

            private String date;
            private String area;
            private String act;
            private String fen;
            private String money;
            /**
             * Comparing as "1".equals(handled) makes a null value count as not handled.
             */
            private String handled;

            public String getDate() {
                return date;
            }

            public String getArea() {
                return area;
            }

            public String getAct() {
                return act;
            }

            public String getFen() {
                return fen;
            }

            public String getMoney() {
                return money;
            }

            public String getHandled() {
                return handled;
            }
        }
    }
}
