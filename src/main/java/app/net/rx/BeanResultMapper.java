/*
 * Turns a parsed HttpBean into a UIState stream for use in flatMap. A success emits the code and
 * raw data. A token failure errors with a TokenException carrying a fixed login prompt, and any
 * other result errors with an ApiException holding the server's code and message.
 */
package app.net.rx;

import com.torlavex.common.mySdk.http.bean.HttpBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.net.error.ApiException;
import app.net.error.TokenException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class BeanResultMapper implements Function<HttpBean<Object>, ObservableSource<UIState<Object>>> {


    @Override
    public ObservableSource<UIState<Object>> apply(HttpBean<Object> httpBean) throws Exception {
        if (httpBean.isSuccess()) {
            return Observable.just(UIState.success(httpBean.getCode(),httpBean.getData()));
        }
        if (httpBean.isTokenFail()) {
            //提示需要登录后才能查看
            return Observable.error(new TokenException(httpBean.getCode(),"请先登录"));
        }
        return Observable.error(new ApiException(httpBean.getCode(),httpBean.getMsg()));
    }
}
