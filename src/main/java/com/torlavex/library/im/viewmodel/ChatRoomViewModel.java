/*
 * Drives a chat-room screen on top of the RongIM client and the room REST API. loadRoomInfo joins
 * the room on the server and builds the local sender identity and message extras. It then
 * connects, or reuses a live connection, and joins the RongIM room. A successful join installs
 * this object as the message listener and starts a ten-second member-count poll. messageLiveData
 * carries incoming text that passes onReceived's role and tenant filter, plus sent messages,
 * errors and local system notices; setRoomId must run before loadRoomInfo, and onCleared leaves
 * the room and stops the poll.
 */
package com.torlavex.library.im.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.GsonProvider;
import app.util.ToastUtils;
import im.bean.ChatRoomData;
import im.bean.ChatRoomMember;

import io.reactivex.functions.Consumer;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Map;

public class ChatRoomViewModel extends IMViewModel implements RongIMClient.OnReceiveMessageListener {

    /**
     * Used only when loadRoomInfo finds the client not connected; a successful connect goes
     * straight on to joining the room, while a failure only posts a system notice.
     */
    private final RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String t) {
            joinExistingRoom();
        }

        @Override
        public void onError(RongIMClient.ConnectionErrorCode errorCode) {
            appendSystemMessage("连接服务器失败");
            if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                //token 错误时不做额外处理。
            }
        }

        @Override
        public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {

        }
    };
    /**
     * Bound to the looper of the thread that constructs this view model; it drives the
     * member-count poll.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as one Runnable instance so onCleared can remove exactly the callback that
     * refreshMemberCount keeps reposting.
     */
    private final Runnable refreshTask = this::refreshMemberCount;
    private String roomId;
    private UserInfo userInfo;
    /**
     * Server join result; onReceived drops every message while it or its member is null, that is,
     * until loadRoomInfo succeeds.
     */
    private ChatRoomData roleInfo;
    private MutableLiveData<UIState<Message>> messageLiveData = new MutableLiveData<>();
    private MutableLiveData<UIState<ChatRoomData>> roomStateLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> memberCountLiveData = new MutableLiveData<>();
    private MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private String tenantId;
    /**
     * JSON form of extras, built on the first send and then reused unchanged.
     */
    private String extraJson = "";
    /**
     * Extras attached to every outgoing text: tenantName from the constructor, tenantId and rote
     * added by loadRoomInfo; receivers read the same three keys in onReceived.
     */
    private Map<String, String> extras = new ArrayMap<>();
    private Gson gson = GsonProvider.getInstance().getGson();

    public ChatRoomViewModel(@NonNull Application application) {
        super(application);
        extras.put("tenantName", TenantInfoBean.getCacheData().getTenant_name());
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Leaves the room on the server with a fire-and-forget subscription, and also in the RongIM
     * client.
     */
    private void quitRoom() {
        repository.leaveChatRoom(roomId).subscribe();
        RongIMClient.getInstance().quitChatRoom(roomId, null);
    }

    @Override
    public void onCleared() {
        quitRoom();
        // Cancels the pending poll so refreshMemberCount stops rescheduling itself after the room
        // is left.
        handler.removeCallbacks(refreshTask);
        super.onCleared();
    }

    /**
     * Accepts only chat-room text messages whose extra JSON has a tenantId, a tenantName and a
     * numeric rote. With a local role of 2 or 3, senders with rote 2 or 3 must share this
     * tenantId, and other senders pass. Local roles 1 and 4 accept everything and append the
     * sender's tenant name to rote-3 senders. Any other local role accepts nothing. Example: local
     * role 2 with tenantId B drops an incoming rote-3 message from tenant A. The returned boolean
     * is the same accept flag.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        boolean isAvailable = false;
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                && message.getContent() instanceof TextMessage
                && roleInfo != null && roleInfo.getMember() != null) {
            TextMessage textMessage = ((TextMessage) message.getContent());
            // This local shadows the userInfo field and holds the sender's info from the message,
            // so renaming it below changes the name shown for that message.
            io.rong.imlib.model.UserInfo userInfo = textMessage.getUserInfo();

            Map<String, String> map = parseExtra(textMessage.getExtra());
            if (map != null) {
                String senderId = map.get("tenantId");
                String senderName = map.get("tenantName");
                // Null when the key is missing or not an integer, which rejects the message.
                Integer parsedRote = parseRote(map.get("rote"));

                if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(senderName) && parsedRote != null) {
                    int rote = parsedRote;
                    if (roleInfo.getMember().getRole() == 2 || roleInfo.getMember().getRole() == 3) {
                        if (rote == 3 || rote == 2) {
                            //只接收同一租户的消息
                            isAvailable = senderId.equals(tenantId);
                        } else {
                            isAvailable = true;
                        }
                    } else if (roleInfo.getMember().getRole() == 1 || roleInfo.getMember().getRole() == 4) {
                        isAvailable = true;
                        if (rote == 3 && userInfo != null) {
                            userInfo.setName(String.format("%s-%s", userInfo.getName(), senderName));
                        }
                    }
                }
            }
        }

        if (isAvailable) {
            // postValue, unlike the setValue calls elsewhere, may be called from any thread.
            messageLiveData.postValue(UIState.success(message));
        }

        return isAvailable;
    }

    /**
     * Returns null for empty input or malformed JSON instead of throwing, so one bad extra drops
     * only that message.
     */
    private Map<String, String> parseExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return gson.fromJson(extra, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Null for empty or non-integer text; for example "2" gives 2 and "x" gives null.
     */
    private Integer parseRote(String rote) {
        if (TextUtils.isEmpty(rote)) {
            return null;
        }
        try {
            return Integer.parseInt(rote);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /*=================================网络请求操作==================================*/

    public void loadRoomInfo() {
        // A loading state posts a welcome notice, an error posts a failure notice, and success
        // sets up the identity and the RongIM session.
        addDisposable(repository.joinChatRoom(roomId).subscribe(new Consumer<UIState<ChatRoomData>>() {
            @Override
            public void accept(UIState<ChatRoomData> uiState) throws Exception {
                if (uiState.isSuccess()) {
                    roleInfo = uiState.getData();
                    ChatRoomMember member = roleInfo.getMember();
                    // Set before any message can be accepted, because the role 2/3 filter in
                    // onReceived compares the sender against it.
                    tenantId = member.getTenantId();
                    extras.put("tenantId", tenantId);
                    // Blocked members, meaning any status other than 0, get no sender identity and
                    // never connect or join, but the room state is still published below.
                    if (member.getBlockStatus() == 0) {
                        userInfo = new UserInfo(member.getMemberId(), member.getMemberName(), Uri.parse(""));
                        extras.put("rote", String.valueOf(member.getRole()));
                        if (member.getRole() == 1) {
                            userInfo.setName(String.format("%s-老师", userInfo.getName()));
                        } else if (member.getRole() == 2) {
                            userInfo.setName(String.format("%s-管理", userInfo.getName()));

                            // For role 2 with this tenant id, only the local copy is switched to
                            // role 4, which moves it to the accept-all branch of onReceived; the
                            // rote already put in extras stays "2".
                            if (tenantId.equals("000000")) {
                                roleInfo.getMember().setRole(4);
                            }
                        }

                        // Reuses a live connection; otherwise it connects with the member's token,
                        // and connectCallback does the join.
                        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                            joinExistingRoom();
                        } else {
                            RongIMClient.connect(member.getRongToken(), connectCallback);
                        }
                    }
                    // Published after the setup above, for blocked members too.
                    roomStateLiveData.setValue(uiState);
                } else if (uiState.isLoading()) {
                    appendSystemMessage("欢迎进入直播间");
                } else if (uiState.isError()) {
                    appendSystemMessage(String.format("加入聊天室失败-%s", uiState.getMessage()));
                }
            }
        }));
    }

    public LiveData<Integer> getMemberCount() {
        return memberCountLiveData;
    }

    public LiveData<UIState<ChatRoomData>> getRoomState() {
        return roomStateLiveData;
    }

    public LiveData<String> getToast() {
        return toastLiveData;
    }

    public LiveData<UIState<Message>> getMessages() {
        return messageLiveData;
    }

    public void sendMessage2(String content) {
        // Serialized once, so later changes to extras do not reach extraJson.
        if (TextUtils.isEmpty(extraJson)) {
            extraJson = gson.toJson(extras);
        }

        TextMessage textMessage = TextMessage.obtain(content);
        // userInfo is set only by a successful, unblocked loadRoomInfo; both this call and the
        // success callback read it.
        textMessage.setUserInfo(userInfo);
        textMessage.setExtra(extraJson);//携带租户Id

        io.rong.imlib.model.Message currentMessage = io.rong.imlib.model.Message.obtain(roomId, Conversation.ConversationType.CHATROOM, textMessage);

        RongIMClient.getInstance().sendMessage(currentMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // The delivered message is relabelled with the user's id and a fixed display name
                // before it is shown locally.
                message.getContent().setUserInfo(new UserInfo(userInfo.getUserId(), "我", Uri.parse("")));
                messageLiveData.setValue(UIState.success(message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Muted gives a toast plus a system notice; kicked gives a toast plus an empty
                // string on toastLiveData as the signal to observers; any other code becomes an
                // error state on the message stream.
                if (errorCode == RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM) {
                    ToastUtils.show("您已被禁言");
                    appendSystemMessage("您已被禁言");
                } else if (errorCode == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM) {
                    ToastUtils.show("您已被踢出聊天室");
                    toastLiveData.setValue("");
                } else {
                    messageLiveData.setValue(UIState.error(errorCode.code, errorCode.msg));
                }
            }
        });
    }

    /**
     * Requests a page of one member because only totalRow is used. It reposts itself every 10
     * seconds until onCleared removes it, and the reschedule happens whether or not the request
     * succeeds.
     */
    private void refreshMemberCount() {
        addDisposable(repository.getMemberPage(roomId, 1, 1).subscribe(new Consumer<UIState<PageBean<ChatRoomMember>>>() {
            @Override
            public void accept(UIState<PageBean<ChatRoomMember>> uiState) throws Exception {
                if (uiState.isSuccess()) {
                    PageBean<ChatRoomMember> data = uiState.getData();
                    memberCountLiveData.setValue(data.getTotalRow());
                }
            }
        }));

        //每10秒刷新一次成员数
        handler.postDelayed(refreshTask, 10000L);
    }

    private void joinExistingRoom() {
        // Only a successful join starts message delivery and the member-count poll, so a failed
        // join leaves neither running.
        RongIMClient.getInstance().joinExistChatRoom(roomId, 10, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                //设置用户接收信息的监听器。
                RongIMClient.setOnReceiveMessageListener(ChatRoomViewModel.this);
                refreshMemberCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                appendSystemMessage(String.format("加入聊天室失败-%s", e.msg));
            }
        });

    }

    private void appendSystemMessage(String message) {
        // Builds a local-only message from a fixed system user and posts it as a success, so the
        // UI shows notices like chat lines; nothing is sent, and setValue means callers must be on
        // the main thread.
        io.rong.imlib.model.UserInfo systemUser = new io.rong.imlib.model.UserInfo("1", "系统", null);
        MessageContent messageContent = TextMessage.obtain(message);
        messageContent.setUserInfo(systemUser);
        Message msg = io.rong.imlib.model.Message.obtain("1", Conversation.ConversationType.CHATROOM, messageContent);
        messageLiveData.setValue(UIState.success(msg));
    }
}
