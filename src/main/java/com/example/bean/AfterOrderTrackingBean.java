/*
 * Holds the after-sale progress reply: the after-sale and order-product ids, the current status as
 * text, and a timeline of steps, each with a numeric type, title, time, message and picture list.
 */
package com.example.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * After-sale progress reply: status and the timeline (memory).
 */
public class AfterOrderTrackingBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * after_status is a number as text.
     */
    public static class DataEntity {

        private String order_product_id;
        /**
         * Parse with Integer.parseInt before a numeric switch; null or non-numeric text throws.
         */
        private String after_status;
        private String after_sale_id;
        private ArrayList<MemoryEntity> memory;

        public String getOrder_product_id() {
            return order_product_id;
        }

        public String getAfter_status() {
            return after_status;
        }

        public String getAfter_sale_id() {
            return after_sale_id;
        }

        public ArrayList<MemoryEntity> getMemory() {
            return memory;
        }

        /**
         * One timeline step; message uses "^" for line breaks.
         */
        public static class MemoryEntity {

            private int type;
            private String title;
            private String time;
            /**
             * To turn the ^ markers into breaks use replace("^", "\n") or split("\\^"), since
             * split treats a bare ^ as a regex anchor.
             */
            private String message;
            /**
             * Stays null unless filled, so check before iterating.
             */
            private List<String> pics;

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getMessage() {
                return message;
            }

            public List<String> getPics() {
                return pics;
            }
        }
    }
}
