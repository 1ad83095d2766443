package com.example.bean;

/**
 * One article.
 */
public class EncyclopediaDetailBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * image is read as any JSON value and cast to text by the caller.
     */
    public static class DataBean {

        private Object image;
        private String content;
        private String source_url;
        private String title;

        public Object getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }

        public String getSource_url() {
            return source_url;
        }

        public String getTitle() {
            return title;
        }
    }
}
