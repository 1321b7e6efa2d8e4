// Stand-in routes of the game server (see GameServer): the repositories' V2 calls, the V1 do=
// calls of the network layer (login, reg, fastreg, getpwd_mobile_reset, getGameCss), the
// bind-phone switch, the token exchange, the IP lookups, the device, crash and float reports and
// the agreement pages.
package com.eltator.server;

import static com.eltator.server.GameServer.fail;
import static com.eltator.server.GameServer.ok;
import static com.eltator.server.GameServer.ret;
import static com.eltator.server.GameServer.retFail;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.server.GameServer.Call;
import com.eltator.server.GameServer.Order;
import com.eltator.server.GameServer.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The network area's routes.
 */
final class NetRoutes {

    /**
     * The private half of the project's device-report key pair (TWRSAUtils holds the public half
     * and says how the pair was made), PKCS#8 DER in Base64.
     */
    private static final String DEVICE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMzsv+USnoeuTh8evogkz6GvMfv6q0LlCnAZkHiS2LfrsIE+"
            + "UfdUsF26Pb4Fhe6/SQs2Mcaeszu0uGPuTTsmsFAnryhrDndM3+Oq52I/B7C738Au5INn3lcUk9MeTUwVZTp9KFmqcpjuPY98"
            + "RZfWel2Uhcoc7QHkEF/wfH7yCwy5AgMBAAECgYAAp0yhXWLWCe9D2CRBaOSknltpc04yg2p6GwrD56v7Qiwo7Vrzj/iUA/EI"
            + "dxoLPd7swzp7aKwnp5bi8rKaWrA7P779/tU5wm1LGUwxezceS7hts4isSK70vsckK2gE2cRrmXf50llIa9QszyqzkpYBwLz3"
            + "EVw/gcSA/kbxk+wnUQJBAOwcwg1coJKkR6Ij4UDD2VvpgChKX6QBkCtL93RxfXgQ8Itr79NzgUdKHwIpvgs/cvCrMprin6ac"
            + "HUhfO6XuLf0CQQDeL4BNgB4yNNdUWTXGaS/Dg9HVJf/Ol6ideiR8TqGOTH2Gd3bqd2mVEoE049NRQdnN2GE275lXKdXpHDc2"
            + "ZNhtAkALyNeqoQ/mocptfkr015GWs83QtP2XCvjuIEmGh0+S2Y2X99gtfptaOonXqsuwdgc/mdvZvSvovev8O7yXaI7lAkEA"
            + "1M/CoHi6c3RRWyUncKeHbElyTipbXlG82zkGgVn/PADfqk/6wpElu/dBcptU6Fuedp9uXeQYh3g2v1SbPapR8QJBAK06h6WI"
            + "jtuPSX9NH/3a0ajXOYatQIa781cfl3u9etF6NQbGWeiueiaGsC+u4EERunpRd6mipBBs9hQdYQk9MGg=";

    private NetRoutes() {
    }

