/*
 * Turns the server's personal-account endpoints (joined activities, bought bundles and courses,
 * exams, score and commission records, notices, bank cards, contracts, avatar and profile changes)
 * into RxJava streams of UIState for the UI. Most methods follow the same pattern: build a
 * parameter map, call the shared ApiService, run the request on the io scheduler, and convert the
 * raw response with JsonDataMapper (typed by a TypeToken) or with BeanResultMapper when the call
 * only reports success. The stream then emits a loading state first, turns a failure into a
 * UIState through ErrorMapper, and delivers every item on the Android main thread.
 * downloadContract skips this wrapping and hands back the raw body, while getBankCards and
 * getPackageCourses add a map step after parsing.
 */
package app.endpoint;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.BankBean;
import com.torlavex.module.me.data.entity.BoughtCourseBean;
import com.torlavex.module.me.data.entity.CommissionRecordBean;
import com.torlavex.module.me.data.entity.IntentionBean;
import com.torlavex.module.me.data.entity.InvitedUserBean;
import com.torlavex.module.me.data.entity.JoinedActivitiesBean;
import com.torlavex.module.me.data.entity.MyBundleBean;
import com.torlavex.module.me.data.entity.MyContractBean;
import com.torlavex.module.me.data.entity.MyExamBean;
import com.torlavex.module.me.data.entity.ScoreRecordBean;
import com.torlavex.module.me.data.entity.ShareCodeBean;
import com.torlavex.module.me.data.entity.SystemNoticeBean;

