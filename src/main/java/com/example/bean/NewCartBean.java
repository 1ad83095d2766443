/*
 * Models a shopping-cart response: a status code and message wrap a DataBean that holds an item
 * count, a total kept as text and a list of CartBean rows, and each row may carry gift items of
 * type Gifts. Only CartBean is Parcelable here. Its writeToParcel and Parcel constructor move the
 * nine scalar fields first, then the gift list through the private writeGifts and readGifts
 * helpers. Gifts has no Parcel code of its own, so each of its fifteen string fields travels
 * inside the CartBean record. The write order and the read order must stay in step, because a
 * Parcel is read back by position, not by name.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewCartBean {

    private DataBean data;
    private String message;
    private int status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested, so it can be created without a NewCartBean instance. product_total is held as
     * a String, so this class does no arithmetic on it and leaves any parsing to callers.
     */
    public static class DataBean {

        private int product_number;
        private String product_total;
        private List<CartBean> cart;

        public int getProduct_number() {
            return product_number;
        }

        public void setProduct_number(int product_number) {
            this.product_number = product_number;
        }

        public String getProduct_total() {
            return product_total;
        }

        public void setProduct_total(String product_total) {
            this.product_total = product_total;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned list
         * are seen by this bean.
         */
        public List<CartBean> getCart() {
            return cart;
        }

        public void setCart(List<CartBean> cart) {
            this.cart = cart;
        }

        /**
         * Static nested Parcelable row of the cart. It holds no reference to an enclosing
         * NewCartBean, which is why readGifts has to build one before it can create Gifts objects.
         */
        public static class CartBean implements Parcelable {

            private String price;
            private String cart_id;
            private String product_option_values;
            private String product_name;
            private String image;
            private String number;
            /**
             * Unlike the other scalar fields this is an int, so it is written with writeInt and
             * read with readInt; the Gifts field of the same name is a String and goes through
             * writeString.
             */
            private int is_effective;
            private String max_buy_number;
            private List<Gifts> gift_product;
            private String product_id;

            @Override
            public int describeContents() {
                // Zero means no special contents, such as file descriptors, are flagged for this
                // object.
                return 0;
            }

            /**
             * Writes nine values in a fixed order, price through product_id, and then the gift
             * list last, even though gift_product is declared before product_id. CartBean(Parcel)
             * reads in exactly this order. Adding, removing or reordering a field here without the
             * same change there shifts every later value into the wrong field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.price);
                dest.writeString(this.cart_id);
                dest.writeString(this.product_option_values);
                dest.writeString(this.product_name);
                dest.writeString(this.image);
                dest.writeString(this.number);
                dest.writeInt(this.is_effective);
                dest.writeString(this.max_buy_number);
                dest.writeString(this.product_id);
                writeGifts(dest, this.gift_product);
            }

            /**
             * Encodes the list as a length prefix followed by one record per element. A null list
             * is written as -1 so it can be told apart from an empty list, which is written as 0
             * with nothing after it. Each element gets a presence flag, 1 or 0, before its fields,
             * so null entries survive the round trip. For example, [g, null] writes 2, then 1 and
             * g's fifteen strings, then 0.
             */
            private static void writeGifts(Parcel dest, List<Gifts> gifts) {
                if (gifts == null) {
                    dest.writeInt(-1);
                    return;
                }
                dest.writeInt(gifts.size());
                for (Gifts g : gifts) {
                    dest.writeInt(g == null ? 0 : 1);
                    if (g == null) {
                        continue;
                    }
                    // Fifteen strings in a fixed order, product_id through is_effective. readGifts
                    // sets them back in the same order, so both sequences must change together.
                    dest.writeString(g.getProduct_id());
                    dest.writeString(g.getProduct_name());
                    dest.writeString(g.getProduct_sn());
                    dest.writeString(g.getProduct_options());
                    dest.writeString(g.getProduct_img());
                    dest.writeString(g.getProduct_size());
                    dest.writeString(g.getNumber());
                    dest.writeString(g.getMarket_price());
                    dest.writeString(g.getProduct_number());
                    dest.writeString(g.getProduct_description());
                    dest.writeString(g.getProduct_price());
                    dest.writeString(g.getSubtotal());
                    dest.writeString(g.getProduct_update_time());
                    dest.writeString(g.getMax_shop_number());
                    dest.writeString(g.getIs_effective());
                }
            }

            /**
             * Reverses writeGifts. A negative count gives null, 0 gives an empty ArrayList, and
             * otherwise each flag decides between adding null and reading a full Gifts record.
             * Reading has to start exactly where the nine CartBean scalars end.
             */
            private static List<Gifts> readGifts(Parcel in) {
                int size = in.readInt();
                if (size < 0) {
                    return null;
                }
                List<Gifts> gifts = new ArrayList<>(size);
                // Gifts is an inner, non-static class of NewCartBean, so each instance needs an
                // enclosing NewCartBean. One throwaway owner is shared by all gifts in this list,
                // and its own fields stay at their defaults.
                NewCartBean owner = new NewCartBean();
                for (int i = 0; i < size; i++) {
                    // A 0 flag means writeGifts saw a null element and wrote no fields for it, so
                    // nothing more is read for this slot.
                    if (in.readInt() == 0) {
                        gifts.add(null);
                        continue;
                    }
                    Gifts g = owner.new Gifts();
                    g.setProduct_id(in.readString());
                    g.setProduct_name(in.readString());
                    g.setProduct_sn(in.readString());
                    g.setProduct_options(in.readString());
                    g.setProduct_img(in.readString());
                    g.setProduct_size(in.readString());
                    g.setNumber(in.readString());
                    g.setMarket_price(in.readString());
                    g.setProduct_number(in.readString());
                    g.setProduct_description(in.readString());
                    g.setProduct_price(in.readString());
                    g.setSubtotal(in.readString());
                    g.setProduct_update_time(in.readString());
                    g.setMax_shop_number(in.readString());
                    g.setIs_effective(in.readString());
                    gifts.add(g);
                }
                return gifts;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            /**
             * Rebuilds a row from a Parcel filled by writeToParcel, taking values in the same
             * sequence. readString returns null wherever null was written.
             */
            protected CartBean(Parcel in) {
                this.price = in.readString();
                this.cart_id = in.readString();
                this.product_option_values = in.readString();
                this.product_name = in.readString();
                this.image = in.readString();
                this.number = in.readString();
                this.is_effective = in.readInt();
                this.max_buy_number = in.readString();
                this.product_id = in.readString();
                this.gift_product = readGifts(in);
            }

            /**
             * The Parcelable contract needs this so the platform can recreate rows from a Parcel;
             * createFromParcel simply delegates to the Parcel constructor.
             */
            public static final Parcelable.Creator<CartBean> CREATOR = new Parcelable.Creator<CartBean>() {
                @Override
                public CartBean createFromParcel(Parcel source) {
                    return new CartBean(source);
                }

                @Override
                public CartBean[] newArray(int size) {
                    // Only allocates the array; every slot starts as null.
                    return new CartBean[size];
                }
            };

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCart_id() {
                return cart_id;
            }

            public void setCart_id(String cart_id) {
                this.cart_id = cart_id;
            }

            public String getProduct_option_values() {
                return product_option_values;
            }

            public void setProduct_option_values(String product_option_values) {
                this.product_option_values = product_option_values;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public int getIs_effective() {
                return is_effective;
            }

            public void setIs_effective(int is_effective) {
                this.is_effective = is_effective;
            }

            public String getMax_buy_number() {
                return max_buy_number;
            }

            public void setMax_buy_number(String max_buy_number) {
                this.max_buy_number = max_buy_number;
            }

            /**
             * Returns the stored list itself. It may be null or empty, or, after a Parcel round
             * trip, contain null entries.
             */
            public List<Gifts> getGift_product() {
                return gift_product;
            }

            public void setGift_product(List<Gifts> gift_product) {
                this.gift_product = gift_product;
            }
        }
    }

    /**
     * Inner class, so outside code creates it as owner.new Gifts() on some NewCartBean. It has no
     * Parcel code; CartBean's helpers write and read all of its fields as strings.
     */
    public class Gifts {
        /**
         * 商品id
         */
        private String product_id;
        /**
         * 商品名称
         */
        private String product_name;
        /**
         * 商品编号
         */
        private String product_sn;
        /**
         * 商品规格及属性
         */
        private String product_options;
        /**
         * 商品缩略图url
         */
        private String product_img;
        /**
         * 商品规格
         */
        private String product_size;
        /**
         * 数量
         */
        private String number;
        /**
         * 市场价格
         */
        private String market_price;
        /**
         * Kept as a String, unlike DataBean.product_number, which is an int.
         */
        private String product_number;
        /**
         * 商品描述
         */
        private String product_description;
        /**
         * Text like market_price; nothing in this class converts it to a number.
         */
        private String product_price;
        /**
         * 小计
         */
        private String subtotal;
        /**
         * 商品最后一次修改库存的日期
         */
        private String product_update_time;
        /**
         * 商品最大购买数量
         */
        private String max_shop_number;
        /**
         *商品是否有效
         */
        private String is_effective;

        public void setMax_shop_number(String max_shop_number) {
            this.max_shop_number = max_shop_number;
        }

        public void setIs_effective(String is_effective) {
            this.is_effective = is_effective;
        }

        public void setProduct_size(String product_size) {
            this.product_size = product_size;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setProduct_number(String product_number) {
            this.product_number = product_number;
        }

        public void setProduct_img(String product_img) {
            this.product_img = product_img;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setProduct_options(String product_options) {
            this.product_options = product_options;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_sn(String product_sn) {
            this.product_sn = product_sn;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public void setProduct_description(String product_description) {
            this.product_description = product_description;
        }

        public void setProduct_update_time(String product_update_time) {
            this.product_update_time = product_update_time;
        }

        public String getMax_shop_number() {
            return max_shop_number;
        }

        public String getIs_effective() {
            return is_effective;
        }

        public String getProduct_size() {
            return product_size;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_number() {
            return product_number;
        }

        public String getProduct_img() {
            return product_img;
        }

        public String getNumber() {
            return number;
        }

        public String getProduct_options() {
            return product_options;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_sn() {
            return product_sn;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getProduct_description() {
            return product_description;
        }

        public String getProduct_update_time() {
            return product_update_time;
        }

    }
}
