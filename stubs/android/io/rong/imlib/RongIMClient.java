/*
 * Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib), written for this project; not the
 * library's code. An in-process chat-room hub: connect(token) succeeds for a non-empty token (the
 * user id is the part before the first '@', or the whole token), rooms are a static registry of
 * joined clients, and sendMessage hands a copy of the message to the receive listener of every
 * other client in the room. Callbacks run on the main looper, as the real SDK's do.
 * getInstance() is the app's client; tests may add more clients with newClientForTest() or inject
 * a message with deliverForTest(..). Per room the hub also keeps muted and kicked user ids
 * (muteForTest, kickForTest): a muted user's sendMessage fails with FORBIDDEN_IN_CHATROOM; a kicked
 * user's clients leave the room and, as the app registers no room-action listener, learn of it when
 * their next sendMessage to the room fails with KICKED_FROM_CHATROOM (joining again lifts the kick).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final Map<String, Set<RongIMClient>> ROOMS = new HashMap<>();
    private static final Map<String, Set<String>> MUTED = new HashMap<>();
    private static final Map<String, Set<String>> KICKED = new HashMap<>();
    private static final RongIMClient DEFAULT = new RongIMClient();
    private static Handler mainHandler;

    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private OnReceiveMessageListener receiveListener;

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        NOT_IN_CHATROOM(23406, "not in chat room"),
        FORBIDDEN_IN_CHATROOM(23408, "forbidden in chat room"),
        KICKED_FROM_CHATROOM(23409, "kicked from chat room");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, UNCONNECTED
        }
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages are still queued after this one. */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Nothing to set up in process. */
    public static void init(Context context, String appKey) {
    }

    public static RongIMClient getInstance() {
        return DEFAULT;
    }

    public static void connect(String token, ConnectCallback callback) {
        DEFAULT.connectClient(token, callback);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        DEFAULT.receiveListener = listener;
    }

    /** Test hook: another client in this process (another user), separate from getInstance(). */
    public static RongIMClient newClientForTest() {
        return new RongIMClient();
    }

    /** Test hook: connect this client (what the static connect does for getInstance()). */
    public void connectClient(String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(() -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        int at = token.indexOf('@');
        userId = at > 0 ? token.substring(0, at) : token;
        status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        final String id = userId;
        post(() -> {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(id);
        });
    }

    /** Test hook: the receive listener of this client (what the static setter does for getInstance()). */
    public void setReceiveListenerForTest(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Test hook: delivers a message from senderUserId to every client in the room but the sender. */
    public static void deliverForTest(String roomId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(roomId, io.rong.imlib.model.Conversation.ConversationType.CHATROOM, content);
        message.setSenderUserId(senderUserId);
        deliver(roomId, message, senderUserId);
    }

    /** Test hook: mutes (or unmutes) the user in the room, as a room admin would. */
    public static void muteForTest(String roomId, String userId, boolean muted) {
        synchronized (ROOMS) {
            if (muted) {
                users(MUTED, roomId).add(userId);
            } else {
                users(MUTED, roomId).remove(userId);
            }
        }
    }

    /** Test hook: kicks the user out of the room, as a room admin would; every client of the user leaves it. */
    public static void kickForTest(String roomId, String userId) {
        synchronized (ROOMS) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            if (members != null) {
                members.removeIf(client -> TextUtils.equals(client.userId, userId));
            }
            users(KICKED, roomId).add(userId);
        }
    }

    private static Set<String> users(Map<String, Set<String>> byRoom, String roomId) {
        Set<String> users = byRoom.get(roomId);
        if (users == null) {
            users = new HashSet<>();
            byRoom.put(roomId, users);
        }
        return users;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * In this stub defMessageCount is ignored, so a joining client receives none of the room's
     * earlier messages. RongCloud delivers up to that many recent room messages to the receive
     * listener on joining.
     */
    public void joinExistChatRoom(String roomId, int defMessageCount, final OperationCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            post(() -> callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        synchronized (ROOMS) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            // In this stub a missing room is created, so joining always succeeds once connected.
            // RongCloud's joinExistChatRoom fails when the room does not exist.
            if (members == null) {
                members = new LinkedHashSet<>();
                ROOMS.put(roomId, members);
            }
            members.add(this);
            users(KICKED, roomId).remove(userId);
        }
        post(callback::onSuccess);
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        synchronized (ROOMS) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            if (members != null) {
                members.remove(this);
            }
        }
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    /** The total is the number of distinct users in the room; no member list is returned. */
    public void getChatRoomInfo(String roomId, int count, ChatRoomInfo.ChatRoomMemberOrder order,
                                final ResultCallback<ChatRoomInfo> callback) {
        Set<String> users = new HashSet<>();
        synchronized (ROOMS) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            if (members != null) {
                for (RongIMClient client : members) {
                    users.add(client.userId);
                }
            }
        }
        final ChatRoomInfo info = new ChatRoomInfo(roomId, users.size());
        post(() -> callback.onSuccess(info));
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        ErrorCode refused = null;
        synchronized (ROOMS) {
            Set<RongIMClient> members = ROOMS.get(message.getTargetId());
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                refused = ErrorCode.RC_NET_CHANNEL_INVALID;
            } else if (users(KICKED, message.getTargetId()).contains(userId)) {
                refused = ErrorCode.KICKED_FROM_CHATROOM;
            } else if (members == null || !members.contains(this)) {
                refused = ErrorCode.NOT_IN_CHATROOM;
            } else if (users(MUTED, message.getTargetId()).contains(userId)) {
                refused = ErrorCode.FORBIDDEN_IN_CHATROOM;
            }
        }
        if (callback != null) {
            post(() -> callback.onAttached(message));
        }
        if (refused != null) {
            final ErrorCode error = refused;
            if (callback != null) {
                post(() -> callback.onError(message, error));
            }
            return;
        }
        message.setSenderUserId(userId);
        deliver(message.getTargetId(), message, userId);
        if (callback != null) {
            post(() -> callback.onSuccess(message));
        }
    }

    private static void deliver(String roomId, Message message, String senderUserId) {
        List<RongIMClient> receivers = new ArrayList<>();
        synchronized (ROOMS) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            if (members != null) {
                receivers.addAll(members);
            }
        }
        for (final RongIMClient client : receivers) {
            final OnReceiveMessageListener listener = client.receiveListener;
            if (listener != null && !TextUtils.equals(client.userId, senderUserId)) {
                final Message copy = message.copyForReceiver();
                post(() -> listener.onReceived(copy, 0));
            }
        }
    }

    private static synchronized void post(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
