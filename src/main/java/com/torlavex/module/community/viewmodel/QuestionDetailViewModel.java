/*
 * Drives a question detail screen. setQuestionId must come first. loadQuestion fetches the
 * question, publishes it as a QuestionDetailItem and stores the asker's id. Only after that does
 * it request the first answer page, so that request carries askUserId. refreshAnswers asks for the
 * page pageNum points to, and pageNum advances after each successful page. The accept, upvote and
 * cancel-upvote actions share one pattern: the tapped view is disabled while loading, and each
 * state is passed on with the row position to its own LiveData.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.community.core.data.entity.QuestionBean;

import app.ui.list.item.ListItem;
import community.item.QuestionDetailItem;

import io.reactivex.functions.Consumer;

public class QuestionDetailViewModel extends CommunityViewModel {

    /**
     * Holds the next answer page to request. It stays 0 until loadAnswers(true) sets it to 1.
     */
    private int pageNum;
    private String questionId;
    /**
     * Null until loadQuestion succeeds, so an answer request made before that sends null.
     */
    private String askUserId;
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private MutableLiveData<ListItem> questionDetailState = new MutableLiveData<>();
    private MutableLiveData<PageBean<ListItem>> answerPageState = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> answerLikeState = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> upvoteState = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> downvoteState = new MutableLiveData<>();

    public QuestionDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<Integer>> observeAnswerLikeState() {
        return answerLikeState;
    }

    public LiveData<UIState<Integer>> observeUpvoteState() {
        return upvoteState;
    }

    public LiveData<UIState<Integer>> observeDownvoteState() {
        return downvoteState;
    }

    public LiveData<Boolean> observeLoading() {
        return loadingState;
    }

    public LiveData<ListItem> observeQuestionDetail() {
        return questionDetailState;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void loadQuestion() {
        addDisposable(repository.getQuestionInfo(questionId).subscribe(new Consumer<UIState<QuestionBean>>() {
            @Override
            public void accept(UIState<QuestionBean> state) throws Exception {
                // On success the loading flag is left on. The first answer page, or its error,
                // turns it off in loadAnswers.
                if (state.isSuccess()) {
                    QuestionBean bean = state.getData();
                    QuestionDetailItem item = new QuestionDetailItem(bean);
                    questionDetailState.setValue(item);
                    askUserId = bean.getAskUserId();
                    loadAnswers(true);
                } else if (state.isLoading()) {
                    loadingState.setValue(true);
                } else if (state.isError()) {
                    loadingState.setValue(false);
                }
            }
        }));
    }

    public LiveData<PageBean<ListItem>> observeAnswerPage() {
        return answerPageState;
    }

    /**
     * Passes false, so pageNum is not reset and the page after the last loaded one is requested.
     */
    public void refreshAnswers() {
        loadAnswers(false);
    }

    private void loadAnswers(final boolean firstPage) {
        if (firstPage) {
            pageNum = 1;
        }
        // The request uses the current pageNum. Overlapping calls can send the same page number
        // because pageNum only changes when a success arrives.
        addDisposable(repository.getAnswersByQuestion(pageNum, questionId, askUserId)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<ListItem> bean = state.getData();
                            bean.setFirstPage(firstPage);
                            // the page count is compared before advancing to the next page
                            bean.setLastPage(pageNum >= bean.getTotalPage());
                            answerPageState.setValue(bean);
                            // pageNum only advances on success, so a failed request is retried
                            // with the same page number on the next call.
                            pageNum++;
                            loadingState.setValue(false);
                        } else if (state.isError()) {
                            loadingState.setValue(false);
                        }
                    }
                }));
    }

    /**
     * The source view is disabled while the request is loading and enabled again on any other
     * state, so the user cannot send a second accept while one is in progress.
     */
    public void likeAnswer(String answerId, final int position, final View source) {
        addDisposable(repository.updateAcceptStatus(answerId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                if (state.isLoading()) {
                    source.setEnabled(false);
                    source.setClickable(false);
                } else {
                    source.setEnabled(true);
                    source.setClickable(true);
                }
                // Every state, loading included, is published as state.clone(position), so the
                // observer can match it to the tapped row.
                answerLikeState.setValue(state.clone(position));
            }
        }));
    }

    /**
     * type 0 calls likeAnswer and reports to upvoteState. Any other value, such as 1, calls
     * cancelLikeAnswer and reports to downvoteState. Both branches use the same enable and disable
     * handling for the source view.
     */
    public void voteAnswer(String answerId, int type, final int position, final View source) {
        if (type == 0) {
            addDisposable(repository.likeAnswer(answerId).subscribe(new Consumer<UIState<Object>>() {
                @Override
                public void accept(UIState<Object> state) throws Exception {
                    if (state.isLoading()) {
                        source.setEnabled(false);
                        source.setClickable(false);
                    } else {
                        source.setEnabled(true);
                        source.setClickable(true);
                    }
                    // The position travels with the state so the list can update only the voted
                    // row.
                    upvoteState.setValue(state.clone(position));
                }
            }));
        } else {
            addDisposable(repository.cancelLikeAnswer(answerId).subscribe(new Consumer<UIState<Object>>() {
                @Override
                public void accept(UIState<Object> state) throws Exception {
                    if (state.isLoading()) {
                        source.setEnabled(false);
                        source.setClickable(false);
                    } else {
                        source.setEnabled(true);
                        source.setClickable(true);
                    }
                    downvoteState.setValue(state.clone(position));
                }
            }));
        }
    }

}
