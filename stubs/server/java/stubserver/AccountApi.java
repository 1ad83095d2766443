/*
 * Part of the shop backend stand-in (see ShopServer): the users, seeded from data/account.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountApi {

    /** The users, as the app's UserMessageBean.DataEntity reads them, plus their password. */
    public final List<JsonObject> users = new ArrayList<>();

    AccountApi(ShopServer server) {
        for (JsonElement user : ShopServer.seed("account.json").getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        server.route("User/login", this::login);
    }

    /** The user whose name (phone number) is given, or null. */
    public JsonObject byName(String name) {
        for (JsonObject user : users) {
            if (user.get("name").getAsString().equals(name)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose id is given, or null. */
    public JsonObject byId(String id) {
        for (JsonObject user : users) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app sees it: every field but the password. */
    public static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private Map<String, Object> login(ShopServer.Request r) {
        JsonObject user = byName(r.get("user_name", ""));
        if (user == null || !user.get("password").getAsString().equals(r.get("user_code"))) {
            return ShopServer.reply(3015, "用户名或密码错误");
        }
        return ShopServer.ok(view(user));
    }
}
