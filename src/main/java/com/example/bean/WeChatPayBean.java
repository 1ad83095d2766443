/*
 * Holds a pay-order reply: a status plus the data a WeChat payment request needs, namely app id,
 * partner id, prepay id, nonce string, timestamp, package value and signature, all as text.
 */
package com.example.bean;

/**
 * WeChat pay order; wpackage is the package value.
 */
public class WeChatPayBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timeStamp;
        /**
         * Named this way because package is a Java keyword and cannot be a field name.
         */
        private String wpackage;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getWpackage() {
            return wpackage;
        }

        public String getSign() {
            return sign;
        }
    }
}
