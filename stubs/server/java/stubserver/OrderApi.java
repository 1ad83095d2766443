/*
 * Part of the shop backend stand-in (see ShopServer): the cart and the orders, seeded from data/orders.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class OrderApi {

    public final List<JsonObject> cart;
    public final List<JsonObject> orders;

    OrderApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("orders.json");
        cart = ShopServer.list(seed, "cart");
        orders = ShopServer.list(seed, "orders");
    }

    /** The orders of a user. */
    public List<JsonObject> orders(String userId) {
        return ShopServer.filter(orders, "user_id", userId);
    }

    /** The order with the given number, or null. */
    public JsonObject order(String orderSn) {
        return ShopServer.find(orders, "order_sn", orderSn);
    }
}
