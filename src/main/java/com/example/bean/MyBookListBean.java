/*
 * Holds one page of appointments: a status code and a data object with page, pageCount and the
 * appointment list. appointment_time alone has a setter, so a caller can rewrite that one field in
 * place.
 */
package com.example.bean;

import java.util.List;

/**
 * One page of appointments. page is text, pageCount a number.
 */
public class MyBookListBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String page;
        private int pageCount;
        /**
         * Null when nothing assigns it; the getter returns this list, so setAppointment_time on
         * its items changes the held entries directly.
         */
        private List<AppointmentBean> appointment;

        public String getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<AppointmentBean> getAppointment() {
            return appointment;
        }

        /**
         * appointment_time is "yyyy-MM-dd", empty or "0000-00-00" when unset.
         */
        public static class AppointmentBean {

            private String appointment_id;
            private String name;
            private String order_sn;
            private String appointment_time;
            private String tel_phone;

            public String getAppointment_id() {
                return appointment_id;
            }

            public String getName() {
                return name;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getAppointment_time() {
                return appointment_time;
            }

            /**
             * The only setter in these types; it replaces the stored text and checks no format.
             */
            public void setAppointment_time(String appointment_time) {
                this.appointment_time = appointment_time;
            }

            public String getTel_phone() {
                return tel_phone;
            }
        }
    }
}
