/*
 * Converts any error from a request chain into a UIState.error value, so the stream ends with a
 * state instead of an error. Network failures, HTTP status errors, parse errors and ApiException
 * each get their own message; anything else keeps the default code 500 and a generic message. An
 * HTTP 401 also sends the app through the router's app-start flow with the current activity.
 */
package app.net.rx;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.net.error.ApiException;
import app.route.Router;

import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import timber.log.Timber;

import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorMapper<T> implements Function<Throwable, UIState<T>> {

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
        }
        else if(e.code() == 401){
            msg = "请先登录";
        }
        else {
            // A status without its own branch falls back to the response's reason text.
            msg = e.message();
        }
        return msg;
    }

    @Override
    public UIState<T> apply(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        Timber.tag("Catch-Error").e(throwable);
        String errorTxt = "发生了一些错误";
        // Stays 500 for network and parse errors, which carry no status of their own.
        int errorCode = 500;
        if (throwable instanceof UnknownHostException) {
            errorTxt = "网络不可用";
        } else if (throwable instanceof SocketTimeoutException) {
            errorTxt = "请求网络超时";
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            errorCode = httpException.code();
            errorTxt = toErrorMessage(httpException);
            if(errorCode == 401){
                //执行跳转
                Router.getInstance().getLifecycleService().onAppStart(BaseApp.getCurrentActivity());
                // After the start flow is triggered, the 401 status is replaced by this code.
                errorCode = -89237;
            }

        } else if (throwable instanceof JsonParseException
                || throwable instanceof ParseException
                || throwable instanceof JSONException
                ) {
            errorTxt = "数据解析错误";

        } else if (throwable instanceof ApiException) {
            // TokenException is an ApiException, so it also lands here with the server's code and
            // message.
            errorCode = ((ApiException) throwable).getCode();
            errorTxt = throwable.getMessage();
        }
        return UIState.error(errorCode, errorTxt);
    }
}
