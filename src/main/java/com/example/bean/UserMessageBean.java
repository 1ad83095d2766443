/*
 * Holds the login reply: a status plus the user record with id, names, photo and background URLs,
 * car, sex, birthday, signature, phone and level. Setters exist for the address id, both image
 * URLs, nickname, car, sex, birthday, signature and the in-memory bitmap. The id, name, phone and
 * level have getters only.
 */
package com.example.bean;

import android.graphics.Bitmap;

/**
 * Login reply: the logged-in user.
 */
public class UserMessageBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * The user. It is saved with Gson, so the avatar bitmap is transient.
     */
    public static class DataEntity {

        private String id;
        private String address_id;
        private String name;
        private String self_photo;
        private String background_image;
        private String nickname;
        private String car_name;
        private String sex;
        private String birthday;
        private String signature;
        private String mobile_phone;
        private String user_level;
        /**
         * After the record is saved and loaded again this field comes back null, so a caller must
         * decode and set it again. The class gives it no getter.
         */
        private transient Bitmap bitmap_photo;

        public String getId() {
            return id;
        }

        public String getAddress_id() {
            return address_id;
        }

        /**
         * Updates only this in-memory object; nothing here writes the change back to storage or
         * the server.
         */
        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public String getName() {
            return name;
        }

        public String getSelf_photo() {
            return self_photo;
        }

        public void setSelf_photo(String self_photo) {
            this.self_photo = self_photo;
        }

        public String getBackground_image() {
            return background_image;
        }

        public void setBackground_image(String background_image) {
            this.background_image = background_image;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCar_name() {
            return car_name;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public String getUser_level() {
            return user_level;
        }

        /**
         * Stored beside the self_photo URL, but the class does not keep the two in step, so
         * changing the URL leaves an older bitmap in place.
         */
        public void setBitmap_photo(Bitmap bitmap_photo) {
            this.bitmap_photo = bitmap_photo;
        }
    }
}
