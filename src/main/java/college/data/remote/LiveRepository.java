/*
 * Exposes the live endpoints as RxJava Observables of UIState. Each method builds its query or
 * form parameters, sends the request through the shared ApiService, and unwraps the body with a
 * mapper and Gson. For list screens it then reshapes the beans into ListItem rows with section
 * headers. Every stream emits a loading state first and turns failures into an ErrorMapper item
 * instead of terminating. Network work runs on the io scheduler and results arrive on the Android
 * main thread. The only state held is the service and Gson taken in the constructor, and no method
 * changes either one.
 */
package college.data.remote;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.TitleBean;
import com.torlavex.module.college.core.data.entity.live.LiveAdvanceBean;
import com.torlavex.module.college.core.data.entity.live.LiveBannerInfoBean;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.core.data.entity.live.LiveListInDayBean;
import com.torlavex.module.college.core.data.entity.live.LiveRecordBean;
import com.torlavex.module.college.core.data.entity.live.LiveRecordDetailsBean;
import com.torlavex.module.college.core.data.entity.live.LiveTimeInMonthBean;
import com.torlavex.module.college.core.data.entity.live.LivingBean;
import com.torlavex.module.college.core.data.entity.live.LivingDetailsBean;

import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;
import app.ui.list.item.ListItem;
import app.util.GsonProvider;
import college.adapter.LiveInfoItem;
import college.item.LivingItem;
import college.item.TitleItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRepository {

    /**
     * Comes from ApiClient.getService(); every request in this class goes through it.
     */
    private ApiService httpClient;
    /**
     * Shared Gson from GsonProvider, given to each JsonDataMapper so that all response data is
     * parsed with one configuration.
     */
    private Gson gson;

    public LiveRepository() {
        this.httpClient = ApiClient.getService();
        this.gson = GsonProvider.getInstance().getGson();
    }

    /**
     * Unwraps through BeanResultMapper instead of JsonDataMapper, so the data stays an untyped
     * Object. Its loading item carries false rather than null.
     */
    public Observable<UIState<Object>> getRoundRobin(String teaserId) {
        Map<String, Object> parameters = new ArrayMap<>(1);
        parameters.put("teaser_id", teaserId);
        // The operator order matters in every method. subscribeOn puts the request on io, and
        // flatMap unwraps the response. startWith puts the loading item ahead of the response, so
        // it never passes through the mapper. onErrorReturn comes after the mapping so that
        // exceptions thrown there also become an error item. observeOn is last so loading, data
        // and error items all arrive on the main thread.
        return httpClient.getWithQuery(ApiPaths.roundRobinPath, parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(false))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<LiveRecordDetailsBean>> getLiveRecordDetails(String recordId) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("recordId", recordId);
        // postForm sends recordId as a form field rather than a query parameter.
        return httpClient.postForm(ApiPaths.liveRecordPath, parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<LiveRecordDetailsBean>() {}))
                .map(new Function<UIState<LiveRecordDetailsBean>, UIState<LiveRecordDetailsBean>>() {
                    @Override
                    public UIState<LiveRecordDetailsBean> apply(UIState<LiveRecordDetailsBean> uiState) throws Exception {
                        // Only a successful state is converted; any other state passes through
                        // untouched, so its data is never read.
                        if (uiState.isSuccess()) {
                            LiveRecordDetailsBean data = uiState.getData();
                            List<LiveBean> liveBeans = new ArrayList<>();
                            // Each LiveRecordBean is copied into a LiveBean through
                            // LiveBean.clone, and the list is stored back on the same data object.
                            // The returned state is the one received, changed in place: three
                            // record beans give three LiveBeans.
                            for (LiveRecordBean liveRecordBean : data.getLiveRecordBeans()) {
                                liveBeans.add(LiveBean.clone(liveRecordBean));
                            }
                            data.setLiveBeans(liveBeans);
                        }
                        return uiState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<LiveRecordDetailsBean>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<String>> getPullStreamAddress(String teaserId) {
        Map<String, Object> parameters = new ArrayMap<>(1);
        parameters.put("teaser_id", teaserId);
        return httpClient.getWithQuery(ApiPaths.pullStreamAddressPath, parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<String>() {}))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<String>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<LivingDetailsBean>> getTeaserInfo(String teaserId) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("teaser_id", teaserId);
        return httpClient.getWithQuery(ApiPaths.teaserInfoPath, parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<LivingDetailsBean>() {}))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<LivingDetailsBean>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<List<String>>> getRecordInfo(String teaserId) {
        Map<String, Object> parameter = new ArrayMap<>(1);
        parameter.put("teaser_id", teaserId);
        return httpClient.getWithQuery(ApiPaths.recordInfoPath, parameter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<List<String>>() {}))
                .map(new Function<UIState<List<String>>, UIState<List<String>>>() {
                    @Override
                    public UIState<List<String>> apply(@NonNull UIState<List<String>> uiState) throws Exception {
                        // Each name gets the fixed host prefix, so two names become two absolute
                        // addresses in the same order. uiState.clone then wraps the new list in a
                        // state built from the incoming one.
                        List<String> mediaFiles = new ArrayList<>();
                        for (String mediaFile : uiState.getData()) {
                            mediaFiles.add("https://files.media-host.example/" + mediaFile);
                        }
                        return uiState.clone(mediaFiles);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<String>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<Boolean>> isLive(String roomId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("roomId", roomId);
        return httpClient.postForm(ApiPaths.isLivePath, parameter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<Map<String, String>>() {}))
                .map(new Function<UIState<Map<String, String>>, UIState<Boolean>>() {
                    @Override
                    public UIState<Boolean> apply(UIState<Map<String, String>> uiState) throws Exception {
                        // The result is true only when "state" equals "living"; any other value
                        // gives false. If the "state" entry is missing, the call throws inside
                        // map, and onErrorReturn then emits the ErrorMapper item.
                        return uiState.clone(
                                uiState.getData().get("state").equals("living"));
                    }
                })
                .startWith(UIState.loading(false))
                .onErrorReturn(new ErrorMapper<Boolean>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<List<LiveBean>>> getLiveList() {
        return httpClient.get(ApiPaths.liveListPath)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<LiveBannerInfoBean>() {}))
                .map(new Function<UIState<LiveBannerInfoBean>, UIState<List<LiveBean>>>() {
                    @Override
                    public UIState<List<LiveBean>> apply(UIState<LiveBannerInfoBean> uiState) throws Exception {
                        // The reply is parsed as LiveBannerInfoBean, but only its live list is
                        // kept, with each LivingBean copied to a LiveBean.
                        LiveBannerInfoBean liveListInDayBean = uiState.getData();
                        List<LiveBean> liveBeans = new ArrayList<>();
                        for (LivingBean livingBean : liveListInDayBean.getLiveList()) {
                            liveBeans.add(LiveBean.clone(livingBean));
                        }
                        return uiState.clone(liveBeans);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<LiveBean>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * isUser is final because the anonymous Function reads it. It selects the by-user path and
     * also decides whether the living section is built at all.
     */
    public Observable<UIState<List<ListItem>>> getHomeLiveList(final boolean isUser) {
        return httpClient.get(isUser ? ApiPaths.liveListByUserPath : ApiPaths.liveListPath)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<LiveListInDayBean>() {}))
                .map(new Function<UIState<LiveListInDayBean>, UIState<List<ListItem>>>() {
                    @Override
                    public UIState<List<ListItem>> apply(UIState<LiveListInDayBean> uiState) throws Exception {
                        List<ListItem> listItems = new ArrayList<>();
                        LiveListInDayBean liveListInDayBean = uiState.getData();
                        if (isUser) {
                            List<LivingBean> livingBeans = liveListInDayBean.getLiveList();
                            // The living section exists only for the by-user list. A null or empty
                            // list skips it, and its rows are LivingItem rather than LiveInfoItem.
                            if (livingBeans != null && !livingBeans.isEmpty()) {
                                TitleBean livingTitle = new TitleBean("",
                                        "直播中", "");
                                livingTitle.setShowMore(false);
                                listItems.add(new TitleItem(livingTitle));
                                for (LivingBean livingBean : livingBeans) {
                                    listItems.add(new LivingItem(livingBean));
                                }
                            }
                        }
                        // Each section is one TitleItem header with showMore turned off, followed
                        // by its rows, and an empty section is dropped. For example, isUser false
                        // with 2 teasers and 0 records gives three items: the preview header and
                        // two LiveInfoItem rows.
                        if (!liveListInDayBean.getTeaserList().isEmpty()) {
                            TitleBean teaserTitle = new TitleBean("",
                                    "直播预告", "");
                            teaserTitle.setShowMore(false);
                            listItems.add(new TitleItem(teaserTitle));
                            for (LiveAdvanceBean item : liveListInDayBean.getTeaserList()) {
                                listItems.add(new LiveInfoItem(LiveBean.clone(item)));
                            }
                        }
                        if (!liveListInDayBean.getRecordList().isEmpty()) {
                            TitleBean replayTitle = new TitleBean("",
                                    "直播回放", "");
                            replayTitle.setShowMore(false);
                            listItems.add(new TitleItem(replayTitle));
                            for (LiveRecordBean liveRecordBean
                                    : liveListInDayBean.getRecordList()) {
                                listItems.add(new LiveInfoItem(LiveBean.clone(liveRecordBean)));
                            }
                        }
                        return uiState.clone(listItems);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<ListItem>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same three sections as getHomeLiveList, but the living section is always
     * considered and uses a different header text. Its rows are LiveInfoItem made through
     * LiveBean.clone, not LivingItem.
     */
    public Observable<UIState<List<ListItem>>> getLiveListByTeacher(String teacherId) {
        Map<String, Object> parameters = new ArrayMap<>(1);
        parameters.put("teacher_id", teacherId);
        return httpClient.getWithQuery(ApiPaths.liveListByTeacherPath, parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<LiveListInDayBean>() {}))
                .map(new Function<UIState<LiveListInDayBean>, UIState<List<ListItem>>>() {
                    @Override
                    public UIState<List<ListItem>> apply(UIState<LiveListInDayBean> uiState) throws Exception {
                        List<ListItem> listItems = new ArrayList<>();
                        LiveListInDayBean liveListInDayBean = uiState.getData();
                        if (!liveListInDayBean.getLiveList().isEmpty()) {
                            TitleBean livingTitle = new TitleBean("",
                                    "正在直播", "");
                            livingTitle.setShowMore(false);
                            listItems.add(new TitleItem(livingTitle));
                            for (LivingBean livingBean
                                    : liveListInDayBean.getLiveList()) {
                                listItems.add(new LiveInfoItem(LiveBean.clone(livingBean)));
                            }
                        }
                        if (!liveListInDayBean.getTeaserList().isEmpty()) {
                            TitleBean teaserTitle = new TitleBean("",
                                    "直播预告", "");
                            teaserTitle.setShowMore(false);
                            listItems.add(new TitleItem(teaserTitle));
                            for (LiveAdvanceBean item : liveListInDayBean.getTeaserList()) {
                                listItems.add(new LiveInfoItem(LiveBean.clone(item)));
                            }
                        }
                        if (!liveListInDayBean.getRecordList().isEmpty()) {
                            TitleBean replayTitle = new TitleBean("",
                                    "直播回放", "");
                            replayTitle.setShowMore(false);
                            listItems.add(new TitleItem(replayTitle));
                            for (LiveRecordBean liveRecordBean
                                    : liveListInDayBean.getRecordList()) {
                                listItems.add(new LiveInfoItem(LiveBean.clone(liveRecordBean)));
                            }
                        }
                        return uiState.clone(listItems);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<ListItem>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<List<ListItem>>> getLiveDay(String day, boolean isUser) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("date", day);
        return httpClient.getWithQuery(isUser ? ApiPaths.liveDayByUserPath : ApiPaths.liveDayPath,
                parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<LiveListInDayBean>() {}))
                .map(new Function<UIState<LiveListInDayBean>, UIState<List<ListItem>>>() {
                    @Override
                    public UIState<List<ListItem>> apply(UIState<LiveListInDayBean> uiState) throws Exception {
                        List<ListItem> listItems = new ArrayList<>();
                        LiveListInDayBean liveListInDayBean = uiState.getData();

                        // No headers are added: teasers and then records are flattened into one
                        // list, and the live list is not read. With 1 teaser and 2 records the
                        // result has 3 items, the teaser first.
                        for (LiveAdvanceBean liveAdvanceBean : liveListInDayBean.getTeaserList()) {
                            listItems.add(new LiveInfoItem(LiveBean.clone(liveAdvanceBean)));
                        }
                        for (LiveRecordBean liveRecordBean : liveListInDayBean.getRecordList()) {
                            listItems.add(new LiveInfoItem(LiveBean.clone(liveRecordBean)));
                        }
                        return uiState.clone(listItems);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<ListItem>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<List<LiveTimeInMonthBean>>> getLiveTimeInMonth(String month, boolean isUser) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("date", month);
        return httpClient.getWithQuery(isUser ? ApiPaths.liveTimeByUserPath : ApiPaths.liveTimePath,
                parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson,
                        new TypeToken<List<String>>() {}))
                .map(new Function<UIState<List<String>>, UIState<List<LiveTimeInMonthBean>>>() {
                    @Override
                    public UIState<List<LiveTimeInMonthBean>> apply(UIState<List<String>> uiState) throws Exception {
                        List<String> days = uiState.getData();
                        List<LiveTimeInMonthBean> liveTimeInMonthBeans = new ArrayList<>();
                        for (String day : days) {
                            // Each day string is split on "-" and its three parts are parsed as
                            // ints; "12-3-4" gives 12, 3 and 4. Fewer than three parts, or a part
                            // that is not a number, throws inside map, and onErrorReturn turns
                            // that into the error item.
                            String[] temp = day.split("-");
                            liveTimeInMonthBeans.add(new LiveTimeInMonthBean(day,
                                    Integer.parseInt(temp[0]),
                                    Integer.parseInt(temp[1]),
                                    Integer.parseInt(temp[2])));
                        }
                        return uiState.clone(liveTimeInMonthBeans);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<LiveTimeInMonthBean>>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
