/*
 * Routes UIState updates to three overridable callbacks. Loading shows the optional dialog, while
 * success and error first dismiss it. The dialog exists only when a non-null activity was given,
 * so the no-argument form only routes states.
 */
package com.torlavex.common.mySdk.http.func;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.widget.loading.LoadingDialog;
import app.util.ToastUtils;

/**
 * Observer of a request's UIState that splits it into showLoading / onSuccess / showError.
 * Given an activity, it shows a loading dialog while the request runs.
 */
public class SimpleObserver<T> implements Observer<UIState<T>> {

    private LoadingDialog loadingDialog;

    public SimpleObserver() {
    }

    public SimpleObserver(Activity activity) {
        if (activity != null) {
            loadingDialog = new LoadingDialog(activity);
        }
    }

    @Override
    public void onChanged(UIState<T> state) {
        // A null state is ignored and leaves any shown dialog as it was.
        if (state == null) {
            return;
        }
        if (state.isLoading()) {
            showLoading();
        } else if (state.isSuccess()) {
            onSuccess(state.getData());
        } else if (state.isError()) {
            showError(state.getCode(), state.getMessage());
        }
    }

    public void showLoading() {
        // The isShowing check keeps repeated loading states from showing the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * A subclass that overrides this or showError should call super, or the loading dialog stays
     * on screen.
     */
    public void onSuccess(T data) {
        dismissLoading();
    }

    /**
     * Shows the error message as a toast.
     */
    public void showError(int code, String msg) {
        dismissLoading();
        // A null or empty message gives no toast, but the dialog is still dismissed.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
