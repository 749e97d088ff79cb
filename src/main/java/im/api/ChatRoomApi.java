/*
 * Wraps the chat room backend calls (join, leave, paged member list, mute and unmute, block and
 * unblock) as RxJava Observables of UIState. Each method puts the room id and any member id or
 * page numbers into a small map, then sends it through the shared ApiService as a form POST or a
 * GET with query parameters. All the chains share one shape: they emit a loading state first, then
 * the mapped result. A failure becomes an error state rather than an onError signal, and every
 * item is delivered on the Android main thread.
 */
package im.api;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.GsonProvider;
import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import im.bean.ChatRoomData;
import im.bean.ChatRoomMember;
import im.api.endpoint.ChatRoomEndpoints;

import java.util.Map;

public class ChatRoomApi {


    /**
     * One service instance per ChatRoomApi, taken from ApiClient when the object is constructed;
     * every method sends through it.
     */
    private ApiService client = ApiClient.getService();
    /**
     * Shared Gson used only by the JsonDataMapper steps in joinChatRoom and getMemberPage to parse
     * the response data into typed beans.
     */
    private Gson gson = GsonProvider.getInstance().getGson();

    /**
     * Asks the backend to block memberId in chatroomId. BeanResultMapper yields an untyped Object
     * state, so callers can only check for success or error.
     */
    public Observable<UIState<Object>> blockMember(String chatroomId, String memberId) {
        // Capacity 2 matches the two keys put below.
        final Map<String, Object> query = new ArrayMap<>(2);
        query.put("chatroom_id", chatroomId);
        query.put("user_id", memberId);

        // The network call runs on the io scheduler. startWith puts the loading state ahead of the
        // result. onErrorReturn comes after startWith, so a failure ends the stream with an
        // ErrorMapper state instead of onError. observeOn is last, so the loading, result and
        // error states all reach subscribers on the main thread.
        return client
                .postForm(ChatRoomEndpoints.BLOCK_ADD_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as blockMember, but posts to the mute-add endpoint.
     */
    public Observable<UIState<Object>> muteMember(String chatroomId, String memberId) {
        final Map<String, Object> query = new ArrayMap<>(2);
        query.put("chatroom_id", chatroomId);
        query.put("user_id", memberId);

        return client
                .postForm(ChatRoomEndpoints.MUTE_ADD_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Joins on the backend side and parses the data payload into ChatRoomData, which holds the
     * room info and the caller's own member record.
     */
    public Observable<UIState<ChatRoomData>> joinChatRoom(String chatroomId) {
        // Uses default capacity, unlike the sized maps elsewhere; only one key is added.
        final Map<String, Object> query = new ArrayMap<>();
        query.put("chatroom_id", chatroomId);
        return client
                .postForm(ChatRoomEndpoints.JOIN_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<ChatRoomData>() {}))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * s is the chat room id, sent as chatroom_id. current and size go out as GET query values, so
     * current=2, size=20 asks for the second page of 20 members. The anonymous TypeToken subclass
     * keeps the generic PageBean<ChatRoomMember> type for parsing.
     */
    public Observable<UIState<PageBean<ChatRoomMember>>> getMemberPage(String s, int current, int size) {

        final Map<String, Object> query = new ArrayMap<>(3);
        query.put("chatroom_id", s);
        query.put("current", current);
        query.put("size", size);

        return client
                .getWithQuery(ChatRoomEndpoints.MEMBER_PAGER_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<ChatRoomMember>>() {}))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tells the backend the caller has left the room.
     */
    public Observable<UIState<Object>> leaveChatRoom(String chatroomId) {
        // Only informs the backend. Leaving the Rong IM room itself is done separately through
        // ChatRoomManager.quitRoom.
        final Map<String, Object> query = new ArrayMap<>(1);
        query.put("chatroom_id", chatroomId);
        return client
                .postForm(ChatRoomEndpoints.LEAVE_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reverses blockMember with the same two parameters, sent to the block-remove endpoint.
     */
    public Observable<UIState<Object>> unblockMember(String chatroomId, String memberId) {
        final Map<String, Object> query = new ArrayMap<>(2);
        query.put("chatroom_id", chatroomId);
        query.put("user_id", memberId);

        return client
                .postForm(ChatRoomEndpoints.BLOCK_REMOVE_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reverses muteMember with the same two parameters, sent to the mute-remove endpoint.
     */
    public Observable<UIState<Object>> unmuteMember(String chatroomId, String memberId) {
        final Map<String, Object> query = new ArrayMap<>(2);
        query.put("chatroom_id", chatroomId);
        query.put("user_id", memberId);

        return client
                .postForm(ChatRoomEndpoints.MUTE_REMOVE_URL, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
