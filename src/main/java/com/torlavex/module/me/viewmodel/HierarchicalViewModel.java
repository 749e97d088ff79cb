/*
 * Pages through invited users at one of three levels and counts the users at each level. The level
 * picks the endpoint through endpointFor, the keyword is fixed on each first-page load, and pages
 * hold 15 rows. search refreshes both the list and the counts, while reload refreshes only the
 * list.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.InvitedUserBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HierarchicalViewModel extends MeViewModel {
    private MutableLiveData<UIState<PageBean<InvitedUserBean>>> inviteePage = new MutableLiveData<>();
    private MutableLiveData<List<Integer>> levelCounts = new MutableLiveData<>();

    private int pageNum;
    /**
     * 0, 1 and 2 select the three endpoints; setLevel only stores the value, so a new level takes
     * effect at the next load.
     */
    private int level = 0;
    private String keyword = "";

    public HierarchicalViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The keyword argument is adopted only on a first load; later pages reuse the stored keyword,
     * so paging stays within the same search. Success advances pageNum, and a page is marked last
     * once pageNum exceeds totalPage.
     */
    private void loadInvitees(final boolean loadFirst, String keyword) {
        if (loadFirst) {
            pageNum = 1;
            this.keyword = keyword;
        }
        addDisposable(api.getInvitedUsers(endpointFor(level), pageNum, 15, this.keyword).subscribe(new Consumer<UIState<PageBean<InvitedUserBean>>>() {
            @Override
            public void accept(UIState<PageBean<InvitedUserBean>> pageResult) throws Exception {
                if (pageResult.isSuccess()) {
                    pageNum++;
                    PageBean<InvitedUserBean> pageBean = pageResult.getData();
                    pageBean.setFirstPage(loadFirst);
                    pageBean.setLastPage(pageNum > pageBean.getTotalPage());
                }
                // setValue needs this callback to arrive on the main thread.
                inviteePage.setValue(pageResult);
            }
        }));
    }

    /**
     * Sends one request per level with a page size of 1, since only each total row count is used,
     * and zip waits for all three before combining. When t1 reports success, the list holds the
     * totals for levels 0, 1 and 2 in that order; otherwise it stays empty.
     */
    public void loadLevelCounts() {
        Observable.zip(
                api.getInvitedUsers(endpointFor(0), pageNum, 1, this.keyword),
                api.getInvitedUsers(endpointFor(1), pageNum, 1, this.keyword),
                api.getInvitedUsers(endpointFor(2), pageNum, 1, this.keyword),
                new Function3<UIState<PageBean<InvitedUserBean>>, UIState<PageBean<InvitedUserBean>>, UIState<PageBean<InvitedUserBean>>, List<Integer>>() {
                    @Override
                    @NotNull
                    public List<Integer> apply(@NotNull UIState<PageBean<InvitedUserBean>> t1, @NotNull UIState<PageBean<InvitedUserBean>> t2, @NotNull UIState<PageBean<InvitedUserBean>> t3) throws Exception {
                        List<Integer> list = new ArrayList<>();
                        if (t1.isSuccess()) {
                            list.add(t1.getData().getTotalRow());
                            list.add(t2.getData().getTotalRow());
                            list.add(t3.getData().getTotalRow());
                        }
                        return list;
                    }
                }).subscribe(new Observer<List<Integer>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                // The subscription is registered with the inherited disposables as soon as it
                // starts, because this subscribe form returns no Disposable.
                addDisposable(d);
            }

            @Override
            public void onNext(@NotNull List<Integer> integers) {
                levelCounts.setValue(integers);
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public LiveData<List<Integer>> getLevelCounts() {
        return levelCounts;
    }

    public LiveData<UIState<PageBean<InvitedUserBean>>> getInviteePage() {
        return inviteePage;
    }

    public void reload(boolean loadFirstPage) {
        loadInvitees(loadFirstPage, this.keyword);
    }

    public void search(String keyword) {
        // loadInvitees stores the new keyword before it returns, so it runs first and
        // loadLevelCounts counts with that keyword.
        loadInvitees(true, keyword);
        loadLevelCounts();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Any level other than 0, 1 or 2 maps to an empty path.
     */
    private String endpointFor(int level) {
        if (level == 0) {
            return "saas-user/endpoint/user-link/pager";
        } else if (level == 1) {
            return "saas-user/endpoint/user-link/pager-by-user";
        } else if (level == 2) {
            return "saas-user/endpoint/user-link/pager-level-two";
        }
        return "";
    }

}
