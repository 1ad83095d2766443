/*
 * Wraps the reply as a bare list of entries, each holding only a city name; the reply has no
 * status field.
 */
package com.example.bean;

import java.util.List;

/**
 * Cities that have stores.
 */
public class StoreCityBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String city_name;

        public String getCity_name() {
            return city_name;
        }
    }
}
