/*
 * Holds process-wide static state for a single Rong IM chat room: the current room id, the sending
 * user and a list of Handler listeners. joinRoom stores the room id and installs the receive
 * listener. quitRoom, refreshMemberCount and sendTextMessage all use that stored id, so they need
 * joinRoom first. sendTextMessage also needs setCurrentUser first. Received messages, sent
 * messages, send errors and member counts are each passed to every registered Handler as an
 * android.os.Message, with what set to one of the event codes.
 */
package im.core;

import android.os.Handler;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import timber.log.Timber;

public class ChatRoomManager {

    /**
     * Null until joinRoom; each later join overwrites it.
     */
    private static String roomId;
    private static UserInfo currentUser;

    /**
     * Values placed in msg.what. For MSG_ERROR, arg1 holds the Rong error code, arg2 is 0 and obj
     * is the failed message.
     */
    public static final int MSG_RECEIVED = 0;
    public static final int MSG_SENT = 1;
    public static final int MEMBER_COUNT = 2;
    public static final int MSG_ERROR = -1;

    /**
     * Static, so a Handler stays registered until removeListener is called.
     */
    private static ArrayList<Handler> listeners = new ArrayList<>();


    /**
     * Sends obj only; arg1 and arg2 stay 0 on the obtained Message.
     */
    public static void postToListeners(int event, Object obj) {
        postWithObject(event, obj);
    }

    public static void postToListenersFull(int event, int errorCode, int msgType, Object obj) {

        postWithArgs(event, errorCode, msgType, obj);
    }


    private static void postEmpty(int what) {
        for (Handler h : listeners) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = what;
            h.sendMessage(msg);
        }
    }

    private static void postWithArgs(int what, int arg1, int arg2, Object obj) {
        for (Handler h : listeners) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            h.sendMessage(msg);
        }
    }

    private static void postWithObject(int what, Object obj) {
        for (Handler h : listeners) {
            // A fresh Message is obtained for each Handler, because one Message instance can be
            // queued only once.
            android.os.Message msg = android.os.Message.obtain();
            msg.what = what;
            msg.obj = obj;
            h.sendMessage(msg);
        }
    }


    /**
     * Requests room info with 10 members in descending order, but only the total count is used. It
     * is posted as a boxed Integer in obj under MEMBER_COUNT; a failure posts nothing.
     */
    public static void refreshMemberCount() {
        RongIMClient.getInstance().getChatRoomInfo(roomId, 10, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, new RongIMClient.ResultCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                postToListeners(MEMBER_COUNT, chatRoomInfo.getTotalMemberCount());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }


    /**
     * contains stops the same Handler from being added twice, which would deliver each event to it
     * twice.
     */
    public static void addListener(final Handler l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeListener(Handler l) {
        listeners.remove(l);
    }


    /**
     * The receive listener is installed before joining, so messages that arrive during the join
     * are still forwarded. The listener applies to the whole RongIMClient. defMessageCount is
     * passed to joinExistChatRoom as the number of earlier messages to fetch on join.
     */
    public static void joinRoom(String roomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        ChatRoomManager.roomId = roomId;
        RongIMClient.setOnReceiveMessageListener(l);
        RongIMClient.getInstance().joinExistChatRoom(ChatRoomManager.roomId, defMessageCount, callback);
    }

    public static void quitRoom(RongIMClient.OperationCallback c) {
        RongIMClient.getInstance().quitChatRoom(roomId, c);
    }


    /**
     * Forwards every received message under MSG_RECEIVED without checking its conversation against
     * roomId.
     */
    private static RongIMClient.OnReceiveMessageListener l
            = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            Timber.d("收到消息：%s", message.toString());
            postToListeners(MSG_RECEIVED, message);
            return false;
        }
    };


    public static String getRoomId() {
        return roomId;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Throws if setCurrentUser has not been called. The user info is attached to the content so
     * receivers can see the sender, and the message is addressed to roomId as a CHATROOM
     * conversation with no push content. Success posts MSG_SENT with the sent message; failure
     * posts MSG_ERROR with the error code in arg1.
     */
    public static void sendTextMessage(String s) {
        if (currentUser == null) throw new RuntimeException("currentUser should not be null.");
        final MessageContent content = TextMessage.obtain(s);
        content.setUserInfo(currentUser);

        final Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        Timber.d("发送消息：%s", s);
        RongIMClient.getInstance().
                sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        postToListeners(MSG_SENT, message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        postToListenersFull(MSG_ERROR, errorCode.getValue(), 0, message);
                    }
                });
    }


    /**
     * Must be set before sendTextMessage.
     */
    public static void setCurrentUser(UserInfo currentUser) {
        ChatRoomManager.currentUser = currentUser;
    }
}
