/*
 * Wraps the account and tenant HTTP endpoints used for registration, binding or changing email and
 * phone, sending and checking codes, password reset, login, tenant settings, user profile, version
 * lookup and WeChat lookups. Each method builds a form or query map and sends it through the
 * shared ApiService. It then turns the response into a UIState, using BeanResultMapper when the
 * caller needs no typed payload and JsonDataMapper with a TypeToken when it does. Several map
 * steps write results into PreferenceUtil, UserCache or bean caches on the io thread before
 * delivery. login writes the "tenant_id" preference that getTenantText later reads, so tenant
 * header selection depends on whether a login has succeeded. login parses the raw token response
 * itself and has its own error mapping.
 */
package app.buildinfo.state;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.entity.VersionInfoBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.data.entity.ThemeBean;
import com.torlavex.saasplatform.data.entity.WeChatUserBean;

import app.util.GsonProvider;
import app.util.MD5Utils;
import app.database.DbManager;
import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.error.ApiException;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;
import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Every method returns an Observable stream of UIState. The request runs on Schedulers.io() and results are
 * delivered on AndroidSchedulers.mainThread(). Most streams first emit UIState.loading(null), and errors are
 * turned into UIState values rather than ending the stream with an error.
 */
public class UserRepository {

    /**
     * Fetched once when the repository is built and used for every request below; despite its name
     * it holds the ApiService, not ApiClient itself.
     */
    private ApiService apiClient = ApiClient.getService();

    /**
     * Shared Gson instance passed to every JsonDataMapper and used directly by login to parse the
     * token response and HTTP error bodies.
     */
    private Gson gson = GsonProvider.getInstance().getGson();

