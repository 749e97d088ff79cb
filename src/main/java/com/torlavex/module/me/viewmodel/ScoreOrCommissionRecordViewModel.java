/*
 * Backs the commission and score record screens, each with a paged record list and summary data.
 * Every load subscribes to an api call from the parent view model, registers the subscription with
 * addDisposable, and publishes the resulting UIState to a LiveData that the screen observes.
 * Paging state lives in fields. A first-page load resets the page counter to 1, each successful
 * response advances it, and a page is marked last once the counter passes the reported total page
 * count. The filter and type setters store their value and reload from page one. setCategory only
 * stores a value that later score calls read.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.CommissionRecordBean;
import com.torlavex.module.me.data.entity.ScoreRecordBean;

import io.reactivex.functions.Consumer;

/**
 * Function ： 佣金账户详情 && 积分账户详情
 */
public class ScoreOrCommissionRecordViewModel extends MeViewModel {
    /**
     * Type codes start at 0 and are sent with every commission record request. Changing one
     * through its setter reloads the first page.
     */
    private int commissionType = 0;
    /**
     * Next commission page to request. A first-page load sets it to 1, and each successful
     * response increments it, so it already points past the page just shown.
     */
    private int commissionPage;
    private String commissionFilter;
    /**
     * Keyword kept from the last first-page commission load. Later pages and both commission
     * setters reuse it, so a filter or type change keeps the current search.
     */
    private String queryKeyword;
    private int scorePage;
    private String scoreFilter;
    /**
     * Sent with score analysis and score record requests. It has no initializer, so it stays null
     * until setCategory is called.
     */
    private String category;
    private int scoreType = 0;
    private MutableLiveData<UIState<PageBean<CommissionRecordBean.RecordInfo>>> commissionRecordsState = new MutableLiveData<>();
    private MutableLiveData<UIState<PageBean<ScoreRecordBean.RecordInfo>>> scoreRecordsState = new MutableLiveData<>();
    private MutableLiveData<UIState<ScoreRecordBean.AnalysisInfo>> scoreAnalysisState = new MutableLiveData<>();
    private MutableLiveData<UIState<ScoreRecordBean.AnalysisInfo>> scoreSummaryState = new MutableLiveData<>();
    private MutableLiveData<UIState<CommissionRecordBean.AnalysisInfo>> commissionAnalysisState = new MutableLiveData<>();

    public ScoreOrCommissionRecordViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadScoreAnalysis() {
        addDisposable(api.getScoreAnalysis(category).subscribe(new Consumer<UIState<ScoreRecordBean.AnalysisInfo>>() {
            @Override
            public void accept(UIState<ScoreRecordBean.AnalysisInfo> analysisInfoUIState) throws Exception {
                // postValue may be called from any thread and hands the value to the main thread.
                scoreAnalysisState.postValue(analysisInfoUIState);
            }
        }));
    }

    public void loadCommissionAnalysis() {
        addDisposable(api.getCommissionAnalysis().subscribe(new Consumer<UIState<CommissionRecordBean.AnalysisInfo>>() {
            @Override
            public void accept(UIState<CommissionRecordBean.AnalysisInfo> analysisInfoUIState) throws Exception {
                commissionAnalysisState.postValue(analysisInfoUIState);
            }
        }));
    }

    public void loadScoreSummary() {
        addDisposable(api.getScoreWalletAnalysis().subscribe(new Consumer<UIState<ScoreRecordBean.AnalysisInfo>>() {
            @Override
            public void accept(UIState<ScoreRecordBean.AnalysisInfo> commissionE) throws Exception {
                scoreSummaryState.postValue(commissionE);
            }
        }));
    }

    public LiveData<UIState<ScoreRecordBean.AnalysisInfo>> getScoreAnalysis() {
        return scoreAnalysisState;
    }

    public LiveData<UIState<CommissionRecordBean.AnalysisInfo>> getCommissionAnalysis() {
        return commissionAnalysisState;
    }

    public LiveData<UIState<ScoreRecordBean.AnalysisInfo>> getScoreSummary() {
        return scoreSummaryState;
    }

    public LiveData<UIState<PageBean<CommissionRecordBean.RecordInfo>>> getCommissionRecords() {
        return commissionRecordsState;
    }

    public LiveData<UIState<PageBean<ScoreRecordBean.RecordInfo>>> getScoreRecords() {
        return scoreRecordsState;
    }

    /**
     * With firstPage false, the stored page and keyword are used and the keyword argument is
     * ignored.
     */
    public void loadCommissionRecords(final boolean firstPage, final String keyword) {
        if (firstPage) {
            commissionPage = 1;
            queryKeyword = keyword;
        }
        addDisposable(api.getCommissionRecords(queryKeyword, commissionFilter, commissionPage, commissionType)
                .subscribe(new Consumer<UIState<PageBean<CommissionRecordBean.RecordInfo>>>() {
                    @Override
                    public void accept(UIState<PageBean<CommissionRecordBean.RecordInfo>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<CommissionRecordBean.RecordInfo> data = state.getData();
                            // Worked example: with 3 total pages, loading page 3 advances the
                            // counter to 4, and 4 > 3 marks this page as last. A failed state
                            // leaves the counter unchanged, so the next load asks for the same
                            // page again.
                            commissionPage++;
                            data.setFirstPage(firstPage);
                            data.setLastPage(commissionPage > data.getTotalPage());
                        }
                        // setValue must be called on the main thread, unlike the postValue used by
                        // the analysis loads, so this path expects the api observable to deliver
                        // there.
                        commissionRecordsState.setValue(state);
                    }
                }));
    }

    public void setCommissionFilter(String commissionFilter) {
        // The 全部 option is stored as an empty filter, and any other label is sent as given. A null
        // argument throws, because equals is called on it.
        this.commissionFilter = commissionFilter.equals("全部") ? "" : commissionFilter;
        loadCommissionRecords(true, queryKeyword);
    }

    public void setCommissionType(int commissionType) {
        this.commissionType = commissionType;
        loadCommissionRecords(true, queryKeyword);
    }

    /**
     * There is no keyword here. Category, filter and type all come from fields.
     */
    public void loadScoreRecords(final boolean firstPage) {
        if (firstPage) {
            scorePage = 1;
        }
        addDisposable(api.getScoreRecords(category, scoreFilter, scorePage, scoreType)
                .subscribe(new Consumer<UIState<PageBean<ScoreRecordBean.RecordInfo>>>() {
                    @Override
                    public void accept(UIState<PageBean<ScoreRecordBean.RecordInfo>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<ScoreRecordBean.RecordInfo> data = state.getData();
                            scorePage++;
                            data.setFirstPage(firstPage);
                            data.setLastPage(scorePage > data.getTotalPage());
                        }
                        scoreRecordsState.setValue(state);
                    }
                }));
    }

    public void setScoreFilter(String scoreFilter) {
        this.scoreFilter = scoreFilter.equals("全部") ? "" : scoreFilter;
        loadScoreRecords(true);
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
        loadScoreRecords(true);
    }

    /**
     * Does not reload. Call it before loadScoreAnalysis or loadScoreRecords for the value to take
     * effect.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
