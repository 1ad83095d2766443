/*
 * Holds a status code and one LogisticsInfo with the carrier's logo, name and code plus a list of
 * ShippingInfo steps. ShippingInfo is declared at the top level of this class, not inside
 * LogisticsInfo, so it is named LogisticsInfoBean.ShippingInfo.
 */
package com.example.bean;

import java.util.ArrayList;

/**
 * Shipment tracking of an order.
 */
public class LogisticsInfoBean {

    private int status;
    private LogisticsInfo data;

    public int getStatus() {
        return status;
    }

    public LogisticsInfo getData() {
        return data;
    }

    public static class LogisticsInfo {

        /**
         * Keeps the steps in the order they were put in; nothing here sorts them by ftime.
         */
        private ArrayList<ShippingInfo> shipping_info;
        private String logo;
        private String shipping_name;
        private String shipping_code;

        public ArrayList<ShippingInfo> getShipping_info() {
            return shipping_info;
        }

        public String getLogo() {
            return logo;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public String getShipping_code() {
            return shipping_code;
        }
    }

    /**
     * One tracking step.
     */
    public static class ShippingInfo {

        private String context;
        private String ftime;

        public String getContext() {
            return context;
        }

        public String getFtime() {
            return ftime;
        }
    }
}
