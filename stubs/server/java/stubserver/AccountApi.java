/*
 * Part of the shop backend stand-in (see ShopServer): the users, seeded from data/account.json, with
 * the SMS verify codes (the stand-in's SMS service prints each code it "sends"), profile edits,
 * avatars, feedback, the member levels and the APK download of the version check.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AccountApi {

    /** The users, as the app's UserMessageBean.DataEntity reads them, plus their password and expense_account. */
    public final List<JsonObject> users;
    /** The member tiers (UserCenterBean level_info: rank_name, level_points, image), lowest first. */
    public final List<JsonObject> levels;
    /** The last verify code sent to each phone number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The feedback received: user_id, content, image_count and the photos' paths (images). */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** How many times the APK was downloaded. */
    public int downloads;

    private final Random random = new Random();
    private final ShopServer server;

    AccountApi(ShopServer server) {
        this.server = server;
        JsonObject seed = ShopServer.seed("account.json");
        users = ShopServer.list(seed, "users");
        levels = ShopServer.list(seed, "levels");
        server.route("User/login", this::login);
        server.route("User/send_verifiy", this::sendVerify);
        server.route("User/check_user_code", this::checkUserCode);
        server.route("User/password_edit", this::editPassword);
        server.route("User/user_edit", this::editUser);
        server.route("User/load_avatar", this::loadAvatar);
        server.route("User/user_feedback", this::userFeedback);
        server.route("User/userCentre", this::userCentre);
        server.open("/download/app-release.apk", r -> apk());
    }

    /** The user whose name (phone number) is given, or null. */
    public JsonObject byName(String name) {
        return ShopServer.find(users, "name", name);
    }

    /** The user the app names by user_name (the phone number), or null. */
    public JsonObject byName(ShopServer.Request r) {
        return byName(r.get("user_name", ""));
    }

    /** The user whose id is given, or null. */
    public JsonObject byId(String id) {
        return ShopServer.find(users, "id", id);
    }

    /** The user as the app sees it: every field but the password. */
    public static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private Map<String, Object> login(ShopServer.Request r) {
        JsonObject user = byName(r);
        if (user == null || !user.get("password").getAsString().equals(r.get("user_code"))) {
            return ShopServer.reply(3015, "用户名或密码错误");
        }
        return ShopServer.ok(view(user));
    }

    /** 短信服务：生成6位验证码并记下（打印到控制台代替短信） */
    private Map<String, Object> sendVerify(ShopServer.Request r) {
        String phone = r.get("mobile_phone", "");
        if (!phone.matches("1\\d{10}")) {
            return ShopServer.reply(3002, "手机格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return ShopServer.ok(null);
    }

    /** 注册（user_exist=false）或找回密码（user_exist=true），都要先核对验证码 */
    private Map<String, Object> checkUserCode(ShopServer.Request r) {
        String phone = r.get("mobile_phone", "");
        String password = r.get("user_code", "");
        if (!r.get("user_verify_code", "").equals(codes.get(phone))) {
            return ShopServer.reply(3011, "验证码输入错误");
        }
        JsonObject user = byName(phone);
        if ("false".equals(r.get("user_exist"))) {
            if (user != null) {
                return ShopServer.reply(3003, "手机号已存在");
            }
            user = new JsonObject();
            user.addProperty("id", ShopServer.nextId(users, "id"));
            user.addProperty("name", phone);
            user.addProperty("mobile_phone", phone);
            user.addProperty("nickname", phone);
            for (String empty : new String[]{"address_id", "self_photo", "background_image", "car_name", "signature"}) {
                user.addProperty(empty, "");
            }
            user.addProperty("sex", "0");
            user.addProperty("birthday", "0000-00-00");
            user.addProperty("user_level", "1");
            user.addProperty("expense_account", 0);
            users.add(user);
        } else if (user == null) {
            return ShopServer.reply(3016, "用户不存在或被禁用");
        }
        user.addProperty("password", password);
        codes.remove(phone);
        return ShopServer.ok(view(user));
    }

    private Map<String, Object> editPassword(ShopServer.Request r) {
        JsonObject user = byName(r);
        if (user == null) {
            return ShopServer.reply(3016, "用户不存在或被禁用");
        }
        if (!user.get("password").getAsString().equals(r.get("user_code_old"))) {
            return ShopServer.reply(3022, "原密码输入不正确");
        }
        user.addProperty("password", r.get("user_code", ""));
        return ShopServer.ok(null);
    }

    /** 修改个人资料：昵称、生日、性别、签名一并提交 */
    private Map<String, Object> editUser(ShopServer.Request r) {
        JsonObject user = byName(r);
        if (user == null) {
            return ShopServer.reply(3018, "个人资料修改失败");
        }
        for (String field : new String[]{"nickname", "birthday", "sex", "signature"}) {
            user.addProperty(field, r.get(field, ""));
        }
        return ShopServer.ok(view(user));
    }

    /** 上传头像：图片存到/img/下（ShopServer.images），返回其路径 */
    private Map<String, Object> loadAvatar(ShopServer.Request r) {
        JsonObject user = byName(r);
        String image = r.get("image_base64", "");
        if (image.isEmpty()) {
            return ShopServer.reply(3021, "上传头像为空");
        }
        if (user == null) {
            return ShopServer.reply(3019, "头像上传失败");
        }
        String path = server.keep("/img/avatar" + user.get("id").getAsString() + "_" + (server.images.size() + 1) + ".jpg", image);
        user.addProperty("self_photo", path);
        return ShopServer.ok(path);
    }

    private Map<String, Object> userFeedback(ShopServer.Request r) {
        String content = r.get("content", "");
        if (content.isEmpty()) {
            return ShopServer.reply(2001, "参数错误");
        }
        JsonArray images = server.keepAll("/img/feedback_" + (feedback.size() + 1), r.get("image", ""), Integer.MAX_VALUE);
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", r.get("user_id", ""));
        entry.addProperty("content", content);
        entry.addProperty("image_count", images.size());
        entry.add("images", images);
        feedback.add(entry);
        return ShopServer.reply(200, "感谢您的反馈");
    }

    /** 会员中心：等级由消费额与各级门槛算出 */
    private Map<String, Object> userCentre(ShopServer.Request r) {
        JsonObject user = byId(r.get("user_id", ""));
        if (user == null) {
            return ShopServer.reply(3016, "用户不存在或被禁用");
        }
        float expense = user.get("expense_account").getAsFloat();
        int level = 0;
        for (JsonObject tier : levels) {
            if (expense >= tier.get("level_points").getAsInt()) {
                level++;
            }
        }
        return ShopServer.ok(ShopServer.map("user_level", level, "expense_account", expense, "level_info", levels));
    }

    /** 新版本安装包：一个小的zip存档（并非本应用签名的安装包） */
    private byte[] apk() throws IOException {
        downloads++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("app-release 1.1 (stand-in)".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
