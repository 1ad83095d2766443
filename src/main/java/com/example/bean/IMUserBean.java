/*
 * Holds the account reply: a status kept as text and one data object with uid and pwd.
 */
package com.example.bean;

/**
 * Customer-service chat account. Here status is text ("200").
 */
public class IMUserBean {

    /**
     * Being a String, it must be compared with equals, not ==.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String uid;
        private String pwd;

        public String getUid() {
            return uid;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
