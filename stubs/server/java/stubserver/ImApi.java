/*
 * Part of the shop backend stand-in (see ShopServer): the customer-service IM accounts, seeded from data/im.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class ImApi {

    public final List<JsonObject> im_users;

    ImApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("im.json");
        im_users = ShopServer.list(seed, "im_users");
    }
}
