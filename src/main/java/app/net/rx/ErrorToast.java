/*
 * Shows a request error to the user as a toast after logging it. It matches the same network, HTTP
 * and parse cases as ErrorMapper, but returns nothing and has no separate 401 branch.
 */
package app.net.rx;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import timber.log.Timber;

import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorToast implements Consumer<Throwable> {

    private String toErrorMessage(HttpException e) {
        String msg = null;
        if (e.code() == 500) {
            msg = "服务器发生错误";
        } else if (e.code() == 404) {
            msg = "请求地址不存在";
        } else if (e.code() == 403) {
            msg = "请求被服务器拒绝";
        } else if (e.code() == 307) {
            msg = "请求被重定向到其他页面";
        } else {
            // Statuses without their own branch, 401 among them, show the response's reason text.
            msg = e.message();
        }
        return msg;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        Timber.tag("Catch-Error").e(e);
        // Any other throwable, ApiException included, shows this default text.
        String msg = "未知错误";
        if (e instanceof UnknownHostException) {
            msg = "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            msg = "请求网络超时";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            msg = toErrorMessage(httpException);
        } else if (e instanceof JsonParseException || e instanceof ParseException || e instanceof JSONException) {
            msg = "数据解析错误";
        }
        ToastUtils.show(msg);
    }
}
