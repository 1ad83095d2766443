/*
 * Holds a status code and a list of brands, each with an id, name and logo as text.
 */
package com.example.bean;

import java.util.List;

/**
 * Hot car brands.
 */
public class HotCarBrandBean {

    private int status;
    /**
     * Null when nothing assigns it; the getter returns this list itself.
     */
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String car_brand_id;
        private String name;
        private String logo;

        public String getCar_brand_id() {
            return car_brand_id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
