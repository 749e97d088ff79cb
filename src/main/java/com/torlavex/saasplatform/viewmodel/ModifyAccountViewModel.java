/*
 * Backs an account-editing screen. Each action method checks its text inputs and, on the first
 * empty one, shows a toast and returns; otherwise it subscribes to one repository call and pushes
 * every UIState it receives into its own LiveData. The screen drives the email change through
 * sendEmailCode, verifyEmail and changeEmail, which feed emailCodeState, verifyState and
 * submitState; bindPhone feeds phoneBindState on its own. Each subscription is handed to
 * addDisposable from the base class.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

public class ModifyAccountViewModel extends BaseMainViewModel {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_ERROR = 3;

    private MutableLiveData<UIState<Object>> phoneBindState = new MutableLiveData<>();
    /**
     * Mirrors selectedIndex, so observers are told of changes while getSelectedIndex gives a
     * direct read; only setSelectedIndex writes both.
     */
    private MutableLiveData<Integer> selectedIndexLive = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> emailCodeState = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> verifyState = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> submitState = new MutableLiveData<>();
    private int selectedIndex;

    public ModifyAccountViewModel(@NonNull Application application) {
        super(application);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Checks email before code, so with both empty only the email toast appears.
     */
    public void verifyEmail(String email, String code) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        // The consumer uses setValue, which LiveData only allows on the main thread, so the
        // repository's results must arrive there.
        addDisposable(repository.validateEmail(email, code).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> uiState) throws Exception {
                verifyState.setValue(uiState);
            }
        }));
    }

    /**
     * Checks phone, then token, then code, and stops at the first empty one; all three go to
     * updatePhoneNumber unchanged.
     */
    public void bindPhone(String phone, String token, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            ToastUtils.show("请先获取邀请码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }


        addDisposable(repository.updatePhoneNumber(phone, token, code)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> uiState) throws Exception {
                        phoneBindState.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<Object>> observeVerifyState() {
        return verifyState;
    }


    public LiveData<UIState<Object>> observePhoneBindState() {
        return phoneBindState;
    }

    public LiveData<UIState<Object>> observeEmailCodeState() {
        return emailCodeState;
    }

    public LiveData<Integer> observeSelectedIndex() {
        return selectedIndexLive;
    }

    public LiveData<UIState<Object>> observeSubmitState() {
        return submitState;
    }

    /**
     * Only the email is checked; a repeated call starts another request, and each result replaces
     * the last value on emailCodeState.
     */
    public void sendEmailCode(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }

        addDisposable(repository.sendUpdateEmail(email).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> uiState) throws Exception {
                emailCodeState.setValue(uiState);
            }
        }));
    }

    /**
     * The field is assigned before setValue, because setValue notifies observers at once; an
     * observer that calls getSelectedIndex then already sees the new index.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        selectedIndexLive.setValue(index);
    }

    /**
     * Same checks as verifyEmail, but the result goes to submitState, so the screen can tell this
     * final step from the verification step.
     */
    public void changeEmail(String email, String code) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        addDisposable(repository.updateEmail(email, code).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> uiState) throws Exception {
                submitState.setValue(uiState);
            }
        }));
    }

}
