/*
 * Drives the withdrawal screen. It loads the cached bank card in the background and reads the
 * signed-in user from UserCache. It checks the entered amount against the cached commission
 * balance before submitting the request, and publishes the result to withdrawState. A failed check
 * only shows a toast and sends nothing.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.BankBean;

import app.core.ThreadManager;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * Function ： 提现
 */
public class WithDrawViewModel extends MeViewModel {
    private MutableLiveData<BankBean> bankState = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> withdrawState = new MutableLiveData<>();
    private UserCache userCache;

    public WithDrawViewModel(@NonNull Application application) {
        super(application);
        // Obtained once here. getUser and submitWithdraw both read the user through it.
        userCache = UserCache.getInstance(application);
    }

    public void loadCachedBank() {
        // The cached bank is read on a background thread, so the result is delivered with
        // postValue rather than setValue.
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                bankState.postValue(BankBean.getCacheBank());
            }
        });
    }

    public UserBean getUser() {
        return userCache.getUserCache();
    }

    public LiveData<BankBean> getBankLiveData() {
        return bankState;
    }

    public LiveData<UIState<Object>> getWithdrawLiveData() {
        return withdrawState;
    }

    /**
     * Checks run in this order: empty amount, bank card, amount <= 0, amount above the cached
     * commission balance. Only one toast is shown. A non-numeric amount shows the same toast as an
     * empty amount. The original money string, not the parsed value, is what gets
     * submitted.
     */
    public void submitWithdraw(String bankCard, String money) {
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show("请输入提现金额");
            return;
        }
        double m;
        try {
            m = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            ToastUtils.show("请输入提现金额");
            return;
        }
        // The balance is read from the cached user at submit time. For example, a balance of 50
        // accepts 50 and rejects 50.01.
        double totalMoney = userCache.getUserCache().getCommission();
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils.show("请选择银行卡");
        } else if (m <= 0) {
            ToastUtils.show("提现金额必须大于0");
        } else if (m > totalMoney) {
            ToastUtils.show("提现金额不能超过余额");
        } else {
            // Only reached when every check passes. The response, success or failure, is posted
            // for the screen to handle.
            addDisposable(api.applyWithdrawal(bankCard, money).subscribe(new Consumer<UIState<Object>>() {
                @Override
                public void accept(UIState<Object> objectUIState) throws Exception {
                    withdrawState.postValue(objectUIState);
                }
            }));
        }
    }
}
