/*
 * Models a video page reply: a status, then the page number, the page count and the list of
 * videos. Each video holds a title, image URL, content and video URL, and is Serializable, so any
 * field added to it must also be a Serializable type.
 */
package com.example.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of videos. page is text, pageCount a number.
 */
public class VideoListBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String page;
        private int pageCount;
        private List<Video_listEntity> video_list;

        public String getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<Video_listEntity> getVideo_list() {
            return video_list;
        }

        /**
         * Passed to the detail screen as a Serializable extra.
         */
        public static class Video_listEntity implements Serializable {

            /**
             * An explicit value, so the stream version does not shift with a computed default when
             * the class shape changes; changing it makes copies written under the old value
             * unreadable.
             */
            private static final long serialVersionUID = 1L;
            private String title;
            private String imageurl;
            private String content;
            private String urlstr;

            public String getTitle() {
                return title;
            }

            public String getImageurl() {
                return imageurl;
            }

            public String getContent() {
                return content;
            }

            public String getUrlstr() {
                return urlstr;
            }
        }
    }
}
