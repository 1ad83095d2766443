/*
 * Part of the shop backend stand-in (see ShopServer): shipping addresses, the region tree and the
 * user's cars with the brand / series / model catalogue, seeded from data/garage.json.
 * The user's default address is the "address_id" field of their AccountApi user.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GarageApi {

    public final List<JsonObject> addresses;
    public final List<JsonObject> areas;
    public final List<JsonObject> cars;
    private final List<JsonObject> brands;
    private final List<JsonObject> series;
    private final List<JsonObject> types;
    private final ShopServer server;

    GarageApi(ShopServer server) {
        this.server = server;
        JsonObject seed = ShopServer.seed("garage.json");
        addresses = ShopServer.list(seed, "addresses");
        areas = ShopServer.list(seed, "areas");
        cars = ShopServer.list(seed, "cars");
        brands = ShopServer.list(seed, "brands");
        series = ShopServer.list(seed, "series");
        types = ShopServer.list(seed, "types");
        server.route("Address/load_user_address", this::userAddresses);
        server.route("Address/set_default_address", this::setDefaultAddress);
        server.route("Address/delete_receiver_address", this::deleteAddress);
        server.route("Address/load_area", r -> ShopServer.ok(areas));
        server.route("Address/add_receiver_address", r -> saveAddress(r, false));
        server.route("Address/edit_receiver_address", r -> saveAddress(r, true));
        server.route("Car/load_hot_car_brand", r -> hotBrands());
        server.route("Car/load_data_car_brand", r -> brandsByLetter());
        server.route("Car/car_brand_to_series", this::brandSeries);
        server.route("Car/car_series_to_type", r -> ShopServer.ok(ShopServer.filter(types, "car_series_id", r.get("series_id", ""))));
        server.route("Car/save_car", this::saveCar);
        server.route("Car/car_list", r -> ShopServer.ok(cars(r.get("user_id", ""))));
        server.route("Car/car_detail", this::carDetail);
        server.route("Car/update_car_info", this::updateCar);
        server.route("Car/delete_car", this::deleteCar);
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

    /** An address of this user, or null. */
    private JsonObject ownAddress(JsonObject user, String addressId) {
        return user == null ? null : ShopServer.owned(address(addressId), user.get("id").getAsString());
    }

    private Map<String, Object> userAddresses(ShopServer.Request r) {
        JsonObject user = server.account.byName(r);
        return ShopServer.ok(user == null ? new ArrayList<>() : addresses(user.get("id").getAsString()));
    }

    private Map<String, Object> setDefaultAddress(ShopServer.Request r) {
        JsonObject user = server.account.byName(r);
        if (ownAddress(user, r.get("address_id", "")) == null) {
            return ShopServer.reply(3029, "该收货地址不存在!");
        }
        user.addProperty("address_id", r.get("address_id"));
        return ShopServer.ok("");
    }

    private Map<String, Object> deleteAddress(ShopServer.Request r) {
        JsonObject user = server.account.byName(r);
        JsonObject address = ownAddress(user, r.get("id", ""));
        if (address == null) {
            return ShopServer.reply(3029, "该收货地址不存在!");
        }
        addresses.remove(address);
        if (user.get("address_id").getAsString().equals(r.get("id"))) {
            user.addProperty("address_id", "");
        }
        return ShopServer.ok("");
    }

    /** Adds an address or edits the one named by id; answers the address id. */
    private Map<String, Object> saveAddress(ShopServer.Request r, boolean edit) {
        String userId = r.get("user_id", "");
        JsonObject target = edit ? ShopServer.find(addresses(userId), "id", r.get("id", "")) : null;
        if (edit && target == null) {
            return ShopServer.reply(3029, "该收货地址不存在!");
        }
        String[][] required = {{"true_name", "3023"}, {"province_id", "3024"}, {"city_id", "3025"},
                {"county_id", "3026"}, {"area_info", "3027"}, {"detail", "3028"}};
        for (String[] field : required) {
            if (r.get(field[0], "").trim().isEmpty()) {
                return ShopServer.reply(Integer.parseInt(field[1]), "地址信息不完整");
            }
        }
        if (target == null) {
            target = new JsonObject();
            target.addProperty("id", ShopServer.nextId(addresses, "id"));
            target.addProperty("user_id", userId);
            target.addProperty("addr_tag", "");
            addresses.add(target);
        }
        for (String field : new String[]{"true_name", "mob_phone", "province_id", "city_id", "county_id",
                "area_info", "detail", "zipcode"}) {
            target.addProperty(field, r.get(field, ""));
        }
        return ShopServer.ok(target.get("id").getAsString());
    }

    private Map<String, Object> hotBrands() {
        List<Object> hot = new ArrayList<>();
        for (JsonObject brand : brands) {
            if (brand.get("hot").getAsBoolean()) {
                hot.add(ShopServer.map("car_brand_id", brand.get("car_brand_id").getAsString(),
                        "name", brand.get("name").getAsString(), "logo", brand.get("logo").getAsString()));
            }
        }
        return ShopServer.ok(hot);
    }

    /** The brands grouped by first letter, the letters in order: [{brand: [...]}, ...]. */
    private Map<String, Object> brandsByLetter() {
        Map<String, List<Object>> byLetter = new TreeMap<>();
        for (JsonObject brand : brands) {
            byLetter.computeIfAbsent(brand.get("data_tab").getAsString(), k -> new ArrayList<>())
                    .add(ShopServer.map("car_brand_id", brand.get("car_brand_id").getAsString(),
                            "name", brand.get("name").getAsString(), "logo", brand.get("logo").getAsString(),
                            "data_tab", brand.get("data_tab").getAsString()));
        }
        List<Object> groups = new ArrayList<>();
        for (List<Object> letter : byLetter.values()) {
            groups.add(ShopServer.map("brand", letter));
        }
        return ShopServer.ok(groups);
    }

    /** A brand's series grouped by maker line: [{group, series: [{id, name}]}]. */
    private Map<String, Object> brandSeries(ShopServer.Request r) {
        Map<String, List<Object>> byGroup = new LinkedHashMap<>();
        for (JsonObject one : ShopServer.filter(series, "car_brand_id", r.get("brand_id", ""))) {
            byGroup.computeIfAbsent(one.get("group").getAsString(), k -> new ArrayList<>())
                    .add(ShopServer.map("id", one.get("id").getAsString(), "name", one.get("name").getAsString()));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> group : byGroup.entrySet()) {
            groups.add(ShopServer.map("group", group.getKey(), "series", group.getValue()));
        }
        return ShopServer.ok(groups);
    }

    /** A new car of the chosen model; the user's first car is the default. */
    private Map<String, Object> saveCar(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        JsonObject type = ShopServer.find(types, "car_type_id", r.get("car_type_id", ""));
        if (type == null) {
            return ShopServer.reply(3152, "车型id为空");
        }
        String[] birth = r.get("birth", "").split("-");
        if (birth.length < 2) {
            return ShopServer.reply(3153, "新车落地时间为空");
        }
        JsonObject brand = ShopServer.find(brands, "car_brand_id", type.get("car_brand_id").getAsString());
        String carId = ShopServer.nextId(cars, "car_id");
        JsonObject car = new JsonObject();
        car.addProperty("car_id", carId);
        car.addProperty("user_id", userId);
        car.addProperty("is_default", cars(userId).isEmpty() ? "1" : "0");
        car.addProperty("car_brand_id", type.get("car_brand_id").getAsString());
        car.addProperty("car_series_id", type.get("car_series_id").getAsString());
        car.addProperty("car_type_id", type.get("car_type_id").getAsString());
        car.addProperty("brand_name", brand.get("name").getAsString());
        car.addProperty("series_name", ShopServer.find(series, "id", type.get("car_series_id").getAsString()).get("name").getAsString());
        car.addProperty("type_name", type.get("name").getAsString());
        car.addProperty("car_photo", brand.get("logo").getAsString());
        // A photographed VIN plate is kept as a picture, served at the path the stand-in hands out for it.
        boolean photo = !r.get("image_base64", "").isEmpty();
        car.addProperty("car_vin", photo ? "" : r.get("VIN", ""));
        car.addProperty("vin_image", photo ? server.keep("/img/vin" + carId + ".png", r.get("image_base64")) : "");
        car.addProperty("birthday", String.format("%s-%02d-01", birth[0], Integer.parseInt(birth[1])));
        car.addProperty("currentmeters", r.getInt("currentMeters", 0) + ".00");
        cars.add(car);
        return ShopServer.ok("");
    }

    private Map<String, Object> carDetail(ShopServer.Request r) {
        JsonObject car = car(r.get("car_id", ""));
        if (car == null) {
            return ShopServer.reply(9999, "车辆不存在");
        }
        return ShopServer.ok(ShopServer.map("brand", car.get("brand_name").getAsString(),
                "series", car.get("series_name").getAsString(), "car_type", car.get("type_name").getAsString(),
                "car_vin", car.get("car_vin").getAsString(), "vin_image", car.get("vin_image").getAsString(),
                "birthday", car.get("birthday").getAsString(), "currentmeters", car.get("currentmeters").getAsString()));
    }

    /** Month bought, mileage and, with is_default "是", the user's default car. */
    private Map<String, Object> updateCar(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        JsonObject car = ShopServer.find(cars(userId), "car_id", r.get("car_id", ""));
        if (car == null) {
            return ShopServer.reply(9999, "车辆不存在");
        }
        String[] birth = r.get("birth", "").split("-");
        car.addProperty("birthday", String.format("%s-%02d-%02d", birth[0], Integer.parseInt(birth[1]), Integer.parseInt(birth[2])));
        car.addProperty("currentmeters", r.getInt("currentMeters", 0) + ".00");
        if ("是".equals(r.get("is_default"))) {
            for (JsonObject other : cars(userId)) {
                other.addProperty("is_default", other == car ? "1" : "0");
            }
        }
        return ShopServer.ok("");
    }

    private Map<String, Object> deleteCar(ShopServer.Request r) {
        JsonObject car = ShopServer.find(cars(r.get("user_id", "")), "car_id", r.get("car_id", ""));
        if (car == null) {
            return ShopServer.reply(9999, "车辆不存在");
        }
        cars.remove(car);
        return ShopServer.ok("");
    }
}
