package app.net.rx;

import android.app.Activity;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.widget.loading.LoadingDialog;

import f.a.b0;
import f.a.g0;
import f.a.h0;
import f.a.x0.a;
import f.a.x0.g_2;

import o.a.b;

//请求加载中时显示加载框,成功、出错或结束时关闭
public final class LoadingTransformer<T> implements h0<UIState<T>, UIState<T>> {

    /**
     * One dialog per transformer, so every stream composed with it shares this dialog.
     */
    private LoadingDialog dialog;

    /**
     * Needs an Activity because the dialog is shown in its window.
     */
    private LoadingTransformer(Activity activity) {
        dialog = new LoadingDialog(activity);
    }

    public static <T> h0<UIState<T>, UIState<T>> create(Activity activity) {
        return new LoadingTransformer<>(activity);
    }

    /**
     * The dialog shows only when a loading state is emitted, so the upstream must emit one first.
     */
    @Override
    public g0<UIState<T>> a(final b0<UIState<T>> upstream) {
        return upstream
                .doOnError(new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        b.e("doOnError");
                        // Closes the dialog as soon as the error arrives, before downstream error
                        // handlers run.
                        dialog.dismiss();
                    }
                })
                .doFinally(new a() {
                    @Override
                    public void run() throws Exception {
                        b.e("doFinally");
                        // Also covers completion and disposal, so the dialog closes even when no
                        // success state ever comes.
                        dialog.dismiss();
                    }
                })
                .doOnNext(new g_2<UIState<T>>() {
                    @Override
                    public void accept(UIState<T> uiState) throws Exception {
                        b.e("doOnNext");
                        // An error state emitted as a normal value leaves the dialog open until
                        // the stream ends.
                        if (uiState.isLoading()) {
                            dialog.show();
                        } else if (uiState.isSuccess()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
