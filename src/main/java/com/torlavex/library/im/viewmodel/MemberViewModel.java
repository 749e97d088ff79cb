/*
 * Backs a member-list screen for one room, with paged loading and per-member mute and admin
 * toggles. Each action goes through the shared repository, and its UIState is pushed to one of
 * three LiveData streams that the view observes. setRoomId must be called first because every
 * request uses roomId. Toggle results are converted with clone(position) before they are
 * published.
 */
package com.torlavex.library.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import im.bean.ChatRoomMember;

import io.reactivex.functions.Consumer;

public class MemberViewModel extends IMViewModel {

    private String roomId;
    /**
     * Next page to fetch; it is reset to 1 on refresh and advanced only after a successful page.
     */
    private int pageNo;
    private MutableLiveData<UIState<PageBean<ChatRoomMember>>> membersLiveData = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> adminResultLiveData = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> forbidResultLiveData = new MutableLiveData<>();

    public MemberViewModel(@NonNull Application application) {
        super(application);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * true calls blockMember and false calls unblockMember; both report on forbidResultLiveData.
     */
    public void setForbidden(boolean isForbidden, String memberId, int position) {
        if (isForbidden) {
            addForbidden(memberId, position);
        } else {
            removeForbidden(memberId, position);
        }
    }

    /**
     * true calls muteMember and false calls unmuteMember; both report on adminResultLiveData.
     */
    public void setAdmin(boolean isAdmin, String memberId, int position) {
        if (isAdmin) {
            addAdmin(memberId, position);
        } else {
            removeAdmin(memberId, position);
        }
    }

    /*=================================网络请求操作==================================*/

    private void addForbidden(String memberId, int position) {
        addDisposable(repository.blockMember(roomId, memberId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> objectUIState) throws Exception {
                // clone(position) turns the untyped result into the UIState<Integer> that forbid
                // observers receive, built from the row position passed in.
                forbidResultLiveData.setValue(objectUIState.clone(position));
            }
        }));
    }

    private void addAdmin(String memberId, int position) {
        addDisposable(repository.muteMember(roomId, memberId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> objectUIState) throws Exception {
                // Same conversion as the forbid path, published on the admin stream instead.
                adminResultLiveData.setValue(objectUIState.clone(position));
            }
        }));
    }

    private void removeForbidden(String memberId, int position) {
        addDisposable(repository.unblockMember(roomId, memberId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> objectUIState) throws Exception {
                forbidResultLiveData.setValue(objectUIState.clone(position));
            }
        }));
    }

    private void removeAdmin(String memberId, int position) {
        addDisposable(repository.unmuteMember(roomId, memberId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> objectUIState) throws Exception {
                adminResultLiveData.setValue(objectUIState.clone(position));
            }
        }));
    }

    public LiveData<UIState<PageBean<ChatRoomMember>>> getMembers() {
        return membersLiveData;
    }

    public LiveData<UIState<Integer>> getForbidResult() {
        return forbidResultLiveData;
    }

    public LiveData<UIState<Integer>> getAdminResult() {
        return adminResultLiveData;
    }

    /**
     * isRefresh restarts at page 1; otherwise the stored pageNo continues. Pages hold 15 members.
     */
    public void loadMembers(boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
        }
        addDisposable(repository.getMemberPage(roomId, pageNo, 15).subscribe(new Consumer<UIState<PageBean<ChatRoomMember>>>() {
            @Override
            public void accept(UIState<PageBean<ChatRoomMember>> uiState) throws Exception {
                if (uiState.isSuccess()) {
                    PageBean<ChatRoomMember> data = uiState.getData();
                    // Example: with totalPage 3 and pageNo 3, the page is marked last and pageNo
                    // becomes 4; with pageNo 1, it is marked first.
                    data.setFirstPage(pageNo == 1);
                    data.setLastPage(pageNo >= data.getTotalPage());
                    pageNo++;
                }
                // Loading and error states are forwarded unchanged and leave pageNo as it is, so a
                // retry asks for the same page.
                membersLiveData.setValue(uiState);
            }
        }));
    }
}
