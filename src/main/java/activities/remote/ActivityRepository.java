/*
 * Builds the network calls of the activities screens: activity details, the user's activity info,
 * joining an activity, a paged activity list, daily sign-in, and exchanging a package, course or
 * subject. Every method follows one Rx pattern. The request is made on the io scheduler, and the
 * response is handed to a mapper that turns it into a UIState. A loading state is emitted first,
 * any error becomes a final state from ErrorMapper, and all items reach the subscriber on the
 * Android main thread.
 */
package activities.remote;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.activities.data.entity.ActivitiesBean;
import com.torlavex.module.activities.data.entity.ActivityDetailsBean;

import app.util.GsonProvider;
import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ActivityRepository {

    /**
     * Shared by every request method; taken from ApiClient once, in the constructor.
     */
    private ApiService client;
    /**
     * Passed to each JsonDataMapper so typed responses are read with the app's shared Gson setup.
     */
    private Gson gson;

    public ActivityRepository() {
        client = ApiClient.getService();
        gson = GsonProvider.getInstance().getGson();
    }

    /**
     * 获取活动详情
     */
    public Observable<UIState<ActivityDetailsBean>> getActivityDetails(String activityId, String exchangeCode) {
        // The value passed as exchangeCode is sent under the participation_id key.
        Map<String, Object> query = new ArrayMap<>(2);
        query.put("activity_id", activityId);
        query.put("participation_id", exchangeCode);
        return client.getWithQuery(ApiPaths.INFO, query)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<ActivityDetailsBean>() {
                }))
                .map(new Function<UIState<ActivityDetailsBean>, UIState<ActivityDetailsBean>>() {
                    // This map sits before startWith, so it only sees mapped responses and never
                    // the loading state. It also sits before onErrorReturn, so an exception thrown
                    // while converting ends as the ErrorMapper state instead of an error signal to
                    // the subscriber.
                    @Override
                    public UIState<ActivityDetailsBean> apply(@NotNull UIState<ActivityDetailsBean> activityDetailsBeanUIState) throws Exception {
                        // 转换数据
                        activityDetailsBeanUIState.getData().convertData();
                        // The same UIState instance is returned after its data has been converted
                        // in place.
                        return activityDetailsBeanUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<ActivityDetailsBean>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户活动信息
     */
    public Observable<UIState<UserBean>> getUserInfo() {
        // Unlike getActivityDetails, there is no conversion step, so the UserBean reaches the
        // subscriber as the mapper produced it.
        return client.get(ApiPaths.ACTIVITY_INFO)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<UserBean>() {
                }))

                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<UserBean>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 参与活动
    public Observable<UIState<Object>> getParticipation(String activityId) {
        // Joins the activity with the given id as a form post; the reply is mapped by
        // BeanResultMapper and not parsed into a typed bean.
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        return client.postForm(ApiPaths.PARTICIPATION, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取活动列表
     *
     * @param current      页码
     * @param activityType 活动类型
     */
    public Observable<UIState<PageBean<ActivitiesBean>>> getActivityPage(int current, int activityType) {
        // The page size is fixed at 15 whatever the caller asks for; only the page number
        // (current) and the activity type vary.
        Map<String, Object> params = new HashMap<>(3);
        params.put("activity_type", activityType);
        params.put("current", current);
        params.put("size", 15);
        // The declared type is PageBean<ActivitiesBean>, so the mapper is given a matching
        // TypeToken to read the paged list.
        return client.getWithQuery(ApiPaths.PAGER_BY_TENANT, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<ActivitiesBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ActivitiesBean>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 签到
     */
    public Observable<UIState<Object>> signIn() {
        // Sign-in sends no parameters; postEmpty posts to the sign path with an empty body.
        return client.postEmpty(ApiPaths.SIGN_NORMAL)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 交换礼包
     *
     * @param exchangeCode 参与id
     * @param packageId    礼包id
     */
    public Observable<UIState<Object>> exchangePackage(String exchangeCode, String packageId) {
        // As in the other exchange calls, the participation id and the target id go in one form
        // body.
        Map<String, Object> body = new ArrayMap<>(2);
        body.put("package_id", packageId);
        body.put("participation_id", exchangeCode);
        return client.postForm(ApiPaths.EXCHANGE_PACKAGE, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 交换课程
     *
     * @param exchangeCode 参与id
     * @param courseId     课程id
     */
    public Observable<UIState<Object>> exchangeCourse(String exchangeCode, String courseId) {
        // Same shape as exchangePackage; only the path and the id key (course_id) differ.
        Map<String, Object> body = new ArrayMap<>(2);
        body.put("course_id", courseId);
        body.put("participation_id", exchangeCode);
        return client.postForm(ApiPaths.EXCHANGE_COURSE, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 交换科目
     *
     * @param exchangeCode 参与id
     * @param subjectId    科目id
     */
    public Observable<UIState<Object>> exchangeSubject(String exchangeCode, String subjectId) {
        // Same shape as exchangePackage; only the path and the id key (subject_id) differ.
        Map<String, Object> body = new ArrayMap<>(2);
        body.put("subject_id", subjectId);
        body.put("participation_id", exchangeCode);
        return client.postForm(ApiPaths.EXCHANGE_SUBJECT, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
