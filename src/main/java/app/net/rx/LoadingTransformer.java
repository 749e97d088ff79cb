/*
 * Wraps a UIState stream so that a loading dialog for the given activity follows the request. A
 * loading state shows the dialog and a success state hides it. An error, or the stream ending in
 * any way, also hides it.
 */
package app.net.rx;

import android.app.Activity;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.widget.loading.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

//请求加载中时显示加载框,成功、出错或结束时关闭
public final class LoadingTransformer<T> implements ObservableTransformer<UIState<T>, UIState<T>> {

    /**
     * One dialog per transformer, created when create is called, so reusing a transformer across
     * requests shares the same dialog.
     */
    private LoadingDialog dialog;

    private LoadingTransformer(Activity activity) {
        dialog = new LoadingDialog(activity);
    }

    public static <T> ObservableTransformer<UIState<T>, UIState<T>> create(Activity activity) {
        return new LoadingTransformer<>(activity);
    }

    @Override
    public ObservableSource<UIState<T>> apply(final Observable<UIState<T>> upstream) {
        return upstream
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e("doOnError");
                        dialog.dismiss();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.e("doFinally");
                        // doFinally runs on completion, error or disposal, so the dialog closes
                        // even when the last state was neither loading nor success.
                        dialog.dismiss();
                    }
                })
                .doOnNext(new Consumer<UIState<T>>() {
                    @Override
                    public void accept(UIState<T> uiState) throws Exception {
                        Timber.e("doOnNext");
                        // States that are neither loading nor success leave the dialog as it is
                        // until the stream ends.
                        if (uiState.isLoading()) {
                            dialog.show();
                        } else if (uiState.isSuccess()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
