/*
 * Registers the "me" handlers, almost all of which start from q.user() and then read or change
 * rows of the shared store directly. card() and contract() answer "not found" for a row that
 * belongs to another user. records() and pager-by-user accept another user_id only for a user the
 * caller invited directly. Purchases drive the bought-course, package and exam lists: each
 * purchase is joined to its target row and skipped when that row is gone, and daysLeft() turns
 * expire_time into whole days that count the expiry day itself and never go below zero. A
 * withdrawal lowers wallet_commission, rounded to cents, and writes both a pending withdrawal and
 * a negative commission record, which wallet-commission then counts as deducted. sign() checks the
 * ID-card pattern and a non-empty signature before it marks a contract signed.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: the "me" area — profile and
 * avatar, invitations and the invited-user hierarchy, score and commission wallets and records,
 * bank cards and withdrawals, contracts, cooperation requests, bought courses/packages/exams and
 * system notices.
 */
final class MeRoutes {

    private MeRoutes() {
    }

    static void register(BackendServer s) {
        // ---- profile ----
        s.on("saas-user/endpoint/user-info/study-info", q -> studyInfo(q, q.user()));
        s.on("saas-user/endpoint/user-info/update-user-info", q -> {
            JsonObject u = q.user();
            if (q.str("user_name") != null) {
                u.addProperty("user_name", q.str("user_name"));
            }
            if (q.str("user_gender") != null) {
                int g = q.num("user_gender", 0);
                if (g < 0 || g > 2) {
                    throw ApiError.bad("性别不正确");
                }
                u.addProperty("user_gender", g);
            }
            return null;
        });
        s.on("saas-user/endpoint/user-info/update-user-avatar", q -> {
            JsonObject u = q.user();
            String file = q.files.get("file");
            if (file == null && !q.files.isEmpty()) {
                file = q.files.values().iterator().next();
            }
            u.addProperty("user_avatar", file != null ? "uploads/" + file : q.need("attachment_path"));
            return null;
        });
        s.on("saas-system/endpoint/blade-oss/get-security-token", q -> {
            q.user();
            return "stand-in-oss-token";
        });

        // ---- invitations ----
        s.on("saas-user/endpoint/user-info/bind-invitation-code", q -> {
            JsonObject u = q.user();
            if (q.str("invitation_code") == null) {
                throw ApiError.bad("请填写邀请码");
            }
            JsonObject inviter = q.store.get("users", "invitation_code", q.str("invitation_code"), "邀请码");
            if (inviter == u) {
                throw ApiError.bad("不能绑定自己的邀请码");
            }
            if (Json.i(u, "inviter_id") != 0) {
                throw ApiError.bad("已绑定过邀请码");
            }
            u.addProperty("inviter_id", Long.parseLong(Json.s(inviter, "user_id")));
            ActivityRoutes.onInvited(q, inviter, u);
            return null;
        });
        s.on("saas-user/endpoint/user-info/invitation-code-share-url", q -> {
            JsonObject u = q.user();
            JsonObject t = q.store.single("tenant_info");
            String site = Json.s(t, "domain_own").isEmpty()
                    ? "https://" + Json.s(t, "domain_prefix") + ".platform.example" : "https://" + Json.s(t, "domain_own");
            return Json.obj("share_url", site + "/h5?invitation_code=" + Json.s(u, "invitation_code"),
                    "study_count", purchases(q, u, "course").size());
        });
        s.on("saas-user/endpoint/user-link/pager", q -> {
            // 全部: my invitees and theirs.
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : children(q, q.userId())) {
                all.add(c);
                all.addAll(children(q, Json.s(c, "user_id")));
            }
            return invited(q, all, "全部");
        });
        s.on("saas-user/endpoint/user-link/pager-level-two", q -> {
            List<JsonObject> two = new ArrayList<>();
            for (JsonObject c : children(q, q.userId())) {
                two.addAll(children(q, Json.s(c, "user_id")));
            }
            return invited(q, two, "二级");
        });
        s.on("saas-user/endpoint/user-link/pager-by-user", q -> {
            String me = q.userId();
            String of = q.str("user_id", me);
            JsonObject parent = q.store.get("users", "user_id", of, "用户");
            if (!of.equals(me) && !Json.s(parent, "inviter_id").equals(me)) {
                throw new ApiError(403, "只能查看自己邀请的用户");
            }
            return invited(q, children(q, of), of.equals(me) ? "一级" : "二级");
        });

