/*
 * Models a user-center response: a status code and message wrap one DataEntity that holds the
 * user's level, an expense amount as a float and a list of Level_infotEntity entries. Each entry
 * holds an image, a rank name and a points value.
 */
package com.example.bean;

import java.io.Serializable;
import java.util.List;

public class UserCenterBean {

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

    /**
     * Inner class, so code outside it needs a UserCenterBean instance to create one.
     */
    public class DataEntity {

        private int user_level;
        private float expense_account;
        private List<Level_infotEntity> level_info;

        public List<Level_infotEntity> getLevel_info() {
            return level_info;
        }

        public int getUser_level() {
            return user_level;
        }

        /**
         * Reads expense_account even though the accessor name differs from the field;
         * setExpense_accountge writes the same field.
         */
        public float getExpense_accountge() {
            return expense_account;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

        public void setExpense_accountge(float expense_account) {
            this.expense_account = expense_account;
        }

        public void setLevel_info(List<Level_infotEntity> level_info) {
            this.level_info = level_info;
        }

        /**
         * Inner class of DataEntity that implements Serializable. It holds only its three fields,
         * with no ordering or lookup logic for levels.
         */
        public class Level_infotEntity implements Serializable{

            private String image;
            private String rank_name;
            private int level_points;

            public void setRank_name(String rank_name) {
                this.rank_name = rank_name;
            }

            public void setLevel_points(int level_points) {
                this.level_points = level_points;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            public String getRank_name() {
                return rank_name;
            }

            public int getLevel_points() {
                return level_points;
            }
        }
    }
}
