/*
 * Drives a comment section for one target set by setTarget: paged comments, paged replies to a
 * comment, liking and unliking, and publishing comments and replies. Each action subscribes to a
 * CollegeRepository call, registers it with addDisposable and posts the resulting UIState to its
 * own LiveData. Paging lives in the page and replyPage counters, which advance only on successful
 * loads. setReplyTo must be called before submitReply so that the result carries the right comment
 * id and list position in a ReplyDraft.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ToastUtils;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.CommentBean;

import io.reactivex.functions.Consumer;

public class CommentViewModel extends CollegeViewModel {

    private String targetId;

    private String targetType;

    private String replyToId;

    private int replyToPosition;

    /**
     * Chooses the page size in loadComments: 15 when true, 3 otherwise.
     */
    private boolean largePage;

    /**
     * Next comment page to request. It holds the Java default 0 until a reload sets it to 1, so
     * the first loadComments should pass true.
     */
    private int page;

    private int replyPage;

    /**
     * Status of the latest reply state received, or -1 before any. submitReply compares it with
     * UIState.LOADING to drop repeated submits.
     */
    private int lastStatus = -1;

    private MutableLiveData<UIState<PageBean<CommentBean>>> comments = new MutableLiveData<>();

    private MutableLiveData<UIState<PageBean<CommentBean.ReplyBean>>> replies = new MutableLiveData<>();

    private MutableLiveData<UIState<Object>> submitResult = new MutableLiveData<>();

    private MutableLiveData<UIState<Integer>> replyUpdate = new MutableLiveData<>();

    private MutableLiveData<UIState<Integer>> likeUpdate = new MutableLiveData<>();

    private MutableLiveData<UIState<ReplyDraft>> replyResult = new MutableLiveData<>();

    public CommentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A reload resets to page 1; otherwise the next page is requested. On success page is advanced
     * and the PageBean is flagged. For example, with totalPage 2, loading page 2 moves page to 3,
     * and 3 > 2 marks the last page. A failed state is posted unchanged and leaves page as it was,
     * so a retry requests the same page.
     */
    public void loadComments(final boolean is_reload) {
        if (is_reload) {
            page = 1;
        }
        int size = largePage ? 15 : 3;
        addDisposable(repository.listCourseComments(targetId, targetType, page, size)
                .subscribe(new Consumer<UIState<PageBean<CommentBean>>>() {
                    @Override
                    public void accept(UIState<PageBean<CommentBean>> state) throws Exception {
                        if (state.isSuccess()) {
                            page++;
                            PageBean<CommentBean> data = state.getData();
                            data.setFirstPage(is_reload);
                            data.setLastPage(page > data.getTotalPage());
                        }
                        comments.postValue(state);
                    }
                }));
    }

    /**
     * Uses the same paging scheme as loadComments, but with replyPage and no size argument.
     * replyPage is shared across comments, so switching to another commentId needs is_reload true
     * to restart at 1.
     */
    public void loadReplies(final boolean is_reload, String commentId) {
        if (is_reload) {
            replyPage = 1;
        }
        addDisposable(repository.listCommentReplies(commentId, replyPage)
                .subscribe(new Consumer<UIState<PageBean<CommentBean.ReplyBean>>>() {
                    @Override
                    public void accept(UIState<PageBean<CommentBean.ReplyBean>> state) throws Exception {
                        if (state.isSuccess()) {
                            replyPage++;
                            PageBean<CommentBean.ReplyBean> data = state.getData();
                            data.setFirstPage(is_reload);
                            data.setLastPage(replyPage > data.getTotalPage());
                        }
                        replies.postValue(state);
                    }
                }));
    }

    /**
     * Rebuilds the result as a UIState that carries the list position instead of the server data.
     * Code, message and status are kept, so the observer knows which row the result is for.
     */
    public void likeComment(String comment_id, final int position) {
        addDisposable(repository.likeComment(comment_id).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                UIState<Integer> updateState = new UIState<>(
                        state.getCode(), state.getMessage(),
                        position,
                        state.getStatus());
                replyUpdate.postValue(updateState);
            }
        }));
    }

    public void unlikeComment(String comment_id, final int position) {
        addDisposable(repository.cancelLikeComment(comment_id).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                UIState<Integer> updateState = new UIState<>(
                        state.getCode(), state.getMessage(),
                        position,
                        state.getStatus());
                likeUpdate.postValue(updateState);
            }
        }));
    }

    /**
     * Empty or null content shows a toast and returns without a request, so nothing is posted to
     * submitResult in that case.
     */
    public void submitComment(String targetId, String targetType, String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("评论内容不能为空");
            return;
        }
        addDisposable(repository.publishComment(targetId, targetType, content).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                submitResult.postValue(state);
            }
        }));
    }

    /**
     * While a reply is still being sent (status loading), later replies are ignored.
     */
    public void submitReply(final String content) {
        if (lastStatus == UIState.LOADING) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("评论内容不能为空");
            return;
        }
        // replyToId and replyToPosition are read when each state arrives, not when the call is
        // made. Calling setReplyTo while a reply is in flight therefore changes the draft attached
        // to that reply's result.
        addDisposable(repository.publishReply(replyToId, content).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                // Recording the status makes the guard at the top block new replies while this one
                // reports loading. New replies are let through once a non-loading state arrives.
                lastStatus = state.getStatus();
                replyResult.postValue(state.clone(new ReplyDraft(replyToId, replyToPosition, content)));
            }
        }));
    }

    public boolean isLargePage() {
        return largePage;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTarget(String targetId, String targetType, boolean largePage) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.largePage = largePage;
    }

    public void setReplyTo(int replyToPosition, String replyToId) {
        this.replyToPosition = replyToPosition;
        this.replyToId = replyToId;
    }

    public LiveData<UIState<Object>> observeSubmitResult() {
        return submitResult;
    }

    public LiveData<UIState<ReplyDraft>> observeReplyResult() {
        return replyResult;
    }

    public LiveData<UIState<PageBean<CommentBean>>> observeComments() {
        return comments;
    }

    public LiveData<UIState<PageBean<CommentBean.ReplyBean>>> observeReplies() {
        return replies;
    }

    public LiveData<UIState<Integer>> observeLikeUpdate() {
        return likeUpdate;
    }

    public LiveData<UIState<Integer>> observeReplyUpdate() {
        return replyUpdate;
    }

    /**
     * Returned with each reply result so the observer can tell which comment id and row the reply
     * belongs to, along with the text sent.
     */
    public static class ReplyDraft {
        public String replyToId;
        public int position;
        public String content;

        public ReplyDraft(String replyToId, int position, String content) {
            this.replyToId = replyToId;
            this.position = position;
            this.content = content;
        }
    }

}
