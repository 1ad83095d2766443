/*
 * Holds a video reply: a status plus one data block with image URL, title, content and video URL,
 * all as text.
 */
package com.example.bean;

/**
 * One video.
 */
public class VideoDetailBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String imageurl;
        private String title;
        private String content;
        /**
         * A missing key leaves this null, so check it before handing it to a player.
         */
        private String urlstr;

        public String getImageurl() {
            return imageurl;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrlstr() {
            return urlstr;
        }
    }
}
