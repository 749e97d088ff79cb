/*
 * Builds the app's Retrofit ApiService and the OkHttp client behind it. The client has one
 * interceptor, which collects each request's parameters before sending. getService caches the
 * service in a static field together with the base URL it was built for, and rebuilds both when
 * getBaseUrl returns a different value. ParamInterceptor copies GET query parameters into a
 * key-sorted map; for POST it copies form fields, non-file multipart parts and URL query
 * parameters. It then passes that map and a request builder to RequestParamUtils.addCommonParams
 * and proceeds with the rebuilt request.
 */
package app.net.api;

import app.config.util.RequestParamUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The cached service, shared by all callers.
     */
    private static ApiService service;
    /**
     * The base URL the cached service was built with, compared on each getService call to decide
     * whether to rebuild.
     */
    private static String serviceBaseUrl;

    /**
     * Lazily built and not synchronized, so two threads calling at once may each build a Retrofit
     * instance; the last write wins. Built again when the base URL setting has changed.
     */
    public static ApiService getService() {
        // If the api.base.url property changes between calls, the equals check fails and a new
        // Retrofit instance and OkHttp client are built; if it is unchanged, the cached service is
        // returned.
        if (service == null || !getBaseUrl().equals(serviceBaseUrl)) {
            serviceBaseUrl = getBaseUrl();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(createHttpClient())
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            service = retrofit.create(ApiService.class);
        }
        return service;
    }

    /**
     * Each call returns a new client with its own interceptor; getService calls it once per
     * rebuild.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                //两项超时均为20秒
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        builder.addInterceptor(new ParamInterceptor());
        return builder.build();
    }


    /**
     * The backend's address; the setting api.base.url points it elsewhere (the start and the tests
     * point it at the local backend stand-in).
     */
    public static String getBaseUrl() {
         return  System.getProperty("api.base.url", "https://api.course-platform.example/");
    }


    
    
    public static class ParamInterceptor implements Interceptor {

        /**
         * The private constructor means only ApiClient creates the interceptor, through
         * createHttpClient.
         */
        private ParamInterceptor() {
        }

        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            Request.Builder newBuilder;
            Request originalRequest = chain.request();

            //添加公共参数
            newBuilder = originalRequest.newBuilder();

            // The TreeMap keeps keys sorted and holds one value per key. A repeated query name
            // keeps only its first value via queryParameter, while a repeated form field keeps the
            // last value seen.
            TreeMap<String, Object> map = new TreeMap<>();

            //get方法的公共参数Key填充
            if (originalRequest.method().equals("GET")) {
                HttpUrl.Builder mHeadersBuilder = originalRequest.url().newBuilder();
                HttpUrl mHeaders = mHeadersBuilder.build();
                Set<String> keys = mHeaders.queryParameterNames();
                for (String key : keys) {
                    String vlue = mHeaders.queryParameter(key);
                    map.put(key, vlue);
                }
                // The URL is rebuilt unchanged and set back, so the request keeps its original
                // query; only the map is filled.
                newBuilder.url(mHeaders);

            } else if (originalRequest.method().equals("POST")) {
                //post请求中的公共参数Key填充
                RequestBody body = originalRequest.body();
                if (body != null) {
                    if (body instanceof FormBody) {
                        // Copies every field into a new FormBody in the same order, so the posted
                        // body matches the original while the map picks up each pair.
                        FormBody.Builder newFormBuilder = new FormBody.Builder();
                        //添加原请求体
                        FormBody formBody = (FormBody) originalRequest.body();
                        for (int i = 0; i < formBody.size(); i++) {
                            String value = formBody.value(i);
                            String key = formBody.name(i);
                            newFormBuilder.add(key, value);
                            map.put(key, value);
                        }
                        newBuilder.post(newFormBuilder.build());

                    }
                    if (body instanceof MultipartBody) {
                            List<MultipartBody.Part> list = ((MultipartBody) body).parts();
                        for (MultipartBody.Part part : list) {
                            Headers headers = part.headers();
                            for (int i = 0; i < headers.names().size(); i++) {
                                String key = headers.name(i);
                                String header = headers.value(i);
                                // A header value containing filename marks a file part, which is
                                // skipped so the file's bytes are not read into the map.
                                if (header.contains("filename")) continue;
                                // For example, form-data; name="title" becomes title once this
                                // prefix and the quotes are removed.
                                header = header.replace("form-data; name=", "");
                                header = header.replaceAll("\"", "");
                                if (header.equals("binary")) continue;
                                // The part body is written into an in-memory buffer and read back
                                // as UTF-8 text, so a text part whose body is hello is stored as
                                // title -> hello.
                                Buffer sink = new Buffer();
                                part.body().writeTo(sink);
                                String dataContent = sink.readUtf8();
                                map.put(header, dataContent);
                                Timber.e("key :%s  dataContent %s", header, dataContent);
                            }
                        }

                        // The original multipart body is reused unchanged.
                        newBuilder.post(body);
                    }
                    //url中的查询参数
                    HttpUrl.Builder mHeadersBuilder = originalRequest.url().newBuilder();
                    HttpUrl mHeaders = mHeadersBuilder.build();
                    Set<String> keys = mHeaders.queryParameterNames();
                    if (!keys.isEmpty()) {
                        for (String key : keys) {
                            String vlue = mHeaders.queryParameter(key);
                            map.put(key, vlue);
                        }
                    }
                }

            }
            // For any method other than GET or POST, or a POST with no body, the map is empty when
            // it is passed here.
            RequestParamUtils.addCommonParams(map, newBuilder);
            return chain.proceed(newBuilder.build());
        }
    }


}
