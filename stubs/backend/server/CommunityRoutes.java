package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: the community area — news
 * and news types, watch points (analysis), questions and answers with likes and acceptance.
 */
final class CommunityRoutes {

    private CommunityRoutes() {
    }

    static void register(BackendServer s) {
        // ---- news ----
        s.on("saas-general/endpoint/news-type/list-children", q -> CollegeRoutes.typeTree(q, "news_types"));
        s.on("saas-general/endpoint/news-info/pager", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject n : q.store.where("news", n -> CollegeRoutes.inType(q, "news_types", n, q.str("type_id")))) {
                rows.add(n);
            }
            return q.page(rows);
        });
        s.on("saas-general/endpoint/news-info/detail", q -> {
            JsonObject n = q.store.get("news", "news_id", q.need("news_id"), "资讯");
            n.addProperty("count_view", Json.i(n, "count_view") + 1);
            return n;
        });

        // ---- watch points ----
        s.on("saas-general/endpoint/analysis-info/pager", q -> q.page(new ArrayList<JsonElement>(watchPoints(q, q.store.list("analysis")))));
        s.on("saas-general/endpoint/analysis-info/pager-by-teacher", q ->
                q.page(new ArrayList<JsonElement>(watchPoints(q, q.store.where("analysis", "teacher_id", q.need("teacher_id"))))));
        s.on("saas-general/endpoint/analysis-info/publish", q -> {
            JsonObject u = q.user();
            String title = q.str("title", "");
            JsonArray images = new JsonArray();
            String video = "";
            for (java.util.Map.Entry<String, String> f : q.files.entrySet()) {
                if (f.getKey().startsWith("video")) {
                    video = "uploads/" + f.getValue();
                } else {
                    images.add("uploads/" + f.getValue());
                }
            }
            String id = q.store.nextId();
            q.store.list("analysis").add(0, Json.obj("analysis_id", id, "analysis_title", title,
                    "analysis_content", q.str("content", ""), "analysis_tag", q.str("tag", ""), "media_images", images,
                    "media_video", video, "teacher_id", "", "user_id", Json.s(u, "user_id"),
                    "teacher_name", Json.s(u, "user_name"), "teacher_photo", Json.s(u, "user_avatar"),
                    "count_view", 0, "create_time", Store.now(), "share_url", ""));
            return null;
        });

        // ---- questions ----
        s.on("saas-general/endpoint/qa-type/list-children", q -> CollegeRoutes.typeTree(q, "qa_types"));
        s.on("saas-general/endpoint/qa-question/question-by-type-id", q -> {
            List<JsonElement> rows = new ArrayList<>();
            List<JsonObject> all = q.store.where("questions", r -> CollegeRoutes.inType(q, "qa_types", renamed(r), q.str("typeId")));
            for (int i = all.size() - 1; i >= 0; i--) {
                rows.add(question(q, all.get(i), null));
            }
            return q.page(rows);
        });
        s.on("saas-general/endpoint/qa-question/question-info", q -> {
            JsonObject r = q.store.get("questions", "id", q.need("questionId"), "问题");
            r.addProperty("countView", Json.i(r, "countView") + 1);
            return question(q, r, null);
        });
        s.on("saas-general/endpoint/qa-question/question-personal", q -> {
            List<JsonElement> rows = new ArrayList<>();
            List<JsonObject> all = q.store.where("questions", "userId", q.userId());
            for (int i = all.size() - 1; i >= 0; i--) {
                rows.add(question(q, all.get(i), null));
            }
            return q.page(rows);
        });
        s.on("saas-general/endpoint/qa-question/save-question-and-photo", q -> {
            JsonObject u = q.user();
            String title = q.need("title");
            String type = q.need("typeId");
            q.store.get("qa_types", "type_id", type, "问题分类");
            String id = q.store.nextId();
            q.store.insert("questions", Json.obj("id", id, "questionId", id, "typeId", type, "questionTitle", title,
                    "questionContent", q.str("content", ""), "questionTime", Store.now(), "questionCreateTime", Store.now(),
                    "userId", Json.s(u, "user_id"), "questionUserName", Json.s(u, "user_name"),
                    "userName", Json.s(u, "user_name"), "userAvatar", Json.s(u, "user_avatar"),
                    "imagePath", String.join(",", uploads(q)), "countView", 0, "countAnswer", 0));
            return null;
        });

        // ---- answers ----
        s.on("saas-general/endpoint/qa-answer/answer-by-question-id", q -> {
            String qid = q.need("questionId");
            q.store.get("questions", "id", qid, "问题");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject a : q.store.where("answers", "questionId", qid)) {
                rows.add(answer(q, a));
            }
            return q.page(rows);
        });
        s.on("saas-general/endpoint/qa-answer/answer-personal", q -> {
            List<JsonElement> rows = new ArrayList<>();
            List<JsonObject> mine = q.store.where("answers", "userId", q.userId());
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject question = q.store.find("questions", "id", Json.s(mine.get(i), "questionId"));
                if (question != null) {
                    rows.add(question(q, question, mine.get(i)));
                }
            }
            return q.page(rows);
        });
        s.on("saas-general/endpoint/qa-answer/submit", q -> {
            JsonObject u = q.user();
            JsonObject question = q.store.get("questions", "id", q.need("questionId"), "问题");
            String id = q.store.nextId();
            q.store.insert("answers", Json.obj("id", id, "questionId", Json.s(question, "id"), "userId", Json.s(u, "user_id"),
                    "answerContent", q.need("answerContent"), "answerTime", Store.now(), "acceptStatus", 0, "countLike", 0,
                    "userName", Json.s(u, "user_name"), "answerUserName", Json.s(u, "user_name"),
                    "userAvatar", Json.s(u, "user_avatar"), "imagePath", String.join(",", uploads(q))));
            question.addProperty("countAnswer", Json.i(question, "countAnswer") + 1);
            return null;
        });
        s.on("saas-general/endpoint/qa-answer/like", q -> likeAnswer(q, true));
        s.on("saas-general/endpoint/qa-answer/like-cancel", q -> likeAnswer(q, false));
        s.on("saas-general/endpoint/qa-answer/upd-accept-status", q -> {
            JsonObject u = q.user();
            JsonObject a = q.store.get("answers", "id", q.need("answerId"), "回答");
            JsonObject question = q.store.get("questions", "id", Json.s(a, "questionId"), "问题");
            if (!Json.s(question, "userId").equals(Json.s(u, "user_id"))) {
                throw new ApiError(403, "只有提问者可以采纳回答");
            }
            for (JsonObject other : q.store.where("answers", "questionId", Json.s(question, "id"))) {
                if (other != a && Json.i(other, "acceptStatus") == 1) {
                    throw ApiError.bad("该问题已采纳其他回答");
                }
            }
            a.addProperty("acceptStatus", Json.i(a, "acceptStatus") == 1 ? 0 : 1);
            return null;
        });
    }

    /** Watch points as WatchPointBean reads them. */
    static List<JsonObject> watchPoints(Req q, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(Json.without(r, "user_id"));
        }
        return out;
    }

    /** A question as QuestionBean reads it, with the given answer or else its accepted/first one. */
    private static JsonObject question(Req q, JsonObject r, JsonObject answer) {
        JsonObject d = r.deepCopy();
        if (answer == null) {
            for (JsonObject a : q.store.where("answers", "questionId", Json.s(r, "id"))) {
                if (answer == null || Json.i(a, "acceptStatus") == 1) {
                    answer = a;
                }
            }
        }
        if (answer != null) {
            d.add("answer", answer(q, answer));
        }
        return d;
    }

    private static JsonObject answer(Req q, JsonObject a) {
        JsonObject d = a.deepCopy();
        JsonObject u = q.userOrNull();
        d.addProperty("likeStatus", u != null && CollegeRoutes.liked(q, "answer", Json.s(a, "id"), u) ? 1 : 0);
        return d;
    }

    private static Object likeAnswer(Req q, boolean on) {
        q.user();
        String id = q.need("answerId");
        CollegeRoutes.setLike(q, "answer", q.store.get("answers", "id", id, "回答"), id, "countLike", on);
        return null;
    }

    private static JsonObject renamed(JsonObject question) {
        return Json.obj("type_id", Json.s(question, "typeId"));
    }

    private static List<String> uploads(Req q) {
        List<String> out = new ArrayList<>();
        for (String f : q.files.values()) {
            out.add("uploads/" + f);
        }
        return out;
    }
}
