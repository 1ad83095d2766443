/*
 * Part of the shop backend stand-in (see ShopServer): addresses, regions and cars, seeded from data/garage.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class GarageApi {

    public final List<JsonObject> addresses;
    public final List<JsonObject> areas;
    public final List<JsonObject> cars;

    GarageApi(ShopServer server) {
        JsonObject seed = ShopServer.seed("garage.json");
        addresses = ShopServer.list(seed, "addresses");
        areas = ShopServer.list(seed, "areas");
        cars = ShopServer.list(seed, "cars");
    }

    /** A user's addresses (PersonalAddressBean.DataEntity fields plus user_id). */
    public List<JsonObject> addresses(String userId) {
        return ShopServer.filter(addresses, "user_id", userId);
    }

    /** The address with the given id, or null. */
    public JsonObject address(String addressId) {
        return ShopServer.find(addresses, "id", addressId);
    }

    /** A user's cars (CarListBean.DataEntity fields plus user_id). */
    public List<JsonObject> cars(String userId) {
        return ShopServer.filter(cars, "user_id", userId);
    }

    /** The car with the given id, or null. */
    public JsonObject car(String carId) {
        return ShopServer.find(cars, "car_id", carId);
    }
}
