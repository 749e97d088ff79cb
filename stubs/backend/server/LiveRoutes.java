/*
 * Registers the live handlers, which all read the teasers table and shape each row through view().
 * view() joins the teaser's course and teacher, uses empty objects when either is missing, and
 * turns duration into duration times 60. lists() splits the matching teasers into living, record
 * and other (teaser) lists. days() returns the sorted, distinct yyyy-MM-dd prefixes of start_time
 * that fall within the requested month. Filters are predicates: mine() reads the signed-in user
 * once and keeps the teasers whose course that user owns. round-robin adds one to study_time on
 * every call, but adds to study_day only on the first call of a new Store.day(0).
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Stand-in for the course platform's own backend, which can't be had: lives — teasers (status
 * "teaser"), running lives ("living") and records ("record") — by day, month, teacher or the
 * user's own courses, pull stream address (only for a running live of a course the user owns),
 * teaser info, record media (for owners), and the watching-time report (round-robin: one minute per call).
 */
final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(BackendServer s) {
        s.on("saas-live/endpoint/live/list", q -> lists(q, t -> true));
        s.on("saas-live/endpoint/live/list-by-user", q -> lists(q, mine(q)));
        s.on("saas-live/endpoint/live/list-by-teacher", q -> {
            String teacher = q.need("teacher_id");
            return lists(q, t -> Json.s(t, "teacher_id").equals(teacher));
        });
        s.on("saas-live/endpoint/live/day", q -> {
            String date = q.need("date");
            return lists(q, t -> Json.s(t, "start_time").startsWith(date));
        });
        s.on("saas-live/endpoint/live/day-by-user", q -> {
            String date = q.need("date");
            Predicate<JsonObject> mine = mine(q);
            return lists(q, t -> Json.s(t, "start_time").startsWith(date) && mine.test(t));
        });
        s.on("saas-live/endpoint/live/live-time", q -> days(q, t -> true));
        s.on("saas-live/endpoint/live/live-time-by-user", q -> days(q, mine(q)));
        s.on("saas-live/endpoint/live/pull-stream-address", q -> {
            JsonObject t = teaser(q, q.need("teaser_id"));
            if (!q.store.owns(q.user(), "course", Json.s(t, "course_id"))) {
                throw ApiError.bad("您还没有观看该直播的权限");
            }
            if (!Json.s(t, "status").equals("living")) {
                throw ApiError.bad("直播未开始");
            }
            return Json.s(t, "pull_url");
        });
        s.on("saas-live/endpoint/live/record-info", q -> {
            JsonObject t = teaser(q, q.need("teaser_id"));
            if (!q.store.owns(q.user(), "course", Json.s(t, "course_id"))) {
                throw ApiError.bad("您还没有观看该直播的权限");
            }
            return t.getAsJsonArray("record_media");
        });
        s.on("saas-live/endpoint/live/round-robin", q -> {
            JsonObject u = q.user();
            teaser(q, q.need("teaser_id"));
            u.addProperty("study_time", Json.i(u, "study_time") + 1);
            if (!Json.s(u, "last_study_day").equals(Store.day(0))) {
                u.addProperty("last_study_day", Store.day(0));
                u.addProperty("study_day", Json.i(u, "study_day") + 1);
            }
            return null;
        });
        s.on("saas-live/endpoint/live/teaser-info", q -> {
            JsonObject t = teaser(q, q.need("teaser_id"));
            JsonObject teacher = teacher(q, t);
            return Json.obj("teaser_id", Json.s(t, "teaser_id"), "teaser_title", Json.s(t, "teaser_title"),
                    "teaser_summary", Json.s(t, "teaser_summary"), "teacher_id", Json.s(t, "teacher_id"),
                    "teacher_name", Json.s(teacher, "teacher_name"), "teacher_poster", Json.s(teacher, "teacher_photo"),
                    "teacher_summary", Json.s(teacher, "teacher_summary"), "room_id", Json.s(t, "room_id"),
                    "status", Json.s(t, "status"));
        });
        s.on("live/api/live/isLive", q -> {
            String room = q.need("roomId");
            List<JsonObject> t = q.store.where("teasers", r -> Json.s(r, "room_id").equals(room) || Json.s(r, "teaser_id").equals(room));
            return Json.obj("state", !t.isEmpty() && Json.s(t.get(0), "status").equals("living") ? "living" : "end");
        });
        s.on("live/api/live/liveRecord", q -> {
            JsonObject t = teaser(q, q.need("recordId"));
            JsonObject teacher = teacher(q, t);
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject r : q.store.where("teasers", r -> Json.s(r, "status").equals("record")
                    && Json.s(r, "teacher_id").equals(Json.s(t, "teacher_id")))) {
                others.add(view(q, r));
            }
            JsonObject u = q.userOrNull();
            boolean follows = u != null && !q.store.where("follows", f -> Json.s(f, "user_id").equals(Json.s(u, "user_id"))
                    && Json.s(f, "teacher_id").equals(Json.s(t, "teacher_id"))).isEmpty();
            return Json.obj("record_title", Json.s(t, "teaser_title"), "edit_title", Json.s(t, "teaser_title"),
                    "teaser_poster", Json.s(course(q, t), "course_poster"), "source_video", Json.s(t, "source_video"),
                    "edit_video", Json.s(t, "edit_video"), "teacher_id", Json.s(t, "teacher_id"),
                    "teacher_name", Json.s(teacher, "teacher_name"), "teacher_photo", Json.s(teacher, "teacher_photo"),
                    "teacher_summary", Json.s(teacher, "teacher_summary"), "teacher_tag", Json.s(teacher, "teacher_tag"),
                    "room_id", Json.s(t, "room_id"), "is_follow", follows ? 1 : 0, "logo_position_before", 0,
                    "logo_position_after", 0, "record_list", Json.arr(others));
        });
    }

    /** Teasers of a status as the app's live beans read them (LivingBean, LiveAdvanceBean, LiveRecordBean, HomeLiveAdvanceBean share one view). */
    static List<JsonObject> views(Req q, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : q.store.where("teasers", "status", status)) {
            out.add(view(q, t));
        }
        return out;
    }

    private static JsonObject view(Req q, JsonObject t) {
        JsonObject c = course(q, t);
        JsonObject teacher = teacher(q, t);
        JsonObject v = Json.obj("teaser_id", Json.s(t, "teaser_id"), "teaser_title", Json.s(t, "teaser_title"),
                "teaser_summary", Json.s(t, "teaser_summary"), "start_time", Json.s(t, "start_time"),
                "teaser_time", Json.s(t, "start_time"), "duration", Json.i(t, "duration") * 60,
                "course_id", Json.s(c, "course_id"), "course_title", Json.s(c, "course_title"),
                "course_poster", Json.s(c, "course_poster"), "count_sale", Json.i(c, "count_sale"),
                "section_id", Json.s(t, "section_id"), "section_title", Json.s(t, "teaser_title"),
                "teacher_id", Json.s(t, "teacher_id"), "teacher_name", Json.s(teacher, "teacher_name"),
                "teacherHeadPortrait", Json.s(teacher, "teacher_photo"), "room_id", Json.s(t, "room_id"));
        v.addProperty("count_section", c.has("chapters") ? Json.i(CollegeRoutes.course(q, c), "count_section") : 0);
        return v;
    }

    private static JsonObject lists(Req q, Predicate<JsonObject> test) {
        List<JsonObject> living = new ArrayList<>();
        List<JsonObject> teasers = new ArrayList<>();
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject t : q.store.where("teasers", test)) {
            String st = Json.s(t, "status");
            (st.equals("living") ? living : st.equals("record") ? records : teasers).add(view(q, t));
        }
        return Json.obj("live_list", Json.arr(living), "teaser_list", Json.arr(teasers), "record_list", Json.arr(records));
    }

    /** Dates (yyyy-MM-dd) in the month of the date parameter (yyyy-MM or yyyy-MM-dd) that have a live. */
    private static List<String> days(Req q, Predicate<JsonObject> test) {
        String date = q.need("date");
        String month = date.length() >= 7 ? date.substring(0, 7) : date;
        TreeSet<String> out = new TreeSet<>();
        for (JsonObject t : q.store.where("teasers", test)) {
            String st = Json.s(t, "start_time");
            if (st.startsWith(month) && st.length() >= 10) {
                out.add(st.substring(0, 10));
            }
        }
        return new ArrayList<>(out);
    }

    /** Lives of courses the signed-in user owns. */
    private static Predicate<JsonObject> mine(Req q) {
        JsonObject u = q.user();
        return t -> q.store.owns(u, "course", Json.s(t, "course_id"));
    }

    private static JsonObject teaser(Req q, String id) {
        return q.store.get("teasers", "teaser_id", id, "直播");
    }

    private static JsonObject course(Req q, JsonObject t) {
        JsonObject c = q.store.find("courses", "course_id", Json.s(t, "course_id"));
        return c == null ? new JsonObject() : c;
    }

    private static JsonObject teacher(Req q, JsonObject t) {
        JsonObject r = q.store.find("teachers", "teacher_id", Json.s(t, "teacher_id"));
        return r == null ? new JsonObject() : r;
    }
}
