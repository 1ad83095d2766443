/*
 * Models a version-check response: a status code and message wrap one DataEntity with an
 * is_upgrade int and a nested VersionInfoEntity of four strings. Both nested classes have a
 * protected constructor that reads from a Parcel, and neither writes to one here. Both are inner
 * classes, so each needs an instance of its enclosing class.
 */
package com.example.bean;

import android.os.Parcel;

public class VersionUpdateBean {

    private DataEntity data;
    private String message;
    private int status;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public class DataEntity {

        private int is_upgrade;
        private VersionInfoEntity versionInfo;

        /**
         * Reads only is_upgrade from the Parcel; versionInfo stays null until setVersionInfo is
         * called.
         */
        protected DataEntity(Parcel in) {
            this.is_upgrade = in.readInt();
        }


        public void setIs_upgrade(int is_upgrade) {
            this.is_upgrade = is_upgrade;
        }

        public void setVersionInfo(VersionInfoEntity versionInfo) {
            this.versionInfo = versionInfo;
        }

        public int getIs_upgrade() {
            return is_upgrade;
        }

        public VersionInfoEntity getVersionInfo() {
            return versionInfo;
        }


        public class VersionInfoEntity {

            private String version_name;
            /**
             * Kept as a String, so a caller has to parse it before comparing versions.
             */
            private String version_code;
            private String download_url;
            private String description;

            /**
             * Reads the four strings in the order name, code, URL, description, so whatever fills
             * the Parcel must write them in that same order.
             */
            protected VersionInfoEntity(Parcel in) {
                this.version_name = in.readString();
                this.version_code = in.readString();
                this.download_url = in.readString();
                this.description = in.readString();
            }


            public void setVersion_name(String version_name) {
                this.version_name = version_name;
            }

            public void setVersion_code(String version_code) {
                this.version_code = version_code;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getVersion_name() {
                return version_name;
            }

            public String getVersion_code() {
                return version_code;
            }

            public String getDownload_url() {
                return download_url;
            }

            public String getDescription() {
                return description;
            }

        }
    }
}
