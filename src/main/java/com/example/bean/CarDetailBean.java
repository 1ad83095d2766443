/*
 * Holds one of the user's cars: brand, series, type, VIN and its image, the birthday date and the
 * meter reading, all as text.
 */
package com.example.bean;

/**
 * One car of the user.
 */
public class CarDetailBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * birthday is "yyyy-mm-dd", currentmeters like "25000.00".
     */
    public static class DataEntity {

        private String brand;
        private String series;
        private String car_type;
        private String car_vin;
        private String vin_image;
        /**
         * Splitting on "-" gives year, month and day, e.g. "2015-06-01" gives "2015", "06", "01".
         */
        private String birthday;
        /**
         * The reading carries two decimals, e.g. "25000.00", so Integer.parseInt would throw on
         * it; parse it as a double or BigDecimal.
         */
        private String currentmeters;

        public String getBrand() {
            return brand;
        }

        public String getSeries() {
            return series;
        }

        public String getCar_type() {
            return car_type;
        }

        public String getCar_vin() {
            return car_vin;
        }

        public String getVin_image() {
            return vin_image;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCurrentmeters() {
            return currentmeters;
        }
    }
}
