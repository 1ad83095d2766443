/*
 * Part of the shop backend stand-in (see ShopServer): service stores, collected stores, favourites, appointments, flash buy and the traffic-violation query, seeded from data/stores.json.
 * The traffic-violation query stands in for the outside juhe service (its /wz/citys and /wz/query, answered in juhe's shape).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreApi {

    /** Rows per page of the paged lists. */
    private static final int PAGE_SIZE = 4;

    public final List<JsonObject> stores;
    public final List<JsonObject> collected;
    public final List<JsonObject> favourites;
    public final List<JsonObject> appointments;
    public final List<JsonObject> flash_orders;

    private final JsonObject seed = ShopServer.seed("stores.json");
    private final ShopServer server;

    StoreApi(ShopServer server) {
        this.server = server;
        stores = ShopServer.list(seed, "stores");
        collected = ShopServer.list(seed, "collected");
        favourites = ShopServer.list(seed, "favourites");
        appointments = ShopServer.list(seed, "appointments");
        flash_orders = ShopServer.list(seed, "flash_orders");

        server.route("User/getIsNewMsg", this::newMsg);
        server.route("User/upload_background_image", this::uploadBackground);
        server.route("User/my_collect_store", r -> ShopServer.ok(collectedStores(r.get("user_id", ""))));
        server.route("User/add_store", this::addStore);
        server.route("User/delete_store", this::deleteStore);
        server.route("User/nearby_store", this::nearbyStores);
        server.route("User/getAllStore", r -> ShopServer.ok(byDistance(r, null)));
        server.route("Public/getStoreCity", r -> storeCities());
        server.route("User/storeDetail", this::storeDetail);
        server.route("User/my_favorite_1_1", r -> ShopServer.ok(favouriteProducts(r.get("user_id", ""))));
        server.route("User/my_book_list", this::bookList);
        server.route("User/edit_book_info", this::editBook);
        server.route("Main/getFastBuyImage", r -> ShopServer.ok(ShopServer.map("image_url", seed.get("flash_banner").getAsString())));
        server.route("Main/add_fast_buy", this::addFastBuy);
        server.route("Main/fastBuyOnGoing", this::fastBuyList);
        server.route("Main/cancelFastBuy", this::cancelFastBuy);
        server.open("/wz/citys", r -> juhe(0, "查询成功", citys()));
        server.open("/wz/query", this::violations);
    }

    /** The store with the given id, or null. */
    public JsonObject store(String storeId) {
        return ShopServer.find(stores, "store_id", storeId);
    }

    private JsonObject collect(String userId, String storeId) {
        return ShopServer.find(ShopServer.filter(collected, "user_id", userId), "store_id", storeId);
    }

    /** Badge counts: unpaid (order_status 1), to receive (3 paid, 4 shipped), after-sales and flash orders going on. */
    private Map<String, Object> newMsg(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        int unpaid = 0;
        int toReceive = 0;
        for (JsonObject order : server.orders.orders(userId)) {
            String status = order.get("order_status").getAsString();
            unpaid += status.equals("1") ? 1 : 0;
            toReceive += status.equals("3") || status.equals("4") ? 1 : 0;
        }
        int flash = 0;
        for (JsonObject order : ShopServer.filter(flash_orders, "user_id", userId)) {
            flash += order.get("fast_status").getAsString().equals("2") ? 0 : 1;
        }
        return ShopServer.ok(ShopServer.map("pending_payment_count", unpaid, "pending_receive_count", toReceive,
                "after_sale_count", ShopServer.filter(server.service.after_sales, "user_id", userId).size(),
                "fastBuyMsg", String.valueOf(flash)));
    }

    /** Keeps the uploaded picture as the user's background, served at the new image path it hands out. */
    private Map<String, Object> uploadBackground(ShopServer.Request r) {
        JsonObject user = server.account.byId(r.get("user_id", ""));
        if (user == null || r.get("background_img", "").isEmpty()) {
            return ShopServer.reply(9999, "上传失败");
        }
        String path = "/img/bg_" + user.get("id").getAsString() + "_" + (server.images.size() + 1) + ".png";
        user.addProperty("background_image", server.keep(path, r.get("background_img")));
        return ShopServer.ok(ShopServer.map("background_img", path));
    }

    /** A store as the list beans read it: one image, coordinates as strings. */
    private static Map<String, Object> row(JsonObject store) {
        return ShopServer.map("store_id", store.get("store_id").getAsString(), "name", store.get("name").getAsString(),
                "address", store.get("address").getAsString(), "tel_phone", store.get("tel_phone").getAsString(),
                "images", store.getAsJsonArray("images").get(0).getAsString(),
                "lng", store.get("lng").getAsString(), "lat", store.get("lat").getAsString());
    }

    private List<Object> collectedStores(String userId) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject entry : ShopServer.filter(collected, "user_id", userId)) {
            rows.add(row(store(entry.get("store_id").getAsString())));
        }
        return rows;
    }

    private Map<String, Object> addStore(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        JsonObject store = store(r.get("store_id", ""));
        if (server.account.byId(userId) == null || store == null) {
            return ShopServer.reply(9999, "门店不存在");
        }
        if (collect(userId, r.get("store_id")) != null) {
            return ShopServer.reply(9999, "该门店已添加过");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", userId);
        entry.addProperty("store_id", r.get("store_id"));
        collected.add(entry);
        return ShopServer.reply(200, "添加成功");
    }

    private Map<String, Object> deleteStore(ShopServer.Request r) {
        JsonObject entry = collect(r.get("user_id", ""), r.get("store_id", ""));
        if (entry == null) {
            return ShopServer.reply(9999, "删除失败");
        }
        collected.remove(entry);
        return ShopServer.reply(200, "删除成功");
    }

    /** Kilometres from the point to the store (haversine). */
    static double distance(double lat, double lng, JsonObject store) {
        double lat2 = store.get("lat").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(store.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The stores (of the city, when one is given) nearest first from the request's lng/lat, each with its distance. */
    private List<Map<String, Object>> byDistance(ShopServer.Request r, String city) {
        double lat = Double.parseDouble(r.get("lat", "0"));
        double lng = Double.parseDouble(r.get("lng", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : stores) {
            if (city == null || store.get("city").getAsString().equals(city)) {
                found.add(store);
            }
        }
        found.sort(Comparator.comparingDouble(store -> distance(lat, lng, store)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject store : found) {
            Map<String, Object> row = row(store);
            row.put("distance", String.format(Locale.ROOT, "%.1fkm", distance(lat, lng, store)));
            rows.add(row);
        }
        return rows;
    }

    /** One page (from 1) of the rows: {page, pageCount, <name>: rows}. */
    private static Map<String, Object> page(List<?> rows, int page, String name) {
        return ShopServer.map("page", page, "pageCount", Math.max(1, ShopServer.pageCount(rows, PAGE_SIZE)),
                name, ShopServer.page(rows, page, PAGE_SIZE));
    }

    /** Nearby stores, paged; with city_name only that city's. */
    private Map<String, Object> nearbyStores(ShopServer.Request r) {
        return ShopServer.ok(page(byDistance(r, r.get("city_name")), r.getInt("page", 1), "store_list"));
    }

    private Map<String, Object> storeCities() {
        List<Object> cities = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonObject store : stores) {
            String city = store.get("city").getAsString();
            if (!names.contains(city)) {
                names.add(city);
                cities.add(ShopServer.map("city_name", city));
            }
        }
        return ShopServer.ok(cities);
    }

    private Map<String, Object> storeDetail(ShopServer.Request r) {
        JsonObject store = store(r.get("store_id", ""));
        if (store == null) {
            return ShopServer.reply(9999, "门店不存在");
        }
        return ShopServer.ok(ShopServer.map("images", store.get("images"),
                "is_collect", collect(r.get("user_id", ""), r.get("store_id")) == null ? 0 : 1,
                "name", store.get("name").getAsString(), "address_detail", store.get("address").getAsString(),
                "tel_phone", store.get("tel_phone").getAsString(), "tags", store.get("tags"),
                "service_types", store.get("service_types")));
    }

    /** The user's favourites with the product fields from the catalog (the first option's value). */
    private List<Object> favouriteProducts(String userId) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject entry : ShopServer.filter(favourites, "user_id", userId)) {
            JsonObject product = server.catalog.product(entry.get("product_id").getAsString());
            JsonObject option = product.getAsJsonArray("options").get(0).getAsJsonObject();
            rows.add(ShopServer.map("product_id", product.get("product_id").getAsString(),
                    "product_thumb", product.get("original_img").getAsString(),
                    "product_name", product.get("product_name").getAsString(),
                    "option_value", option.get("option_value").getAsString(),
                    "shop_price", option.get("price").getAsString()));
        }
        return rows;
    }

    private Map<String, Object> bookList(ShopServer.Request r) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject appointment : ShopServer.filter(appointments, "user_id", r.get("user_id", ""))) {
            JsonObject store = store(appointment.get("store_id").getAsString());
            rows.add(ShopServer.map("appointment_id", appointment.get("appointment_id").getAsString(),
                    "name", store.get("name").getAsString(), "order_sn", appointment.get("order_sn").getAsString(),
                    "appointment_time", appointment.get("appointment_time").getAsString(),
                    "tel_phone", store.get("tel_phone").getAsString()));
        }
        Map<String, Object> page = page(rows, r.getInt("page", 1), "appointment");
        page.put("page", String.valueOf(page.get("page")));
        return ShopServer.ok(page);
    }

    /** Sets (edit_type 1, no date yet) or changes (2) an appointment's date; a past day is refused. */
    private Map<String, Object> editBook(ShopServer.Request r) {
        JsonObject appointment = ShopServer.find(appointments, "appointment_id", r.get("appointment_id", ""));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = new SimpleDateFormat("yyyy-M-d").parse(r.get("appointment_date", ""));
            boolean hasDate = appointment != null && !appointment.get("appointment_time").getAsString().isEmpty();
            if (appointment == null || hasDate != (r.getInt("edit_type", 0) == 2)
                    || day.format(date).compareTo(day.format(new Date())) < 0) {
                return ShopServer.reply(9999, "修改失败");
            }
            appointment.addProperty("appointment_time", day.format(date));
            return ShopServer.reply(200, "修改成功");
        } catch (ParseException e) {
            return ShopServer.reply(9999, "修改失败");
        }
    }

    /** A flash-buy request made from the form: the car and the address (personal or store) must be the user's. */
    private Map<String, Object> addFastBuy(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        JsonObject car = ShopServer.owned(server.garage.car(r.get("car_id", "")), userId);
        boolean store = r.get("address_type", "").equals("store");
        JsonObject address = store ? store(r.get("address_id", ""))
                : ShopServer.owned(server.garage.address(r.get("address_id", "")), userId);
        if (car == null) {
            return ShopServer.reply(9999, "请选择车辆");
        }
        if (address == null) {
            return ShopServer.reply(9999, "请选择地址");
        }
        if (r.get("message", "").isEmpty() || r.get("category", "").isEmpty()) {
            return ShopServer.reply(9999, "请填写需求");
        }
        String id = String.valueOf(flash_orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("fast_id", id);
        order.addProperty("user_id", userId);
        order.addProperty("fast_sn", "FB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", flash_orders.size() + 1));
        order.addProperty("add_time", ShopServer.now());
        order.addProperty("status_msg", "正在找货");
        order.addProperty("fast_status", "0");
        order.addProperty("product_number", "0");
        order.addProperty("message", r.get("message"));
        order.addProperty("category", r.get("category"));
        order.addProperty("car_id", r.get("car_id"));
        order.addProperty("is_service", r.get("is_service", "0"));
        order.addProperty("address_type", r.get("address_type"));
        order.addProperty("address_id", r.get("address_id"));
        JsonObject carInfo = new JsonObject();
        for (String field : new String[]{"brand_name", "series_name", "type_name", "car_photo"}) {
            carInfo.add(field, car.get(field));
        }
        order.add("car_info", carInfo);
        order.add("certificate_images", server.keepAll("/img/flash_" + id, r.get("image", ""), Integer.MAX_VALUE));
        order.addProperty("receive_address_type", store ? "门店地址" : "个人地址");
        order.addProperty("consignee", r.get("person", ""));
        order.addProperty("mobile", r.get("mobile", ""));
        order.addProperty("order_sn", "");
        flash_orders.add(order);
        return ShopServer.reply(200, "提交成功");
    }

    /** The user's flash orders, newest first, paged. */
    private Map<String, Object> fastBuyList(ShopServer.Request r) {
        List<JsonObject> rows = new ArrayList<>(ShopServer.filter(flash_orders, "user_id", r.get("user_id", "")));
        rows.sort((a, b) -> b.get("add_time").getAsString().compareTo(a.get("add_time").getAsString()));
        Map<String, Object> page = page(rows, r.getInt("page", 1), "list");
        page.put("page", String.valueOf(page.get("page")));
        return ShopServer.ok(page);
    }

    /** Only an order still searching ("0") can be cancelled. */
    private Map<String, Object> cancelFastBuy(ShopServer.Request r) {
        JsonObject order = ShopServer.find(flash_orders, "fast_id", r.get("fast_id", ""));
        if (order == null || !order.get("fast_status").getAsString().equals("0")) {
            return ShopServer.reply(9999, "该订单无法取消");
        }
        order.addProperty("fast_status", "2");
        order.addProperty("status_msg", "已取消");
        return ShopServer.reply(200, "取消成功");
    }

    /** A juhe reply: resultcode "200" with the result, or juhe's error code and reason. */
    private static Map<String, Object> juhe(int errorCode, String reason, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultcode", errorCode == 0 ? "200" : "201");
        reply.put("reason", reason);
        reply.put("result", result);
        reply.put("error_code", errorCode);
        return reply;
    }

    /** juhe's city list: {<province code>: {province, province_code, citys[]}}. */
    private Map<String, Object> citys() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (JsonElement province : seed.getAsJsonArray("juhe_cities")) {
            result.put(province.getAsJsonObject().get("province_code").getAsString(), province);
        }
        return result;
    }

    private JsonObject city(String code) {
        for (JsonElement province : seed.getAsJsonArray("juhe_cities")) {
            JsonObject city = ShopServer.find(ShopServer.list(province.getAsJsonObject(), "citys"), "city_code", code);
            if (city != null) {
                return city;
            }
        }
        return null;
    }

    /** juhe's violation query: the plate's violations in the city, after checking the city, the plate and the numbers the city asks for. */
    private Map<String, Object> violations(ShopServer.Request r) {
        JsonObject city = city(r.get("city", ""));
        String hphm = r.get("hphm", "");
        if (city == null) {
            return juhe(203605, "没找到此城市代码或该城市正在维护", null);
        }
        if (!hphm.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}")) {
            return juhe(203604, "错误的车牌号码", null);
        }
        JsonObject vehicle = ShopServer.find(ShopServer.list(seed, "vehicles"), "hphm", hphm);
        if (vehicle == null) {
            return juhe(203602, "车辆信息不存在", null);
        }
        if (city.get("engine").getAsString().equals("1") && !vehicle.get("engineno").getAsString().equals(r.get("engineno"))
                || city.get("classa").getAsString().equals("1") && !vehicle.get("classno").getAsString().equals(r.get("classno"))) {
            return juhe(203606, "车辆信息错误", null);
        }
        List<JsonObject> lists = new ArrayList<>();
        for (JsonObject violation : ShopServer.filter(ShopServer.list(seed, "violations"), "hphm", hphm)) {
            if (violation.get("city_code").getAsString().equals(city.get("city_code").getAsString())) {
                lists.add(violation);
            }
        }
        return juhe(0, "查询成功", ShopServer.map("province", r.get("city").split("_")[0], "city", city.get("city_code").getAsString(),
                "hphm", hphm, "hpzl", "02", "lists", lists));
    }
}