import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;
import app.util.GsonProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeApiClient {

    /**
     * Fetched once when the client is constructed and shared by every request method of this
     * instance, so all calls go through the same service object.
     */
    private ApiService api = ApiClient.getService();
    /**
     * Shared parser handed to each JsonDataMapper, so every typed response is decoded with the
     * same Gson configuration from GsonProvider.
     */
    private Gson gson = GsonProvider.getInstance().getGson();

    public Observable<UIState<PageBean<JoinedActivitiesBean>>> getJoinedActivities(int page) {
        // Fixed query of activity_type 0 with a page size of 15, so the caller only chooses which
        // page; page 3 sends current=3, size=15.
        Map<String, Object> params = new HashMap<>(3);
        params.put("activity_type", 0);
        params.put("current", page);
        params.put("size", 15);
        // Operator order matters in every chain below: subscribeOn moves the request and the
        // parsing to the io scheduler, startWith puts a loading state ahead of the parsed result,
        // onErrorReturn sits after startWith so a network or parse failure ends the stream with an
        // error UIState instead of an onError, and observeOn comes last so loading, data and error
        // states all reach the subscriber on the main thread.
        return api.getWithQuery("saas-activity/endpoint/activity-info/pager-participation-list", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<JoinedActivitiesBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Pages through bundles bought by a user, 15 per page; the user id is optional and filters the
     * listing when given.
     */
    public Observable<UIState<PageBean<MyBundleBean>>> getBundlePage(int page, String userId) {
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("current", page);
        params.put("size", 15);
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the
        // user_id key is left out of the query rather than being sent empty.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        return api.getWithQuery("saas-system/endpoint/package-info/pager-by-buyer", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<MyBundleBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<PageBean<MyExamBean>>> getMyExamPage(int page, String userId) {
        // The capacity of 2 is only a starting size; when a user id is added the map simply grows
        // to three entries.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("current", page);
        params.put("size", 15);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        // Parsed into a page of MyExamBean with the standard loading and error handling; the user
        // id is optional, as in getBundlePage.
        return api.getWithQuery("saas-exam/endpoint/exam-subject-info/get-subject-for-personal", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<MyExamBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Optional filters (recordTime, userId) are dropped when null or empty, while page and
     * amountType are always sent; for example userId "u1", recordTime null, page 1, amountType 0
     * gives current=1, size=15, amount_type=0, user_id=u1.
     */
    public Observable<UIState<PageBean<ScoreRecordBean.RecordInfo>>> getScoreRecords(String userId,
                                                                                    String recordTime,
                                                                                    int page,
                                                                                    int amountType) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(recordTime)) {
            params.put("record_time", recordTime);
        }
        params.put("current", page);
        params.put("size", 15);
        params.put("amount_type", amountType);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        // The response is parsed as a page of the nested RecordInfo type, not the outer
        // ScoreRecordBean.
        return api.getWithQuery("saas-user/endpoint/user-score-record/pager", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<ScoreRecordBean.RecordInfo>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other pagers this one names its paging keys pageNumber and pageSize, not current
     * and size, and sends them as a form body to a path taken from ApiEndpoints.
     */
    public Observable<UIState<PageBean<SystemNoticeBean>>> getSystemNotices(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", page);
        params.put("pageSize", 15);
        return api.postForm(ApiEndpoints.noticePager, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<SystemNoticeBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller supplies both the endpoint path and the page size, so several invited-user
     * listings can share this parsing; a call with page 2, size 20 and an empty name sends
     * current=2, size=20 with no user_name.
     */
    public Observable<UIState<PageBean<InvitedUserBean>>> getInvitedUsers(String url, int page,
                                                                         int size, String userName) {
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("current", page);
        // A null or empty name means no name filter is sent at all.
        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        params.put("size", size);
        return api.getWithQuery(url, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<InvitedUserBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No parameters are sent; the whole list is parsed at once as a List of IntentionBean.
     */
    public Observable<UIState<List<IntentionBean>>> getCooperationIntents() {
        return api.get("saas-general/endpoint/cooperation-intent/list")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<IntentionBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id passed in becomes intent_id, which ties the request to one of the intents returned by
     * getCooperationIntents.
     */
    public Observable<UIState<Object>> submitCooperationRequest(String name, String phone,
                                                               String message, String id) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("applicant_contact", phone);
        params.put("applicant_message", message);
        params.put("applicant_name", name);
        params.put("intent_id", id);
        // The four fields travel as query parameters through getWithQuery, not as a form body, and
        // the answer only goes through BeanResultMapper, so the caller gets a UIState of Object
        // rather than typed data.
        return api.getWithQuery("saas-general/endpoint/cooperation-request/submit", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the teacher id as a form body; the outcome is a success-or-error UIState with no
     * typed payload.
     */
    public Observable<UIState<Object>> unsubscribeTeacher(String teacherId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("teacher_id", teacherId);
        return api.postForm("saas-user/endpoint/user-attention/unsubscribe", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The amount is passed on as the caller's string, unchanged, beside the id of the chosen card;
     * a caller would take that id from getBankCards.
     */
    public Observable<UIState<Object>> applyWithdrawal(String cardId, String money) {
        Map<String, Object> params = new HashMap<>();
        params.put("card_id", cardId);
        params.put("amount", money);
        return api.postForm("saas-user/endpoint/withdrawal-request/apply", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the image itself as a multipart upload; updateAvatarAttachment posts to the same path
     * but sends attachment details as form fields instead of the file.
     */
    public Observable<UIState<Object>> uploadAvatar(String path) {
        File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The body streams the file from the given path when the request is written, so the path
        // must name a readable file by then.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named file and carries the file's own name, for example avatar.jpg for a
        // path ending in /avatar.jpg.
        builder.addFormDataPart("file", file.getName(), requestBody);
        // A full multipart body is built here only to pull out its parts, which is the form that
        // uploadParts accepts.
        List<MultipartBody.Part> parts = builder.build().parts();
        return api.uploadParts("saas-user/endpoint/user-info/update-user-avatar", parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every argument is sent as given, including null or empty values; note that the second
     * argument becomes id_number and the third becomes card_number.
     */
    public Observable<UIState<Object>> addBankCard(String name, String cart, String bankCard,
                                                  String phone, String bankName, String bankAddr) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", name);
        params.put("id_number", cart);
        params.put("user_phone", phone);
        params.put("card_number", bankCard);
        params.put("bank_name", bankName);
        params.put("bank_address", bankAddr);
        return api.postForm("saas-user/endpoint/user-bank-card/add", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the activity id as a form field; the result carries only success or failure.
     */
    public Observable<UIState<Object>> cancelActivityInvite(String id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("activity_id", id);
        return api.postForm("saas-activity/endpoint/activity-invite/cancel", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The card's id goes under the plain key id; this call does not refresh the cached first card
     * that getBankCards keeps.
     */
    public Observable<UIState<Object>> removeBankCard(String id) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("id", id);
        return api.postForm("saas-user/endpoint/user-bank-card/remove", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the raw response body with no UIState wrapping, loading state or error mapping, so
     * failures reach the subscriber's onError and the caller must read and close the body itself.
     */
    public Observable<ResponseBody> downloadContract(String id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("contract_id", id);
        return api.downloadStream("saas-user/endpoint/contract-signature/download", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller picks the image size; the length is always 4, and the result is a plain
     * string-to-string map whose keys this client does not inspect.
     */
    public Observable<UIState<Map<String, String>>> getCaptchaImage(int width, int height) {
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("width", width);
        params.put("height", height);
        params.put("length", 4);
        return api.getWithQuery("saas-general/endpoint/captcha/image", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<Map<String, String>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no parameters and parses the whole response as a UserBean.
     */
    public Observable<UIState<UserBean>> getStudyInfo() {
        return api.get("saas-user/endpoint/user-info/study-info")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<UserBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With a null or empty user id the params map stays empty and the statistics request carries
     * no query values.
     */
    public Observable<UIState<ScoreRecordBean.AnalysisInfo>> getScoreAnalysis(String userId) {
        Map<String, Object> params = new ArrayMap<>(1);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        return api.getWithQuery("saas-user/endpoint/user-score-record/statistics", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<ScoreRecordBean.AnalysisInfo>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one notice by id through a form post to an ApiEndpoints path, using the noticeId key
     * in the same naming style as getSystemNotices.
     */
    public Observable<UIState<SystemNoticeBean>> getSystemNotice(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("noticeId", id);
        return api.postForm(ApiEndpoints.noticeDetail, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<SystemNoticeBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The response data is decoded straight to a String through the shared Gson, with the usual
     * loading and error states around it.
     */
    public Observable<UIState<String>> getSecurityToken() {
        return api.get("saas-system/endpoint/blade-oss/get-security-token")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the wallet commission summary into the nested AnalysisInfo type of
     * CommissionRecordBean.
     */
    public Observable<UIState<CommissionRecordBean.AnalysisInfo>> getCommissionAnalysis() {
        return api.get("saas-user/endpoint/user-info/wallet-commission")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<CommissionRecordBean.AnalysisInfo>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Parses into the same AnalysisInfo type that getScoreAnalysis uses, but reads it from the
     * wallet-score path with no user filter.
     */
    public Observable<UIState<ScoreRecordBean.AnalysisInfo>> getScoreWalletAnalysis() {
        return api.get("saas-user/endpoint/user-info/wallet-score")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<ScoreRecordBean.AnalysisInfo>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Posts the code exactly as typed; the server reply is reduced to success or error by
     * BeanResultMapper.
     */
    public Observable<UIState<Object>> bindInvitationCode(String code) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("invitation_code", code);
        return api.postForm("saas-user/endpoint/user-info/bind-invitation-code", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All five values are always put in the form, even when null or empty; the captcha key and
     * value are passed through without checks here.
     */
    public Observable<UIState<Object>> updateLoginPassword(String oldPassword, String newPassword,
                                                          String newPasswordConfirm, String captchaKey,
                                                          String captchaValue) {
        Map<String, Object> params = new ArrayMap<>(5);
        params.put("password_old", oldPassword);
        params.put("password_new", newPassword);
        params.put("password_confirm", newPasswordConfirm);
        params.put("captcha_key", captchaKey);
        params.put("captcha_value", captchaValue);
        return api.postForm("saas-user/endpoint/user-info/update-login-password", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Sends details of an already stored file (md5, name, path, size, suffix) as strings to the
     * same path that uploadAvatar uses for the multipart upload.
     */
    public Observable<UIState<Object>> updateAvatarAttachment(String md5, String name, String path,
                                                             String size, String suffix) {
        Map<String, Object> params = new ArrayMap<>(5);
        params.put("attachment_md5", md5);
        params.put("attachment_name", name);
        params.put("attachment_path", path);
        params.put("attachment_size", size);
        params.put("attachment_suffix", suffix);
        return api.postForm("saas-user/endpoint/user-info/update-user-avatar", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // Only the user name and gender are sent; the remaining arguments are ignored.
    public Observable<UIState<Object>> updateUserInfo(String realName, String userName, String idCard,
                                                     String phone, String email,
                                                     String address, String birthday,
                                                     int gender, String desc) {
        // Starts empty so that only values the caller actually changed are sent.
        Map<String, Object> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        // Gender -1 means leave gender unchanged; for example userName "" and gender 1 send only
        // user_gender=1, while userName "Amy" and gender -1 send only user_name=Amy.
        if (gender != -1) {
            params.put("user_gender", gender);
        }
        return api.postForm("saas-user/endpoint/user-info/update-user-info", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The contract id is sent as a query parameter and the response data is read as a single
     * String.
     */
    public Observable<UIState<String>> viewContract(String id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("contract_id", id);
        return api.getWithQuery("saas-user/endpoint/contract-signature/view-contract", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Besides returning the card list, this call refreshes a static cache in BankBean with the
     * first card.
     */
    public Observable<UIState<List<BankBean>>> getBankCards() {
        return api.get("saas-user/endpoint/user-bank-card/list")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<BankBean>>() {
                }))
                .map(new Function<UIState<List<BankBean>>, UIState<List<BankBean>>>() {
                    // Runs only on parsed responses: it sits before startWith and onErrorReturn,
                    // so the loading state and mapped errors never pass through it.
                    @Override
                    public UIState<List<BankBean>> apply(UIState<List<BankBean>> listUIState) throws Exception {
                        List<BankBean> cards = listUIState.getData();
                        // A non-empty list caches its first card, for example card A out of [A,
                        // B]; an empty list clears the cache, so a stale card is not kept after
                        // the user removes all cards.
                        if (!cards.isEmpty()) {
                            BankBean.putCache(cards.get(0));
                        } else {
                            BankBean.clearCache();
                        }
                        // The state is passed on unchanged; the cache update is a side effect
                        // only.
                        return listUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same paging and optional user filter as getBundlePage, but read from the course pager into
     * BoughtCourseBean pages.
     */
    public Observable<UIState<PageBean<BoughtCourseBean>>> getBoughtCoursePage(int page, String userId) {
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("current", page);
        params.put("size", 15);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        return api.getWithQuery("saas-system/endpoint/course-info/pager-by-buyer", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<BoughtCourseBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Sends only the user id under userId, with no page or size, and always includes the key even
     * when the id is null or empty.
     */
    public Observable<UIState<PageBean<BoughtCourseBean>>> getPurchasedCoursePage(String userId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("userId", userId);
        return api.postForm(ApiEndpoints.purchasedCoursePager, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<BoughtCourseBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same request shape as getPurchasedCoursePage but posted to a different ApiEndpoints path;
     * the result is still parsed as a page.
     */
    public Observable<UIState<PageBean<BoughtCourseBean>>> getPurchasedCourses(String id) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("userId", id);
        return api.postForm(ApiEndpoints.purchasedCourseList, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<BoughtCourseBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirrors getScoreRecords: recordTime and userId are optional, while the page number, page
     * size of 15 and amountType are always present.
     */
    public Observable<UIState<PageBean<CommissionRecordBean.RecordInfo>>> getCommissionRecords(String userId,
                                                                                             String recordTime,
                                                                                             int pageNumber,
                                                                                             int amountType) {
        Map<String, Object> params = new HashMap<>(5);
        if (!TextUtils.isEmpty(recordTime)) {
            params.put("record_time", recordTime);
        }
        params.put("current", pageNumber);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        params.put("size", 15);
        params.put("amount_type", amountType);
        return api.getWithQuery("saas-user/endpoint/user-commission-record/pager", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<CommissionRecordBean.RecordInfo>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists the current user's contracts 15 per page; unlike the other pagers it takes no user
     * filter.
     */
    public Observable<UIState<PageBean<MyContractBean>>> getMyContractPage(int page) {
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("current", page);
        params.put("size", 15);
        return api.getWithQuery("saas-user/endpoint/contract-signature/pager", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<MyContractBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The server wraps the list in an object, so the response is first parsed as a map from key to
     * course list and then reduced to one list.
     */
    public Observable<UIState<List<BoughtCourseBean>>> getPackageCourses(String id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("package_id", id);
        // The package id is sent as a query value; the parsed map keeps only the lists, keyed by
        // name.
        return api.getWithQuery("saas-system/endpoint/package-info/item-list-purchased", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<Map<String, List<BoughtCourseBean>>>() {
                }))
                .map(new Function<UIState<Map<String, List<BoughtCourseBean>>>, UIState<List<BoughtCourseBean>>>() {
                    @Override
                    public UIState<List<BoughtCourseBean>> apply(@NonNull UIState<Map<String, List<BoughtCourseBean>>> listUIState) throws Exception {
                        // Picks the list stored under course_list and passes it to clone on the
                        // received state, so the subscriber gets a UIState of the list alone;
                        // other keys in the map are dropped.
                        return listUIState.clone(listUIState.getData().get("course_list"));
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Pages through followed teachers 15 at a time; unsubscribeTeacher removes one of them by id.
     */
    public Observable<UIState<PageBean<TeacherBean>>> getSubscribedTeachers(int pageNumber) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("current", pageNumber);
        params.put("size", 15);
        return api.getWithQuery("saas-user/endpoint/user-attention/subscribe-list", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<TeacherBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Reads the share data from an ApiEndpoints path and parses it as a single ShareCodeBean.
     */
    public Observable<UIState<ShareCodeBean>> getShareCode() {
        return api.get(ApiEndpoints.queryInvitationCodeShareUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<ShareCodeBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads a text asset through the application context and returns its contents as one string.
     */
    private static String readAssetFile(String path) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = BaseApp.getAppContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(manager.open(path)));
            String line;
            // Lines are appended without their line breaks, so an asset holding the two lines a
            // and b comes back as ab.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
