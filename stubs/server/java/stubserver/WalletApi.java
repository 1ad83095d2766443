/*
 * Part of the shop backend stand-in (see ShopServer): balances, balance history and coupons, seeded from data/wallet.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class WalletApi {

    public final List<JsonObject> accounts;
    public final List<JsonObject> history;
    public final List<JsonObject> coupons;

    WalletApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("wallet.json");
        accounts = ShopServer.list(seed, "accounts");
        history = ShopServer.list(seed, "history");
        coupons = ShopServer.list(seed, "coupons");
    }

    /** A user's balance in yuan. */
    public double balance(String userId) {
        JsonObject account = ShopServer.find(accounts, "user_id", userId);
        return account == null ? 0 : account.get("available_account").getAsDouble();
    }

    /** A user's coupons (MyCouponsBean.Data fields plus user_id). */
    public List<JsonObject> coupons(String userId) {
        return ShopServer.filter(coupons, "user_id", userId);
    }
}
