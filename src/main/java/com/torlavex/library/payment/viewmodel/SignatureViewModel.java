/*
 * Fetches a signing address and a signing status for a certificate id, and submits a handwritten
 * signature image with name and ID number. Each request goes through payHelper, is tracked with
 * addDisposable, and publishes its UIState to its own LiveData. Both submit variants write to the
 * same signLive channel, so an observer cannot tell which variant produced a result. The submit
 * methods check the inputs on the device and show a toast instead of sending when a field is
 * empty.
 */
package com.torlavex.library.payment.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * 签名，获取是否签名的状态
 */
public class SignatureViewModel extends PayBaseViewModel {
    /**
     * Shared by submitSignature and submitSignatureExtended; the most recent result overwrites the
     * earlier one.
     */
    private MutableLiveData<UIState<Object>> signResult = new MutableLiveData<>();
    /**
     * Carries the integer status from getSignatureStatus as returned; this class does not
     * interpret it.
     */
    private MutableLiveData<UIState<Integer>> statusResult = new MutableLiveData<>();
    /**
     * Carries the address string returned for the default contract template.
     */
    private MutableLiveData<UIState<String>> signUrlResult = new MutableLiveData<>();

    public SignatureViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    /**
     * 获取签名地址
     */
    public void fetchSignUrl(String certifyId) {
        // certifyId is passed through without any check.
        addDisposable(payHelper.getDefaultContractTemplate(certifyId)
                .subscribe(new Consumer<UIState<String>>() {
                    @Override
                    public void accept(UIState<String> stringUIState) throws Exception {
                        // setValue requires the main thread, so the repository's stream must deliver
                        // there.
                        signUrlResult.setValue(stringUIState);
                    }
                }));
    }

    /**
     * 获取签名的状态
     */
    public void fetchStatus(String certifyId) {
        addDisposable(payHelper.getSignatureStatus(certifyId)
                .subscribe(new Consumer<UIState<Integer>>() {
                    @Override
                    public void accept(UIState<Integer> integerUIState) throws Exception {
                        // Also uses setValue, so this stream has the same main-thread requirement
                        // as fetchSignUrl.
                        statusResult.setValue(integerUIState);
                    }
                }));
    }

    public LiveData<UIState<String>> getSignUrlLive() {
        return signUrlResult;
    }

    public LiveData<UIState<Integer>> getStatusLive() {
        return statusResult;
    }

    public LiveData<UIState<Object>> getSignLive() {
        return signResult;
    }

    /**
     * 提交签名图片
     *
     * @param certifyId 证书id
     * @param trueName  真实姓名
     * @param certNo    身份证号
     * @param imgBase64 图片编码
     */
    public void submitSignature(String certifyId, String trueName, String certNo, String imgBase64) {
        // The fields are checked in a fixed order: name, then ID number, then image. Only the
        // first empty one produces a toast, and in that case no request is sent. certifyId is not
        // checked.
        if (TextUtils.isEmpty(trueName)) {
            ToastUtils.showToast("\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d");
        } else if (TextUtils.isEmpty(certNo)) {
            ToastUtils.showToast("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
        } else if (TextUtils.isEmpty(imgBase64)) {
            ToastUtils.showToast("\u8bf7\u672c\u4eba\u7b7e\u5b57");
        } else {
            // Reached only when all three checked fields are non-empty.
            addDisposable(payHelper.resign(certifyId, trueName, certNo, imgBase64)
                    .subscribe(new Consumer<UIState<Object>>() {
                        @Override
                        public void accept(UIState<Object> objectUIState) throws Exception {
                            signResult.setValue(objectUIState);
                        }
                    }));
        }
    }


    /**
     * 提交签名图片
     *
     * @param certifyId 证书id
     * @param otherTrueName  真实姓名
     * @param trueName  真实姓名
     * @param certNo    身份证号
     * @param imgBase64 图片编码
     */
    public void submitSignatureExtended(String certifyId,String otherTrueName, String trueName, String certNo, String imgBase64) {
        // The validation matches submitSignature. otherTrueName is not checked and is passed
        // through as given, even when null or empty.
        if (TextUtils.isEmpty(trueName)) {
            ToastUtils.showToast("\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d");
        } else if (TextUtils.isEmpty(certNo)) {
            ToastUtils.showToast("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
        } else if (TextUtils.isEmpty(imgBase64)) {
            ToastUtils.showToast("\u8bf7\u672c\u4eba\u7b7e\u5b57");
        } else {
            // This differs from submitSignature only in calling submitUserSignature and forwarding
            // otherTrueName.
            addDisposable(payHelper.submitUserSignature(certifyId, otherTrueName,trueName, certNo, imgBase64)
                    .subscribe(new Consumer<UIState<Object>>() {
                        @Override
                        public void accept(UIState<Object> objectUIState) throws Exception {
                            signResult.setValue(objectUIState);
                        }
                    }));
        }
    }
}
