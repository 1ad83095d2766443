/*
 * Part of the shop backend stand-in (see ShopServer): service stores, collected stores, favourites, appointments, flash buy and the traffic-violation query, seeded from data/stores.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class StoreApi {

    public final List<JsonObject> stores;
    public final List<JsonObject> collected;
    public final List<JsonObject> favourites;
    public final List<JsonObject> appointments;
    public final List<JsonObject> flash_orders;

    StoreApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("stores.json");
        stores = ShopServer.list(seed, "stores");
        collected = ShopServer.list(seed, "collected");
        favourites = ShopServer.list(seed, "favourites");
        appointments = ShopServer.list(seed, "appointments");
        flash_orders = ShopServer.list(seed, "flash_orders");
    }

    /** The store with the given id, or null. */
    public JsonObject store(String storeId) {
        return ShopServer.find(stores, "store_id", storeId);
    }
}
