/*
 * Part of the shop backend stand-in (see ShopServer): the cart and the orders, seeded from data/orders.json.
 * A cart line keeps what the product was when it was added (name, option, image); it is valid (is_effective 1)
 * while CatalogApi still sells its option, and then shows the catalog's price. An order is made from cart lines,
 * which then leave the cart; paying by balance deducts WalletApi's account. Alipay and WeChat never pay here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class OrderApi {

    /** Orders on one page of the order list. */
    static final int PAGE_SIZE = 5;
    /** Goods totals below this pay the shipping fee. */
    static final double FREE_SHIPPING = 99;
    static final double SHIPPING_FEE = 10;
    /** The amount of an order whose store service is quoted later (the app shows it as is). */
    static final String QUOTE = "实时报价";

    /** Cart lines: NewCartBean.CartBean fields plus user_id, product_option_id, is_now_buy. */
    public final List<JsonObject> cart;
    /** Orders: OrderDetailBean.DataEntity fields plus user_id, date, paid_amount, shipping_trace [{context, ftime}]. */
    public final List<JsonObject> orders;

    private final ShopServer server;
    private int nextCartId;

    OrderApi(ShopServer server) {
        this.server = server;
        JsonObject seed = ShopServer.seed("orders.json");
        cart = ShopServer.list(seed, "cart");
        orders = ShopServer.list(seed, "orders");
        for (JsonObject line : cart) {
            nextCartId = Math.max(nextCartId, line.get("cart_id").getAsInt());
        }
        server.route("Cart/new_add_cart", this::addCart);
        server.route("Cart/cart_1_1", this::cartList);
        server.route("Cart/update_cart_number", this::updateCartNumber);
        server.route("Cart/delete_cart", this::deleteCart);
        server.route("Order/buy_page_1_1", this::buyPage);
        server.route("Order/make_order", this::makeOrder);
        server.route("Order/get_order_pay", this::orderPay);
        server.route("User/balance_pay", this::balancePay);
        server.route("User/getWeChatSign", this::weChatSign);
        server.route("Order/baojia_time_out", this::quoteTimeOut);
        server.route("Order/baojia_time_slot", r -> ShopServer.ok("门店将在 09:00-18:00 内报价"));
        server.route("Order/orders_1_1", this::orderList);
        server.route("Order/sure_order", this::sureOrder);
        server.route("Order/order_detail_1_1", this::orderDetail);
    }

    /** The orders of a user. */
    public List<JsonObject> orders(String userId) {
        return ShopServer.filter(orders, "user_id", userId);
    }

    /** The order with the given number, or null. */
    public JsonObject order(String orderSn) {
        return ShopServer.find(orders, "order_sn", orderSn);
    }

    /**
     * Adds products to the cart: product_id, product_option_id and number may be comma lists (a trailing comma
     * is ignored). A product already in the cart gets more of it; is_now_buy=1 makes a line of its own that
     * the cart list hides (it goes straight to the order form). Answers the new cart_id(s).
     */
    private Map<String, Object> addCart(ShopServer.Request r) {
        String[] productIds = r.get("product_id", "").split(",");
        String[] optionIds = r.get("product_option_id", "").split(",");
        String[] numbers = r.get("number", "").split(",");
        if (productIds[0].isEmpty() || productIds.length != optionIds.length || productIds.length != numbers.length) {
            return ShopServer.reply(2001, "参数错误");
        }
        boolean nowBuy = r.getInt("is_now_buy", 0) == 1;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < productIds.length; i++) {
            JsonObject product = server.catalog.product(productIds[i]);
            JsonObject option = server.catalog.option(productIds[i], optionIds[i]);
            int number = parse(numbers[i]);
            if (option == null || number < 1) {
                return ShopServer.reply(2001, "参数错误");
            }
            JsonObject line = nowBuy ? null : findLine(r.get("user_id"), productIds[i], optionIds[i]);
            int total = number + (line == null ? 0 : line.get("number").getAsInt());
            if (option.get("quantity").getAsInt() == 0) {
                return ShopServer.reply(2100, "商品缺货");
            }
            if (total > option.get("quantity").getAsInt()) {
                return ShopServer.reply(2101, "商品数量超过限制");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("cart_id", String.valueOf(++nextCartId));
                line.addProperty("user_id", r.get("user_id"));
                line.addProperty("product_id", productIds[i]);
                line.addProperty("product_option_id", optionIds[i]);
                line.addProperty("product_name", product.get("product_name").getAsString());
                line.addProperty("product_option_values", option.get("option_value").getAsString());
                line.addProperty("price", option.get("price").getAsString());
                line.addProperty("image", product.get("original_img").getAsString());
                line.add("gift_product", new JsonArray());
                line.addProperty("is_now_buy", nowBuy ? 1 : 0);
                cart.add(line);
            }
            line.addProperty("number", String.valueOf(total));
            ids.add(line.get("cart_id").getAsString());
        }
        return ShopServer.ok(ShopServer.map("cart_id", String.join(",", ids)));
    }

    private JsonObject findLine(String userId, String productId, String optionId) {
        for (JsonObject line : ShopServer.filter(cart, "user_id", userId)) {
            if (line.get("product_id").getAsString().equals(productId)
                    && line.get("product_option_id").getAsString().equals(optionId)
                    && line.get("is_now_buy").getAsInt() == 0) {
                return line;
            }
        }
        return null;
    }

    /** A cart line as the app reads it: valid while the catalog sells its option, then at the catalog's price. */
    private JsonObject view(JsonObject line) {
        JsonObject copy = line.deepCopy();
        JsonObject option = server.catalog.option(line.get("product_id").getAsString(),
                line.get("product_option_id").getAsString());
        copy.addProperty("is_effective", option == null ? 0 : 1);
        if (option != null) {
            copy.addProperty("price", option.get("price").getAsString());
        }
        return copy;
    }

    private Map<String, Object> cartList(ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject line : ShopServer.filter(cart, "user_id", r.get("user_id", ""))) {
            if (line.get("is_now_buy").getAsInt() == 0) {
                list.add(view(line));
            }
        }
        return ShopServer.ok(ShopServer.map("cart", list));
    }

    private Map<String, Object> updateCartNumber(ShopServer.Request r) {
        JsonObject line = ShopServer.find(ShopServer.filter(cart, "user_id", r.get("user_id", "")), "cart_id", r.get("cart_id", ""));
        int number = r.getInt("number", 0);
        if (line == null || number < 1) {
            return ShopServer.reply(2001, "参数错误");
        }
        JsonObject option = server.catalog.option(line.get("product_id").getAsString(), line.get("product_option_id").getAsString());
        if (option == null) {
            return ShopServer.reply(2100, "商品缺货");
        }
        if (number > option.get("quantity").getAsInt()) {
            return ShopServer.reply(2101, "商品数量超过限制");
        }
        line.addProperty("number", String.valueOf(number));
        return ShopServer.ok(null);
    }

    private Map<String, Object> deleteCart(ShopServer.Request r) {
        JsonObject line = ShopServer.find(cart, "cart_id", r.get("cart_id", ""));
        if (line == null) {
            return ShopServer.reply(9999, "操作失败");
        }
        cart.remove(line);
        return ShopServer.ok(null);
    }

    /** The user's valid cart lines named by a comma list of cart ids, or null when one is missing or no longer sold. */
    private List<JsonObject> lines(String userId, String cartIds) {
        List<JsonObject> lines = new ArrayList<>();
        for (String id : cartIds.split(",")) {
            JsonObject line = ShopServer.find(ShopServer.filter(cart, "user_id", userId), "cart_id", id.trim());
            if (line == null || view(line).get("is_effective").getAsInt() == 0) {
                return null;
            }
            lines.add(view(line));
        }
        return lines;
    }

    private static double goods(List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject line : lines) {
            sum += line.get("number").getAsInt() * line.get("price").getAsDouble();
        }
        return sum;
    }

    private static double shippingFee(double goods) {
        return goods < FREE_SHIPPING ? SHIPPING_FEE : 0;
    }

    /** Whether the lines meet a coupon's min_amount, counting only the products its centre offer lists, if any. */
    private boolean applies(JsonObject coupon, List<JsonObject> lines) {
        JsonObject offer = ShopServer.find(server.wallet.centre, "coupon_id", coupon.get("coupon_id").getAsString());
        List<JsonObject> counted = new ArrayList<>();
        for (JsonObject line : lines) {
            if (offer == null || offer.getAsJsonArray("products").contains(line.get("product_id"))) {
                counted.add(line);
            }
        }
        return !counted.isEmpty() && goods(counted) >= coupon.get("min_amount").getAsDouble();
    }

    /** The order form: the chosen lines, the shipping fee and the user's coupons that apply to them. */
    private Map<String, Object> buyPage(ShopServer.Request r) {
        List<JsonObject> lines = lines(r.get("user_id", ""), r.get("cart_ids", ""));
        if (lines == null) {
            return ShopServer.reply(9999, "商品已失效");
        }
        List<Object> products = new ArrayList<>();
        for (JsonObject line : lines) {
            products.add(ShopServer.map("number", line.get("number").getAsString(), "price", line.get("price").getAsString(),
                    "product_name", line.get("product_name").getAsString(), "image", line.get("image").getAsString()));
        }
        List<Object> coupons = new ArrayList<>();
        for (JsonObject coupon : server.wallet.coupons(r.get("user_id", ""))) {
            if (!applies(coupon, lines)) {
                continue;
            }
            coupons.add(ShopServer.map("coupon_id", coupon.get("coupon_id").getAsString(),
                    "discount", money(coupon.get("discount_amount").getAsDouble()).replaceFirst("\\.00$", ""),
                    "discount_amount", coupon.get("discount_amount").getAsString(),
                    "name", coupon.get("name").getAsString(), "date_end", coupon.get("date_end").getAsString()));
        }
        return ShopServer.ok(ShopServer.map("product_info", products, "user_coupon", coupons,
                "shipping_fee", money(shippingFee(goods(lines)))));
    }

    /** Makes an unpaid order from the cart lines (they leave the cart); a used coupon (9999 unless it applies) gets status 3. */
    private Map<String, Object> makeOrder(ShopServer.Request r) {
        String userId = r.get("user_id", "");
        List<JsonObject> lines = lines(userId, r.get("cart_id", ""));
        if (lines == null) {
            return ShopServer.reply(9999, "商品已失效，请返回购物车重新选择");
        }
        String receiveAddress;
        if ("store".equals(r.get("ship_type"))) {
            JsonObject store = server.stores.store(r.get("address_id", ""));
            receiveAddress = store == null ? null : store.get("name").getAsString() + " " + store.get("address").getAsString();
        } else {
            JsonObject address = ShopServer.owned(server.garage.address(r.get("address_id", "")), userId);
            receiveAddress = address == null ? null : address.get("area_info").getAsString() + address.get("detail").getAsString();
        }
        if (receiveAddress == null || r.get("consignee", "").isEmpty() || r.get("mobile", "").isEmpty()) {
            return ShopServer.reply(9999, "请选择收货地址并填写联系人");
        }
        JsonObject coupon = null;
        if (!"0".equals(r.get("coupon_id", "0"))) {
            coupon = ShopServer.find(server.wallet.coupons(userId), "coupon_id", r.get("coupon_id"));
            if (coupon == null || !applies(coupon, lines)) {
                return ShopServer.reply(9999, "优惠券不可用");
            }
            coupon.addProperty("status", 3);
        }
        double goods = goods(lines);
        double shipping = shippingFee(goods);
        double discount = coupon == null ? 0 : coupon.get("discount_amount").getAsDouble();
        boolean quote = "1".equals(r.get("is_store_service"));
        Date now = new Date();

        JsonObject order = new JsonObject();
        order.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (orders.size() + 1));
        order.addProperty("order_id", String.valueOf(orders.size() + 1));
        order.addProperty("user_id", userId);
        order.addProperty("order_status", "1");
        order.addProperty("order_amount", quote ? QUOTE : money(Math.max(0, goods + shipping - discount)));
        order.addProperty("product_amount", money(goods));
        order.addProperty("store_service_amount", quote ? QUOTE : "0.00");
        order.addProperty("shipping_fee", money(shipping));
        order.addProperty("discount_money", (int) discount);
        order.addProperty("paid_amount", 0);
        order.addProperty("inv_payee", r.get("inv_payee", "个人"));
        order.addProperty("best_time", bestTime(r.get("sendway", "1")));
        order.addProperty("consignee", r.get("consignee"));
        order.addProperty("mobile", r.get("mobile"));
        order.addProperty("receive_address", receiveAddress);
        order.addProperty("message", r.get("message", ""));
        order.addProperty("image_count", r.get("order_image", "").isEmpty() ? 0 : r.get("order_image").split(",").length);
        order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        order.addProperty("shipping_name", "");
        order.addProperty("shipping_id", "");
        order.addProperty("shipping_code", "");
        order.add("shipping_trace", new JsonArray());
        JsonArray products = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject product = new JsonObject();
            product.addProperty("order_product_id", order.get("order_id").getAsString() + String.format("%02d", products.size() + 1));
            product.addProperty("product_id", line.get("product_id").getAsString());
            product.addProperty("product_name", line.get("product_name").getAsString());
            product.addProperty("product_price", line.get("price").getAsString());
            product.addProperty("product_number", line.get("number").getAsString());
            product.addProperty("product_thumb", line.get("image").getAsString());
            product.addProperty("after_sale_id", "");
            product.addProperty("after_sale_status", "");
            product.addProperty("after_sale_type", "");
            products.add(product);
            cart.remove(ShopServer.find(cart, "cart_id", line.get("cart_id").getAsString()));
        }
        order.add("product_info", products);
        orders.add(order);
        return ShopServer.ok(ShopServer.map("order_sn", order.get("order_sn").getAsString(),
                "pay_notify_url", server.url() + "/index.php/Api/Pay/alipay_notify"));
    }

    private static String bestTime(String sendway) {
        switch (sendway) {
            case "2":
                return "工作日送货";
            case "3":
                return "双休日、节假日送货";
            default:
                return "不限送货时间";
        }
    }

    /** An order of this user, or null. */
    private JsonObject own(ShopServer.Request r) {
        return ShopServer.owned(order(r.get("order_sn", "")), r.get("user_id", ""));
    }

    /** What is left to pay, or -1 when nothing is (paid, cancelled, or quoted later). */
    private static double due(JsonObject order) {
        if (!"1".equals(order.get("order_status").getAsString()) || QUOTE.equals(order.get("order_amount").getAsString())) {
            return -1;
        }
        return order.get("order_amount").getAsDouble() - order.get("paid_amount").getAsDouble();
    }

    /** The pay page: the amount still due and the user's balance; 9999 when there is nothing to pay. */
    private Map<String, Object> orderPay(ShopServer.Request r) {
        JsonObject order = own(r);
        if (order == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        if (due(order) < 0) {
            return ShopServer.reply(9999, "该订单无需支付");
        }
        return ShopServer.ok(ShopServer.map("user_balance", money(server.wallet.balance(r.get("user_id"))),
                "order_amount", Double.parseDouble(money(due(order))),
                "alPayNotifyUrl", server.url() + "/index.php/Api/Pay/alipay_notify"));
    }

    /**
     * Pays balance_number of the order from the wallet, after checking the SMS code AccountApi sent to the user's
     * phone (3007 empty, 3011 wrong). Answers 1 when the order is then paid in full, 200 when some is left.
     */
    private Map<String, Object> balancePay(ShopServer.Request r) {
        JsonObject order = own(r);
        JsonObject user = server.account.byId(r.get("user_id", ""));
        if (order == null || user == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        String phone = user.get("mobile_phone").getAsString();
        if (r.get("verify_code", "").isEmpty()) {
            return ShopServer.reply(3007, "提交的手机验证码为空");
        }
        if (!r.get("verify_code").equals(server.account.codes.get(phone))) {
            return ShopServer.reply(3011, "验证码输入错误");
        }
        JsonObject account = ShopServer.find(server.wallet.accounts, "user_id", user.get("id").getAsString());
        double amount;
        try {
            amount = Double.parseDouble(r.get("balance_number", ""));
        } catch (NumberFormatException e) {
            return ShopServer.reply(2001, "参数错误");
        }
        double due = due(order);
        if (account == null || amount <= 0 || amount > due + 0.005 || amount > server.wallet.balance(user.get("id").getAsString()) + 0.005) {
            return ShopServer.reply(9999, "操作失败");
        }
        server.account.codes.remove(phone);
        account.addProperty("available_account", money(account.get("available_account").getAsDouble() - amount));
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", user.get("id").getAsString());
        entry.addProperty("remark", "订单支付");
        entry.addProperty("time", ShopServer.now());
        entry.addProperty("trade_type", "2");
        entry.addProperty("money", money(amount));
        server.wallet.history.add(entry);
        order.addProperty("paid_amount", Double.parseDouble(money(order.get("paid_amount").getAsDouble() + amount)));
        if (due - amount < 0.005) {
            order.addProperty("order_status", "3");
            return ShopServer.reply(1, "支付成功");
        }
        return ShopServer.reply(200, "余额支付成功");
    }

    /** A signed WeChat prepay order for what is left to pay (the WeChat stand-in never pays it). */
    private Map<String, Object> weChatSign(ShopServer.Request r) {
        JsonObject order = order(r.get("order_sn", ""));
        if (order == null || due(order) < 0) {
            return ShopServer.reply(9999, "操作失败");
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + order.get("order_sn").getAsString() + time;
        // The string is hashed as it stands, with no merchant key appended. WeChat Pay's own app
        // signing adds "&key=" and the merchant API key before taking the uppercase MD5. So this
        // sign only has the form of a WeChat sign, and WeChat would not accept it.
        String sign = md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=YOUR_WECHAT_PARTNER_ID"
                + "&prepayid=" + prepay + "&timestamp=" + time);
        return ShopServer.ok(ShopServer.map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "YOUR_WECHAT_PARTNER_ID",
                "prepayid", prepay, "noncestr", nonce, "timeStamp", time, "wpackage", "Sign=WXPay", "sign", sign));
    }

    /** Until when a quoted order may still be switched to a plain purchase: two hours after it was made. */
    private Map<String, Object> quoteTimeOut(ShopServer.Request r) throws Exception {
        JsonObject order = order(r.get("order_sn", ""));
        if (order == null || !QUOTE.equals(order.get("order_amount").getAsString())) {
            return ShopServer.ok("");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date end = new Date(format.parse(order.get("add_time").getAsString()).getTime() + 2 * 3600 * 1000L);
        return ShopServer.ok("报价有效期至 " + format.format(end));
    }

    /** The user's orders, newest first, by tab (0 all, 1 unpaid, 2 paid or shipped) and page. */
    private Map<String, Object> orderList(ShopServer.Request r) {
        int type = r.getInt("type", 0);
        List<Object> rows = new ArrayList<>();
        List<JsonObject> mine = orders(r.get("user_id", ""));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject order = mine.get(i);
            String status = order.get("order_status").getAsString();
            if (type == 1 && !status.equals("1") || type == 2 && !status.equals("3") && !status.equals("4")) {
                continue;
            }
            int count = 0;
            for (JsonElement product : order.getAsJsonArray("product_info")) {
                count += product.getAsJsonObject().get("product_number").getAsInt();
            }
            rows.add(ShopServer.map("order_sn", order.get("order_sn").getAsString(), "order_status", status,
                    "order_amount", order.get("order_amount").getAsString(), "product_count", String.valueOf(count),
                    "product_thumb", order.getAsJsonArray("product_info").get(0).getAsJsonObject().get("product_thumb").getAsString(),
                    "date", order.get("date").getAsString()));
        }
        int page = Math.max(1, r.getInt("page", 1));
        return ShopServer.ok(ShopServer.map("page", page, "page_count", ShopServer.pageCount(rows, PAGE_SIZE),
                "orders", ShopServer.page(rows, page, PAGE_SIZE)));
    }

    /** Confirms receipt of a shipped order (status 4 becomes 5); anything else is refused with 9999. */
    private Map<String, Object> sureOrder(ShopServer.Request r) {
        JsonObject order = own(r);
        if (order == null || !"4".equals(order.get("order_status").getAsString())) {
            return ShopServer.reply(9999, "操作失败");
        }
        order.addProperty("order_status", "5");
        return ShopServer.ok(null);
    }

    /** The order as OrderDetailBean reads it; shipping_info is the newest step of the shipment. */
    private Map<String, Object> orderDetail(ShopServer.Request r) {
        JsonObject order = own(r);
        if (order == null) {
            return ShopServer.reply(2001, "参数错误");
        }
        JsonObject detail = order.deepCopy();
        for (String field : new String[]{"user_id", "date", "paid_amount", "mobile", "message", "image_count", "shipping_trace"}) {
            detail.remove(field);
        }
        JsonArray trace = order.getAsJsonArray("shipping_trace");
        detail.add("shipping_info", trace.size() > 0 ? trace.get(0)
                : ShopServer.GSON.toJsonTree(ShopServer.map("context", "暂无物流信息", "ftime", "", "time", "")));
        return ShopServer.ok(detail);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
