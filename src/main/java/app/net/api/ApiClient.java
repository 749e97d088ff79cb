package app.net.api;

import app.config.util.RequestParamUtils;

import j.b0;
import j.d0;
import j.e0;
import j.f0;
import j.s;
import j.u;
import j.v;
import j.w;
import j.y;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import k.m;

import l.b.a.e_2;

import o.a.b;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiService service;

    /**
     * Lazily built and not synchronized, so two threads calling at once may each build a Retrofit
     * instance; the last write wins.
     */
    public static ApiService getService() {
        if (service == null) {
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
     * Every request passes through ParamInterceptor, which gathers the request's parameters and
     * hands them to RequestParamUtils.
     */
    public static b0 createHttpClient() {
        b0.a builder = new b0()
                .Z()
                //两项超时均为20秒
                .k(20, TimeUnit.SECONDS)
                .j0(20, TimeUnit.SECONDS);

        builder.c(new ParamInterceptor());
        return builder.f();
    }


    /**
     * The backend's address; the setting api.base.url points it elsewhere (the start and the tests
     * point it at the local backend stand-in).
     */
    public static String getBaseUrl() {
         return  System.getProperty("api.base.url", "https://api.course-platform.example/");
    }


    
    
    /**
     * Collects query, form and multipart text fields into a sorted map so the common parameters
     * can be computed from them.
     */
    public static class ParamInterceptor implements w {

        private ParamInterceptor() {
        }

        @e_2
        @Override
        public f0 a(@e_2 a chain) throws IOException {
            d0.a newBuilder;
            d0 originalRequest = chain.request();

            //添加公共参数
            newBuilder = originalRequest.n();

            // TreeMap keeps keys in sorted order, so the map hands the parameters on in a fixed
            // order whatever order the caller used.
            TreeMap<String, Object> map = new TreeMap<>();

            //get方法的公共参数Key填充
            if (originalRequest.m().equals("GET")) {
                v.a mHeadersBuilder = originalRequest.q().H();
                v mHeaders = mHeadersBuilder.h();
                Set<String> keys = mHeaders.R();
                for (String key : keys) {
                    String vlue = mHeaders.P(key);
                    map.put(key, vlue);
                }
                // Sets the same URL back unchanged; the query values were only read into the map.
                newBuilder.D(mHeaders);

            } else if (originalRequest.m().equals("POST")) {
                //post请求中的公共参数Key填充
                e0 body = originalRequest.f();
                // A POST with no body adds only whatever RequestParamUtils adds, with an empty
                // map.
                if (body != null) {
                    if (body instanceof s) {
                        // The form body is rebuilt field by field so the request carries a fresh
                        // form body with the same fields.
                        s.a newFormBuilder = new s.a();
                        //添加原请求体
                        s formBody = (s) originalRequest.f();
                        for (int i = 0; i < formBody.e(); i++) {
                            String value = formBody.f(i);
                            String key = formBody.d(i);
                            newFormBuilder.a(key, value);
                            map.put(key, value);
                        }
                        newBuilder.r(newFormBuilder.c());

                    }
                    if (body instanceof y) {
                            List<y.c_2> list = ((y) body).g();
                        for (y.c_2 part : list) {
                            u headers = part.h();
                            for (int i = 0; i < headers.m().size(); i++) {
                                String key = headers.l(i);
                                String header = headers.s(i);
                                // File parts are skipped, so only text fields go into the map.
                                if (header.contains("filename")) continue;
                                // Reduces a header such as form-data; name="title" to just title,
                                // used as the map key.
                                header = header.replace("form-data; name=", "");
                                header = header.replaceAll("\"", "");
                                if (header.equals("binary")) continue;
                                m sink = new m();
                                // Writes the part body into a buffer to read it as text; this
                                // reads the whole part into memory.
                                part.c().writeTo(sink);
                                String dataContent = sink.S();
                                map.put(header, dataContent);
                                b.e("key :%s  dataContent %s", header, dataContent);
                            }
                        }

                        // The multipart body is sent on unchanged; only its values were copied
                        // into the map.
                        newBuilder.r(body);
                    }
                    //url中的查询参数
                    v.a mHeadersBuilder = originalRequest.q().H();
                    v mHeaders = mHeadersBuilder.h();
                    Set<String> keys = mHeaders.R();
                    if (!keys.isEmpty()) {
                        for (String key : keys) {
                            String vlue = mHeaders.P(key);
                            map.put(key, vlue);
                        }
                    }
                }

            }
            RequestParamUtils.addCommonParams(map, newBuilder);
            // Parameters from other methods such as PUT are not collected, so RequestParamUtils
            // gets an empty map for them.
            return chain.e(newBuilder.b());
        }
    }


}
