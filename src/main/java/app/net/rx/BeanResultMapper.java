package app.net.rx;

import com.torlavex.common.mySdk.http.bean.HttpBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.net.error.ApiException;
import app.net.error.TokenException;

import f.a.b0;
import f.a.g0;
import f.a.x0.o_2;

/**
 * Unlike JsonDataMapper, hands data on without conversion and always uses the fixed message "请先登录"
 * for token failures.
 */
public class BeanResultMapper implements o_2<HttpBean<Object>, g0<UIState<Object>>> {


    @Override
    public g0<UIState<Object>> apply(HttpBean<Object> httpBean) throws Exception {
        if (httpBean.isSuccess()) {
            return b0.just(UIState.success(httpBean.getCode(),httpBean.getData()));
        }
        // Token failures become TokenException so TokenRetryFunction can tell them from other
        // business errors.
        if (httpBean.isTokenFail()) {
            //提示需要登录后才能查看
            return b0.error(new TokenException(httpBean.getCode(),"请先登录"));
        }
        return b0.error(new ApiException(httpBean.getCode(),httpBean.getMsg()));
    }
}
