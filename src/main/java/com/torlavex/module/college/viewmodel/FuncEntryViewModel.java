/*
 * Holds the function-navigation data for the college screens and exposes it as LiveData. The home
 * entry grid comes from the inherited repository's stream, gets a trailing "more" tab appended,
 * and is wrapped into list items. The primary and secondary tab lists are read from the local
 * database on a background thread and published with postValue. saveTabs writes tabs back through
 * the same DAO. While the live switch is on, the first tab with target type 5 is dropped from both
 * database lists before they are published.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.room.entity.FuncTabBean;

import app.college.items.FuncTabItemBinder;
import app.core.ThreadManager;
import app.database.DbManager;
import app.database.dao.FuncTabDao;
import app.platform.ThirdPartyConfig;
import app.ui.list.item.ListItem;
import college.adapter.FuncTabItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能导航模块viewModel
 *
 */
public class FuncEntryViewModel extends CollegeViewModel {
    /**
     * Tab list loaded with show value 1; filled only by loadSecondaryTabs.
     */
    private MutableLiveData<List<FuncTabBean>> secondaryTabs;
    /**
     * Tab list loaded with show value 0; filled only by loadPrimaryTabs.
     */
    private MutableLiveData<List<FuncTabBean>> primaryTabs;
    private MutableLiveData<UIState<List<ListItem>>> entries;
    /**
     * Local database access, kept separate from the inherited network repository.
     */
    private DbManager repository2;

    public FuncEntryViewModel(@NonNull Application application) {
        super(application);

        repository2 = DbManager.getInstance(application);
        secondaryTabs = new MutableLiveData<>();
        primaryTabs = new MutableLiveData<>();
        entries = new MutableLiveData<>();
    }

    /**
     * Edits the given list in place and returns that same list. Only the first match is removed,
     * so a list holding two tabs of target type 5 keeps the second. When the live switch is off,
     * the list is returned untouched.
     */
    private List<FuncTabBean> removeSpecialTab(List<FuncTabBean> tabList) {
        if (ThirdPartyConfig.getInstance().isLiveSwitchOn()) {
            int tableIndex = -1;
            for (int index = 0; index < tabList.size(); index++) {
                FuncTabBean tab = tabList.get(index);
                if (tab.getTargetType() == 5) {
                    tableIndex = index;
                    break;
                }
            }

            // A result of -1 means nothing matched, and then the list is left as it is.
            if (tableIndex != -1) tabList.remove(tableIndex);
        }
        return tabList;
    }

    /**
     * Appends the "more" bean to the caller's own list, so the input grows by one element. Three
     * tabs give four items, with "more" last. A null input gives an empty result, without the
     * "more" item.
     */
    public List<ListItem> toEntries(List<FuncTabBean> tabList) {
        List<ListItem> entries = new ArrayList<>();
        if (tabList != null) {
            // Added before the loop so that "more" is always the final item.
            tabList.add(FuncTabBean.getMoreBean());

            for (FuncTabBean tab : tabList) {
                entries.add(new FuncTabItem(tab));
            }
        }
        return entries;
    }

    public void loadEntries() {
        addDisposable(repository.listHomeFuncTabs()
                .subscribe(new Consumer<UIState<List<FuncTabBean>>>() {
                    @Override
                    public void accept(UIState<List<FuncTabBean>> uiState) throws Exception {
                        // clone keeps the state of uiState while swapping its data for the
                        // converted items; null data becomes an empty list.
                        entries.setValue(uiState.clone(toEntries(uiState.getData())));
                    }
                }));
    }

    public void loadPrimaryTabs() {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // If the DAO is null, nothing is posted and observers keep their previous value.
                FuncTabDao dao = repository2.getFuncTabDao();
                if (dao != null) {
                    List<FuncTabBean> list = dao.getByShow(0);
                    list = removeSpecialTab(list);
                    // postValue is used because this runs off the main thread.
                    primaryTabs.postValue(list);
                }
            }
        });
    }

    public void loadSecondaryTabs() {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                FuncTabDao dao = repository2.getFuncTabDao();
                if (dao != null) {
                    List<FuncTabBean> list = dao.getByShow(1);
                    list = removeSpecialTab(list);
                    secondaryTabs.postValue(list);
                }
            }
        });
    }

    /**
     * 占位实体
     */
    public List<ListItem> placeholderEntries() {
        List<ListItem> entries = new ArrayList<>();
        // Ten identical binders, added in two groups of five, fill the grid before real data
        // arrives.
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());

        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());
        entries.add(new FuncTabItemBinder());

        return entries;
    }

    public LiveData<List<FuncTabBean>> getSecondaryTabs() {
        return secondaryTabs;
    }

    public LiveData<List<FuncTabBean>> getPrimaryTabs() {
        return primaryTabs;
    }

    public LiveData<UIState<List<ListItem>>> getEntries() {
        return entries;
    }

    /**
     * Returns at once; the insert runs later on a background thread, and nothing is published when
     * it finishes.
     */
    public void saveTabs(final List<FuncTabBean> tabList) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                FuncTabDao dao = repository2.getFuncTabDao();
                if (dao != null) dao.insertList(tabList);
            }
        });
    }
}
