/*
 * Part of the shop backend stand-in (see ShopServer): the customer-service IM accounts, seeded from
 * data/im.json. A logged-in user gets their own account; a guest gets a fresh visitor account.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class ImApi {

    public final List<JsonObject> im_users;
    private int visitors;

    ImApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("im.json");
        im_users = ShopServer.list(seed, "im_users");
        server.route("Public/getIMuser", this::imUser);
    }

    /** {status:"200", data:{uid, pwd}}: the status is text here, as IMUserBean reads it. */
    private Map<String, Object> imUser(ShopServer.Request r) {
        String userId = r.get("user_id");
        JsonObject account = userId == null ? null : ShopServer.find(im_users, "user_id", userId);
        Map<String, Object> reply = ShopServer.ok(account != null
                ? ShopServer.map("uid", account.get("uid").getAsString(), "pwd", account.get("pwd").getAsString())
                : ShopServer.map("uid", "visitor" + (++visitors), "pwd", "visitor"));
        reply.put("status", "200");
        return reply;
    }
}
