// Stand-in routes of the game server for the login pages (see GameServer): the saved-account
// check, the SMS codes (each code "sent", here or by another area, is kept so a test can read
// it), login with phone and code, one-key login with the carrier token and the real-name check.
package com.eltator.server;

import static com.eltator.server.GameServer.fail;
import static com.eltator.server.GameServer.ok;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.server.GameServer.Call;
import com.eltator.server.GameServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login area's routes.
 */
public final class LoginRoutes {

    /** V2 error codes of these routes. */
    public static final int BAD_PHONE = 1101;
    public static final int BAD_CODE = 1102;
    public static final int BAD_TOKEN = 1103;
    public static final int BAD_ID = 1104;

    private static final long CODE_LIFE_MILLIS = 5 * 60 * 1000;
    private static final String MOBILE = "^1[3-9]\\d{9}$";
    private static final Map<GameServer, LoginRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());

    private final GameServer s;
    /** SMS session id → the code sent in it. */
    private final Map<String, Sms> sent = new ConcurrentHashMap<>();

    private LoginRoutes(GameServer s) {
        this.s = s;
    }

    static void register(GameServer s) {
        LoginRoutes routes = new LoginRoutes(s);
        ROUTES.put(s, routes);
        s.route(BaseService.CHECK_ACCOUNTS, routes::checkAccounts);
        s.route(BaseService.SMS_SEND, routes::sendCode);
        s.route(BaseService.SMS_VERIFY, c -> {
            JsonObject error = routes.useCode(c);
            return error != null ? error : ok(null);
        });
        s.route(BaseService.LOGIN_PHONE, c -> {
            JsonObject error = routes.useCode(c);
            return error != null ? error : routes.loginPhone(c.param("phone"));
        });
        s.route(BaseService.LOGIN_ONE_KEY, routes::loginOneKey);
        s.route(BaseService.REAL_NAME, routes::realName);
    }

    /**
     * The last code this server sent by SMS to the phone, or null.
     */
    public static String sentCode(GameServer server, String phone) {
        Sms last = ROUTES.get(server).last(phone);
        return last == null ? null : last.code;
    }

    /**
     * Sends a new code by SMS to the phone; returns the id of its SMS session.
     */
    static String send(GameServer server, String phone) {
        String code = String.format("%06d", Integer.parseInt(server.randomHex(3), 16) % 1000000);
        String sessionId = server.randomHex(8);
        ROUTES.get(server).sent.put(sessionId, new Sms(phone, code));
        return sessionId;
    }

    /**
     * Uses up the last code sent to the phone when it is the given one and still fresh.
     */
    static boolean useLastCode(GameServer server, String phone, String code) {
        LoginRoutes routes = ROUTES.get(server);
        Sms last = routes.last(phone);
        if (last == null || !last.takes(code)) {
            return false;
        }
        routes.sent.values().remove(last);
        return true;
    }

    private Sms last(String phone) {
        Sms last = null;
        for (Sms sms : sent.values()) {
            if (sms.phone.equals(phone) && (last == null || sms.time > last.time)) {
                last = sms;
            }
        }
        return last;
    }

    /**
     * The saved accounts ({@code [{"uname","pwd"}]}) that exist here, as LoginInfo entries.
     */
    private JsonObject checkAccounts(Call c) {
        if (c.param("accounts").isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "缺少账号列表");
        }
        JsonArray known = new JsonArray();
        for (JsonElement account : JsonParser.parseString(c.param("accounts")).getAsJsonArray()) {
            String uname = account.getAsJsonObject().get("uname").getAsString();
            if (s.users.containsKey(uname)) {
                JsonObject info = new JsonObject();
                info.addProperty("u", uname);
                known.add(info);
            }
        }
        return ok(known);
    }

    private JsonObject sendCode(Call c) {
        String phone = c.param("phone");
        if (phone.isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "请输入手机号码");
        }
        if (!phone.matches(MOBILE)) {
            return fail(BAD_PHONE, "手机号码格式错误");
        }
        return ok(null, send(s, phone));
    }

    /**
     * Checks and uses up the code of the call's SMS session; null when it is right.
     */
    private JsonObject useCode(Call c) {
        if (c.param("phone").isEmpty() || c.param("code").isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "请输入手机号码和验证码");
        }
        Sms sms = sent.get(c.param("sessionid"));
        if (sms == null || !sms.phone.equals(c.param("phone")) || !sms.takes(c.param("code"))) {
            return fail(BAD_CODE, "验证码错误或已过期");
        }
        sent.remove(c.param("sessionid"));
        return null;
    }

    /**
     * Logs in the account bound to the phone, or makes one for a phone new here (reg 1).
     */
    private JsonObject loginPhone(String phone) {
        User user = s.userByPhone(phone);
        int reg = 0;
        if (user == null) {
            user = s.addUser("m" + phone, s.randomHex(4), phone);
            reg = 1;
        }
        JsonObject data = NetRoutes.loginInfo(user);
        data.addProperty("reg", reg);
        return ok(data, s.openSession(user));
    }

    /**
     * The carrier token names the phone and the one-key app; the app must be this game's.
     */
    private JsonObject loginOneKey(Call c) {
        if (c.param("token").isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "缺少一键登录凭证");
        }
        String[] parts;
        try {
            parts = new String(Base64.getUrlDecoder().decode(c.param("token")), StandardCharsets.UTF_8).split("\\|");
        } catch (IllegalArgumentException e) {
            parts = new String[0];
        }
        String appId = s.seed.getAsJsonObject("init").getAsJsonObject("uiConfig")
                .getAsJsonObject("onceLoginData").get("onceLoginAppid").getAsString();
        if (parts.length != 2 || !parts[0].matches(MOBILE) || appId.isEmpty() || !appId.equals(parts[1])) {
            return fail(BAD_TOKEN, "一键登录校验失败");
        }
        return loginPhone(parts[0]);
    }

    /**
     * Checks the ID number (GB 11643: birth date and check digit) and keeps the player's age.
     */
    private JsonObject realName(Call c) {
        User user = s.sessionUser(c.param("sessionid"));
        if (user == null) {
            return fail(GameServer.SESSION_EXPIRED, "登录已失效，请重新登录");
        }
        String id = c.param("idcard").toUpperCase();
        if (c.param("realname").isEmpty() || id.isEmpty()) {
            return fail(GameServer.EMPTY_FIELD, "请填写姓名和身份证号码");
        }
        LocalDate birth = idBirthDate(id);
        if (birth == null) {
            return fail(BAD_ID, "身份证号码有误");
        }
        user.age = Period.between(birth, LocalDate.now()).getYears();
        JsonObject data = new JsonObject();
        data.addProperty("age", user.age);
        data.addProperty("is_adult", user.age >= 18 ? 1 : 0);
        return ok(data);
    }

    private static LocalDate idBirthDate(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static final class Sms {
        final String phone;
        final String code;
        final long time = System.currentTimeMillis();

        Sms(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }

        /** Whether the code is this one and still fresh. */
        boolean takes(String code) {
            return this.code.equals(code) && System.currentTimeMillis() - time <= CODE_LIFE_MILLIS;
        }
    }
}