        // ---- wallets ----
        s.on("saas-user/endpoint/user-score-record/pager", q -> q.page(records(q, "score_records")));
        s.on("saas-user/endpoint/user-score-record/statistics", q -> scoreAnalysis(q, q.user()));
        s.on("saas-user/endpoint/user-info/wallet-score", q -> scoreAnalysis(q, q.user()));
        s.on("saas-user/endpoint/user-commission-record/pager", q -> q.page(records(q, "commission_records")));
        s.on("saas-user/endpoint/user-info/wallet-commission", q -> {
            JsonObject u = q.user();
            double month = 0;
            double in = 0;
            double out = 0;
            for (JsonObject r : q.store.where("commission_records", "user_id", Json.s(u, "user_id"))) {
                double a = Json.d(r, "amount");
                if (a > 0) {
                    in += a;
                    month += Json.s(r, "record_time").startsWith(Store.day(0).substring(0, 7)) ? a : 0;
                } else {
                    out -= a;
                }
            }
            return Json.obj("total_commission", Json.d(u, "wallet_commission"), "income_month", month,
                    "deduct_total", out, "income_total", in);
        });

        // ---- bank cards and withdrawals ----
        s.on("saas-user/endpoint/user-bank-card/list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : q.store.where("bank_cards", "user_id", q.userId())) {
                out.add(Json.without(c, "user_id", "id_number"));
            }
            return out;
        });
        s.on("saas-user/endpoint/user-bank-card/add", q -> {
            JsonObject u = q.user();
            String number = q.need("card_number").replace(" ", "");
            if (!number.matches("\\d{12,19}")) {
                throw ApiError.bad("银行卡号不正确");
            }
            if (!q.store.where("bank_cards", c -> Json.s(c, "user_id").equals(Json.s(u, "user_id"))
                    && Json.s(c, "card_number").equals(number)).isEmpty()) {
                throw ApiError.bad("该银行卡已添加");
            }
            q.store.insert("bank_cards", Json.obj("id", q.store.nextId(), "user_id", Json.s(u, "user_id"),
                    "user_name", q.need("user_name"), "id_number", q.need("id_number"), "card_number", number,
                    "card_phone", q.need("user_phone"), "bank_name", q.need("bank_name"),
                    "bank_address", q.str("bank_address", "")));
            return null;
        });
        s.on("saas-user/endpoint/user-bank-card/remove", q -> {
            q.store.remove("bank_cards", card(q, q.need("id")));
            return null;
        });
        s.on("saas-user/endpoint/withdrawal-request/apply", q -> {
            JsonObject u = q.user();
            JsonObject card = card(q, q.need("card_id"));
            double amount = q.dbl("amount", 0);
            if (amount <= 0) {
                throw ApiError.bad("提现金额必须大于0");
            }
            if (amount > Json.d(u, "wallet_commission") + 1e-9) {
                throw ApiError.bad("提现金额超过可提现余额");
            }
            u.addProperty("wallet_commission", Math.round((Json.d(u, "wallet_commission") - amount) * 100) / 100.0);
            q.store.insert("withdrawals", Json.obj("id", q.store.nextId(), "user_id", Json.s(u, "user_id"),
                    "card_id", Json.s(card, "id"), "amount", amount, "status", "pending", "create_time", Store.now()));
            q.store.insert("commission_records", Json.obj("user_id", Json.s(u, "user_id"), "amount", -amount,
                    "record_time", Store.now(), "record_type", 3, "record_title", "提现", "record_remark", Json.s(card, "bank_name")));
            return null;
        });

        // ---- contracts ----
        s.on("saas-user/endpoint/contract-signature/pager", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject c : q.store.where("contracts", "user_id", q.userId())) {
                rows.add(Json.without(c, "user_id", "user_card", "user_signature"));
            }
            return q.page(rows);
        });
        // The app opens the answer as a page address: the contract's file on this server.
        s.on("saas-user/endpoint/contract-signature/view-contract", q -> "http://" + q.header("Host")
                + "/saas-user/endpoint/contract-signature/download?contract_id=" + Json.s(contract(q, q.need("contract_id")), "contract_id"));
        s.on("saas-user/endpoint/contract-signature/download", q -> {
            JsonObject c = contract(q, q.need("contract_id"));
            String pdf = "%PDF-1.4\n% stand-in contract " + Json.s(c, "contract_id") + "\n%%EOF\n";
            return new Raw(200, "application/pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
        });
        s.on("saas-user/endpoint/contract-template/default", q -> Json.s(q.store.single("contract_template"), "content"));
        s.on("saas-user/endpoint/contract-signature/signature-status", q -> {
            JsonObject u = q.user();
            String order = q.need("order_id");
            List<JsonObject> c = q.store.where("contracts", r -> Json.s(r, "order_id").equals(order)
                    && Json.s(r, "user_id").equals(Json.s(u, "user_id")));
            // As the pay screen reads it: 1 signed (or under review), 2 not signed yet.
            int st = c.isEmpty() ? 0 : Json.i(c.get(0), "signature_status");
            return st == 1 || st == 2 ? 1 : 2;
        });
        s.on("saas-user/endpoint/contract-signature/user-signature", q -> {
            JsonObject u = q.user();
            JsonObject c;
            if (q.str("contract_id") != null) {
                c = contract(q, q.str("contract_id"));
            } else {
                JsonObject order = PaymentRoutes.order(q, q.need("order_id"));
                List<JsonObject> found = q.store.where("contracts", "order_id", Json.s(order, "order_id"));
                c = found.isEmpty() ? q.store.insert("contracts", Json.obj("contract_id", q.store.nextId(),
                        "user_id", Json.s(u, "user_id"), "order_id", Json.s(order, "order_id"),
                        "order_no", Json.s(order, "order_no"), "content_title", Json.s(order, "order_title") + " 服务协议",
                        "signature_status", 0)) : found.get(0);
            }
            if (Json.i(c, "signature_status") == 1) {
                throw ApiError.bad("合同已签署");
            }
            sign(q, c);
            return null;
        });
        s.on("saas-user/endpoint/contract-signature/again-signature", q -> {
            sign(q, contract(q, q.need("contract_id")));
            return null;
        });

        // ---- cooperation ----
        s.on("saas-general/endpoint/cooperation-intent/list", q -> q.store.list("cooperation_intents"));
        s.on("saas-general/endpoint/cooperation-request/submit", q -> {
            q.store.get("cooperation_intents", "intent_id", q.need("intent_id"), "合作意向");
            String contact = q.need("applicant_contact");
            if (!contact.matches("1\\d{10}") && !contact.contains("@")) {
                throw ApiError.bad("联系方式不正确");
            }
            q.store.insert("cooperation_requests", Json.obj("id", q.store.nextId(), "intent_id", q.need("intent_id"),
                    "applicant_name", q.need("applicant_name"), "applicant_contact", contact,
                    "applicant_message", q.str("applicant_message", ""), "create_time", Store.now()));
            return null;
        });

        // ---- bought things ----
        s.on("saas-system/endpoint/course-info/pager-by-buyer", q -> q.page(boughtCourses(q, buyer(q))));
        s.on("saas-payment/endpoint/order-course/purchased-pager", q -> q.page(boughtCourses(q, buyer(q))));
        s.on("saas-payment/endpoint/order-course/purchased-list", q -> q.page(boughtCourses(q, buyer(q))));
        s.on("saas-system/endpoint/package-info/pager-by-buyer", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : purchases(q, buyer(q), "package")) {
                JsonObject pkg = q.store.find("packages", "package_id", Json.s(p, "target_id"));
                if (pkg != null) {
                    JsonObject b = CollegeRoutes.bundle(q, pkg);
                    b.addProperty("expire_time", Json.s(p, "expire_time"));
                    rows.add(b);
                }
            }
            return q.page(rows);
        });
        s.on("saas-system/endpoint/package-info/item-list-purchased", q -> {
            JsonObject u = q.user();
            JsonObject pkg = q.store.get("packages", "package_id", q.need("package_id"), "套餐");
            if (!q.store.owns(u, "package", Json.s(pkg, "package_id"))) {
                throw new ApiError(403, "未购买该套餐");
            }
            List<JsonObject> courses = new ArrayList<>();
            for (JsonElement it : pkg.getAsJsonArray("items")) {
                JsonObject c = Json.i(it.getAsJsonObject(), "item_type") == 1
                        ? q.store.find("courses", "course_id", Json.s(it.getAsJsonObject(), "item_id")) : null;
                if (c != null) {
                    courses.add(boughtCourse(q, u, c, ""));
                }
            }
            return Json.obj("course_list", Json.arr(courses));
        });
        s.on("saas-exam/endpoint/exam-subject-info/get-subject-for-personal", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : purchases(q, buyer(q), "subject")) {
                JsonObject sub = q.store.find("subjects", "subject_id", Json.s(p, "target_id"));
                if (sub != null) {
                    JsonObject type = q.store.find("exam_types", "type_id", Json.s(sub, "type_id"));
                    rows.add(Json.obj("subjectId", Json.s(sub, "subject_id"), "subjectName", Json.s(sub, "subject_name"),
                            "typeName", type == null ? "" : Json.s(type, "type_name"), "expireTime", Json.s(p, "expire_time"),
                            "numberOfPeople", Json.i(sub, "numberOfPeople"), "surplus", daysLeft(Json.s(p, "expire_time"))));
                }
            }
            return q.page(rows);
        });

        // ---- system notices ----
        s.on("saas-general/endpoint/notice-info/pager", q -> {
            q.user();
            List<JsonElement> rows = new ArrayList<>(q.store.list("notices"));
            return q.page(rows);
        });
        s.on("saas-general/endpoint/notice-info/detail", q -> {
            q.user();
            String id = q.str("notice_id", q.str("noticeId"));
            return q.store.get("notices", "notice_id", id, "通知");
        });
    }

    static JsonObject studyInfo(Req q, JsonObject u) {
        JsonObject d = AccountRoutes.userBean(u);
        d.addProperty("course_count", purchases(q, u, "course").size());
        d.addProperty("count_participation", q.store.where("participations", "user_id", Json.s(u, "user_id")).size());
        return d;
    }

    private static JsonObject buyer(Req q) {
        JsonObject me = q.user();
        String of = q.str("user_id", q.str("userId"));
        return of == null || of.equals(Json.s(me, "user_id")) ? me : q.store.get("users", "user_id", of, "用户");
    }

    private static List<JsonObject> purchases(Req q, JsonObject u, String type) {
        return q.store.where("purchases", p -> Json.s(p, "user_id").equals(Json.s(u, "user_id"))
                && Json.s(p, "target_type").equals(type));
    }

    private static List<JsonElement> boughtCourses(Req q, JsonObject u) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject p : purchases(q, u, "course")) {
            JsonObject c = q.store.find("courses", "course_id", Json.s(p, "target_id"));
            if (c != null) {
                rows.add(boughtCourse(q, u, c, Json.s(p, "expire_time")));
            }
        }
        return rows;
    }

    private static JsonObject boughtCourse(Req q, JsonObject u, JsonObject c, String expire) {
        JsonObject course = CollegeRoutes.course(q, c);
        String teacherId = CollegeRoutes.ids(Json.s(c, "course_teacher")).isEmpty() ? "" : CollegeRoutes.ids(Json.s(c, "course_teacher")).get(0);
        JsonObject t = q.store.find("teachers", "teacher_id", teacherId);
        int studied = q.store.where("study", st -> Json.s(st, "user_id").equals(Json.s(u, "user_id"))
                && Json.s(st, "course_id").equals(Json.s(c, "course_id"))).size();
        return Json.obj("course_id", Json.s(c, "course_id"), "course_poster", Json.s(c, "course_poster"),
                "course_title", Json.s(c, "course_title"), "teacher_id", teacherId,
                "teacher_name", t == null ? "" : Json.s(t, "teacher_name"), "teacher_photo", t == null ? "" : Json.s(t, "teacher_photo"),
                "expire_time", expire, "course_price", Json.s(c, "price_new"), "duration", Json.d(c, "duration"),
                "count_sale", Json.i(c, "count_sale"), "course_status", Json.s(c, "course_status"),
                "count_study", studied, "count_section", Json.i(course, "count_section"), "surplus_days", daysLeft(expire),
                "room_id", "", "room_title", "", "group_id", "", "group_name", "", "group_logo", "");
    }

    private static int daysLeft(String expire) {
        try {
            long end = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(expire.substring(0, 10)).getTime();
            return (int) Math.max(0, (end - System.currentTimeMillis()) / 86400000L + 1);
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<JsonObject> children(Req q, String userId) {
        return q.store.where("users", "inviter_id", userId);
    }

    private static JsonObject invited(Req q, List<JsonObject> users, String link) {
        String name = q.str("user_name");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject u : users) {
            if (name != null && !Json.s(u, "user_name").contains(name) && !Json.s(u, "phone_number").contains(name)) {
                continue;
            }
            double spent = 0;
            for (JsonObject o : q.store.where("orders", "user_id", Json.s(u, "user_id"))) {
                spent += Json.i(o, "order_status") == 2030 ? Json.d(o, "pay_actual") : 0;
            }
            JsonObject parent = q.store.find("users", "user_id", Json.s(u, "inviter_id"));
            rows.add(Json.obj("user_id", Json.s(u, "user_id"), "user_name", Json.s(u, "user_name"),
                    "user_avatar", Json.s(u, "user_avatar"), "user_code", Json.s(u, "user_code"),
                    "count_score", Json.i(u, "wallet_score"), "count_commission", Json.d(u, "wallet_commission"),
                    "count_children", children(q, Json.s(u, "user_id")).size(), "total_consumption", spent,
                    "count_course", purchases(q, u, "course").size(), "last_time", Json.s(u, "last_time"),
                    "register_time", Json.s(u, "register_time"), "link", link, "identity", new JsonArray(),
                    "user_parent_name", parent == null ? "" : Json.s(parent, "user_name")));
        }
        return q.page(rows);
    }

    /**
     * The user's records of a table, filtered by record_time (prefix) and amount_type (1 expense, 2 income, else
     * all). With another user's user_id, score records are that user's (one I invited) and commission records are
     * mine earned from that user (source_user_id, or a remark naming the user).
     */
    private static List<JsonElement> records(Req q, String table) {
        JsonObject u = q.user();
        String of = q.str("user_id");
        JsonObject other = of == null || of.equals(Json.s(u, "user_id")) ? null : q.store.get("users", "user_id", of, "用户");
        if (other != null && !Json.s(other, "inviter_id").equals(Json.s(u, "user_id"))) {
            throw new ApiError(403, "只能查看自己邀请的用户");
        }
        if (other != null && table.equals("score_records")) {
            u = other;
        }
        String time = q.str("record_time");
        int type = q.num("amount_type", 0);
        List<JsonElement> rows = new ArrayList<>();
        List<JsonObject> all = q.store.where(table, "user_id", Json.s(u, "user_id"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i);
            double a = Json.d(r, "amount");
            boolean from = other == null || u == other || Json.s(r, "source_user_id").equals(of)
                    || Json.s(r, "source_user_id").isEmpty() && Json.s(r, "record_remark").equals(Json.s(other, "user_name"));
            if (from && (time == null || Json.s(r, "record_time").startsWith(time)) && (type != 1 || a < 0) && (type != 2 || a > 0)) {
                rows.add(Json.without(r, "user_id"));
            }
        }
        return rows;
    }

    private static JsonObject scoreAnalysis(Req q, JsonObject u) {
        int rule = Math.max(1, Json.i(q.store.single("tenant_config"), "trade_score_deduct_rule"));
        int in = 0;
        int out = 0;
        for (JsonObject r : q.store.where("score_records", "user_id", Json.s(u, "user_id"))) {
            int a = Json.i(r, "amount");
            if (a > 0) {
                in += a;
            } else {
                out -= a;
            }
        }
        return Json.obj("wallet_score", Json.i(u, "wallet_score"), "total_score", in, "score_income_count", in,
                "score_income_money", in / (double) rule, "score_consume_count", out,
                "score_consume_money", out / (double) rule, "deduct_amount", out / (double) rule);
    }

    private static JsonObject card(Req q, String id) {
        JsonObject c = q.store.get("bank_cards", "id", id, "银行卡");
        if (!Json.s(c, "user_id").equals(q.userId())) {
            throw ApiError.notFound("银行卡");
        }
        return c;
    }

    private static JsonObject contract(Req q, String id) {
        JsonObject c = q.store.get("contracts", "contract_id", id, "合同");
        if (!Json.s(c, "user_id").equals(q.userId())) {
            throw ApiError.notFound("合同");
        }
        return c;
    }

    private static void sign(Req q, JsonObject c) {
        String name = q.need("user_name");
        String card = q.need("user_card");
        if (!card.matches("\\d{17}[\\dXx]")) {
            throw ApiError.bad("身份证号不正确");
        }
        String signature = q.need("user_signature");
        if (signature.replaceFirst("^data:image/[a-z]+;base64,", "").isEmpty()) {
            throw ApiError.bad("请先签名");
        }
        c.addProperty("user_name", name);
        c.addProperty("user_card", card);
        c.addProperty("user_signature", signature);
        c.addProperty("signature_status", 1);
        c.addProperty("signature_time", Store.now());
        c.addProperty("contract_path", "contracts/" + Json.s(c, "contract_id") + ".pdf");
    }
}
