package app.net.rx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.http.bean.HttpBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.net.error.ApiException;
import app.net.error.TokenException;

import f.a.b0;
import f.a.g0;
import f.a.x0.o_2;

//将http返回的结果转为json字符串result转为我们需要的Bean
//并且在这里过滤返回的状态码
public class JsonDataMapper<R> implements o_2<HttpBean<Object>, g0<UIState<R>>> {


    private Gson gson;
    private TypeToken<R> typeToken;

    /**
     * The TypeToken keeps the full generic type R, such as List<Course>, which a plain Class
     * cannot keep.
     */
    public JsonDataMapper(Gson gson,TypeToken<R> typeToken) {
        super();
        this.gson = gson;
        this.typeToken = typeToken;
    }



    @Override
    public g0<UIState<R>> apply(HttpBean<Object> httpBean) throws Exception {
        if (httpBean.isSuccess()) {
            // The data first comes back as Maps and Lists, so it goes through JSON once more to
            // become the concrete type R.
            String resultStr = gson.toJson(httpBean.getData());
            return b0.just(UIState.<R>success(gson.fromJson(resultStr, typeToken.getType())));
        }
        if (httpBean.isTokenFail()) {
            //提示需要登录后才能查看
            return b0.error(new TokenException(httpBean.getCode(),httpBean.getMsg()));
        }
        return b0.error(new ApiException(httpBean.getCode(),httpBean.getMsg()));
    }
}
