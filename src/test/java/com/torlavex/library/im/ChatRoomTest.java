/*
 * Drives LiveActivity for live 5002 under Robolectric, with chat room member rows seeded in the
 * server store for room 8002, and checks chatting, member administration and the blocked, muted
 * and kicked paths. member and inRoom read and change that shared store directly, so rows and
 * flags set by one test stay for later ones unless reset, as the finally blocks and the admin
 * test's last line do. Every check waits through waitFor, because backend calls and the IM client
 * finish asynchronously.
 */
package com.torlavex.library.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torlavex.library.im.adapter.ChatRoomMessageAdapter;
import com.torlavex.library.im.adapter.MemberAdapter;
import com.torlavex.library.im.fragment.ChatRoomFragment;
import com.torlavex.library.im.fragment.MemberListFragment;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.live.LiveTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatRoomTest extends LiveTestBase {

    /**
     * setup creates, starts and resumes the activity with the live id extra; the idle lets queued
     * main-thread work run before the caller looks.
     */
    private static ActivityController<LiveActivity> live() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("id", "5002");
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, i).setup();
        idle();
        return c;
    }

    /** The user's row in the live's room (8002), created when missing. */
    private static JsonObject member(String userId, String name, int role) {
        // An existing row is updated in place, so its mute, block and in_room values from earlier
        // tests are kept and only the role is overwritten.
        for (JsonObject m : SERVER.store().list("chatroom_members")) {
            if (Json.s(m, "chatroom_id").equals("8002") && Json.s(m, "member_id").equals(userId)) {
                m.addProperty("member_role", role);
                return m;
            }
        }
        // New rows start unmuted, unblocked and in the room.
        return SERVER.store().insert("chatroom_members", Json.obj("chatroom_id", "8002", "member_id", userId,
                "member_name", name, "member_role", role, "mute_status", 0, "block_status", 0, "tenant_id", "1000", "in_room", 1));
    }

    private static int inRoom() {
        int n = 0;
        for (JsonObject m : SERVER.store().list("chatroom_members")) {
            // Counts only rows of room 8002 whose in_room is 1; the tab text check and the leave
            // check both rely on this count.
            n += Json.s(m, "chatroom_id").equals("8002") && Json.i(m, "in_room") == 1 ? 1 : 0;
        }
        return n;
    }

    /** Waits until the IM join is done (the member count reaches the member tab). */
    private static TabLayout joined(LiveActivity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The count is read again at each poll, so rows seeded before the activity started are
        // included; tab 1 is expected to be the member tab.
        waitFor("member count", () -> String.valueOf(tabs.getTabAt(1).getText()).equals("成员(" + inRoom() + ")"));
        return tabs;
    }

    /** Join the live's chat room (backend, then IM library), send and receive text, quit on leaving. */
    @Test
    public void chatInLiveRoom() {
        own("2004");
        member("10001", "演示用户", 3);
        // A second IM client joins the same room so messages sent by the activity can be seen from
        // outside and replies sent in.
        RongIMClient other = RongIMClient.newClientForTest();
        List<Message> got = new ArrayList<>();
        other.connectClient("im-token-20001", new RongIMClient.ConnectCallback() {
            public void onSuccess(String id) { }
            public void onError(RongIMClient.ConnectionErrorCode e) { }
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus s) { }
        });
        other.joinExistChatRoom("5002", 10, new RongIMClient.OperationCallback() {
            public void onSuccess() { }
            public void onError(RongIMClient.ErrorCode e) { }
        });
        // Every message the second client receives is collected for the asserts below.
        other.setReceiveListenerForTest((m, left) -> got.add(m));
        ActivityController<LiveActivity> c = live();
        joined(c.get());
        ChatRoomFragment chat = fragment(c.get(), ChatRoomFragment.class);
        RecyclerView rv = chat.getView().findViewById(R.id.rv_content);
        ChatRoomMessageAdapter adapter = (ChatRoomMessageAdapter) rv.getAdapter();

        // An empty input is refused with a toast before anything is sent.
        chat.getView().findViewById(R.id.btn_send_message).performClick();
        assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.getView().findViewById(R.id.et_message)).setText("大家好");
        chat.getView().findViewById(R.id.btn_send_message).performClick();
        // Waits on both sides: the other client has the message and the adapter reaches two rows,
        // the sent one at index 1.
        waitFor("sent", () -> got.size() == 1 && adapter.getData().size() == 2);
        assertEquals("我 : 大家好", text(row(rv, 1, 0), R.id.item_tv_content));
        TextMessage sent = (TextMessage) got.get(0).getContent();
        assertEquals("大家好", sent.getContent());
        // The extra is JSON text; the tenant id is checked by substring.
        assertTrue(sent.getExtra().contains("\"tenantId\":\"1000\""));

        TextMessage reply = TextMessage.obtain("欢迎");
        reply.setUserInfo(new UserInfo("20001", "学员甲", null));
        reply.setExtra("{\"tenantId\":\"1000\",\"tenantName\":\"演示机构\",\"rote\":\"3\"}");
        other.sendMessage(Message.obtain("5002", Conversation.ConversationType.CHATROOM, reply), null, null, null);
        waitFor("received", () -> adapter.getData().size() == 3);
        assertEquals("学员甲 : 欢迎", text(row(rv, 2, 0), R.id.item_tv_content));

        // Counted before leaving, so destroying the activity must drop exactly one in_room flag.
        int before = inRoom();
        c.pause().stop().destroy();
        waitFor("left", () -> inRoom() == before - 1);
    }

    /** An admin pages through the members, mutes and blocks one, then unmutes them. */
    @Test
    public void adminMutesAndBlocksMember() {
        own("2004");
        // The signed-in user gets role 2, which this test expects to bring up admin actions on
        // other rows.
        member("10001", "演示用户", 2).addProperty("in_room", 1);
        JsonObject target = member("10002", "邮箱用户", 3);
        target.addProperty("in_room", 1);
        // Ids are built by string concatenation, "20000" to "200014", so all fifteen are distinct
        // and the room exceeds one page.
        for (int n = 0; n < 15; n++) {
            member("2000" + n, "学员" + n, 3);
        }
        LiveActivity a = live().get();
        MemberListFragment members = fragment(a, MemberListFragment.class);
        RecyclerView rv = members.getView().findViewById(R.id.rv_content);
        MemberAdapter adapter = (MemberAdapter) rv.getAdapter();
        // The first page stops at 15 rows although more members are in the room.
        waitFor("first page", () -> count(rv) == 15);
        members.onLoadMore();
        // After the second page every in-room member of 8002 is listed, including rows left by
        // earlier tests.
        waitFor("second page", () -> count(rv) == inRoom());
        int pos = 0;
        // The target is found by id because its position depends on the server's ordering.
        while (!adapter.getItem(pos).getMemberId().equals("10002")) {
            pos++;
        }
        // Copied into an effectively final variable so the lambdas can use it.
        int p = pos;
        // The mute button's text shows the admin actions are bound on that row.
        waitFor("admin actions", () -> "禁言".equals(text(row(rv, p, 0), R.id.item_btn_mute)));

        confirm(rv, p, R.id.item_btn_mute);
        // The title suffix reflects the member's state; the store row must change too.
        waitFor("muted", () -> "邮箱用户(禁言)".equals(text(row(rv, p, 0), R.id.item_tv_title)));
        assertEquals(1, Json.i(target, "mute_status"));
        confirm(rv, p, R.id.item_btn_block);
        // With both flags set the suffix names both.
        waitFor("blocked", () -> "邮箱用户(封禁,禁言)".equals(text(row(rv, p, 0), R.id.item_tv_title)));
        assertEquals(1, Json.i(target, "block_status"));
        confirm(rv, p, R.id.item_btn_mute);
        waitFor("unmuted", () -> "邮箱用户(封禁)".equals(text(row(rv, p, 0), R.id.item_tv_title)));
        // Resets the block flag in the shared store so later tests reusing this row start
        // unblocked; mute was already undone through the UI.
        target.addProperty("block_status", 0);
    }

    /**
     * Clicks a row button, then the positive button of the dialog it opens, and idles so the
     * request and its UI update run.
     */
    private static void confirm(RecyclerView rv, int pos, int button) {
        clickRow(rv, pos, button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The member tab shows the room's member count; a blocked member is told so and the live closes. */
    @Test
    public void memberCountAndBlockedMember() {
        own("2004");
        JsonObject me = member("10001", "演示用户", 3);
        // A first visit joins normally, checking the member count before the block is set.
        joined(live().get());

        // Set after that join, so only the second visit's join is refused.
        me.addProperty("block_status", 1);
        try {
            LiveActivity a = live().get();
            waitFor("blocked notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("您已被禁封,无法进入聊天室", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(a.isFinishing());
        } finally {
            // Always cleared, so a failing assertion does not leave the user blocked for other
            // tests.
            me.addProperty("block_status", 0);
        }
    }

    /** A muted member is told so when sending; a kicked member is told so and the live closes. */
    @Test
    public void mutedThenKickedMember() {
        own("2004");
        member("10001", "演示用户", 3);
        // The user's rcToken is what the mute and kick helpers are given to identify this member.
        String imUser = Json.s(user("10001"), "rcToken");
        LiveActivity a = live().get();
        joined(a);
        ChatRoomFragment chat = fragment(a, ChatRoomFragment.class);
        RecyclerView rv = chat.getView().findViewById(R.id.rv_content);
        ChatRoomMessageAdapter adapter = (ChatRoomMessageAdapter) rv.getAdapter();
        EditText input = chat.getView().findViewById(R.id.et_message);

        RongIMClient.muteForTest("5002", imUser, true);
        try {
            input.setText("大家好");
            chat.getView().findViewById(R.id.btn_send_message).performClick();
            // The refused send adds a system row instead of the message, so the adapter grows to
            // two.
            waitFor("muted notice", () -> adapter.getData().size() == 2);
            assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
            assertEquals("系统 : 您已被禁言", text(row(rv, 1, 0), R.id.item_tv_content));
        } finally {
            // Unmuted in finally so the kick below and later tests are not affected by a failed
            // assertion.
            RongIMClient.muteForTest("5002", imUser, false);
        }

        RongIMClient.kickForTest("5002", imUser);
        input.setText("还在吗");
        chat.getView().findViewById(R.id.btn_send_message).performClick();
        // After the kick the next send closes the activity instead of adding a row.
        waitFor("kicked notice", a::isFinishing);
        assertEquals("您已被踢出聊天室", ShadowToast.getTextOfLatestToast());
        // The count stays at two: the send after the kick added nothing.
        assertEquals(2, adapter.getData().size());
    }
}
