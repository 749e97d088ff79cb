/*
 * Converts the loosely typed data of a successful HttpBean into the caller's type R and emits it
 * as a UIState; any other result becomes an error.
 */
package app.net.rx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.http.bean.HttpBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.net.error.ApiException;
import app.net.error.TokenException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

//将http返回的结果转为json字符串result转为我们需要的Bean
//并且在这里过滤返回的状态码
public class JsonDataMapper<R> implements Function<HttpBean<Object>, ObservableSource<UIState<R>>> {


    private Gson gson;
    private TypeToken<R> typeToken;

    public JsonDataMapper(Gson gson,TypeToken<R> typeToken) {
        super();
        this.gson = gson;
        this.typeToken = typeToken;
    }



    @Override
    public ObservableSource<UIState<R>> apply(HttpBean<Object> httpBean) throws Exception {
        if (httpBean.isSuccess()) {
            // Gson first parsed data as a generic Object such as a map, so it is written back to
            // JSON and read again with the TypeToken's type. For example, data {"id":1} becomes
            // the text {"id":1} and then an R object.
            String resultStr = gson.toJson(httpBean.getData());
            return Observable.just(UIState.<R>success(gson.fromJson(resultStr, typeToken.getType())));
        }
        if (httpBean.isTokenFail()) {
            //提示需要登录后才能查看
            return Observable.error(new TokenException(httpBean.getCode(),httpBean.getMsg()));
        }
        return Observable.error(new ApiException(httpBean.getCode(),httpBean.getMsg()));
    }
}
