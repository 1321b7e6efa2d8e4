// Stand-in routes of the game server (see GameServer) for the user centre: the personal-centre
// config (menu rows), VIP level and rights worked out from the account's paid orders, account
// deletion, the pay-record page, the centre's menu pages (the online customer service among them)
// and the entry that the SDK's web activity puts in front of each page once a player is logged in.
package com.eltator.server;

import static com.eltator.server.GameServer.fail;
import static com.eltator.server.GameServer.ok;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.server.GameServer.Order;
import com.eltator.server.GameServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Calendar;
import java.util.Map;

/**
 * The user-centre area's routes.
 */
final class CentreRoutes {

    /** The key the SDK signs the entry's address with (TwCommonWebActivity). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private CentreRoutes() {
    }

    static void register(GameServer s) {
        s.route(BaseService.PERSONAL_CONFIG, c -> s.sessionUser(c.param("sessionid")) == null
                ? expired() : ok(s.seed.get("personal_center").deepCopy()));
        s.route(BaseService.VIP_INFO, c -> {
            User user = s.sessionUser(c.param("sessionid"));
            return user == null ? expired() : ok(vipInfo(s, user));
        });
        s.route(BaseService.VIP_RIGHTS, c -> {
            User user = s.sessionUser(c.param("sessionid"));
            if (user == null) {
                return expired();
            }
            int level = vipInfo(s, user).get("vip_level").getAsInt();
            JsonArray rights = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("vip_rights")) {
                JsonObject right = e.getAsJsonObject().deepCopy();
                int needed = right.remove("level").getAsInt();
                right.addProperty("status", level >= needed ? "true" : "false");
                right.addProperty("text", "VIP" + needed + "解锁");
                rights.add(right);
            }
            return ok(rights);
        });
        s.route(BaseService.ACCOUNT_DELETE, c -> {
            User user = s.sessionUser(c.param("sessionid"));
            if (user == null) {
                return expired();
            }
            // The account is gone: it can no longer log in. The session stays until the SDK's
            // logout that follows.
            s.users.remove(user.uname);
            return ok(null);
        });
        s.route("/pay/records", c -> payRecords(s, c));
        // A live session of the user userid and the SDK's sign lead on to the page given as "url".
        s.route(BaseService.HDLOGIN_URL, c -> {
            Map<String, String> q = c.query;
            User user = s.sessionUser(q.get("phpsessid"));
            String sign = MD5.getMD5String(q.get("phpsessid") + q.get("time") + q.get("userid") + SIGN_KEY);
            if (q.get("url") == null || user == null || !String.valueOf(user.uid).equals(q.get("userid")) || !sign.equals(q.get("sign"))) {
                return "<html><body>登录已失效或签名错误，请重新打开页面</body></html>";
            }
            return URI.create(q.get("url"));
        });
        for (Map.Entry<String, JsonElement> page : s.seed.getAsJsonObject("centre_pages").entrySet()) {
            String html = "<html><body>" + page.getValue().getAsString() + "</body></html>";
            s.route("/centre/" + page.getKey(), c -> html);
        }
    }

    /**
     * VipInfoBean data: the integral is the sum of the account's paid orders, the level the
     * highest seeded level it reaches.
     */
    private static JsonObject vipInfo(GameServer s, User user) {
        long integral = 0;
        for (Order order : s.orders.values()) {
            if (order.paid && order.uname.equals(user.uname)) {
                integral += order.price;
            }
        }
        JsonObject reached = null;
        JsonObject next = null;
        for (JsonElement e : s.seed.getAsJsonArray("vip_levels")) {
            JsonObject level = e.getAsJsonObject();
            if (integral >= level.get("need").getAsLong()) {
                reached = level;
            } else if (next == null) {
                next = level;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("vip_integral", integral);
        data.addProperty("vip_level", reached.get("level").getAsInt());
        data.addProperty("vip_name", reached.get("name").getAsString());
        data.addProperty("points", integral);
        data.addProperty("points_desc", "积分：" + integral);
        data.addProperty("vip_up_had", integral);
        if (next == null) {
            data.addProperty("vip_next_level", "");
            data.addProperty("vip_up_need", 0);
            data.addProperty("bar", 1f);
            data.addProperty("vip_desc", "已达到最高等级");
        } else {
            long need = next.get("need").getAsLong();
            data.addProperty("vip_next_level", next.get("name").getAsString());
            data.addProperty("vip_up_need", need - integral);
            data.addProperty("bar", integral / (float) need);
            data.addProperty("vip_desc", "再充值" + (need - integral) + "元升级" + next.get("name").getAsString());
        }
        return data;
    }

    /**
     * The account's paid orders of the month year/month as a page (the order id starts with the
     * creation time in milliseconds after its "E").
     */
    private static String payRecords(GameServer s, GameServer.Call c) {
        User user = s.sessionUser(c.query.get("sessionid"));
        if (user == null) {
            return "<html><body>登录已失效，请重新登录</body></html>";
        }
        StringBuilder rows = new StringBuilder();
        Calendar time = Calendar.getInstance();
        for (Order order : s.orders.values()) {
            time.setTimeInMillis(Long.parseLong(order.orderId.substring(1, 14)));
            if (order.paid && order.uname.equals(user.uname)
                    && String.valueOf(time.get(Calendar.YEAR)).equals(c.query.get("year"))
                    && String.valueOf(time.get(Calendar.MONTH) + 1).equals(c.query.get("month"))) {
                rows.append("<li>").append(order.productName).append(" ").append(order.price).append("元</li>");
            }
        }
        return "<html><body>" + (rows.length() == 0 ? "本月暂无充值记录" : "<ul>" + rows + "</ul>") + "</body></html>";
    }

    private static JsonObject expired() {
        return fail(GameServer.SESSION_EXPIRED, "登录已失效，请重新登录");
    }
}
