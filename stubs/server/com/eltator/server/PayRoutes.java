// Stand-in routes of the game server (see GameServer) for paying: the anti-addiction limit on new
// orders, the payment data of an order (QR code, web payment page, Alipay order string), the QR
// image and the web payment page themselves, and binding a phone with an SMS code. Nothing here
// takes a payment: an order is paid only when test code marks it (GameServer.markPaidForTest).
package com.eltator.server;

import static com.eltator.server.GameServer.fail;
import static com.eltator.server.GameServer.ok;
import static com.eltator.server.GameServer.ret;
import static com.eltator.server.GameServer.retFail;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.server.GameServer.Order;
import com.eltator.server.GameServer.User;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

/**
 * The pay area's routes.
 */
final class PayRoutes {

    /** V2 error codes of these routes. */
    static final int ORDER_LIMIT = 1101;
    static final int BAD_PAY_TYPE = 1102;
    /** V1 error: the SMS code does not match. */
    static final int BAD_CODE = 1103;

    private PayRoutes() {
    }

    static void register(GameServer s) {
        s.route(BaseService.ORDER_RECHARGE, c -> {
            Order order = s.orders.get(c.param("order_id"));
            if (order == null || !order.uname.equals(c.param("uname"))) {
                return fail(GameServer.NO_ORDER, "订单不存在");
            }
            String type = c.param("pay_type");
            String query = "?order_id=" + order.orderId + "&pay_type=" + type;
            JsonObject data = new JsonObject();
            if (type.equals("wxQr") || type.equals("aliQr")) {
                data.addProperty("qrCode", s.url() + "/pay/qr" + query);
            } else if (type.equals("wxWap") || type.equals("aliWap")) {
                data.addProperty("payUrl", s.url() + "/pay/wap" + query);
            } else if (type.equals("aliApp")) {
                data.addProperty("appInfo", "out_trade_no=" + order.orderId + "&total_amount=" + order.price
                        + "&subject=" + URLEncoder.encode(order.productName, StandardCharsets.UTF_8));
            } else {
                return fail(BAD_PAY_TYPE, "不支持的支付方式");
            }
            return ok(data);
        });
        // The QR code stands for the order's web payment page.
        s.route("/pay/qr", c -> qrImage(s.url() + "/pay/wap?order_id=" + c.query.get("order_id")
                + "&pay_type=" + c.query.get("pay_type")));
        s.route("/pay/wap", c -> {
            Order order = s.orders.get(String.valueOf(c.query.get("order_id")));
            if (order == null) {
                return "<html><body>订单不存在</body></html>";
            }
            boolean weixin = String.valueOf(c.query.get("pay_type")).startsWith("wx");
            String app = (weixin ? "weixin://wap/pay?order_id=" : "alipays://platformapi/startapp?order_id=") + order.orderId;
            String back = order.paid ? "<p><a href=\"" + s.url() + "/pay/wap?order_id=" + order.orderId
                    + "&pay_result=success\">支付成功，返回游戏</a></p>" : "";
            return "<html><head><meta charset=\"utf-8\"></head><body><p>" + order.productName + " " + order.price
                    + "元</p><p><a href=\"" + app + "\">" + (weixin ? "打开微信支付" : "打开支付宝支付") + "</a></p>" + back
                    + "</body></html>";
        });

        // ---- binding a phone (BindPhoneDialog); the codes are the login area's SMS ----
        s.action("bindphone_sendcode", c -> {
            if (s.sessionUser(c.param("phpsessid")) == null) {
                return retFail(GameServer.V1_SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            if (s.userByPhone(c.param("phone")) != null) {
                return retFail(GameServer.ACCOUNT_TAKEN, "该手机号已绑定其他账号");
            }
            LoginRoutes.send(s, c.param("phone"));
            return ret(null);
        });
        s.action("bindphone", c -> {
            User user = s.sessionUser(c.param("phpsessid"));
            if (user == null) {
                return retFail(GameServer.V1_SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            if (!LoginRoutes.useLastCode(s, c.param("phone"), c.param("code"))) {
                return retFail(BAD_CODE, "验证码错误");
            }
            user.phone = c.param("phone");
            return ret(null);
        });
    }

    /**
     * The anti-addiction limit on a payment of price yuan by the user (unverified users and minors
     * by age), as the refusal with its notice dialog; null when the payment is allowed.
     */
    static JsonObject limit(User user, int price) {
        String msg;
        if (user.age == 0) {
            msg = "根据国家防沉迷规定，未完成实名认证的用户不能充值，请先完成实名认证。";
        } else if (user.age < 8) {
            msg = "根据国家防沉迷规定，未满8周岁的用户不能充值。";
        } else if (user.age < 16 && price > 50) {
            msg = "根据国家防沉迷规定，未满16周岁的用户单次充值不能超过50元。";
        } else if (user.age < 18 && price > 100) {
            msg = "根据国家防沉迷规定，未满18周岁的用户单次充值不能超过100元。";
        } else {
            return null;
        }
        JsonObject button = new JsonObject();
        button.addProperty("nameFcm", user.age == 0 ? "去实名认证" : "");
        button.addProperty("userBack", "返回游戏");
        button.addProperty("userLogout", "");
        button.addProperty("appLogout", "");
        JsonObject dialogData = new JsonObject();
        dialogData.add("button", button);
        dialogData.addProperty("msge", msg);
        JsonObject dialog = new JsonObject();
        dialog.addProperty("playero", "dialog");
        dialog.add("data", dialogData);
        JsonObject data = new JsonObject();
        data.add("dialog_data", dialog);
        JsonObject answer = fail(ORDER_LIMIT, msg);
        answer.addProperty("playero", "dialog");
        answer.add("data", data);
        return answer;
    }

    /**
     * A PNG that stands for the QR code of text: 16×16 black and white modules from the bits of
     * the text's SHA-256, in a white border.
     */
    private static byte[] qrImage(String text) {
        try {
            byte[] bits = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            int module = 8;
            BufferedImage image = new BufferedImage(18 * module, 18 * module, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 18 * module; y++) {
                for (int x = 0; x < 18 * module; x++) {
                    int mx = x / module - 1;
                    int my = y / module - 1;
                    boolean dark = mx >= 0 && my >= 0 && mx < 16 && my < 16
                            && (bits[(my * 16 + mx) / 8] >> ((my * 16 + mx) % 8) & 1) == 1;
                    image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
