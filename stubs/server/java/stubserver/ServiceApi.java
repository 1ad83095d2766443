/*
 * Part of the shop backend stand-in (see ShopServer): after-sale applications and notifications, seeded from data/service.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class ServiceApi {

    public final List<JsonObject> after_sales;
    public final List<JsonObject> notices;

    ServiceApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("service.json");
        after_sales = ShopServer.list(seed, "after_sales");
        notices = ShopServer.list(seed, "notices");
    }
}
