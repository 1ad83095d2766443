/*
 * Part of the shop backend stand-in (see ShopServer): balances, balance history and coupons, seeded from data/wallet.json.
 * The coupon centre offers the coupons of "centre"; a claimed one is copied into "coupons" with the user's id.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletApi {

    /** Rows of one page of the balance history. */
    static final int PAGE_SIZE = 10;

    public final List<JsonObject> accounts;
    public final List<JsonObject> history;
    public final List<JsonObject> coupons;
    /** The coupons on offer (MyCouponsBean.Data fields plus "products", the ids they apply to, and "min_amount", the goods total they need). */
    public final List<JsonObject> centre;

    WalletApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("wallet.json");
        accounts = ShopServer.list(seed, "accounts");
        history = ShopServer.list(seed, "history");
        coupons = ShopServer.list(seed, "coupons");
        centre = ShopServer.list(seed, "centre");
        server.route("User/account", r -> ShopServer.ok(ShopServer.map(
                "available_account", String.format("%.2f", balance(r.get("user_id"))),
                "coupon_count", String.valueOf(coupons(r.get("user_id")).size()))));
        server.route("User/account_record", this::accountRecord);
        server.route("User/my_coupons", r -> ShopServer.ok(coupons(r.get("user_id"))));
        server.route("User/coupon_centre", this::couponCentre);
        server.route("User/receive_coupon", this::receiveCoupon);
        server.route("Product/coupon_product_list_1_1", r -> couponProducts(server, r));
    }

    /** A user's balance in yuan. */
    public double balance(String userId) {
        JsonObject account = ShopServer.find(accounts, "user_id", userId);
        return account == null ? 0 : account.get("available_account").getAsDouble();
    }

    /** A user's usable coupons (MyCouponsBean.Data fields plus user_id); a used one has status 3. */
    public List<JsonObject> coupons(String userId) {
        List<JsonObject> usable = new ArrayList<>();
        for (JsonObject coupon : ShopServer.filter(coupons, "user_id", userId)) {
            if (coupon.get("status").getAsInt() != 3) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    /** The user's history, newest first, by page; 9999 when there is none. */
    private Map<String, Object> accountRecord(ShopServer.Request r) {
        List<JsonObject> rows = ShopServer.filter(history, "user_id", r.get("user_id"));
        if (rows.isEmpty()) {
            return ShopServer.reply(9999, "暂无记录");
        }
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonObject row : rows) {
            newestFirst.add(0, row);
        }
        int page = Math.max(1, r.getInt("page", 1));
        return ShopServer.ok(ShopServer.map("page_count", ShopServer.pageCount(newestFirst, PAGE_SIZE),
                "info", ShopServer.page(newestFirst, page, PAGE_SIZE)));
    }

    /** Every coupon on offer, with status 2 where the user holds it already, else 1. */
    private Map<String, Object> couponCentre(ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject offer : centre) {
            JsonObject row = offer.deepCopy();
            row.remove("products");
            row.addProperty("status", held(r.get("user_id"), offer) ? 2 : 1);
            list.add(row);
        }
        return ShopServer.ok(list);
    }

    /** Claims a coupon of the centre once; a second claim is refused with 9999. */
    private Map<String, Object> receiveCoupon(ShopServer.Request r) {
        JsonObject offer = ShopServer.find(centre, "coupon_id", r.get("coupon_id", ""));
        if (offer == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        if (held(r.get("user_id"), offer)) {
            return ShopServer.reply(9999, "已经领取过该优惠券");
        }
        JsonObject coupon = offer.deepCopy();
        coupon.remove("products");
        coupon.addProperty("user_id", r.get("user_id"));
        coupon.addProperty("status", 2);
        coupons.add(coupon);
        return ShopServer.ok(null);
    }

    private boolean held(String userId, JsonObject offer) {
        return ShopServer.find(ShopServer.filter(coupons, "user_id", userId), "coupon_id",
                offer.get("coupon_id").getAsString()) != null;
    }

    /** The catalog products a coupon applies to, each with its first option. */
    private Map<String, Object> couponProducts(ShopServer server, ShopServer.Request r) {
        JsonObject offer = ShopServer.find(centre, "coupon_id", r.get("coupon_id", ""));
        if (offer == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement id : offer.getAsJsonArray("products")) {
            JsonObject product = server.catalog.product(id.getAsString());
            if (product == null) {
                continue;
            }
            JsonObject option = product.getAsJsonArray("options").get(0).getAsJsonObject();
            list.add(ShopServer.map("product_id", product.get("product_id").getAsString(),
                    "product_option_id", option.get("product_option_id").getAsString(),
                    "image", product.get("original_img").getAsString(),
                    "product_name", product.get("product_name").getAsString(),
                    "option_value", option.get("option_value").getAsString(),
                    "price", option.get("price").getAsString()));
        }
        return ShopServer.ok(list);
    }
}
