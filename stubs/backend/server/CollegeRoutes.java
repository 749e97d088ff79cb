/*
 * Answers the college paths by registering one handler per path on a BackendServer. Each handler
 * reads and edits the Store's JSON rows and shapes them through shared view builders (course,
 * bundle, teacher, message), which add counts and per-user flags such as is_own, attention_status
 * or isLook. Section details and study records pass through checkAccess first, which lets a
 * section through when it is a trial, when its course is free, or when the user owns the course.
 * Media-file paths are registered only once, from the courses present when register runs, so
 * sections added to the Store later get no file route.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: the college area — types,
 * courses, chapters and sections, packages, teachers and follows, comments and replies, banners,
 * menu grid, home blocks, search, messages and study records.
 */
final class CollegeRoutes {

    private CollegeRoutes() {
    }

    static void register(BackendServer s) {
        // ---- types ----
        s.on("saas-system/endpoint/course-type/list-children", q -> typeTree(q, "course_types"));
        s.on("saas-system/endpoint/package-type/list-children", q -> typeTree(q, "package_types"));
        s.on("saas-exam/endpoint/exam-type/list", q -> typeTree(q, "exam_types"));
        s.on("saas-user/endpoint/teacher-type/list-children", q -> typeTree(q, "teacher_types"));

        // ---- courses ----
        s.on("saas-system/endpoint/course-info/pager-by-type", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject c : q.store.where("courses", c -> inType(q, "course_types", c, q.str("type_id")))) {
                rows.add(course(q, c));
            }
            return q.page(rows);
        });
        s.on("saas-system/endpoint/course-info/pager-by-teacher", q -> {
            String t = q.need("teacher_id");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject c : q.store.where("courses", c -> ids(Json.s(c, "course_teacher")).contains(t))) {
                rows.add(course(q, c));
            }
            return q.page(rows);
        });
        s.on("saas-system/endpoint/course-info/list-by-teaser", q -> {
            JsonObject t = q.store.get("teasers", "teaser_id", q.need("teaser_id"), "直播");
            int size = q.num("size", 8);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : q.store.where("courses", c -> ids(Json.s(c, "course_teacher")).contains(Json.s(t, "teacher_id")))) {
                if (out.size() < size) {
                    out.add(course(q, c));
                }
            }
            return out;
        });
        s.on("saas-system/endpoint/course-info/detail-base", q -> {
            JsonObject c = q.store.get("courses", "course_id", q.need("course_id"), "课程");
            JsonObject d = course(q, c);
            JsonArray teachers = new JsonArray();
            for (String id : ids(Json.s(c, "course_teacher"))) {
                JsonObject t = q.store.find("teachers", "teacher_id", id);
                if (t != null) {
                    teachers.add(teacher(q, t));
                }
            }
            d.add("teacher_list", teachers);
            d.addProperty("have_status", owns(q, c) ? 1 : 0);
            d.addProperty("share_url", q.store.single("tenant_info").has("share_url")
                    ? Json.s(q.store.single("tenant_info"), "share_url") + "/course/" + Json.s(c, "course_id") : "");
            d.addProperty("attachment_path", "");
            return d;
        });
        s.on("saas-system/endpoint/course-info/chapter-list", q -> {
            JsonObject c = q.store.get("courses", "course_id", q.need("course_id"), "课程");
            JsonObject u = q.userOrNull();
            JsonArray out = new JsonArray();
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                JsonObject chapter = Json.without(ch.getAsJsonObject());
                for (JsonElement se : chapter.getAsJsonArray("section_list")) {
                    JsonObject sec = se.getAsJsonObject();
                    sec.addProperty("chapter_id", Json.s(chapter, "chapter_id"));
                    sec.addProperty("courseId", Json.s(c, "course_id"));
                    JsonObject st = u == null ? null : study(q, u, Json.s(sec, "section_id"));
                    sec.addProperty("study_status", st == null ? 0 : Json.i(st, "study_status"));
                    sec.addProperty("study_percent", st == null ? 0 : Json.d(st, "study_percent"));
                }
                out.add(chapter);
            }
            return out;
        });
        s.on("saas-system/endpoint/course-info/related-list", q -> {
            JsonObject c = q.store.get("courses", "course_id", q.need("course_id"), "课程");
            String root = rootType(q, "course_types", Json.s(c, "type_id"));
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject o : q.store.where("courses", o -> o != c && rootType(q, "course_types", Json.s(o, "type_id")).equals(root))) {
                courses.add(course(q, o));
            }
            List<JsonObject> packages = new ArrayList<>();
            for (JsonObject p : q.store.list("packages")) {
                for (JsonElement it : p.getAsJsonArray("items")) {
                    if (Json.s(it.getAsJsonObject(), "item_id").equals(Json.s(c, "course_id"))) {
                        packages.add(bundle(q, p));
                        break;
                    }
                }
            }
            return Json.obj("courseList", Json.arr(courses), "packageList", Json.arr(packages));
        });
        // sections' media files, at the paths under the files host that section details give
        for (JsonObject c : s.store().list("courses")) {
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                for (JsonElement se : ch.getAsJsonObject().getAsJsonArray("section_list")) {
                    for (String key : MEDIA_KEYS) {
                        String path = filePath(Json.s(se.getAsJsonObject(), key));
                        if (!path.isEmpty()) {
                            s.on(path, q -> mediaFile(path));
                        }
                    }
                }
            }
        }
        BackendServer.Handler section = CollegeRoutes::sectionDetails;
        s.on("saas-system/endpoint/course-section/detail-video", section);
        s.on("saas-system/endpoint/course-section/detail-audio", section);
        s.on("saas-system/endpoint/course-section/detail-record", section);
        s.on("saas-system/endpoint/course-section/detail-live", section);

        // ---- packages ----
        s.on("saas-system/endpoint/package-info/pager-by-type", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : q.store.where("packages", p -> inType(q, "package_types", p, q.str("type_id")))) {
                rows.add(bundle(q, p));
            }
            return q.page(rows);
        });
        s.on("saas-system/endpoint/package-info/detail-base", q -> {
            JsonObject p = q.store.get("packages", "package_id", q.need("package_id"), "套餐");
            JsonObject d = bundle(q, p);
            d.addProperty("have_status", q.store.owns(q.userOrNull(), "package", Json.s(p, "package_id")) ? 1 : 0);
            return d;
        });
        s.on("saas-system/endpoint/package-info/item-list", q -> {
            JsonObject p = q.store.get("packages", "package_id", q.need("package_id"), "套餐");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement it : p.getAsJsonArray("items")) {
                out.add(bundleItem(q, it.getAsJsonObject()));
            }
            return out;
        });

        // ---- teachers and follows ----
        s.on("saas-user/endpoint/teacher-info/pager", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject t : q.store.where("teachers", t -> inType(q, "teacher_types", t, q.str("type_id")))) {
                rows.add(teacher(q, t));
            }
            return q.page(rows);
        });
        s.on("saas-user/endpoint/teacher-info/detail", q ->
                teacher(q, q.store.get("teachers", "teacher_id", q.need("teacher_id"), "老师")));
        s.on("saas-user/endpoint/teacher-info/list-batch", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : ids(q.need("teacher_id"))) {
                JsonObject t = q.store.find("teachers", "teacher_id", id);
                if (t != null) {
                    out.add(teacher(q, t));
                }
            }
            return out;
        });
        s.on("saas-user/endpoint/user-attention/subscribe", q -> follow(q, q.need("teacher_id"), true));
        s.on("saas-user/endpoint/user-attention/unsubscribe", q -> follow(q, q.need("teacher_id"), false));
        s.on("public/api/teacher/follow", q -> follow(q, q.need("teacherId"), true));
        s.on("public/api/teacher/unFollow", q -> follow(q, q.need("teacherId"), false));
        s.on("saas-user/endpoint/user-attention/subscribe-list", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject f : q.store.where("follows", "user_id", q.userId())) {
                JsonObject t = q.store.find("teachers", "teacher_id", Json.s(f, "teacher_id"));
                if (t != null) {
                    rows.add(teacher(q, t));
                }
            }
            return q.page(rows);
        });

        // ---- comments and replies ----
        s.on("saas-general/endpoint/comment-info/pager-by-course", q -> {
            String course = q.need("course_id");
            String sectionId = q.str("section_id");
            JsonObject u = q.userOrNull();
            List<JsonElement> rows = new ArrayList<>();
            List<JsonObject> all = q.store.where("comments", c -> Json.s(c, "course_id").equals(course)
                    && (sectionId == null || Json.s(c, "section_id").equals(sectionId)));
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = Json.without(all.get(i), "user_id");
                // as CommentBean reads it: 1010 liked, 2010 not liked, 3010 the user's own comment
                c.addProperty("like_status", u != null && Json.s(all.get(i), "user_id").equals(Json.s(u, "user_id")) ? 3010
                        : u != null && liked(q, "comment", Json.s(c, "comment_id"), u) ? 1010 : 2010);
                JsonArray replies = new JsonArray();
                for (JsonObject r : q.store.where("replies", "comment_id", Json.s(c, "comment_id"))) {
                    replies.add(r);
                }
                c.add("reply_list", replies);
                rows.add(c);
            }
            return q.page(rows);
        });
        s.on("saas-general/endpoint/comment-info/publish-for-course", q -> {
            JsonObject u = q.user();
            JsonObject c = q.store.get("courses", "course_id", q.need("course_id"), "课程");
            String content = q.need("comment_content");
            q.store.insert("comments", Json.obj("comment_id", q.store.nextId(), "course_id", Json.s(c, "course_id"),
                    "section_id", q.str("section_id", ""), "user_id", Json.s(u, "user_id"),
                    "user_name", Json.s(u, "user_name"), "user_avatar", Json.s(u, "user_avatar"),
                    "comment_content", content, "count_like", 0, "count_reply", 0, "create_time", Store.now(),
                    "payment_status", owns(q, c) ? 1 : 0));
            return null;
        });
        s.on("saas-general/endpoint/comment-info/like", q -> like(q, true));
        s.on("saas-general/endpoint/comment-info/like-cancel", q -> like(q, false));
        s.on("saas-general/endpoint/comment-reply/pager-by-comment", q -> {
            q.store.get("comments", "comment_id", q.need("comment_id"), "评论");
            return q.page(new ArrayList<JsonElement>(q.store.where("replies", "comment_id", q.need("comment_id"))));
        });
        s.on("saas-general/endpoint/comment-reply/publish-reply", q -> {
            JsonObject u = q.user();
            JsonObject c = q.store.get("comments", "comment_id", q.need("comment_id"), "评论");
            q.store.insert("replies", Json.obj("reply_id", q.store.nextId(), "comment_id", Json.s(c, "comment_id"),
                    "user_id", Json.s(u, "user_id"), "user_name", Json.s(u, "user_name"),
                    "reply_content", q.need("reply_content"), "create_time", Store.now()));
            c.addProperty("count_reply", Json.i(c, "count_reply") + 1);
            return null;
        });

        // ---- home ----
        s.on("saas-general/endpoint/banner-info/list", q -> {
            String pos = q.str("target_position");
            return q.store.where("banners", b -> pos == null || Json.s(b, "target_position").equals(pos));
        });
        s.on("saas-general/endpoint/menu-grid/list", q -> q.store.list("menu_grid"));
        s.on("saas-general/endpoint/block-info/tenant-block-list", CollegeRoutes::homeBlocks);

        // ---- search ----
        s.on("saas-general/endpoint/search/search-batch", q -> {
            String k = q.str("keyword", "");
            q.params.put("size", q.str("size", "5"));
            return Json.obj("search_course", q.page(searchCourses(q, k)), "search_teacher", q.page(searchTeachers(q, k)),
                    "search_news", q.page(searchNews(q, k)));
        });
        s.on("public/api/search/fullSearchType", q -> {
            String k = q.str("keywords", "");
            int type = q.num("type", 1);
            return q.page(type == 5 ? searchNews(q, k) : type == 6 ? searchTeachers(q, k) : searchCourses(q, k));
        });

        // ---- messages ----
        s.on("public/api/msg/list", q -> {
            JsonObject u = q.user();
            List<JsonElement> rows = new ArrayList<>();
            List<JsonObject> all = q.store.list("messages");
            for (int i = all.size() - 1; i >= 0; i--) {
                rows.add(message(q, u, all.get(i)));
            }
            return q.page(rows);
        });
        s.on("public/api/msg/info", q -> {
            JsonObject u = q.user();
            JsonObject m = q.store.get("messages", "id", q.need("msgId"), "消息");
            if (q.store.where("msg_reads", r -> Json.s(r, "id").equals(Json.s(m, "id"))
                    && Json.s(r, "user_id").equals(Json.s(u, "user_id"))).isEmpty()) {
                q.store.insert("msg_reads", Json.obj("id", Json.s(m, "id"), "user_id", Json.s(u, "user_id")));
            }
            return message(q, u, m);
        });
        s.on("public/api/msg/unLookCount", q -> {
            JsonObject u = q.user();
            int n = 0;
            for (JsonObject m : q.store.list("messages")) {
                n += Json.i(message(q, u, m), "isLook") == 0 ? 1 : 0;
            }
            return n;
        });

        // ---- study records ----
        s.on("saas-user/endpoint/user-study/begin", q -> {
            JsonObject u = q.user();
            JsonObject[] cs = section(q);
            checkAccess(q, cs[0], cs[1]);
            JsonObject st = study(q, u, Json.s(cs[1], "section_id"));
            if (st == null) {
                q.store.insert("study", Json.obj("user_id", Json.s(u, "user_id"), "course_id", Json.s(cs[0], "course_id"),
                        "section_id", Json.s(cs[1], "section_id"), "study_status", 1, "study_percent", 0.0, "time", Store.now()));
            }
            if (!Json.s(u, "last_study_day").equals(Store.day(0))) {
                u.addProperty("last_study_day", Store.day(0));
                u.addProperty("study_day", Json.i(u, "study_day") + 1);
            }
            return null;
        });
        s.on("saas-user/endpoint/user-study/record", q -> {
            JsonObject u = q.user();
            JsonObject[] cs = section(q);
            checkAccess(q, cs[0], cs[1]);
            JsonObject st = study(q, u, Json.s(cs[1], "section_id"));
            if (st == null) {
                st = q.store.insert("study", Json.obj("user_id", Json.s(u, "user_id"), "course_id", Json.s(cs[0], "course_id"),
                        "section_id", Json.s(cs[1], "section_id")));
            }
            if (Json.i(st, "study_status") != 2) {
                u.addProperty("study_time", Json.i(u, "study_time") + (Json.i(cs[1], "media_length") + 59) / 60);
            }
            st.addProperty("study_status", 2);
            st.addProperty("study_percent", 100.0);
            st.addProperty("time", Store.now());
            return null;
        });
    }

    // ---- views ----

    /** A course as CourseBean/CourseDetailsBean read it. */
    static JsonObject course(Req q, JsonObject c) {
        JsonObject d = Json.without(c, "chapters");
        int sections = 0;
        JsonArray first = new JsonArray();
        for (JsonElement ch : c.getAsJsonArray("chapters")) {
            for (JsonElement se : ch.getAsJsonObject().getAsJsonArray("section_list")) {
                sections++;
                if (first.size() < 3) {
                    JsonObject sec = se.getAsJsonObject();
                    first.add(Json.obj("section_id", Json.s(sec, "section_id"), "section_title", Json.s(sec, "section_title")));
                }
            }
        }
        d.addProperty("count_section", sections);
        d.add("section_list", first);
        d.addProperty("is_own", owns(q, c) ? 1 : 0);
        return d;
    }

    static JsonObject bundle(Req q, JsonObject p) {
        JsonObject d = Json.without(p, "items");
        int courses = 0;
        int subjects = 0;
        for (JsonElement it : p.getAsJsonArray("items")) {
            if (Json.i(it.getAsJsonObject(), "item_type") == 1) {
                courses++;
            } else {
                subjects++;
            }
        }
        d.addProperty("count_course", courses);
        d.addProperty("count_subject", subjects);
        return d;
    }

    /** A package item (1 course, 2 subject) as BundleContentBean reads it. */
    static JsonObject bundleItem(Req q, JsonObject item) {
        boolean course = Json.i(item, "item_type") == 1;
        JsonObject r = course ? q.store.find("courses", "course_id", Json.s(item, "item_id"))
                : q.store.find("subjects", "subject_id", Json.s(item, "item_id"));
        if (r == null) {
            throw ApiError.notFound(course ? "课程" : "题库");
        }
        return Json.obj("item_id", Json.s(item, "item_id"), "item_type", Json.i(item, "item_type"),
                "item_title", Json.s(r, course ? "course_title" : "subject_name"),
                "price_new", Json.d(r, "price_new"), "price_old", Json.d(r, "price_old"),
                "item_poster", Json.s(r, course ? "course_poster" : "poster"));
    }

    /** A teacher as TeacherBean reads it; attention_status 2 means the user follows the teacher. */
    static JsonObject teacher(Req q, JsonObject t) {
        JsonObject d = t.deepCopy();
        JsonObject u = q.userOrNull();
        d.addProperty("attention_status", u != null && !q.store.where("follows", f -> Json.s(f, "user_id").equals(Json.s(u, "user_id"))
                && Json.s(f, "teacher_id").equals(Json.s(t, "teacher_id"))).isEmpty() ? 2 : 0);
        return d;
    }

    static boolean owns(Req q, JsonObject course) {
        return q.store.owns(q.userOrNull(), "course", Json.s(course, "course_id"));
    }

    private static JsonObject message(Req q, JsonObject u, JsonObject m) {
        JsonObject d = m.deepCopy();
        d.addProperty("isLook", q.store.where("msg_reads", r -> Json.s(r, "id").equals(Json.s(m, "id"))
                && Json.s(r, "user_id").equals(Json.s(u, "user_id"))).isEmpty() ? 0 : 1);
        return d;
    }

    // ---- helpers ----

    /** Types of a table as a tree under parent_id (default "0"); every type has a children list. */
    static List<JsonObject> typeTree(Req q, String table) {
        return children(q, table, q.str("parent_id", "0"));
    }

    private static List<JsonObject> children(Req q, String table, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : q.store.where(table, "parent_id", parent)) {
            JsonObject d = t.deepCopy();
            d.add("children", Json.arr(children(q, table, Json.s(t, "type_id"))));
            out.add(d);
        }
        return out;
    }

    /** Whether a row's type_id is the given type or below it; a missing or "0" type matches all. */
    static boolean inType(Req q, String table, JsonObject row, String type) {
        if (type == null || type.equals("0")) {
            return true;
        }
        String t = Json.s(row, "type_id");
        for (int depth = 0; depth < 5 && !t.isEmpty() && !t.equals("0"); depth++) {
            if (t.equals(type)) {
                return true;
            }
            JsonObject tr = q.store.find(table, "type_id", t);
            t = tr == null ? "" : Json.s(tr, "parent_id");
        }
        return false;
    }

    private static String rootType(Req q, String table, String type) {
        JsonObject t = q.store.find(table, "type_id", type);
        return t == null || Json.s(t, "parent_id").equals("0") ? type : rootType(q, table, Json.s(t, "parent_id"));
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(csv.split(","))) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** [course, section] named by course_id (optional) and section_id. */
    static JsonObject[] section(Req q) {
        String sectionId = q.need("section_id");
        String courseId = q.str("course_id");
        for (JsonObject c : q.store.list("courses")) {
            if (courseId != null && !Json.s(c, "course_id").equals(courseId)) {
                continue;
            }
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                for (JsonElement se : ch.getAsJsonObject().getAsJsonArray("section_list")) {
                    if (Json.s(se.getAsJsonObject(), "section_id").equals(sectionId)) {
                        return new JsonObject[]{c, se.getAsJsonObject()};
                    }
                }
            }
        }
        throw ApiError.notFound("章节");
    }

    /** A section may be watched when it is a trial, the course is free, or the user owns it. */
    private static void checkAccess(Req q, JsonObject course, JsonObject section) {
        if (Json.i(section, "try_status") == 1 || Json.d(course, "price_new") <= 0) {
            return;
        }
        if (q.userOrNull() == null) {
            throw new ApiError(401, "请先登录");
        }
        if (!owns(q, course)) {
            throw new ApiError(403, "请先购买该课程");
        }
    }

    /** A section's media fields; ChapterDetailsBean reads them as paths under its files host. */
    private static final String[] MEDIA_KEYS = {"media_path", "media_m3u8_hd", "media_m3u8_sd", "media_m3u8_ld"};

    /** The path of a stored media url (without the leading '/'), as the app appends it to its files host. */
    static String filePath(String url) {
        return url.startsWith("http") ? java.net.URI.create(url).getPath().replaceAll("^/+", "") : url;
    }

    /** A media file's bytes (a small fixed body per path). */
    private static Raw mediaFile(String path) {
        byte[] body = new byte[32 * 1024];
        Arrays.fill(body, (byte) path.hashCode());
        return new Raw(200, path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".mp4") ? "video/mp4"
                : "application/vnd.apple.mpegurl", body);
    }

    private static Object sectionDetails(Req q) {
        JsonObject[] cs = section(q);
        checkAccess(q, cs[0], cs[1]);
        JsonObject d = cs[1].deepCopy();
        for (String key : MEDIA_KEYS) {
            d.addProperty(key, filePath(Json.s(d, key)));
        }
        JsonObject u = q.userOrNull();
        JsonObject st = u == null ? null : study(q, u, Json.s(cs[1], "section_id"));
        d.addProperty("study_status", st == null ? 0 : Json.i(st, "study_status"));
        JsonArray media = new JsonArray();
        JsonObject teaser = q.store.find("teasers", "teaser_id", Json.s(cs[1], "teaser_id"));
        if (teaser != null) {
            if (Json.s(teaser, "status").equals("living")) {
                d.addProperty("media_path", Json.s(teaser, "pull_url"));
            }
            for (JsonElement f : teaser.getAsJsonArray("record_media")) {
                media.add(Json.obj("mediaLink", f.getAsString(), "mediaLength", Json.i(teaser, "duration") * 60));
            }
        }
        d.add("media_info", media);
        return d;
    }

    static JsonObject study(Req q, JsonObject u, String sectionId) {
        List<JsonObject> r = q.store.where("study", st -> Json.s(st, "user_id").equals(Json.s(u, "user_id"))
                && Json.s(st, "section_id").equals(sectionId));
        return r.isEmpty() ? null : r.get(0);
    }

    private static Object follow(Req q, String teacherId, boolean on) {
        JsonObject u = q.user();
        q.store.get("teachers", "teacher_id", teacherId, "老师");
        List<JsonObject> f = q.store.where("follows", r -> Json.s(r, "user_id").equals(Json.s(u, "user_id"))
                && Json.s(r, "teacher_id").equals(teacherId));
        if (on && f.isEmpty()) {
            q.store.insert("follows", Json.obj("user_id", Json.s(u, "user_id"), "teacher_id", teacherId));
        } else if (!on) {
            for (JsonObject r : f) {
                q.store.remove("follows", r);
            }
        }
        return null;
    }

    static boolean liked(Req q, String kind, String id, JsonObject u) {
        return !q.store.where("likes", l -> Json.s(l, "kind").equals(kind) && Json.s(l, "target_id").equals(id)
                && Json.s(l, "user_id").equals(Json.s(u, "user_id"))).isEmpty();
    }

    /** Sets or clears the user's like on a target and keeps its counter (member countKey) in step. */
    static void setLike(Req q, String kind, JsonObject target, String id, String countKey, boolean on) {
        JsonObject u = q.user();
        boolean has = liked(q, kind, id, u);
        if (on && !has) {
            q.store.insert("likes", Json.obj("kind", kind, "target_id", id, "user_id", Json.s(u, "user_id")));
            target.addProperty(countKey, Json.i(target, countKey) + 1);
        } else if (!on && has) {
            for (JsonObject l : q.store.where("likes", l -> Json.s(l, "kind").equals(kind) && Json.s(l, "target_id").equals(id)
                    && Json.s(l, "user_id").equals(Json.s(u, "user_id")))) {
                q.store.remove("likes", l);
            }
            target.addProperty(countKey, Math.max(0, Json.i(target, countKey) - 1));
        }
    }

    private static Object like(Req q, boolean on) {
        q.user();
        String id = q.need("comment_id");
        setLike(q, "comment", q.store.get("comments", "comment_id", id, "评论"), id, "count_like", on);
        return null;
    }

    private static boolean has(JsonObject row, String key, String k) {
        return Json.s(row, key).toLowerCase().contains(k.toLowerCase());
    }

    static List<JsonElement> searchCourses(Req q, String k) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : q.store.where("courses", c -> has(c, "course_title", k) || has(c, "course_summary", k))) {
            JsonObject d = course(q, c);
            d.addProperty("highlight_summary", Json.s(c, "course_title"));
            out.add(d);
        }
        return out;
    }

    static List<JsonElement> searchTeachers(Req q, String k) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : q.store.where("teachers", t -> has(t, "teacher_name", k) || has(t, "teacher_summary", k))) {
            out.add(teacher(q, t));
        }
        return out;
    }

    static List<JsonElement> searchNews(Req q, String k) {
        return new ArrayList<JsonElement>(q.store.where("news", n -> has(n, "news_title", k) || has(n, "news_summary", k)));
    }

    private static Object homeBlocks(Req q) {
        String platform = q.str("target_platform");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : q.store.list("home_blocks")) {
            if (platform != null && !Json.s(b, "target_platform").equals(platform)) {
                continue;
            }
            JsonObject d = Json.without(b, "source", "advert", "target_platform");
            JsonElement data;
            switch (Json.s(b, "source")) {
                case "courses": {
                    List<JsonObject> l = new ArrayList<>();
                    for (JsonObject c : q.store.list("courses")) {
                        l.add(course(q, c));
                    }
                    data = Json.arr(l);
                    break;
                }
                case "packages": {
                    List<JsonObject> l = new ArrayList<>();
                    for (JsonObject p : q.store.list("packages")) {
                        l.add(bundle(q, p));
                    }
                    data = Json.arr(l);
                    break;
                }
                case "teachers": {
                    List<JsonObject> l = new ArrayList<>();
                    for (JsonObject t : q.store.list("teachers")) {
                        l.add(teacher(q, t));
                    }
                    data = Json.arr(l);
                    break;
                }
                case "news":
                    data = Json.arr(q.store.list("news"));
                    break;
                case "analysis":
                    data = Json.arr(CommunityRoutes.watchPoints(q, q.store.list("analysis")));
                    break;
                case "teasers":
                    data = Json.arr(LiveRoutes.views(q, "teaser"));
                    break;
                case "records":
                    data = Json.arr(LiveRoutes.views(q, "record"));
                    break;
                case "living":
                    data = Json.arr(LiveRoutes.views(q, "living"));
                    break;
                case "advert":
                    data = b.get("advert");
                    break;
                default:
                    data = new JsonArray();
            }
            d.add("block_data", data);
            out.add(d);
        }
        return out;
    }
}
