/*
 * Part of the shop backend stand-in (see ShopServer): the products, seeded from data/catalog.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CatalogApi {

    public final List<JsonObject> products = new ArrayList<>();

    CatalogApi(ShopServer server) {
        for (JsonElement product : ShopServer.seed("catalog.json").getAsJsonArray("products")) {
            products.add(product.getAsJsonObject());
        }
    }

    /** A product's option (product_option_id, option_value, price, quantity, market_price), or null. */
    public JsonObject option(String productId, String optionId) {
        JsonObject product = product(productId);
        return product == null ? null
                : ShopServer.find(ShopServer.list(product, "options"), "product_option_id", optionId);
    }

    /** The product whose id is given, or null. */
    public JsonObject product(String id) {
        for (JsonObject product : products) {
            if (product.get("product_id").getAsString().equals(id)) {
                return product;
            }
        }
        return null;
    }
}
