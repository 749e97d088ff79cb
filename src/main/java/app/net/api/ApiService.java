/*
 * Declares the Retrofit endpoints that ApiClient.getService implements. Each method takes its
 * target as a @Url, resolved against the configured base URL when relative, and returns an RxJava
 * Observable. Most responses are parsed by Gson into HttpBean<Object>, whose data the rx mappers
 * turn into UIState; postFormStream and downloadStream return the raw ResponseBody instead. The
 * body type decides which interceptor branch sees the request: @FormUrlEncoded methods send a
 * FormBody, and @Multipart methods send a MultipartBody.
 */
package app.net.api;

import com.torlavex.common.mySdk.http.bean.HttpBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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
    Observable<HttpBean<Object>> get(@Url String url);

    @GET
    Observable<HttpBean<Object>> getWithHeaders(@Url String url, @HeaderMap Map<String, Object> headers);

    @GET
    Observable<HttpBean<Object>> getWithQuery(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Observable<HttpBean<Object>> getWithQueryAndHeaders(@Url String url,
                                                @QueryMap Map<String, Object> params,
                                                @HeaderMap Map<String, Object> headers);

    @POST
    Observable<HttpBean<Object>> postEmpty(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<HttpBean<Object>> postForm(@Url String url,
                                  @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFormStream(@Url String url,
                                  @FieldMap Map<String, Object> params);
    
    @Multipart
    @POST
    Observable<HttpBean<Object>> uploadParts(@Url String url, @Part List<MultipartBody.Part> parts);


    @Multipart
    @POST
    Observable<HttpBean<Object>> uploadMultipart(@Url String url, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> parts);

    @Streaming
    @GET
    Observable<ResponseBody> downloadStream(@Url String url, @QueryMap Map<String, Object> params);


}
