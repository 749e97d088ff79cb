package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: activities — invite
 * campaigns (join once, invitees counted when they register or bind with the participant's
 * invitation code, prize exchange only once the target count is reached), cancel, daily sign-in.
 * Participation status: 1010 under way, 1020 target reached, 2010 prize exchanged, 2020 cancelled.
 */
final class ActivityRoutes {

    static final int BEGINNING = 1010;
    static final int COMPLETED = 1020;
    static final int EXCHANGED = 2010;
    static final int CANCELLED = 2020;

    private ActivityRoutes() {
    }

    static void register(BackendServer s) {
        s.on("saas-activity/endpoint/activity-info/pager-by-tenant", q -> {
            int type = q.num("activity_type", 0);
            JsonObject u = q.userOrNull();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject a : q.store.where("activities", a -> type == 0 || Json.i(a, "activity_type") == type)) {
                JsonObject d = Json.without(a, "prize_courses", "prize_packages", "prize_subjects");
                JsonObject p = u == null ? null : participation(q, u, Json.s(a, "activity_id"));
                d.addProperty("participation_id", p == null ? "" : Json.s(p, "participation_id"));
                d.addProperty("expire_in", daysLeft(Json.s(a, "expire_at")));
                rows.add(d);
            }
            return q.page(rows);
        });
        s.on("saas-activity/endpoint/activity-info/pager-participation-list", q -> {
            JsonObject u = q.user();
            int type = q.num("activity_type", 0);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : q.store.where("participations", "user_id", Json.s(u, "user_id"))) {
                JsonObject a = q.store.find("activities", "activity_id", Json.s(p, "activity_id"));
                if (a == null || (type != 0 && Json.i(a, "activity_type") != type)) {
                    continue;
                }
                int need = Json.i(a, "invite_count_need");
                int got = p.getAsJsonArray("invitees").size();
                rows.add(Json.obj("participation_id", Long.parseLong(Json.s(p, "participation_id")),
                        "activity_id", Json.s(a, "activity_id"), "activity_poster", Json.s(a, "activity_poster"),
                        "activity_title", Json.s(a, "activity_title"), "activity_count_join", Json.i(a, "count_join"),
                        "participation_expire_at", Json.s(p, "participation_expire_at"),
                        "process_status", Json.i(p, "process_status"), "amountPeople", need,
                        "progress", need == 0 ? 100 : Math.min(100, got * 100 / need),
                        "expire_in", daysLeft(Json.s(p, "participation_expire_at"))));
            }
            return q.page(rows);
        });
        s.on("saas-activity/endpoint/activity-invite/info", q -> {
            JsonObject a = q.store.get("activities", "activity_id", q.need("activity_id"), "活动");
            JsonObject u = q.userOrNull();
            JsonObject p = null;
            // The app sends "" (never joined) or "0" (reload after joining) for the caller's own record.
            if (q.str("participation_id") != null && !"0".equals(q.str("participation_id"))) {
                p = q.store.get("participations", "participation_id", q.str("participation_id"), "参与记录");
            } else if (u != null) {
                p = participation(q, u, Json.s(a, "activity_id"));
            }
            JsonObject info = Json.obj("activity_id", Json.s(a, "activity_id"), "activity_title", Json.s(a, "activity_title"),
                    "activity_summary", Json.s(a, "activity_summary"), "activity_description", Json.s(a, "activity_description"),
                    "activity_create_time", Json.s(a, "create_time"), "activity_expire_at", Json.s(a, "expire_at"),
                    "activity_poster_app", Json.s(a, "activity_poster_app"), "invite_count_need", Json.i(a, "invite_count_need"),
                    "invite_time_limit", Json.i(a, "invite_time_limit"),
                    "participation_id", p == null ? "" : Json.s(p, "participation_id"),
                    "process_status", p == null ? -1 : Json.i(p, "process_status"),
                    "participation_time", p == null ? "" : Json.s(p, "participation_time"),
                    "participation_expire_at", p == null ? "" : Json.s(p, "participation_expire_at"));
            JsonArray record = new JsonArray();
            if (p != null) {
                for (JsonElement id : p.getAsJsonArray("invitees")) {
                    JsonObject iu = q.store.find("users", "user_id", id.getAsString());
                    if (iu != null) {
                        record.add(Json.obj("id", Json.s(iu, "user_id"), "user_avatar", Json.s(iu, "user_avatar"),
                                "userName", Json.s(iu, "user_name")));
                    }
                }
            }
            return Json.obj("activity_info", info, "course_list", prizes(q, u, a, "prize_courses", "course"),
                    "package_list", prizes(q, u, a, "prize_packages", "package"),
                    "subject_list", prizes(q, u, a, "prize_subjects", "subject"), "invite_record", record);
        });
        s.on("saas-activity/endpoint/activity-invite/participation", q -> {
            JsonObject u = q.user();
            JsonObject a = q.store.get("activities", "activity_id", q.need("activity_id"), "活动");
            if (daysLeft(Json.s(a, "expire_at")) <= 0) {
                throw ApiError.bad("活动已结束");
            }
            JsonObject p = participation(q, u, Json.s(a, "activity_id"));
            // A running (unexpired) or completed participation blocks a second join; after a
            // cancel, an exchange or a timed-out run the app offers "重新参与".
            if (p != null && (Json.i(p, "process_status") == COMPLETED || Json.i(p, "process_status") == BEGINNING
                    && Json.s(p, "participation_expire_at").compareTo(Store.now()) >= 0)) {
                throw ApiError.bad("您已参与该活动");
            }
            String id = q.store.nextId();
            q.store.insert("participations", Json.obj("participation_id", id, "activity_id", Json.s(a, "activity_id"),
                    "user_id", Json.s(u, "user_id"), "process_status", BEGINNING, "participation_time", Store.now(),
                    "participation_expire_at", Store.day(Json.i(a, "invite_time_limit")) + Store.now().substring(10),
                    "invitees", new JsonArray(), "exchanged", ""));
            a.addProperty("count_join", Json.i(a, "count_join") + 1);
            u.addProperty("count_participation", Json.i(u, "count_participation") + 1);
            return id;
        });
        s.on("saas-activity/endpoint/activity-invite/cancel", q -> {
            JsonObject u = q.user();
            JsonObject p = participation(q, u, q.need("activity_id"));
            if (p == null || Json.i(p, "process_status") == CANCELLED) {
                throw ApiError.notFound("参与记录");
            }
            if (Json.i(p, "process_status") == EXCHANGED) {
                throw ApiError.bad("奖品已兑换，不能取消");
            }
            p.addProperty("process_status", CANCELLED);
            return null;
        });
        s.on("saas-activity/endpoint/activity-invite/exchange-course", q -> exchange(q, "course_id", "prize_courses", "course"));
        s.on("saas-activity/endpoint/activity-invite/exchange-package", q -> exchange(q, "package_id", "prize_packages", "package"));
        s.on("saas-activity/endpoint/activity-invite/exchange-subject", q -> exchange(q, "subject_id", "prize_subjects", "subject"));
        s.on("saas-user/endpoint/user-sign/sign-normal", q -> {
            JsonObject u = q.user();
            if (Json.s(u, "last_sign_day").equals(Store.day(0))) {
                throw ApiError.bad("今日已签到");
            }
            int reward = Json.i(q.store.single("tenant_config"), "reward_score_daily_sign");
            u.addProperty("last_sign_day", Store.day(0));
            u.addProperty("sign_status", 1);
            u.addProperty("wallet_score", Json.i(u, "wallet_score") + reward);
            q.store.insert("score_records", Json.obj("user_id", Json.s(u, "user_id"), "amount", reward,
                    "record_time", Store.now(), "target_type", 4, "record_title", "每日签到"));
            return null;
        });
        s.on("saas-user/endpoint/user-info/activity-info", q -> {
            JsonObject u = q.user();
            if (!Json.s(u, "last_sign_day").equals(Store.day(0))) {
                u.addProperty("sign_status", 0);
            }
            return MeRoutes.studyInfo(q, u);
        });
    }

    /** Counts a newly invited user for the inviter's running participations. */
    static void onInvited(Req q, JsonObject inviter, JsonObject invitee) {
        for (JsonObject p : q.store.where("participations", "user_id", Json.s(inviter, "user_id"))) {
            if (Json.i(p, "process_status") != BEGINNING || Json.s(p, "participation_expire_at").compareTo(Store.now()) < 0) {
                continue;
            }
            JsonObject a = q.store.find("activities", "activity_id", Json.s(p, "activity_id"));
            p.getAsJsonArray("invitees").add(Json.s(invitee, "user_id"));
            if (a != null && p.getAsJsonArray("invitees").size() >= Json.i(a, "invite_count_need")) {
                p.addProperty("process_status", COMPLETED);
            }
        }
    }

    private static Object exchange(Req q, String idParam, String prizeKey, String type) {
        JsonObject u = q.user();
        JsonObject p = q.store.get("participations", "participation_id", q.need("participation_id"), "参与记录");
        if (!Json.s(p, "user_id").equals(Json.s(u, "user_id"))) {
            throw ApiError.notFound("参与记录");
        }
        String id = q.need(idParam);
        JsonObject a = q.store.get("activities", "activity_id", Json.s(p, "activity_id"), "活动");
        boolean isPrize = false;
        for (JsonElement e : a.getAsJsonArray(prizeKey)) {
            isPrize |= e.getAsString().equals(id);
        }
        if (!isPrize) {
            throw ApiError.bad("该奖品不在活动中");
        }
        int status = Json.i(p, "process_status");
        if (status == EXCHANGED) {
            throw ApiError.bad("奖品已兑换");
        }
        if (status != COMPLETED) {
            throw ApiError.bad("邀请人数未达到，暂不能兑换");
        }
        q.store.grant(u, type, id, "");
        p.addProperty("process_status", EXCHANGED);
        p.addProperty("exchanged", type + ":" + id);
        return null;
    }

    private static JsonArray prizes(Req q, JsonObject u, JsonObject a, String key, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a.getAsJsonArray(key)) {
            String id = e.getAsString();
            JsonObject d = new JsonObject();
            if (type.equals("course")) {
                JsonObject c = q.store.find("courses", "course_id", id);
                if (c == null) {
                    continue;
                }
                d = Json.obj("course_id", id, "course_title", Json.s(c, "course_title"), "course_poster", Json.s(c, "course_poster"),
                        "course_summary", Json.s(c, "course_summary"), "course_newst", Json.i(c, "course_newst"),
                        "teacher_name", Json.s(c, "teacher_name"));
            } else if (type.equals("package")) {
                JsonObject p = q.store.find("packages", "package_id", id);
                if (p == null) {
                    continue;
                }
                d = Json.obj("package_id", id, "package_title", Json.s(p, "package_title"), "package_poster", Json.s(p, "package_poster"));
            } else {
                JsonObject sub = q.store.find("subjects", "subject_id", id);
                if (sub == null) {
                    continue;
                }
                d = Json.obj("subject_id", id, "subject_name", Json.s(sub, "subject_name"));
            }
            d.addProperty("have_status", q.store.owns(u, type, id) ? 1 : 0);
            out.add(d);
        }
        return out;
    }

    private static JsonObject participation(Req q, JsonObject u, String activityId) {
        JsonObject found = null;
        for (JsonObject p : q.store.where("participations", "user_id", Json.s(u, "user_id"))) {
            if (Json.s(p, "activity_id").equals(activityId)) {
                found = p;
            }
        }
        return found;
    }

    private static int daysLeft(String end) {
        try {
            long t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime();
            return (int) Math.max(0, (t - System.currentTimeMillis() + 86399999L) / 86400000L);
        } catch (Exception e) {
            return 0;
        }
    }
}