    static void register(GameServer s) {
        // ---- accounts ----
        s.action("login", c -> login(s, c));
        s.route(BaseService.LOGIN_ACCOUNT, c -> login(s, c));
        s.action("reg", c -> register(s, c));
        s.action("fastreg", c -> {
            String uname;
            do {
                uname = "tw" + s.randomHex(3);
            } while (s.users.containsKey(uname));
            JsonObject data = new JsonObject();
            data.addProperty("uname", uname);
            data.addProperty("pwd", s.randomHex(4));
            return ok(data);
        });
        s.route(BaseService.LOGIN_INFO, c -> {
            User user = s.sessionUser(c.param("sessionid"));
            return user == null ? expired() : ok(loginInfo(user), c.param("sessionid"));
        });
        s.route(BaseService.LOGIN_CONFIRM, c -> {
            User user = s.sessionUser(c.param("sessionid"));
            return user == null || !user.uname.equals(c.param("uname")) ? expired() : token(s, user);
        });
        s.route(BaseService.URL_GETTOKEN, c -> {
            String sign = MD5.getMD5String("appID=" + c.param("appID") + "channelID=" + c.param("channelID")
                    + "extension=" + c.param("extension") + s.seed.get("app_key").getAsString());
            if (!sign.equals(c.param("sign"))) {
                return fail(GameServer.BAD_SIGN, "签名错误");
            }
            JsonObject extension = JsonParser.parseString(c.param("extension")).getAsJsonObject();
            User user = s.sessionUser(extension.get("sessionid").getAsString());
            return user == null || !user.uname.equals(extension.get("openid").getAsString()) ? expired() : token(s, user);
        });
        // A session already kicked off is logged out all the same.
        s.route(BaseService.LOGOUT, c -> {
            s.sessions.remove(c.param("sessionid"));
            return ok(null);
        });
        s.route(BaseService.CHECK_ACCOUNT_PHONE, c -> {
            String account = c.param("account");
            if (account.isEmpty()) {
                return fail(GameServer.EMPTY_FIELD, "请输入账号");
            }
            User user = s.users.containsKey(account) ? s.users.get(account) : s.userByPhone(account);
            if (user == null) {
                return fail(GameServer.NO_ACCOUNT, "账号不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("phone", user.phone);
            return ok(data);
        });
        s.route(BaseService.RESET_PASSWORD, c -> {
            if (c.param("phone").isEmpty() || c.param("password").isEmpty()) {
                return fail(GameServer.EMPTY_FIELD, "手机号和新密码不能为空");
            }
            User user = s.userByPhone(c.param("phone"));
            if (user == null) {
                return fail(GameServer.NO_ACCOUNT, "该手机号未绑定账号");
            }
            user.pwd = c.param("password");
            return ok(null);
        });
        s.action("getpwd_mobile_reset", c -> {
            User user = s.sessionUser(c.param("phpsessid"));
            if (user == null || !user.uname.equals(c.param("uname"))) {
                return retFail(GameServer.V1_SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            if (c.param("newpwd").isEmpty()) {
                return retFail(GameServer.EMPTY_FIELD, "新密码不能为空");
            }
            user.pwd = c.param("newpwd");
            return ret(null);
        });
        s.action("getGameCss", c -> {
            if (s.sessionUser(c.param("phpsessid")) == null) {
                return retFail(GameServer.V1_SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            JsonObject data = s.seed.getAsJsonObject("game_css").deepCopy();
            data.addProperty("onkf_unread", 0);
            return ret(data);
        });
        s.route(BaseService.BIND_PHONE_SWITCH_URL, c -> {
            User user = s.sessionUser(c.param("phpsessid"));
            if (user == null) {
                return retFail(GameServer.V1_SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            JsonObject data = s.seed.getAsJsonObject("bind_phone_switch").deepCopy();
            if (!user.phone.isEmpty()) {
                // A bound phone needs no prompt.
                for (String key : new ArrayList<>(data.keySet())) {
                    data.addProperty(key, 0);
                }
            }
            return ret(data);
        });

        // ---- start-up and reports ----
        s.route(BaseService.INIT_BEFORE, c -> ok(s.seed.get("init_before").deepCopy()));
        s.route(BaseService.DOMAIN, c -> ok(s.seed.get("backup_domains").deepCopy()));
        s.route(BaseService.INIT, c -> ok(s.seed.get("init").deepCopy()));
        // The install report goes out before the device data may be ready, so it may come without.
        s.route(BaseService.REPORT_INSTALL, c -> deviceReport(c.param("des_data")));
        s.route(BaseService.REPORT_SIMULATOR, c -> c.param("des_data").isEmpty()
                ? fail(GameServer.EMPTY_FIELD, "缺少设备信息") : deviceReport(c.param("des_data")));
        s.route(BaseService.UPDATE, c -> {
            JsonObject data = s.seed.getAsJsonObject("update").deepCopy();
            boolean newer = c.param("app_version_code").matches("\\d+")
                    && Integer.parseInt(data.get("versionCode").getAsString()) > Integer.parseInt(c.param("app_version_code"));
            data.addProperty("isUpdate", newer ? 1 : 0);
            return ok(data);
        });
        s.route(BaseService.ANNOUNCEMENT, c -> announcement(s, "bfItem"));
        s.route(BaseService.ANNOUNCEMENT_AFTER_LOGIN, c -> s.sessionUser(c.param("sessionid")) == null
                ? expired() : announcement(s, "afItem"));
        s.route(BaseService.ROLE_REPORT, c -> ok(null));
        s.route(BaseService.CRASH_URL, c -> c.param("report").isEmpty() ? fail(GameServer.EMPTY_FIELD, "report") : ok(null));
        s.route(BaseService.ZHT_UPDATE_URL, c -> ok(null));
        s.route(BaseService.IPV4_URL, c -> c.remote instanceof Inet4Address ? c.remote.getHostAddress() : "");
        s.route(BaseService.IPV6_URL, c -> c.remote instanceof Inet6Address ? c.remote.getHostAddress() : "");
        for (Map.Entry<String, JsonElement> page : s.seed.getAsJsonObject("agreements").entrySet()) {
            String html = "<html><body>" + page.getValue().getAsString() + "</body></html>";
            s.route("/agreement/" + page.getKey(), c -> html);
        }

        // ---- orders ----
        s.route(BaseService.ORDER_CREATE, c -> {
            User user = s.users.get(c.param("username"));
            if (user == null || !String.valueOf(user.uid).equals(c.param("uid"))) {
                return fail(GameServer.NO_ACCOUNT, "账号不存在");
            }
            JsonObject pay = JsonParser.parseString(c.param("pay_params")).getAsJsonObject();
            int price = pay.has("price") ? pay.get("price").getAsInt() : 0;
            if (price <= 0) {
                return fail(GameServer.BAD_AMOUNT, "金额错误");
            }
            JsonObject limit = PayRoutes.limit(user, price);
            if (limit != null) {
                return limit;
            }
            String product = pay.has("productName") ? pay.get("productName").getAsString() : "";
            Order order = s.newOrder(user, price, product, pay.has("orderID") ? pay.get("orderID").getAsString() : "");
            JsonObject data = new JsonObject();
            data.addProperty("order_id", order.orderId);
            data.addProperty("order_title", product);
            data.addProperty("order_body", product);
            data.addProperty("order_desc", product);
            data.addProperty("money", price);
            data.addProperty("user_name", user.uname);
            data.addProperty("product_name", product);
            data.addProperty("ly_switch", 1);
            data.addProperty("extension", order.gameOrderId);
            return ok(data);
        });
        s.route(BaseService.ORDER_QUERY, c -> {
            Order order = s.orders.get(c.param("order_id"));
            if (order == null) {
                return fail(GameServer.NO_ORDER, "订单不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_success", order.paid);
            JsonObject answer = ok(data);
            answer.addProperty("errorMessage", order.paid ? "支付成功" : "订单未支付");
            return answer;
        });
    }

    /**
     * Account + password (type 2: the password's MD5) → a new session and the account's info.
     */
    private static JsonObject login(GameServer s, Call c) {
        String uname = c.param("uname");
        String pwd = c.param("pwd");
        if (uname.isEmpty() || pwd.isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "账号和密码不能为空");
        }
        User user = s.users.get(uname);
        if (user == null) {
            return fail(GameServer.NO_ACCOUNT, "账号不存在");
        }
        String expected = "2".equals(c.param("type")) ? MD5.getMD5String(user.pwd) : user.pwd;
        if (!expected.equals(pwd)) {
            return fail(GameServer.WRONG_PASSWORD, "密码错误");
        }
        return ok(loginInfo(user), s.openSession(user));
    }

    private static JsonObject register(GameServer s, Call c) {
        String uname = c.param("uname");
        if (uname.isEmpty() || c.param("pwd").isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "账号和密码不能为空");
        }
        if (s.users.containsKey(uname)) {
            return fail(GameServer.ACCOUNT_TAKEN, "账号已存在");
        }
        User user = s.addUser(uname, c.param("pwd"), "");
        JsonObject data = new JsonObject();
        data.addProperty("uname", user.uname);
        data.addProperty("uid", user.uid);
        data.addProperty("platuserid", String.valueOf(user.uid));
        return ok(data, s.openSession(user));
    }

    /**
     * The LoginInfoBean data of the account; pwd is the password's MD5, which the SDK saves.
     */
    static JsonObject loginInfo(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("reg", 0);
        data.addProperty("bindPhone", user.phone.isEmpty() ? 0 : 1);
        data.addProperty("uid", user.uid);
        data.addProperty("uname", user.uname);
        data.addProperty("phone", user.phone);
        data.addProperty("isUpgrade", false);
        data.addProperty("pwd", MD5.getMD5String(user.pwd));
        data.addProperty("whiteListFlag", "0");
        data.addProperty("fcm", user.age > 0);
        data.addProperty("cancelResetLogin", 0);
        data.addProperty("cancelResetMsg", "");
        data.addProperty("age", user.age);
        data.addProperty("is_adult", user.age >= 18);
        return data;
    }

    /**
     * GetTokenResult: the game's user with a new token.
     */
    private static JsonObject token(GameServer s, User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userID", user.uid);
        info.addProperty("token", s.newToken(user));
        info.addProperty("username", user.uname);
        info.addProperty("sdkUserID", String.valueOf(user.uid));
        info.addProperty("sdkUserName", user.uname);
        info.addProperty("extension", "");
        JsonObject data = new JsonObject();
        data.add("userInfo", info);
        return ok(data);
    }

    private static JsonObject announcement(GameServer s, String item) {
        JsonObject seed = s.seed.getAsJsonObject("announcement");
        JsonObject data = new JsonObject();
        data.add("onKf", seed.get("onKf").deepCopy());
        data.add(item, seed.get(item).deepCopy());
        return ok(data);
    }

    /**
     * A device report: its des_data, when it has one, must decrypt with the device-report key
     * (RSA/ECB/PKCS1Padding, the cipher blocks joined, Base64).
     */
    private static JsonObject deviceReport(String desData) {
        if (desData.isEmpty()) {
            return ok(null);
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(DEVICE_KEY))));
            byte[] data = Base64.getDecoder().decode(desData);
            for (int offset = 0; offset < data.length; offset += 128) {
                cipher.doFinal(data, offset, Math.min(128, data.length - offset));
            }
            return ok(null);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return fail(GameServer.BAD_SIGN, "设备信息无法解密");
        }
    }

    private static JsonObject expired() {
        return fail(GameServer.SESSION_EXPIRED, "登录已失效，请重新登录");
    }
}
