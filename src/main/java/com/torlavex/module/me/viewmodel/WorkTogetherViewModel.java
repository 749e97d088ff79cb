/*
 * Backs the business cooperation form. It loads the cooperation intentions, keeps their titles in
 * a parallel list for a picker, tracks the picked entry by index, and submits the form once every
 * field is filled. selectedIndex links these steps: selectIntention sets it, getSelectedId reads
 * the id at that index, and a successful submit resets it to -1.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.IntentionBean;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Function ： 商务合作（获取意向）
 */
public class WorkTogetherViewModel extends MeViewModel {
    private MutableLiveData<UIState<List<IntentionBean>>> intentionListState = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> submitState = new MutableLiveData<>();
    /**
     * Parallel to intentions, with one title per item at the same index. getIntentionTitleArray
     * reads it.
     */
    private List<String> intentionTitles = new ArrayList<>();
    private List<IntentionBean> intentions = new ArrayList<>();
    /**
     * -1 means nothing is picked. getSelectedId then returns an empty string, which
     * submitCooperation rejects as a missing type if that value is passed through.
     */
    private int selectedIndex = -1;

    public WorkTogetherViewModel(@NonNull Application application) {
        super(application);
    }

    public List<IntentionBean> getIntentionItems() {
        return intentions;
    }

    public String getSelectedId() {
        if (selectedIndex == -1) {
            return "";
        } else {
            // Expects selectedIndex to still be valid for the current list. Replacing intentions
            // through loadIntentions or setIntentionList does not reset it.
            return intentions.get(selectedIndex).getId();
        }
    }

    public String[] getIntentionTitleArray() {
        String[] array = new String[intentionTitles.size()];
        // toArray fills the presized array, so the result has one entry per title.
        return intentionTitles.toArray(array);
    }

    public LiveData<UIState<List<IntentionBean>>> getIntentionList() {
        return intentionListState;
    }

    public LiveData<UIState<Object>> getSubmitLiveData() {
        return submitState;
    }

    public void loadIntentions() {
        addDisposable(api.getCooperationIntents().subscribe(new Consumer<UIState<List<IntentionBean>>>() {
            @Override
            public void accept(UIState<List<IntentionBean>> listUIState) throws Exception {
                if (listUIState.isSuccess()) {
                    // The response list replaces the items, and the titles are rebuilt from it
                    // so that title indexes match item indexes.
                    intentions = listUIState.getData();
                    intentionTitles.clear();
                    for (IntentionBean bean : intentions) {
                        intentionTitles.add(bean.getTitle());
                    }
                }
                // Published on both success and failure so the screen can react to errors. On
                // failure, the previous items and titles stay as they were.
                intentionListState.setValue(listUIState);
            }
        }));
    }

    /**
     * Replaces only the items. The titles are not rebuilt, so the caller must keep both lists in
     * step.
     */
    public void setIntentionList(List<IntentionBean> intentionList) {
        this.intentions = intentionList;
    }

    public String selectIntention(int position) {
        this.selectedIndex = position;
        // The index is stored before the lookup. An out-of-range position makes get throw after
        // selectedIndex has already changed.
        return intentions.get(position).getTitle();
    }

    /**
     * Replaces only the titles. Their order must match the items for the picker index to map to
     * the right id.
     */
    public void setIntentionTitles(List<String> intentionTitles) {
        this.intentionTitles = intentionTitles;
    }

    /**
     * Fields are checked in the order name, phone, remark, type, and only the first empty one gets
     * a toast. Nothing beyond emptiness is checked, so any phone text passes.
     */
    public void submitCooperation(String username, String phone, String remark, String type) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
        } else if (TextUtils.isEmpty(remark)) {
            ToastUtils.show("请输入内容");
        } else if (TextUtils.isEmpty(type)) {
            ToastUtils.show("请选择合作意向");
        } else {
            addDisposable(api.submitCooperationRequest(username, phone, remark, type).subscribe(new Consumer<UIState<Object>>() {
                @Override
                public void accept(UIState<Object> objectUIState) throws Exception {
                    submitState.setValue(objectUIState);
                    if (objectUIState.isSuccess()) {
                        // Only a successful submit clears the selection. After a failure the pick
                        // stays, so the user can submit again.
                        selectedIndex = -1;
                    }
                }
            }));
        }
    }

}