    // email_address
    // email_code
    public Observable<UIState<Object>> bindEmail(String email, String code) {
        // The operator order is the same in most methods. flatMap maps the raw response, startWith
        // puts a loading state ahead of it, and onErrorReturn, placed after both, turns a request
        // or mapping failure into one final error state. observeOn is last, so even the loading
        // state reaches the subscriber on the main thread.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("email_address", email);
        params.put("email_code", code);
        return apiClient.postForm("saas-user/endpoint/user-info/bind-email", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    // email_code
    public Observable<UIState<Object>> updateEmail(String email, String code) {
        // Sends the same two keys as bindEmail but to the update-email endpoint; the email code is
        // expected to come from the email sent by sendUpdateEmail.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("email_address", email);
        params.put("email_code", code);
        return apiClient.postForm("saas-user/endpoint/user-info/update-email", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // phone_number
    // sms_id
    // sms_value
    public Observable<UIState<Object>> bindPhoneNumber(String number, String id, String value) {
        // The three values are posted exactly as given; none is checked for empty here, so
        // validation is left to the server.
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("phone_number", number);
        params.put("sms_id", id);
        params.put("sms_value", value);
        return apiClient.postForm("saas-user/endpoint/user-info/bind-phone-number", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // sms_id
    // sms_value
    // phone_number
    public Observable<UIState<Object>> updatePhoneNumber(String number, String id, String value) {
        // Keys are inserted in a different order than the arguments, which has no effect because
        // the form is built from a map; the same three keys as bindPhoneNumber go to the update
        // endpoint.
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("sms_id", id);
        params.put("sms_value", value);
        params.put("phone_number", number);
        return apiClient.postForm("saas-user/endpoint/user-info/update-phone-number", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address 邮箱号
    public Observable<UIState<Object>> registerEmailAddress(String address) {
        // Posts only email_address to the same email-register endpoint that registerByEmail uses
        // with the full set of fields.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("email_address", address);
        return apiClient.postForm("saas-user/endpoint/user-info/email-register", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    // email_code
    // login_password
    // login_password_confirm
    // invitation_code 邀请码（可选）
    public Observable<UIState<Object>> registerByEmail(String address, String code, String password, String confirm, String invitationCode) {
        // The invitation code is optional: TextUtils.isEmpty is true for both null and "", so in
        // either case the key is left out entirely rather than sent blank.
        Map<String, Object> params = new ArrayMap<>(5);
        params.put("email_address", address);
        params.put("email_code", code);
        params.put("login_password", password);
        params.put("login_password_confirm", confirm);
        if (!TextUtils.isEmpty(invitationCode))
            params.put("invitation_code", invitationCode);
        return apiClient.postForm("saas-user/endpoint/user-info/email-register", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }


    // email_address
    public Observable<UIState<Object>> sendForgetPasswordEmail(String address) {
        // Only the address is sent; the reset code is delivered by email and later checked through
        // validateForgetPasswordEmail.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("email_address", address);
        return apiClient.postForm("saas-system/endpoint/email/send-forget-login-password", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    public Observable<UIState<Object>> sendBindEmail(String address) {
        // Sends a code to the address; the code is then submitted with the address through
        // bindEmail.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("email_address", address);
        return apiClient.postForm("saas-system/endpoint/email/send-bind-email", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    public Observable<UIState<Object>> sendUpdateEmail(String address) {
        // Same single-key request as sendBindEmail, sent to the update-email code endpoint.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("email_address", address);
        return apiClient.postForm("saas-system/endpoint/email/send-update-email", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    public Observable<UIState<Object>> sendRegisterValidation(String address) {
        // Same single-key request, sent to the registration validation endpoint.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("email_address", address);
        return apiClient.postForm("saas-system/endpoint/email/send-register-validation", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }


    // phone_number
    public Observable<UIState<String>> sendPhoneValidateCode(String phone) {
        // The payload is read as a plain string through a TypeToken<String>, so the success state
        // carries whatever string the server returns as data.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("phone_number", phone);
        return apiClient.postForm("saas-system/endpoint/blade-sms/send-validate-code", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // phone_number
    // sms_id
    // sms_value
    // invitation_code 邀请码（可选）
    public Observable<UIState<Object>> registerByPhone(String number, String pwd, String pwdConfirm, String validateId, String validateValue, String invitationCode) {
        // Capacity 6 covers every key, including the optional invitation code; like
        // registerByEmail, the code is only added when it is non-null and non-empty.
        Map<String, Object> params = new ArrayMap<>(6);
        params.put("phone_number", number);
        params.put("login_password", pwd);
        params.put("login_password_confirm", pwdConfirm);
        params.put("sms_id", validateId);
        params.put("sms_value", validateValue);
        if (!TextUtils.isEmpty(invitationCode))
            params.put("invitation_code", invitationCode);
        return apiClient.postForm("saas-user/endpoint/user-info/phone-number-register", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests several tenant text items in one call and caches the parsed bean before delivering
     * it.
     */
    public Observable<UIState<TenantTextBean>> getTenantText() {
        Map<String, Object> head = new ArrayMap<>();
        String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
        // The fallback header is only added when both conditions hold. On the default platform
        // with no saved tenant_id, for example before any login, the request carries TENANT-ID;
        // once login has stored a tenant_id, the header map stays empty.
        if(ThirdPartyConfig.getInstance().isDefaultPlatform() && TextUtils.isEmpty(tenantId)) {
            head.put("TENANT-ID", "000000");
        }

        Map<String, Object> params = new HashMap<>();
        // One comma-separated item_code asks for six config entries at once; they arrive together
        // as a single TenantTextBean.
        params.put("item_code", "saas_privacy_policy,saas_user_agreement,system_about_us,trade_payment_notice,trade_score_rule_description,trade_score_commission_description");
        return apiClient.getWithQueryAndHeaders("saas-system/endpoint/config-info/tenant-config-value", params, head)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<TenantTextBean>() {
                }))
                .map(new Function<UIState<TenantTextBean>, UIState<TenantTextBean>>() {
                    // Runs on the io thread before observeOn. If getData() is null, the
                    // NullPointerException thrown here reaches onErrorReturn and becomes an error
                    // state rather than a crash.
                    @Override
                    public UIState<TenantTextBean> apply(UIState<TenantTextBean> state) throws Exception {
                        state.getData().putCache();
                        return state;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }


    // code
    public Observable<UIState<WeChatUserBean>> getPreLoginWeChatUser(String code) {
        // Exchanges a WeChat authorization code for a WeChatUserBean through the user-service
        // pre-login endpoint.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("code", code);
        return apiClient.postForm("saas-user/endpoint/user-info/pre-login-weixin-code", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<WeChatUserBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    // email_code
    public Observable<UIState<Object>> validateEmail(String id, String value) {
        // The parameters named id and value are sent as email_address and email_code; the result
        // is only success or failure.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("email_address", id);
        params.put("email_code", value);
        return apiClient.postForm("saas-system/endpoint/email/validate", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // id
    // value
    public Observable<UIState<String>> validateSmsMessage(String id, String value) {
        // Unlike the email checks, the keys here are the generic id and value, and the success
        // state carries a string payload.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("id", id);
        params.put("value", value);
        return apiClient.postForm("saas-system/endpoint/blade-sms/validate-message", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // email_address
    // email_code
    public Observable<UIState<String>> validateForgetPasswordEmail(String id, String value) {
        // Returns a string payload on success; the uuid later sent to resetPasswordByEmail is
        // expected to come from this result.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("email_address", id);
        params.put("email_code", value);
        return apiClient.postForm("saas-user/endpoint/user-info/forget-login-password/email-validate", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // id
    // value
    public Observable<UIState<String>> validateForgetLoginPassword(String id, String value) {
        // Same id/value key pair as validateSmsMessage, sent to the forget-password validate
        // endpoint; on success it yields a string.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("id", id);
        params.put("value", value);
        return apiClient.postForm("saas-user/endpoint/user-info/forget-login-password/validate", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // phone_number
    // uuid
    // login_password
    public Observable<UIState<Object>> resetPasswordByPhone(String number, String uuid, String password) {
        // Sends the phone number with the uuid and new password; the uuid is expected to be the
        // string returned by validateForgetLoginPassword.
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("phone_number", number);
        params.put("uuid", uuid);
        params.put("login_password", password);
        return apiClient.postForm("saas-user/endpoint/user-info/forget-login-password/update", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // uuid
    // login_password
    public Observable<UIState<Object>> resetPasswordByEmail(String uuid, String password) {
        // Email reset needs no address here, only the uuid and new password, posted to a separate
        // email reset endpoint.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("uuid", uuid);
        params.put("login_password", password);
        return apiClient.postForm("saas-user/endpoint/user-info/forget-login-password-email/update", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Plain GET with no parameters; the parsed config is cached through putCache on the io thread
     * before delivery.
     */
    public Observable<UIState<TenantConfigBean>> getTenantConfig() {
        return apiClient.get("saas-system/endpoint/config-info/tenant-config")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<TenantConfigBean>() {
                }))
                .map(new Function<UIState<TenantConfigBean>, UIState<TenantConfigBean>>() {
                    // As in getTenantText, a null payload throws here and is turned into an error
                    // state by onErrorReturn.
                    @Override
                    public UIState<TenantConfigBean> apply(UIState<TenantConfigBean> state) throws Exception {
                        state.getData().putCache();
                        return state;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same fetch-then-cache pattern as getTenantConfig, for the tenant info endpoint.
     */
    public Observable<UIState<TenantInfoBean>> getTenantInfo() {
        return apiClient.get("saas-system/endpoint/blade-tenant/tenant-info")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<TenantInfoBean>() {
                }))
                .map(new Function<UIState<TenantInfoBean>, UIState<TenantInfoBean>>() {
                    @Override
                    public UIState<TenantInfoBean> apply(UIState<TenantInfoBean> state) throws Exception {
                        state.getData().putCache();
                        return state;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the config and info calls, the theme result is only delivered; nothing is cached
     * here.
     */
    public Observable<UIState<ThemeBean>> getTenantTheme() {
        return apiClient.get("saas-general/endpoint/theme/tenant-theme")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<ThemeBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This chain has no startWith, so subscribers get no loading state; the first emission is the
     * result or the error state.
     */
    public Observable<UIState<UserBean>> getUserInfo() {
        return apiClient.get("saas-user/endpoint/user-info/personal-info")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<UserBean>(gson, new TypeToken<UserBean>() {
                }))
                .map(new Function<UIState<UserBean>, UIState<UserBean>>() {
                    @Override
                    public UIState<UserBean> apply(UIState<UserBean> state) throws Exception {
                        // The bean is saved to UserCache on every success. rc_token is only
                        // written when the response has a non-empty value, so an empty one leaves
                        // the previously stored token in place.
                        UserBean bean = state.getData();
                        String rcToken = bean.getRcToken();
                        UserCache.getInstance(BaseApp.getAppContext()).saveUserCache(bean);
                        if(!TextUtils.isEmpty(rcToken)) {
                            PreferenceUtil.getInstance().putString("rc_token", rcToken);
                        }
                        return state;
                    }
                })
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests the first page (current 0, size 10) of version records and reduces it to a single
     * VersionInfoBean.
     */
    public Observable<UIState<VersionInfoBean>> getLatestVersion() {
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("current", 0);
        params.put("size", 10);
        return apiClient.getWithQuery("saas-general/endpoint/version-info/pager", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<PageBean<VersionInfoBean>>(gson, new TypeToken<PageBean<VersionInfoBean>>() {
                }))
                .map(new Function<UIState<PageBean<VersionInfoBean>>, UIState<VersionInfoBean>>() {
                    @Override
                    public UIState<VersionInfoBean> apply(@NonNull UIState<PageBean<VersionInfoBean>> bean) throws Exception {
                        // The result depends on the rows. An empty list gives a new, blank
                        // VersionInfoBean. A non-empty list gives the first row whose isAndroid()
                        // is true, taken in server order. A non-empty list with no Android row
                        // leaves data null. For rows [iOS, Android A, Android B], A is chosen.
                        List<VersionInfoBean> rows = bean.getData().getRows();
                        VersionInfoBean data = null;
                        if (!rows.isEmpty()) {
                            for (VersionInfoBean info : rows) {
                                if (info.isAndroid()) {
                                    data = info;
                                    break;
                                }
                            }
                        } else {
                            data = new VersionInfoBean();
                        }
                        // clone builds a state of the new type carrying the chosen entry in place
                        // of the page.
                        return bean.clone(data);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queries with type 1, and on success stores the returned string under the "wechat_key"
     * preference before delivering it.
     */
    public Observable<UIState<String>> getWeChatAppId() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("type", 1);
        return apiClient.getWithQuery("user/api/getWeChatAppId", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .map(new Function<UIState<String>, UIState<String>>() {
                    @Override
                    public UIState<String> apply(UIState<String> state) throws Exception {
                        String value = state.getData();
                        // The value is stored even if it is null or empty, overwriting any earlier
                        // key.
                        PreferenceUtil.getInstance().putString("wechat_key", value);
                        Timber.d("保存微信APP Key成功 %s", value);
                        return state;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 手机号登录
    // tenant_id
    // phone_number
    // login_password
    // grant_type(phone_password 手机号方式登录)
    // 邮箱登录
    // email_address
    // login_password
    // grant_type(email_password 邮箱方式登录)
    // 微信登录
    // union_id
    // grant_type(weixin 微信方式登录)
    public Observable<UIState<Object>> login(String phoneNumber, String loginPassword, String tenantId, String unionId, String deviceId, String emailAddress) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("tenant_id", tenantId);
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.put("phone_number", phoneNumber);
            params.put("login_password", loginPassword);
            params.put("grant_type", "phone_password");
        } else if (!TextUtils.isEmpty(emailAddress)) {
            params.put("email_address", emailAddress);
            params.put("login_password", loginPassword);
            params.put("grant_type", "email_password");
        } else {
            params.put("union_id", unionId);
            params.put("grant_type", "weixin");
        }

        // postFormStream yields the raw ResponseBody, so the token response is parsed here instead
        // of through the shared mappers.
        return apiClient.postFormStream("saas-auth/oauth/token", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<UIState<Object>>>() {
                    @Override
                    public ObservableSource<UIState<Object>> apply(ResponseBody bean) throws Exception {
                        // string() consumes the body, so it is read once and the text reused for
                        // parsing.
                        String json = bean.string();
                        Map<String, String> result = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                        }.getType());
                        // A body that has error_description is treated as a failure even on HTTP
                        // success. The ApiException carries code 500 and that text, which the
                        // handler below passes through unchanged.
                        if (result.containsKey("error_description")) {
                            return Observable.error(new ApiException(500, result.get("error_description")));
                        } else {
                            String access_token = result.get("access_token");
                            String tenant_id = result.get("tenant_id");
                            String user_id = result.get("user_id");
                            // The token and tenant_id are saved before the database is opened;
                            // getTenantText reads this tenant_id to decide whether to send its
                            // default header.
                            PreferenceUtil.getInstance().putString("token", access_token);
                            PreferenceUtil.getInstance().putString("tenant_id", tenant_id);
                            Timber.d("登录成功 tenantId %s   user_id :%s", tenant_id, user_id);
                            // The per-user database name is the MD5 of user_id followed by
                            // tenant_id. For example, user "42" and tenant "000001" give
                            // md5("42000001"). A missing value joins in as the text "null".
                            DbManager.getInstance(BaseApp.getAppContext()).openDb(MD5Utils.md5(user_id + tenant_id));
                            // On success the state carries only the access token; the tenant and
                            // user ids reach callers through preferences.
                            return Observable.just(UIState.success(access_token));
                        }
                    }
                })
                .startWith(UIState.loading(null))

                .onErrorReturn(new Function<Throwable, UIState<Object>>() {
                    // Maps any failure to an error state with a status code and a message. The
                    // code starts at 500 and stays at 500 for network, parsing and unknown errors;
                    // only HttpException and ApiException replace it.
                    @Override
                    public UIState<Object> apply(Throwable e) throws Exception {
                        Timber.tag("Catch-Error").e(e);
                        int tipCode = 500;
                        String tip = "未知错误";
                        // Network failures are matched by exception type before HTTP status, so a
                        // DNS failure gives code 500 with the network-unavailable text.
                        if (e instanceof UnknownHostException) {
                            tip = "网络不可用";
                        } else if (e instanceof SocketTimeoutException) {
                            tip = "请求网络超时";
                        } else if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            // The code always becomes the HTTP status. Only 500, 404, 403 and 307
                            // get fixed texts; any other status, such as 400 or 401, starts from
                            // the exception message.
                            tipCode = httpException.code();
                            if (httpException.code() == 500) {
                                tip = "服务器发生错误";
                            } else if (httpException.code() == 404) {
                                tip = "请求地址不存在";
                            } else if (httpException.code() == 403) {
                                tip = "请求被服务器拒绝";
                            } else if (httpException.code() == 307) {
                                tip = "请求被重定向到其他页面";
                            } else {
                                tip = httpException.message();
                                Response response = httpException.response();
                                if (null != response) {
                                    ResponseBody bean = response.errorBody();
                                    if (null != bean) {
                                        // The error body is parsed as a flat map of string to
                                        // string. If the body has no error_description, tip keeps
                                        // httpException.message(). If the body cannot be read or
                                        // parsed, tip also keeps that message, so the stream still
                                        // ends with an error state.
                                        try {
                                            String json = bean.string();
                                            Map<String, String> result = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                                            }.getType());
                                            if (result != null && result.get("error_description") != null) {
                                                tip = result.get("error_description");
                                            }
                                        } catch (Exception parseError) {
                                            Timber.tag("Catch-Error").e(parseError);
                                        }
                                    }
                                }
                            }
                        } else if (e instanceof JsonParseException
                                || e instanceof ParseException
                                || e instanceof JSONException) {
                            tip = "数据解析错误";
                        } else if (e instanceof ApiException) {
                            // Preserves the ApiException code and message. This includes the 500
                            // raised above when the token response carries error_description.
                            tipCode = ((ApiException) e).getCode();
                            tip = e.getMessage();
                        }
                        return UIState.error(tipCode, tip);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    // code
    public Observable<UIState<WeChatUserBean>> getWeChatUserByCode(String code) {
        // Same code-for-user exchange as getPreLoginWeChatUser but on the system service endpoint.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("code", code);
        return apiClient.postForm("saas-system/endpoint/weixin/user-info-by-code", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<WeChatUserBean>(gson, new TypeToken<WeChatUserBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // union_id
    // open_id
    //
    // 手机号注册
    // phone_number
    // sms_id
    // sms_value
    //
    // 邮箱注册
    // email_address
    // email_code
    //
    // invitation_code 邀请码（可选）
    public Observable<UIState<Object>> registerWithWeChat(String unionId, String openId, String phoneNumber, String smsId, String smsValue, String invitationCode, String emailAddress, String emailCode) {
        // union_id and open_id are always sent. A non-empty email address selects email fields;
        // otherwise the three phone fields are sent as given, even if empty. The invitation code
        // is added only when non-empty.
        Map<String, Object> params = new ArrayMap<>(6);
        params.put("union_id", unionId);
        params.put("open_id", openId);
        if (!TextUtils.isEmpty(emailAddress)) {
            params.put("email_address", emailAddress);
            params.put("email_code", emailCode);
        } else {
            params.put("phone_number", phoneNumber);
            params.put("sms_id", smsId);
            params.put("sms_value", smsValue);
        }
        if (!TextUtils.isEmpty(invitationCode)) {
            params.put("invitation_code", invitationCode);
        }
        return apiClient.postForm("saas-user/endpoint/user-info/weixin-register", params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller supplies both the endpoint path and the form map, and the data is parsed as a
     * list of PlatformBean.
     */
    public Observable<UIState<List<PlatformBean>>> getPlatformList(String url, Map<String, Object> params) {
        return apiClient.postForm(url, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<PlatformBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
