/*
 * Serves as a retryWhen handler: it examines each error from the upstream request, and only a
 * TokenException leads to a retry, after a token request through ApiService. An item emitted by
 * the returned stream resubscribes the original request; an error ends it with that error.
 */
package app.net.rx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.error.TokenException;
import app.util.GsonProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Date;

public class TokenRetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {

    private Gson gson = GsonProvider.getInstance().getGson();
    /**
     * The service is captured once at construction, so this instance does not see later base URL
     * changes.
     */
    private ApiService apiService = ApiClient.getService();
    private static final long RETRY_INTERVAL_MS = 3000;
    private long lastRefreshTime;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errObs) throws Exception {
        return errObs.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                //当throwable为"请先登录"  且token失效时可以进行重试
                if (throwable instanceof TokenException ) {
                    // The lock covers only the time check and building the refresh observable; the
                    // request itself runs when flatMap subscribes, outside the lock.
                    synchronized (TokenRetryFunction.class) {
                        // Within 3000 ms of lastRefreshTime, the request is retried at once
                        // without a token request.
                        if (new Date().getTime() - lastRefreshTime < RETRY_INTERVAL_MS) {
                            return Observable.just(true);
                        }
                        // A failed token response becomes an ApiException or TokenException
                        // through JsonDataMapper, which ends the retries.
                        return apiService.get("替换token").flatMap(new JsonDataMapper<String>(gson,new TypeToken<String>() {
                        })).map(new Function<UIState<String>, UIState<String>>() {
                            @Override
                            public UIState<String> apply(UIState<String> uiState) throws Exception {
                                return uiState;
                            }
                        });
                    }
                }
                // Any other error is passed on, ending the original request with it.
                return Observable.error(throwable);
            }
        });
    }
}
