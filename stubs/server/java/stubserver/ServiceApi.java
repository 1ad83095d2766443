/*
 * Part of the shop backend stand-in (see ShopServer): after-sale applications, return waybills, shipment
 * tracking and the message centre, seeded from data/service.json. An after-sale is made for a product of a
 * received order of OrderApi, and that product shows it (after_sale_id, _status, _type). after_status follows
 * the app's codes: 1 submitted, 3 refused, 4 waiting for the goods (the user enters the return waybill),
 * 5 goods sent back, 6 cancelled. A notice has "kind" (the message-centre row: 1 system, 2 logistics,
 * 5 coupons) and, for system notices, "type" (1 registration, 2 after-sale, 3 order).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ServiceApi {

    /** Rows of one page of the after-sale list. */
    static final int PAGE_SIZE = 10;
    /** Statuses after which an application is closed (the app offers a new one). */
    static final List<String> CLOSED = Arrays.asList("3", "6", "7", "8", "10", "11");
    static final String[] TYPES = {"", "退货", "换货", "维修"};

    public final List<JsonObject> after_sales;
    public final List<JsonObject> notices;
    /** Reasons of the apply page; "types" holds the after-sale types (1..3) each serves. */
    public final List<JsonObject> reasons;
    /** Shipping companies for the return waybill and the tracking header. */
    public final List<JsonObject> companies;

    private final ShopServer server;

    ServiceApi(ShopServer server) {
        this.server = server;
        JsonObject seed = ShopServer.seed("service.json");
        after_sales = ShopServer.list(seed, "after_sales");
        notices = ShopServer.list(seed, "notices");
        reasons = ShopServer.list(seed, "reasons");
        companies = ShopServer.list(seed, "companies");
        for (JsonObject sale : after_sales) {
            mark(sale);
        }
        server.route("User/newAfterOrder", this::afterOrders);
        server.route("User/apply_page", this::applyPage);
        server.route("User/apply_after_sale", this::apply);
        server.route("User/after_detail", this::detail);
        server.route("Order/exchange_schedule", this::detail);
        server.route("User/cancel_after_sale", this::cancel);
        server.route("User/get_logisticsCompany_info", r -> ShopServer.ok(companies));
        server.route("User/back_shipping_info", this::backShipping);
        server.route("Order/get_shipping_info", this::shippingInfo);
        server.route("User/notify_list", this::notifyList);
        server.route("User/system_message", r -> readNotices(r, "1"));
        server.route("User/shipping_notify", r -> readNotices(r, "2"));
        server.route("User/coupon_notify", r -> readNotices(r, "5"));
    }

    /** The user's applications, newest first, by page. */
    private Map<String, Object> afterOrders(ShopServer.Request r) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject sale : ShopServer.filter(after_sales, "user_id", r.get("user_id", ""))) {
            rows.add(0, ShopServer.map("after_sale_id", str(sale, "after_sale_id"), "order_sn", str(sale, "order_sn"),
                    "image", str(sale, "image"), "order_time", str(sale, "order_time"),
                    "product_name", str(sale, "product_name"), "refund_amount", str(sale, "refund_amount")));
        }
        int page = Math.max(1, r.getInt("page", 1));
        return ShopServer.ok(ShopServer.map("pageCount", Math.max(1, ShopServer.pageCount(rows, PAGE_SIZE)),
                "order_list", ShopServer.page(rows, page, PAGE_SIZE)));
    }

    /** The product and the reasons for its type; refused unless the order is received and the product free. */
    private Map<String, Object> applyPage(ShopServer.Request r) {
        JsonObject product = product(r, r.get("order_product_id", ""));
        if (product == null) {
            return ShopServer.reply(9999, "该订单暂不能申请售后");
        }
        JsonObject open = openSale(str(product, "order_product_id"));
        if (open != null) {
            return ShopServer.reply(9999, "该商品正在" + TYPES[open.get("type").getAsInt()] + "处理中");
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject reason : reasons) {
            if (str(reason, "types").contains(r.get("type", "-"))) {
                list.add(ShopServer.map("return_reason_id", str(reason, "return_reason_id"), "name", str(reason, "name")));
            }
        }
        return ShopServer.ok(ShopServer.map("reasons", list, "product_info", ShopServer.map(
                "order_product_id", str(product, "order_product_id"), "product_name", str(product, "product_name"),
                "product_number", str(product, "product_number"), "product_thumb", str(product, "product_thumb"))));
    }

    /** Files an application: status 1, a first timeline entry, the order's product marks it, a system notice. */
    private Map<String, Object> apply(ShopServer.Request r) {
        JsonObject product = product(r, r.get("order_product_ids", ""));
        int type = r.getInt("type", 0);
        JsonObject reason = ShopServer.find(reasons, "return_reason_id", r.get("reason", ""));
        int number = r.getInt("receive_number", 0);
        String[] photos = r.get("photos", "").isEmpty() ? new String[0] : r.get("photos").split(",");
        if (product == null || openSale(str(product, "order_product_id")) != null) {
            return ShopServer.reply(9999, "该订单暂不能申请售后");
        }
        if (type < 1 || type > 3 || reason == null || number < 1
                || number > Integer.parseInt(str(product, "product_number")) || photos.length == 0) {
            return ShopServer.reply(2001, "参数错误");
        }
        String id = ShopServer.nextId(after_sales, "after_sale_id");
        JsonObject sale = new JsonObject();
        sale.addProperty("after_sale_id", id);
        sale.addProperty("user_id", r.get("user_id"));
        sale.addProperty("order_sn", r.get("order_sn"));
        sale.addProperty("order_product_id", str(product, "order_product_id"));
        sale.addProperty("type", String.valueOf(type));
        sale.addProperty("after_status", "1");
        sale.addProperty("image", str(product, "product_thumb"));
        sale.addProperty("product_name", str(product, "product_name"));
        sale.addProperty("order_time", str(server.orders.order(r.get("order_sn")), "add_time"));
        sale.addProperty("refund_amount", String.format("%.2f", price(product) * number));
        sale.add("memory", new JsonArray());
        JsonArray pics = server.keepAll("/img/after_" + id, r.get("photos"), 3);
        remember(sale, 1, "提交" + TYPES[type] + "申请", TYPES[type] + "原因：" + str(reason, "name") + "^数量："
                + number + "^说明：" + r.get("message", ""), pics);
        after_sales.add(sale);
        mark(sale);
        JsonObject notice = new JsonObject();
        notice.addProperty("user_id", r.get("user_id"));
        notice.addProperty("kind", "1");
        notice.addProperty("type", "2");
        notice.addProperty("order_sn", r.get("order_sn"));
        notice.addProperty("time", ShopServer.now());
        notice.addProperty("title", TYPES[type] + "申请已提交");
        notice.addProperty("content", "您的" + TYPES[type] + "申请已提交，请耐心等待审核");
        notice.addProperty("is_read", 0);
        notices.add(notice);
        return ShopServer.ok(null);
    }

    /** The timeline of an application, by after_sale_id (for its owner) or the latest of an order_sn. */
    private Map<String, Object> detail(ShopServer.Request r) {
        JsonObject sale = null;
        if (r.get("after_sale_id") != null) {
            sale = ShopServer.find(after_sales, "after_sale_id", r.get("after_sale_id"));
            if (sale != null && r.get("user_id") != null && !str(sale, "user_id").equals(r.get("user_id"))) {
                sale = null;
            }
        } else {
            for (JsonObject each : ShopServer.filter(after_sales, "order_sn", r.get("order_sn", ""))) {
                sale = each;
            }
        }
        if (sale == null) {
            return ShopServer.reply(9999, "没有售后信息");
        }
        return ShopServer.ok(ShopServer.map("order_product_id", str(sale, "order_product_id"),
                "after_status", str(sale, "after_status"), "after_sale_id", str(sale, "after_sale_id"),
                "memory", sale.get("memory")));
    }

    /** Cancels an application that is not yet past status 4. */
    private Map<String, Object> cancel(ShopServer.Request r) {
        JsonObject sale = ShopServer.find(after_sales, "after_sale_id", r.get("after_sale_id", ""));
        if (sale == null || Integer.parseInt(str(sale, "after_status")) >= 5) {
            return ShopServer.reply(9999, "撤销失败");
        }
        sale.addProperty("after_status", "6");
        remember(sale, 1, "申请已撤销", "您已撤销本次售后申请", null);
        mark(sale);
        return ShopServer.ok(null);
    }

    /** Takes the return waybill of an application waiting for the goods (status 4); it becomes 5. */
    private Map<String, Object> backShipping(ShopServer.Request r) {
        JsonObject sale = ShopServer.find(after_sales, "after_sale_id", r.get("after_sale_id", ""));
        JsonObject company = ShopServer.find(companies, "shipping_id", r.get("shipping_id", ""));
        if (sale == null || !str(sale, "after_status").equals("4")) {
            return ShopServer.reply(9999, "当前状态不能填写物流");
        }
        if (company == null || r.get("shipping_code", "").isEmpty()) {
            return ShopServer.reply(2001, "参数错误");
        }
        JsonArray pics = server.keepAll("/img/back_" + str(sale, "after_sale_id"), r.get("photos", ""), 3);
        sale.addProperty("after_status", "5");
        sale.addProperty("shipping_id", str(company, "shipping_id"));
        sale.addProperty("shipping_code", r.get("shipping_code"));
        remember(sale, 1, "已寄回商品", "物流公司：" + str(company, "shipping_name") + "^运单编号："
                + r.get("shipping_code"), pics);
        mark(sale);
        return ShopServer.ok(null);
    }

    /** The shipment of an order: company, waybill and its steps (the order's shipping_trace, newest first); 9999 if not shipped. */
    private Map<String, Object> shippingInfo(ShopServer.Request r) {
        JsonObject order = server.orders.order(r.get("order_sn", ""));
        String code = str(order, "shipping_code");
        if (code.isEmpty()) {
            return ShopServer.reply(9999, "暂无物流信息");
        }
        List<Object> info = new ArrayList<>();
        for (JsonObject step : ShopServer.list(order, "shipping_trace")) {
            info.add(ShopServer.map("context", str(step, "context"), "ftime", str(step, "ftime")));
        }
        JsonObject company = ShopServer.find(companies, "shipping_name", str(order, "shipping_name"));
        return ShopServer.ok(ShopServer.map("logo", company == null ? "/img/shipping.png" : str(company, "shipping_image"),
                "shipping_name", str(order, "shipping_name"), "shipping_code", code, "shipping_info", info));
    }

    /** One row per message kind the user has: its latest message, unread (0) while any of the kind is. */
    private Map<String, Object> notifyList(ShopServer.Request r) {
        List<Object> rows = new ArrayList<>();
        for (String kind : new String[] {"1", "2", "5"}) {
            List<JsonObject> mine = ShopServer.filter(ShopServer.filter(notices, "user_id", r.get("user_id", "")), "kind", kind);
            if (mine.isEmpty()) {
                continue;
            }
            JsonObject latest = mine.get(0);
            int read = 1;
            for (JsonObject notice : mine) {
                latest = str(notice, "time").compareTo(str(latest, "time")) >= 0 ? notice : latest;
                read = Math.min(read, notice.get("is_read").getAsInt());
            }
            rows.add(ShopServer.map("type", kind, "day", str(latest, "time").split(" ")[0],
                    "content", str(latest, "title"), "is_read", read));
        }
        return ShopServer.ok(rows);
    }

    /** The user's messages of a kind, newest first; reading them marks them read. */
    private Map<String, Object> readNotices(ShopServer.Request r, String kind) {
        List<JsonObject> mine = ShopServer.filter(ShopServer.filter(notices, "user_id", r.get("user_id", "")), "kind", kind);
        mine.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        List<Object> rows = new ArrayList<>();
        for (JsonObject notice : mine) {
            notice.addProperty("is_read", 1);
            rows.add(ShopServer.map("type", str(notice, "type"), "order_sn", str(notice, "order_sn"),
                    "time", str(notice, "time"), "title", str(notice, "title"), "content", str(notice, "content")));
        }
        return ShopServer.ok(rows);
    }

    /** The product of the user's received order named by order_sn and order_product_id, or null. */
    private JsonObject product(ShopServer.Request r, String orderProductId) {
        JsonObject order = server.orders.order(r.get("order_sn", ""));
        if (order == null || !str(order, "user_id").equals(r.get("user_id", "")) || !str(order, "order_status").equals("5")) {
            return null;
        }
        return ShopServer.find(ShopServer.list(order, "product_info"), "order_product_id", orderProductId);
    }

    /** The application still open for an order's product, or null. */
    private JsonObject openSale(String orderProductId) {
        for (JsonObject sale : ShopServer.filter(after_sales, "order_product_id", orderProductId)) {
            if (!CLOSED.contains(str(sale, "after_status"))) {
                return sale;
            }
        }
        return null;
    }

    /** Shows the application's state on its product in the order (after_sale_id, _status, _type). */
    private void mark(JsonObject sale) {
        JsonObject order = server.orders.order(str(sale, "order_sn"));
        JsonObject product = order == null ? null : ShopServer.find(ShopServer.list(order, "product_info"),
                "order_product_id", str(sale, "order_product_id"));
        if (product != null) {
            product.addProperty("after_sale_id", str(sale, "after_sale_id"));
            product.addProperty("after_sale_status", str(sale, "after_status"));
            product.addProperty("after_sale_type", str(sale, "type"));
        }
    }

    private void remember(JsonObject sale, int type, String title, String message, JsonArray pics) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("title", title);
        entry.addProperty("time", ShopServer.now());
        entry.addProperty("message", message);
        entry.add("pics", pics == null ? new JsonArray() : pics);
        sale.getAsJsonArray("memory").add(entry);
    }

    private static double price(JsonObject product) {
        try {
            return Double.parseDouble(str(product, "product_price"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field as text, "" when the object or the field is missing. */
    private static String str(JsonObject object, String field) {
        return object == null || !object.has(field) || object.get(field).isJsonNull() ? "" : object.get(field).getAsString();
    }
}
