/*
 * Holds the parsed balance-history reply: a status, the total page count and one page of records,
 * each with remark, time, trade type and amount as text.
 */
package com.example.bean;

import java.util.List;

/**
 * Balance history reply: one page of account records.
 */
public class AccountBalanceBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private int page_count;
        private List<InfoEntity> info;

        public int getPage_count() {
            return page_count;
        }

        public List<InfoEntity> getInfo() {
            return info;
        }

        /**
         * One record; trade_type "1" is income, "2" is spending.
         */
        public static class InfoEntity {

            private String remark;
            private String time;
            private String trade_type;
            /**
             * The amount is kept as text, so callers parse it before any arithmetic.
             */
            private String money;

            public String getRemark() {
                return remark;
            }

            public String getTime() {
                return time;
            }

            public String getTrade_type() {
                return trade_type;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
