package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: pay channels, prepay info,
 * orders (created unpaid, status 1010; cancel → 1020), order info and status, and pay. Pay answers
 * the channel's pay parameters but never marks an order paid: only a test's own call to
 * {@link Store#markOrderPaid(String)} does (status 2030), or an order left with nothing to pay
 * (free, or covered by score and commission), which is completed when it is created.
 */
final class PaymentRoutes {

    static final int PENDING_PAY = 1010;
    static final int CANCELED = 1020;
    static final int COMPLETED = 2030;

    private PaymentRoutes() {
    }

    static void register(BackendServer s) {
        s.on("saas-payment/endpoint/blade-tenant-pay-channel/list-distinct", q -> q.store.list("pay_channels"));
        s.on("saas-payment/endpoint/order-course/prepay", q -> prepay(q, 1, q.need("course_id")));
        s.on("saas-payment/endpoint/order-package/prepay", q -> prepay(q, 3, q.need("package_id")));
        s.on("saas-payment/endpoint/order-exam/prepay", q -> prepay(q, 5, q.need("subject_id")));
        s.on("saas-payment/endpoint/order-group/prepay", q -> prepay(q, 2, q.need("group_id")));
        s.on("saas-payment/endpoint/order-course/create", q -> create(q, 1, q.str("course_id", q.str("targetId"))));
        s.on("saas-payment/endpoint/order-package/create", q -> create(q, 3, q.str("package_id", q.str("targetId"))));
        s.on("saas-payment/endpoint/order-exam/create", q -> create(q, 5, q.str("subject_id", q.str("targetId"))));
        s.on("saas-payment/endpoint/order/create/group", q -> create(q, 2, q.str("group_id", q.str("targetId"))));
        s.on("saas-payment/endpoint/order/order-list", q -> {
            JsonObject u = q.user();
            // The app's tabs send 0 all, 1 unpaid, 2 paid, 3 cancelled; a full status code also works.
            int status = q.num("order_status", 0);
            if (q.str("user_id") != null && !q.str("user_id").equals(Json.s(u, "user_id"))) {
                // Another user's orders: only those of a user this one invited.
                JsonObject other = q.store.get("users", "user_id", q.str("user_id"), "用户");
                if (!Json.s(other, "inviter_id").equals(Json.s(u, "user_id"))) {
                    throw ApiError.notFound("用户");
                }
                u = other;
            }
            List<JsonElement> rows = new ArrayList<>();
            List<JsonObject> all = q.store.where("orders", "user_id", Json.s(u, "user_id"));
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i);
                int st = Json.i(o, "order_status");
                if (status == 0 || st == status || status == 1 && st == PENDING_PAY || status == 3 && st == CANCELED
                        || status == 2 && st >= 2010 && st <= 2030) {
                    rows.add(Json.obj("user_info", AccountRoutes.userBean(u), "order_info", orderInfo(o),
                            "discount_info", discount(o)));
                }
            }
            return q.page(rows);
        });
        s.on("saas-payment/endpoint/order/order-cancel", q -> {
            JsonObject o = order(q, q.need("order_id"));
            if (Json.i(o, "order_status") != PENDING_PAY) {
                throw ApiError.bad("只有待支付的订单可以取消");
            }
            o.addProperty("order_status", CANCELED);
            return null;
        });
        s.on("saas-payment/endpoint/order/order-status", q -> Json.i(order(q, q.need("order_id")), "order_status"));
        s.on("saas-payment/endpoint/order/order-pay-info", q -> {
            JsonObject u = q.user();
            JsonObject o = order(q, q.need("order_id"));
            // Item types as the app reads them: 1 course, 2 package, 3 question bank (4 group).
            int type = Json.i(o, "target_type");
            JsonObject item = Json.obj("target_id", Json.s(o, "target_id"), "name", Json.s(o, "order_title"),
                    "poster", Json.s(o, "order_poster"), "price", Json.d(o, "order_money"), "score", Json.i(o, "deduct_score"),
                    "scoreMoney", Json.d(o, "deduct_score_money"), "commission", Json.d(o, "deduct_commission"),
                    "target_type", type == 1 ? 1 : type == 3 ? 2 : type == 5 ? 3 : 4);
            JsonArray items = new JsonArray();
            items.add(item);
            return Json.obj("user_info", AccountRoutes.userBean(u), "order_info", orderInfo(o),
                    "discount_info", discount(o), "item_list", items);
        });
        s.on("saas-payment/endpoint/pay/saas-pay", q -> {
            JsonObject o = order(q, q.need("order_id"));
            if (q.str("channel_id") == null) {
                // Whether the order is paid: only a test's markOrderPaid makes it so.
                return Json.i(o, "order_status") == COMPLETED;
            }
            if (Json.i(o, "order_status") != PENDING_PAY) {
                throw ApiError.bad("订单状态不可支付");
            }
            JsonObject ch = q.store.get("pay_channels", "channel_id", q.need("channel_id"), "支付渠道");
            o.addProperty("pay_channel", Json.i(ch, "channel_id"));
            return payParams(q, o, ch);
        });
        // Offline targets carry the app's types: 1 course, 2 package, 3 question bank.
        s.on("saas-payment/endpoint/pay/offline-pay-search", q -> {
            q.user();
            String k = q.str("keyword", "");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject c : q.store.where("courses", c -> Json.s(c, "course_title").contains(k))) {
                rows.add(Json.obj("id", Json.s(c, "course_id"), "type", 1, "title", Json.s(c, "course_title")));
            }
            for (JsonObject p : q.store.where("packages", p -> Json.s(p, "package_title").contains(k))) {
                rows.add(Json.obj("id", Json.s(p, "package_id"), "type", 2, "title", Json.s(p, "package_title")));
            }
            for (JsonObject sub : q.store.where("subjects", sub -> Json.s(sub, "subject_name").contains(k))) {
                rows.add(Json.obj("id", Json.s(sub, "subject_id"), "type", 3, "title", Json.s(sub, "subject_name")));
            }
            return q.page(rows);
        });
        s.on("saas-payment/endpoint/pay/offline-pay-order", q -> {
            JsonObject u = q.user();
            int appType = q.num("target_type", 1);
            int type = appType == 2 ? 3 : appType == 3 ? 5 : appType;
            JsonObject t = target(q, type, q.need("target_id"));
            double money = q.dbl("money", 0);
            if (money <= 0) {
                throw ApiError.bad("金额必须大于0");
            }
            JsonObject ch = q.store.get("pay_channels", "channel_id", q.need("channel_id"), "支付渠道");
            JsonObject o = newOrder(q, u, type, t, money, 0, 0, 0);
            o.addProperty("pay_need", money);
            o.addProperty("pay_channel", Json.i(ch, "channel_id"));
            return Json.obj("order_id", Json.s(o, "order_id"), "order_no", Json.s(o, "order_no"), "pay_info", payParams(q, o, ch));
        });
    }

    /** The signed-in user's order; answers 404 for another user's. */
    static JsonObject order(Req q, String id) {
        JsonObject o = q.store.get("orders", "order_id", id, "订单");
        if (!Json.s(o, "user_id").equals(q.userId())) {
            throw ApiError.notFound("订单");
        }
        return o;
    }

    /** The product of a target type (1 course, 2 group, 3 package, 5 subject) with uniform title/poster/price members. */
    private static JsonObject target(Req q, int type, String id) {
        if (id == null) {
            throw ApiError.bad("缺少商品编号");
        }
        switch (type) {
            case 1: {
                JsonObject c = q.store.get("courses", "course_id", id, "课程");
                return Json.obj("id", id, "kind", "course", "title", Json.s(c, "course_title"), "poster", Json.s(c, "course_poster"),
                        "summary", Json.s(c, "course_summary"), "price", Json.d(c, "price_new"), "row", c);
            }
            case 3: {
                JsonObject p = q.store.get("packages", "package_id", id, "套餐");
                return Json.obj("id", id, "kind", "package", "title", Json.s(p, "package_title"), "poster", Json.s(p, "package_poster"),
                        "summary", Json.s(p, "package_summary"), "price", Json.d(p, "price_new"), "row", p);
            }
            case 5: {
                JsonObject sub = q.store.get("subjects", "subject_id", id, "题库");
                return Json.obj("id", id, "kind", "subject", "title", Json.s(sub, "subject_name"), "poster", Json.s(sub, "poster"),
                        "summary", "", "price", Json.d(sub, "price_new"), "row", sub);
            }
            default:
                throw ApiError.notFound("班级");
        }
    }

    private static Object prepay(Req q, int type, String id) {
        JsonObject u = q.user();
        JsonObject t = target(q, type, id);
        JsonObject row = t.getAsJsonObject("row");
        if (q.store.owns(u, Json.s(t, "kind"), id)) {
            throw ApiError.bad("您已购买过该商品");
        }
        double price = Json.d(t, "price");
        int rule = Math.max(1, Json.i(q.store.single("tenant_config"), "trade_score_deduct_rule"));
        int score = (int) Math.min(Json.i(u, "wallet_score"), Math.floor(price * Json.d(row, "score_deduct_percentage") * rule));
        double commission = Math.min(Json.d(u, "wallet_commission"), Math.max(0, price - score / (double) rule));
        JsonObject info = Json.obj(Json.s(t, "kind") + "_id", id, "price_old", Json.d(row, "price_old"), "price_new", price,
                "expire_in", Json.i(row, "expire_in"), "score_deduct_percentage", Json.d(row, "score_deduct_percentage"));
        String prefix = type == 5 ? "subject_" : Json.s(t, "kind") + "_";
        info.addProperty(prefix + (type == 5 ? "name" : "title"), Json.s(t, "title"));
        if (type != 5) {
            info.addProperty(prefix + "poster", Json.s(t, "poster"));
            info.addProperty(prefix + "summary", Json.s(t, "summary"));
        } else {
            info.addProperty("total_time", Json.i(row, "total_time"));
        }
        return Json.obj("user_wallet", Json.obj("user_id", Json.s(u, "user_id"), "wallet_commission", Json.d(u, "wallet_commission"),
                        "wallet_score", Json.i(u, "wallet_score")),
                "suggest_value", Json.obj("suggest_commission", round(commission), "suggest_score", score),
                (type == 5 ? "subject" : Json.s(t, "kind")) + "_info", info);
    }

    private static Object create(Req q, int type, String id) {
        JsonObject u = q.user();
        JsonObject t = target(q, type, id);
        JsonObject row = t.getAsJsonObject("row");
        if (q.store.owns(u, Json.s(t, "kind"), id)) {
            throw ApiError.bad("您已购买过该商品");
        }
        if (q.str("channel_id") != null && !"0".equals(q.str("channel_id"))) {
            // Channel 0 is the app's free-order channel.
            q.store.get("pay_channels", "channel_id", q.str("channel_id"), "支付渠道");
        }
        double price = Json.d(t, "price");
        int rule = Math.max(1, Json.i(q.store.single("tenant_config"), "trade_score_deduct_rule"));
        int score = q.num("deduct_score", q.num("score", 0));
        double commission = q.dbl("deduct_commission", q.dbl("commission", 0));
        if (score < 0 || commission < 0) {
            throw ApiError.bad("抵扣不能为负");
        }
        if (score > Json.i(u, "wallet_score")) {
            throw ApiError.bad("积分不足");
        }
        if (commission > Json.d(u, "wallet_commission") + 1e-9) {
            throw ApiError.bad("佣金余额不足");
        }
        double scoreMoney = score / (double) rule;
        if (scoreMoney > price * Json.d(row, "score_deduct_percentage") + 1e-9) {
            throw ApiError.bad("积分抵扣超过上限");
        }
        if (scoreMoney + commission > price + 1e-9) {
            throw ApiError.bad("抵扣金额超过订单金额");
        }
        JsonObject o = newOrder(q, u, type, t, price, score, scoreMoney, commission);
        if (q.str("channel_id") != null) {
            o.addProperty("pay_channel", q.num("channel_id", 0));
        }
        o.addProperty("order_remark", q.str("orderRemark", ""));
        if (Json.d(o, "pay_need") <= 0) {
            // Nothing left to pay (free, or fully covered by score and commission): completed at once.
            q.store.markOrderPaid(Json.s(o, "order_id"));
        }
        return Json.obj("order_id", Json.s(o, "order_id"), "order_no", Json.s(o, "order_no"), "order_status", Json.i(o, "order_status"));
    }

    private static JsonObject newOrder(Req q, JsonObject u, int type, JsonObject t, double price, int score,
                                       double scoreMoney, double commission) {
        String id = q.store.nextId();
        return q.store.insert("orders", Json.obj("order_id", id,
                "order_no", "NO" + Store.now().replaceAll("\\D", "") + id, "user_id", Json.s(u, "user_id"),
                "target_type", type, "target_id", Json.s(t, "id"), "order_title", Json.s(t, "title"),
                "order_poster", Json.s(t, "poster"), "create_time", Store.now(), "order_money", price,
                "deduct_score", score, "deduct_score_money", round(scoreMoney), "deduct_commission", round(commission),
                "pay_actual", 0.0, "pay_need", round(price - scoreMoney - commission), "pay_channel", 0, "pay_method", 0,
                "order_status", PENDING_PAY, "platform_pay", "", "platform_order", "", "order_platform", 2,
                "contract_status", "1".equals(Json.s(q.store.single("tenant_config"), "system_contract_status")) ? 1 : 2,
                "discount_reason", "", "discount_money", 0.0));
    }

    private static JsonObject orderInfo(JsonObject o) {
        return Json.without(o, "user_id", "target_id", "target_type", "deduct_score", "discount_reason", "discount_money", "order_remark");
    }

    private static JsonObject discount(JsonObject o) {
        return Json.obj("discount_reason", Json.s(o, "discount_reason"), "discount_money", Json.d(o, "discount_money"));
    }

    /**
     * What a channel's SDK would be handed; paying with it is up to the payment stand-ins (never
     * paid). WeChat methods get the WeChat pay parameters; Alipay gets a flat parameter object on
     * ChinaUMS, else Alipay's order string.
     */
    private static Object payParams(Req q, JsonObject o, JsonObject ch) {
        String pay = String.format("%.2f", Json.d(o, "pay_need"));
        if (Json.s(ch, "method_code").contains("wxpay") || Json.s(ch, "channel_code").contains("wxpay")) {
            return Json.obj("appid", Json.s(q.store.single("tenant_info"), "weixin_app_id"), "partnerid", "1000000001",
                    "prepayid", "wx" + Json.s(o, "order_no"), "package", "Sign=WXPay", "noncestr", Json.s(o, "order_id"),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in", "total_fee", pay);
        }
        String orderInfo = "out_trade_no=" + Json.s(o, "order_no") + "&total_amount=" + pay + "&subject=" + Json.s(o, "order_title");
        if (!Json.s(ch, "channel_code").contains("chinaums")) {
            return orderInfo;
        }
        return Json.obj("orderInfo", orderInfo, "appScheme", "stand-in", "channel", Json.s(ch, "channel_code"));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
