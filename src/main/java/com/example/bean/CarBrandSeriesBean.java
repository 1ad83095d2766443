/*
 * Holds a brand's series as a list of named groups, each with its own list of series carrying an
 * id and a name, so a sectioned list can show each group header with its series below.
 */
package com.example.bean;

import java.util.List;

/**
 * Series of one brand, grouped (e.g. by maker).
 */
public class CarBrandSeriesBean {

    private int status;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Header text for the section.
         */
        private String group;
        private List<SeriesEntity> series;

        public String getGroup() {
            return group;
        }

        public List<SeriesEntity> getSeries() {
            return series;
        }

        public static class SeriesEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
