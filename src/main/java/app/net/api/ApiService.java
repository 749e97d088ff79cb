package app.net.api;

import com.torlavex.common.mySdk.http.bean.HttpBean;

import f.a.b0;

import j.g0;
import j.y;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    b0<HttpBean<Object>> get(@Url String url);

    @GET
    b0<HttpBean<Object>> getWithHeaders(@Url String url, @HeaderMap Map<String, Object> headers);

    @GET
    b0<HttpBean<Object>> getWithQuery(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    b0<HttpBean<Object>> getWithQueryAndHeaders(@Url String url,
                                                @QueryMap Map<String, Object> params,
                                                @HeaderMap Map<String, Object> headers);

    @POST
    b0<HttpBean<Object>> postEmpty(@Url String url);

    @FormUrlEncoded
    @POST
    b0<HttpBean<Object>> postForm(@Url String url,
                                  @FieldMap Map<String, Object> params);

    /**
     * Returns the raw response body instead of HttpBean, so the caller reads and closes it itself.
     */
    @FormUrlEncoded
    @POST
    b0<g0> postFormStream(@Url String url,
                                  @FieldMap Map<String, Object> params);
    
    /**
     * Each part must already be built with its own Content-Disposition header, since no part names
     * come from here.
     */
    @Multipart
    @POST
    b0<HttpBean<Object>> uploadParts(@Url String url, @Part List<y.c_2> parts);


    @Multipart
    @POST
    b0<HttpBean<Object>> uploadMultipart(@Url String url, @PartMap Map<String, Object> params, @Part List<y.c_2> parts);

    @Streaming
    @GET
    b0<g0> downloadStream(@Url String url, @QueryMap Map<String, Object> params);


}
