/*
 * Part of the shop backend stand-in (see ShopServer): categories, products with their options and
 * questions, the college articles and videos, and the favourite switch (kept in the StoreApi's
 * favourites list as {user_id, product_id}), seeded from data/catalog.json, and the customer-service page (plain HTML).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class CatalogApi {

    /** Rows per page of every paged list. */
    static final int PAGE_SIZE = 3;

    public final List<JsonObject> products;
    public final List<JsonObject> categories;
    public final List<JsonObject> questions;
    public final List<JsonObject> articles;
    public final List<JsonObject> videos;
    private final JsonObject seed = ShopServer.seed("catalog.json");
    private final ShopServer server;

    CatalogApi(ShopServer server) {
        this.server = server;
        products = ShopServer.list(seed, "products");
        categories = ShopServer.list(seed, "categories");
        questions = ShopServer.list(seed, "questions");
        articles = ShopServer.list(seed, "articles");
        videos = ShopServer.list(seed, "videos");
        server.route("Product/getFatherClassify", this::classify);
        server.route("Product/getProductByClassify_1_1", r -> page(rows(byCategory(r.get("category_id", ""))),
                r.getInt("pageNum", 1), "pageNum", "totalPage", "productData"));
        server.route("Main/getAllPartProduct_1_1", r -> page(rows(named(partProducts(), r.get("product_name", ""))),
                r.getInt("pageNum", 1), "pageNum", "totalPage", "productData"));
        server.route("Product/all_product_list_1_1", r -> page(rows(named(products, r.get("product_name", ""))),
                r.getInt("pageNum", 1), "pageNum", "totalPage", "productData"));
        server.route("Product/new_get_product_information_1_1", this::information);
        server.route("Product/get_option_info_1_1", this::optionInfo);
        server.route("Product/new_get_product_question", r -> page(ShopServer.filter(questions, "product_id",
                r.get("product_id", "")), r.getInt("page", 1), "page", "page_count", "question_list"));
        server.route("Product/product_collection", this::collection);
        server.route("School/get_encyclopedia", r -> page(typeRows(articles, r.get("type", ""), this::articleView),
                r.getInt("page", 1), "page", "pageCount", "article_list"));
        server.route("School/detail", r -> detail(articles, "article_id", r, this::articleView));
        server.route("Main/video_list", r -> page(typeRows(videos, r.get("type", ""), this::videoView),
                r.getInt("page", 1), "page", "pageCount", "video_list"));
        server.route("School/video_detail", r -> detail(videos, "id", r, this::videoView));
        server.route("User/get_customer_service",
                r -> ShopServer.ok(ShopServer.map("service_url", server.url() + seed.get("service_url").getAsString())));
        server.open(seed.get("service_url").getAsString(), r -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>在线客服</title></head><body><p>您好，请问有什么可以帮您？</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A product's option (product_option_id, option_value, price, quantity, market_price), or null. */
    public JsonObject option(String productId, String optionId) {
        JsonObject product = product(productId);
        return product == null ? null
                : ShopServer.find(ShopServer.list(product, "options"), "product_option_id", optionId);
    }

    /** The product whose id is given, or null. */
    public JsonObject product(String id) {
        return ShopServer.find(products, "product_id", id);
    }

    /** is_part "1": the sub-categories of the original-car-part category; otherwise the top level. */
    private Map<String, Object> classify(ShopServer.Request r) {
        String partId = seed.get("part_classify_id").getAsString();
        String parent = "1".equals(r.get("is_part")) ? partId : "0";
        List<Object> rows = new ArrayList<>();
        for (JsonObject category : ShopServer.filter(categories, "parent_id", parent)) {
            rows.add(ShopServer.map("category_id", string(category, "category_id"),
                    "name", string(category, "name"), "image", string(category, "image")));
        }
        return ShopServer.ok(ShopServer.map("partClassifyId", partId, "allClassify", rows));
    }

    /** The products of a category and of its sub-categories. */
    private List<JsonObject> byCategory(String categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : products) {
            JsonObject category = ShopServer.find(categories, "category_id", string(product, "category_id"));
            if (categoryId.equals(string(product, "category_id"))
                    || category != null && categoryId.equals(string(category, "parent_id"))) {
                found.add(product);
            }
        }
        return found;
    }

    private List<JsonObject> partProducts() {
        return byCategory(seed.get("part_classify_id").getAsString());
    }

    /** The products whose name holds the words searched for (all of them when none). */
    private static List<JsonObject> named(List<JsonObject> list, String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : list) {
            if (string(product, "product_name").toLowerCase().contains(name.trim().toLowerCase())) {
                found.add(product);
            }
        }
        return found;
    }

    /** The products as the lists show them, each with its first option. */
    private static List<Object> rows(List<JsonObject> list) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject product : list) {
            rows.add(ShopServer.map("product_id", string(product, "product_id"),
                    "product_option_id", string(ShopServer.list(product, "options").get(0), "product_option_id"),
                    "product_name", string(product, "product_name"),
                    "original_img", string(product, "original_img"), "price", string(product, "price")));
        }
        return rows;
    }

    /**
     * One page (from 1) of a list: the page number as text, the page count as a number (at least
     * 1) and the page's rows under the keys the screen reads.
     */
    private static Map<String, Object> page(List<?> list, int page, String pageKey, String countKey, String listKey) {
        int count = Math.max(1, ShopServer.pageCount(list, PAGE_SIZE));
        return ShopServer.ok(ShopServer.map(pageKey, String.valueOf(page), countKey, count,
                listKey, ShopServer.page(list, page, PAGE_SIZE)));
    }

    private Map<String, Object> information(ShopServer.Request r) {
        JsonObject product = product(r.get("product_id", ""));
        if (product == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        String userId = r.get("user_id", "");
        List<Object> images = new ArrayList<>();
        for (String image : strings(product, "images")) {
            images.add(ShopServer.map("image", image));
        }
        if (images.isEmpty()) {
            images.add(ShopServer.map("image", string(product, "original_img")));
        }
        List<Object> recommend = new ArrayList<>();
        for (String id : strings(product, "recommend")) {
            recommend.add(ShopServer.map("product_id", id, "product_thumb", string(product(id), "original_img")));
        }
        // 选项按类型分组：{类型id: {type: 类型名, option: [{show_value}]}}
        List<Object> values = new ArrayList<>();
        for (JsonObject option : ShopServer.list(product, "options")) {
            values.add(ShopServer.map("show_value", string(option, "option_value")));
        }
        String typeId = string(product, "option_type");
        Map<String, Object> allOption = ShopServer.map(typeId, ShopServer.map(
                "type", seed.getAsJsonObject("option_types").get(typeId).getAsString(), "option", values));
        // 原车配件按用户的默认车型匹配
        JsonObject car = null;
        for (JsonObject own : server.garage.cars(userId)) {
            if ("1".equals(string(own, "is_default"))) {
                car = own;
            }
        }
        boolean match = car != null && partProducts().contains(product);
        Map<String, Object> data = ShopServer.map("product_name", string(product, "product_name"),
                "market_price", string(product, "market_price"), "product_brief", string(product, "meta_title"),
                "is_collect", favourite(userId, string(product, "product_id")) == null ? "0" : "1",
                "free_shipping", product.has("free_shipping") ? string(product, "free_shipping") : "0",
                "discount_info", product.has("discount_info") ? string(product, "discount_info") : "",
                "gift_product", strings(product, "gift_product"), "product_image", images, "recommend", recommend,
                "mobile_description", product.has("description") ? string(product, "description") : "",
                "mobile_parameter", product.has("parameter") ? string(product, "parameter") : "",
                "product_url", server.url() + "/product/" + string(product, "product_id"),
                "all_option", allOption, "is_match", match ? 1 : 0);
        if (match) {
            data.put("my_car", ShopServer.map("car_id", string(car, "car_id"), "brand_name", string(car, "brand_name"),
                    "series_name", string(car, "series_name"), "type_name", string(car, "type_name")));
        }
        return ShopServer.ok(data);
    }

    /** The option picked in type_option ({"类型id":"选项值"}); 2100 when it is out of stock. */
    private Map<String, Object> optionInfo(ShopServer.Request r) {
        JsonObject product = product(r.get("product_id", ""));
        JsonObject picked;
        try {
            picked = ShopServer.GSON.fromJson(r.get("type_option", "{}"), JsonObject.class);
        } catch (RuntimeException e) {
            return ShopServer.reply(2001, "参数错误");
        }
        if (product == null || picked == null || !picked.has(string(product, "option_type"))) {
            return ShopServer.reply(2001, "参数错误");
        }
        JsonObject option = ShopServer.find(ShopServer.list(product, "options"), "option_value",
                picked.get(string(product, "option_type")).getAsString());
        if (option == null || option.get("quantity").getAsInt() <= 0) {
            return ShopServer.reply(2100, "商品缺货");
        }
        return ShopServer.ok(ShopServer.map("price", string(option, "price"), "quantity", string(option, "quantity"),
                "market_price", string(option, "market_price"),
                "product_option_id", string(option, "product_option_id")));
    }

    /** action 1 adds the product to the user's favourites (2011), action 0 removes it (2010). */
    private Map<String, Object> collection(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        String productId = r.get("product_id", "");
        if (server.account.byId(userId) == null || product(productId) == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        JsonObject favourite = favourite(userId, productId);
        if ("1".equals(r.get("action"))) {
            if (favourite == null) {
                favourite = new JsonObject();
                favourite.addProperty("user_id", userId);
                favourite.addProperty("product_id", productId);
                server.stores.favourites.add(favourite);
            }
            return ShopServer.reply(2011, "收藏成功");
        }
        server.stores.favourites.remove(favourite);
        return ShopServer.reply(2010, "取消收藏成功");
    }

    private JsonObject favourite(String userId, String productId) {
        return ShopServer.find(ShopServer.filter(server.stores.favourites, "user_id", userId), "product_id", productId);
    }

    /** An article with its address on this server. */
    private Map<String, Object> articleView(JsonObject article) {
        return ShopServer.map("article_id", string(article, "article_id"), "title", string(article, "title"),
                "image", string(article, "image"), "content", string(article, "content"),
                "source_url", server.url() + string(article, "source_url"));
    }

    /** A video with its address on this server (the player needs a whole URL). */
    private Map<String, Object> videoView(JsonObject video) {
        return ShopServer.map("title", string(video, "title"), "imageurl", string(video, "imageurl"),
                "content", string(video, "content"), "urlstr", server.url() + string(video, "urlstr"));
    }

    /** The articles or videos of a type, each as its view shows it. */
    private static List<Object> typeRows(List<JsonObject> list, String type, Function<JsonObject, Map<String, Object>> view) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject object : ShopServer.filter(list, "type", type)) {
            rows.add(view.apply(object));
        }
        return rows;
    }

    /** The article or video whose field holds the request's id, as its view shows it; 2001 when there is none. */
    private static Map<String, Object> detail(List<JsonObject> list, String field, ShopServer.Request r,
            Function<JsonObject, Map<String, Object>> view) {
        JsonObject object = ShopServer.find(list, field, r.get("id", ""));
        return object == null ? ShopServer.reply(2001, "参数错误") : ShopServer.ok(view.apply(object));
    }

    private static String string(JsonObject object, String field) {
        return object.get(field).getAsString();
    }

    private static List<String> strings(JsonObject object, String field) {
        List<String> list = new ArrayList<>();
        if (object.has(field)) {
            for (JsonElement element : object.getAsJsonArray(field)) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
