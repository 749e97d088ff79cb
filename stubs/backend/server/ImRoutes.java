/*
 * Registers the chat-room handlers on the BackendServer. Each handler resolves its room through
 * room(), which first maps a teaser id to that teaser's room_id and then looks up the chatrooms
 * table. member() finds the caller's row in chatroom_members. Rows are changed in place in the
 * store: in_room decides who the member pager lists, and set() changes mute_status or block_status
 * only after checking the caller's own member_role.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the course platform's own backend, which can't be had: live chat rooms — join
 * (room info plus the member with its IM token), leave, member pages, mute and block. A room is
 * named by its own id or by its live's (teaser's) id. A blocked member's join answers the member
 * with block_status 1 and no token, and leaves them out of the room. Members join as role 3
 * (1 teacher, 2 admin, 4 platform admin); teachers may mute, admins mute and block.
 */
final class ImRoutes {

    private ImRoutes() {
    }

    static void register(BackendServer s) {
        s.on("saas-user/endpoint/chatroom-info/join", q -> {
            JsonObject u = q.user();
            JsonObject room = room(q);
            JsonObject m = member(q, Json.s(room, "chatroom_id"), Json.s(u, "user_id"));
            if (m == null) {
                m = q.store.insert("chatroom_members", Json.obj("chatroom_id", Json.s(room, "chatroom_id"),
                        "member_id", Json.s(u, "user_id"), "member_name", Json.s(u, "user_name"),
                        "member_avatar", Json.s(u, "user_avatar"), "member_role", 3, "mute_status", 0, "block_status", 0,
                        "tenant_id", Json.s(u, "tenant_id")));
            }
            if (Json.i(m, "block_status") == 1) {
                return Json.obj("chatroom_info", room, "chatroom_member", Json.without(m, "chatroom_id", "in_room"));
            }
            m.addProperty("in_room", 1);
            String token = Json.s(u, "rcToken").isEmpty() ? "im-token-" + Json.s(u, "user_id") : Json.s(u, "rcToken");
            JsonObject mv = Json.without(m, "chatroom_id", "in_room");
            mv.addProperty("rong_token", token);
            return Json.obj("chatroom_info", room, "chatroom_member", mv);
        });
        BackendServer.Handler leave = q -> {
            JsonObject u = q.user();
            JsonObject m = member(q, Json.s(room(q), "chatroom_id"), Json.s(u, "user_id"));
            if (m != null) {
                m.addProperty("in_room", 0);
            }
            return null;
        };
        s.on("saas-user/endpoint/chatroom-info/leave", leave);
        s.on("saas-user/endpoint/chatroom-member/pager", q -> {
            q.user();
            JsonObject room = room(q);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject m : q.store.where("chatroom_members", m -> Json.s(m, "chatroom_id").equals(Json.s(room, "chatroom_id"))
                    && Json.i(m, "in_room") == 1)) {
                rows.add(Json.without(m, "chatroom_id", "in_room"));
            }
            return q.page(rows);
        });
        s.on("saas-user/endpoint/chatroom-member/mute-add", q -> set(q, "mute_status", 1));
        s.on("saas-user/endpoint/chatroom-member/mute-remove", q -> set(q, "mute_status", 0));
        s.on("saas-user/endpoint/chatroom-member/block-add", q -> set(q, "block_status", 1));
        s.on("saas-user/endpoint/chatroom-member/block-remove", q -> set(q, "block_status", 0));
    }

    private static JsonObject room(Req q) {
        String id = q.need("chatroom_id");
        JsonObject teaser = q.store.find("teasers", "teaser_id", id);
        return q.store.get("chatrooms", "chatroom_id", teaser == null ? id : Json.s(teaser, "room_id"), "聊天室");
    }

    private static JsonObject member(Req q, String room, String userId) {
        List<JsonObject> m = q.store.where("chatroom_members", r -> Json.s(r, "chatroom_id").equals(room)
                && Json.s(r, "member_id").equals(userId));
        return m.isEmpty() ? null : m.get(0);
    }

    /** Mutes/unmutes or blocks/unblocks a member; the caller must have joined the room and hold a role that may do it. */
    private static Object set(Req q, String key, int value) {
        JsonObject u = q.user();
        String room = Json.s(room(q), "chatroom_id");
        JsonObject me = member(q, room, Json.s(u, "user_id"));
        if (me == null) {
            throw new ApiError(403, "请先进入聊天室");
        }
        int role = Json.i(me, "member_role");
        if (!(role == 2 || role == 4 || (role == 1 && key.equals("mute_status")))) {
            throw new ApiError(403, "无权操作");
        }
        JsonObject m = member(q, room, q.need("user_id"));
        if (m == null) {
            throw ApiError.notFound("成员");
        }
        m.addProperty(key, value);
        if (key.equals("block_status") && value == 1) {
            m.addProperty("in_room", 0);
        }
        return null;
    }
}
