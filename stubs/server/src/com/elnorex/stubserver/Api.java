// Stands in for the app's backend API: accounts, tokens, friends, requests, positions, products, orders and
// features kept in memory, one method per CommonApiService call, as the team contract describes.
package com.elnorex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Api {
    static final String DATA = "stubs/server/data/";
    static final Set<String> OPEN = Set.of("config", "newDeviceUser", "register", "login", "registerLogin");

    /** An order; a test makes it paid by setting payStatus to "PAID" (features then count from time). */
    public static class Order {
        public String orderNo, userName, payType, phone;
        public long productId;
        public volatile long time = System.currentTimeMillis();
        public volatile String payStatus = "PENDING";
    }

    static class Account {
        final String password;
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<JsonObject> positions = new ArrayList<>();

        Account(String password) {
            this.password = password;
        }
    }

    static class Request {
        long id;
        String from, to, remark, status = "WAITING";
    }

    /** The map config answers with (system_auto_login). */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Orders by orderNo. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> devices = new HashSet<>();
    final List<Request> requests = new ArrayList<>();
    final JsonArray products;
    long nextRequestId = 1, nextOrderNo = 1;

    Api() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(DATA + "settings.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        p.stringPropertyNames().forEach(k -> settings.put(k, p.getProperty(k)));
        if (System.getProperty("stub.autoLogin") != null)
            settings.put("system_auto_login", String.valueOf(Boolean.parseBoolean(System.getProperty("stub.autoLogin"))));
        products = readJson("products.json").getAsJsonArray("products");
    }

    static JsonObject readJson(String file) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get(DATA + file))).getAsJsonObject();
    }

    /** The positions stored for a number, oldest first (a copy). */
    public synchronized List<JsonObject> positions(String userName) {
        Account a = accounts.get(userName);
        return a == null ? List.of() : new ArrayList<>(a.positions);
    }

    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return reply(0, "成功", data);
    }

    static JsonObject fail(String message) {
        return reply(1, message, null);
    }

    static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Runs one API method on the state; returns {"code","message","data"}. */
    synchronized JsonObject call(String method, JsonObject in) {
        String user = tokens.get(str(in, "token"));
        if (!OPEN.contains(method) && user == null) return reply(900, "登录已失效，请重新登录", null);
        Account me = user == null ? null : accounts.get(user);
        String name = str(in, "userName"), other = str(in, "otherUserName");
        switch (method) {
            case "config": {
                JsonObject d = new JsonObject();
                settings.forEach(d::addProperty);
                return ok(d);
            }
            case "newDeviceUser":
                devices.add(str(in, "deviceFingerPrint"));
                return ok(null);
            case "register":
                if (accounts.containsKey(name)) return fail("该手机号已注册");
                accounts.put(name, new Account(str(in, "password")));
                return ok(null);
            case "registerLogin":
                accounts.putIfAbsent(name, new Account(str(in, "password")));
                // then as login
            case "login": {
                Account a = accounts.get(name);
                if (a == null || !a.password.equals(str(in, "password"))) return fail("用户名或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, name);
                JsonObject config = new JsonObject();
                config.addProperty("enable_module_friend_list", "true");
                config.addProperty("wxappId", "");
                config.addProperty("disableAlipay", "false");
                config.addProperty("hotspot_url", "http://127.0.0.1:" + StubServer.PORT + "/hotspot.html");
                JsonObject vo = new JsonObject();
                vo.addProperty("userName", name);
                vo.addProperty("token", token);
                vo.add("config", config);
                vo.add("userFeatures", features(name));
                return ok(vo);
            }
            case "friendList": {
                List<JsonElement> all = new ArrayList<>();
                me.friends.forEach((n, remark) -> {
                    JsonObject u = new JsonObject();
                    u.addProperty("userName", n);
                    u.addProperty("friendRemark", remark);
                    all.add(u);
                });
                return ok(page(all, in));
            }
            case "requestFriend": {
                if (!accounts.containsKey(other)) return reply(101, "该用户未安装", null);
                if (other.equals(user)) return fail("不能添加自己为好友");
                if (me.friends.containsKey(other)) return fail("已经是好友");
                Request r = new Request();
                r.id = nextRequestId++;
                r.from = user;
                r.to = other;
                r.remark = str(in, "friendRemark");
                requests.add(r);
                return ok(null);
            }
            case "request_list": {
                List<JsonElement> all = new ArrayList<>();
                for (Request r : requests)
                    if (r.to.equals(user) && "WAITING".equals(r.status)) {
                        JsonObject b = new JsonObject();
                        b.addProperty("id", r.id);
                        b.addProperty("userName", r.from);
                        b.addProperty("otherUserName", r.to);
                        b.addProperty("requestStatus", r.status);
                        all.add(b);
                    }
                return ok(page(all, in));
            }
            case "processRequest": {
                long id = in.has("requestId") ? in.get("requestId").getAsLong() : -1;
                Request r = requests.stream().filter(q -> q.id == id && q.to.equals(user)).findFirst().orElse(null);
                if (r == null || !"WAITING".equals(r.status)) return fail("好友请求不存在");
                boolean accept = in.has("accept") && in.get("accept").getAsBoolean();
                r.status = accept ? "ACCEPT" : "DENIED";
                if (accept) {
                    accounts.get(r.from).friends.put(user, r.remark);
                    me.friends.putIfAbsent(r.from, "");
                }
                return ok(null);
            }
            case "isNotFriend":
                return me.friends.containsKey(other) ? fail("已经是好友") : ok(null);
            case "addLocation": {
                JsonObject pos = new JsonObject();
                pos.addProperty("userName", user);
                pos.addProperty("latituide", in.has("latitude") ? in.get("latitude").getAsDouble() : 0);
                pos.addProperty("logituide", in.has("longitude") ? in.get("longitude").getAsDouble() : 0);
                pos.addProperty("address", str(in, "address"));
                pos.addProperty("locationTime", System.currentTimeMillis());
                me.positions.add(pos);
                return ok(null);
            }
            case "updateLocationTime":
                if (me.positions.isEmpty()) return fail("没有该号码位置信息");
                me.positions.get(me.positions.size() - 1).addProperty("locationTime", System.currentTimeMillis());
                return ok(null);
            case "lastLocation":
            case "friendListLastLocation": {
                Account o = visible(user, me, other);
                if (o == null || o.positions.isEmpty()) return fail("没有该号码位置信息");
                return ok(o.positions.get(o.positions.size() - 1).deepCopy());
            }
            case "history": {
                Account o = visible(user, me, other);
                if (o == null) return fail("不是好友，无法查看轨迹");
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                JsonArray list = new JsonArray();
                o.positions.stream().sorted(Comparator.comparingLong(p -> p.get("locationTime").getAsLong()))
                        .filter(p -> day.format(new Date(p.get("locationTime").getAsLong())).equals(str(in, "day")))
                        .forEach(p -> list.add(p.deepCopy()));
                return ok(list);
            }
            case "productList":
                return ok(products.deepCopy());
            case "createOrder": {
                JsonObject product = product(in.has("productId") ? in.get("productId").getAsLong() : -1);
                if (product == null) return fail("商品不存在");
                Order o = new Order();
                o.orderNo = "SO" + System.currentTimeMillis() + (nextOrderNo++);
                o.userName = user;
                o.productId = product.get("id").getAsLong();
                o.payType = str(in, "payType");
                o.phone = str(in, "phone");
                orders.put(o.orderNo, o);
                return ok(orderVO(o, product));
            }
            case "orderStatus": {
                Order o = orders.get(String.valueOf(str(in, "orderNo")));
                if (o == null) return fail("订单不存在");
                return ok(orderVO(o, product(o.productId)));
            }
            case "userFeatures":
                return ok(features(user));
            default:
                return fail("接口不存在");
        }
    }

    /** The account of a number that is me or my friend, else null. */
    Account visible(String user, Account me, String other) {
        return other != null && (other.equals(user) || me.friends.containsKey(other)) ? accounts.get(other) : null;
    }

    static JsonObject page(List<JsonElement> all, JsonObject in) {
        int index = in.has("pageIndex") ? in.get("pageIndex").getAsInt() : 0;
        JsonArray content = new JsonArray();
        all.stream().skip(index * 10L).limit(10).forEach(content::add);
        JsonObject p = new JsonObject();
        p.add("content", content);
        p.addProperty("totalPages", (all.size() + 9) / 10);
        return p;
    }

    JsonObject product(long id) {
        for (JsonElement p : products)
            if (p.getAsJsonObject().get("id").getAsLong() == id) return p.getAsJsonObject();
        return null;
    }

    static JsonObject orderVO(Order o, JsonObject product) {
        String info;
        // The WeChat Pay request is filled with fixed values: appId is empty, and partnerId and
        // sign hold the word stub. In WeChat Pay's app-payment request, sign is a signature
        // computed over the other fields with the merchant key.
        if ("WXPAY_APP".equals(o.payType)) {
            JsonObject req = new JsonObject();
            req.addProperty("appId", "");
            req.addProperty("partnerId", "stub");
            req.addProperty("prepayId", o.orderNo);
            req.addProperty("packageValue", "Sign=WXPay");
            req.addProperty("nonceStr", o.orderNo);
            req.addProperty("timeStamp", String.valueOf(o.time / 1000));
            req.addProperty("sign", "stub");
            info = req.toString();
        } else {
            // This order string holds only out_trade_no, total_amount and subject, joined without
            // a signature. Alipay's app-payment order strings also carry app_id, method and a sign
            // parameter, and they put the amount and subject inside biz_content.
            info = "out_trade_no=" + o.orderNo + "&total_amount=" + product.get("price").getAsDouble() + "&subject=" + product.get("name").getAsString();
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("orderNo", o.orderNo);
        vo.addProperty("payStatus", o.payStatus);
        vo.addProperty("orderInfo", info);
        vo.addProperty("payType", o.payType);
        return vo;
    }

    /** One UserFeatureVO per feature from the user's PAID orders: the latest order time + product length. */
    JsonArray features(String user) {
        Map<String, Long> expire = new TreeMap<>();
        for (Order o : orders.values()) {
            JsonObject product = product(o.productId);
            if (!user.equals(o.userName) || !"PAID".equals(o.payStatus) || product == null) continue;
            for (JsonElement e : product.getAsJsonArray("productFeatures")) {
                JsonObject f = e.getAsJsonObject();
                long end = Instant.ofEpochMilli(o.time).atZone(ZoneId.systemDefault())
                        .plus(f.get("expireLength").getAsInt(), ChronoUnit.valueOf(f.get("expireUnit").getAsString() + "S"))
                        .toInstant().toEpochMilli();
                expire.merge(f.get("feature").getAsString(), end, Math::max);
            }
        }
        JsonArray list = new JsonArray();
        expire.forEach((feature, end) -> {
            JsonObject vo = new JsonObject();
            vo.addProperty("feature", feature);
            vo.addProperty("expireTime", end);
            list.add(vo);
        });
        return list;
    }
}
