/*
 * Part of the shop backend stand-in (see ShopServer): the home feed and the version check, seeded
 * from data/home.json; the home products come from the catalog.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeApi {

    private final JsonObject seed = ShopServer.seed("home.json");

    HomeApi(ShopServer server) {
        server.route("Main/getMainSlides", r -> ShopServer.ok(seed.get("slides")));
        server.route("Main/getMainOtherSlides", r -> ShopServer.ok(seed.get("other_slides")));
        server.route("Main/getMainProducts", r -> mainProducts(server));
        server.route("Public/version_update", r -> versionUpdate(server, r));
    }

    private Map<String, Object> mainProducts(ShopServer server) {
        List<Object> products = new ArrayList<>();
        for (JsonElement id : seed.getAsJsonArray("home_products")) {
            JsonObject product = server.catalog.product(id.getAsString());
            products.add(ShopServer.map("product_id", product.get("product_id").getAsString(),
                    "original_img", product.get("original_img").getAsString(),
                    "product_name", product.get("product_name").getAsString(),
                    "meta_title", product.get("meta_title").getAsString()));
        }
        return ShopServer.ok(products);
    }

    /** Offers the latest version when the app's version_code is older; its download is on this server. */
    private Map<String, Object> versionUpdate(ShopServer server, ShopServer.Request r) {
        JsonObject latest = seed.getAsJsonObject("latest_version").deepCopy();
        boolean older = r.getInt("version_code", 0) < latest.get("version_code").getAsInt();
        latest.addProperty("download_url", server.url() + latest.get("download_url").getAsString());
        return ShopServer.ok(ShopServer.map("is_upgrade", older ? 1 : 0, "versionInfo", latest));
    }
}
