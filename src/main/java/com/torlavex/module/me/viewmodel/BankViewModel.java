/*
 * Backs the bank card screens: it validates and submits a new card, removes a card and reports the
 * outcome, and loads the card list. Each request goes through the inherited api, and its
 * subscription is handed to addDisposable. Each result is posted to a LiveData that the screen
 * observes through the matching getter.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.BankBean;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BankViewModel extends MeViewModel {
    private MutableLiveData<UIState<List<BankBean>>> bankList = new MutableLiveData<>();
    /**
     * Removal results, typed as UIState<Integer> because they are rebuilt with clone around the
     * caller's status.
     */
    private MutableLiveData<UIState<Integer>> indexedResult = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> submitResult = new MutableLiveData<>();

    public BankViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Fields are checked in form order; the first null or empty one shows its toast and returns,
     * so no request is sent and submitResult is left unchanged.
     */
    public void addBankCard(String name, String identifyCard, String bankCard, String phoneTel, String bankName, String address) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(identifyCard)) {
            ToastUtils.show("身份证不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils.show("银行卡不能为空");
            return;
        }
        if (TextUtils.isEmpty(phoneTel)) {
            ToastUtils.show("预留手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.show("开户行名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.show("开户行名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show("开户行地址不能为空");
            return;
        }

        // Reached only when all six fields are non-empty; the state is posted whether it reports
        // success or failure.
        addDisposable(api.addBankCard(name, identifyCard
                , bankCard, phoneTel, bankName, address)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> state) throws Exception {
                        submitResult.postValue(state);
                    }
                }));
    }

    /**
     * Only cardId goes to the server; status is not sent but attached to the result through clone,
     * so the observer of getIndexedResult gets it back with the outcome.
     */
    public void updateBankStatus(String cardId, final int status) {
        addDisposable(api.removeBankCard(cardId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                indexedResult.postValue(state.clone(status));
            }
        }));
    }

    public LiveData<UIState<Object>> getSubmitResult() {
        return submitResult;
    }

    public LiveData<UIState<Integer>> getIndexedResult() {
        return indexedResult;
    }

    public LiveData<UIState<List<BankBean>>> getBankList() {
        return bankList;
    }

    public void loadBankList() {
        // Every state from getBankCards is posted, success or failure.
        addDisposable(api.getBankCards().subscribe(new Consumer<UIState<List<BankBean>>>() {
            @Override
            public void accept(UIState<List<BankBean>> state) throws Exception {
                bankList.postValue(state);
            }
        }));
    }
}
