/*
 * Wraps the payment and contract-signature HTTP endpoints as RxJava observables of UIState. Each
 * method builds a parameter map, calls the shared ApiService through getWithQuery, postForm or
 * get, and converts the response in one of two ways: BeanResultMapper leaves the data untyped,
 * while JsonDataMapper with a Gson TypeToken parses it into a typed bean. A few methods add a map
 * step that post-processes the parsed state. getOrderPayInfo builds display rows and payOrder
 * unboxes a Boolean. createOfflinePayOrder and payWithChannel turn the payment payload into a
 * string whose shape depends on the share service's SDK version and on the channel's method code.
 * The two fields are set once and read by every call.
 */
package e.j.pay.api;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.CreatedOrderBean;
import com.torlavex.library.payment.data.entity.OfflinePaymentInfoBean;
import com.torlavex.library.payment.data.entity.OfflineTargetBean;
import com.torlavex.library.payment.data.entity.OrderBean;
import com.torlavex.library.payment.data.entity.OrderPaymentInfoBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;

import app.route.Router;
import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;
import app.util.GsonProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Each request runs on Schedulers.io(), emits a loading state first, turns errors into an error
 * UIState rather than an onError, and delivers on AndroidSchedulers.mainThread(); keep that order when adding
 * calls.
 */
@SuppressWarnings("unused")
public class OrderRepository {

    /**
     * Obtained once for each repository instance, and every request in this class goes through it.
     */
    private ApiService httpClient = ApiClient.getService();
    /**
     * Used by every JsonDataMapper and by the payload rewriting in createOfflinePayOrder and
     * payWithChannel, so parsing and re-serializing share one Gson configuration.
     */
    private Gson gson = GsonProvider.getInstance().getGson();

    /**
     * Sends order_id as a query parameter and maps the response with BeanResultMapper, so the
     * success state carries untyped data. Failures reach the caller as an ErrorMapper state
     * instead of onError.
     */
    public Observable<UIState<Object>> cancelOrder(String order_id) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("order_id", order_id);

        return httpClient.getWithQuery(PaymentEndpoints.ORDER_CANCEL_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The response data is parsed as a bare Integer through JsonDataMapper. The single query
     * parameter goes in an ArrayMap sized 1.
     */
    public Observable<UIState<Integer>> queryOrderStatus(String order_id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("order_id", order_id);

        return httpClient.getWithQuery(PaymentEndpoints.ORDER_STATUS_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<Integer>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a form in which the caller's scoreAmount, earlyCharging and remark go out under the
     * keys score, commission and orderRemark. payType and targetType are sent as ints.
     */
    public Observable<UIState<CreatedOrderBean>> createPackageOrder(String targetId,
                                                            String scoreAmount,
                                                            String earlyCharging,
                                                            int payType,
                                                            int targetType,
                                                            String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("score", scoreAmount);
        params.put("commission", earlyCharging);
        params.put("payType", payType);
        params.put("targetType", targetType);
        params.put("orderRemark", remark);
        // Each of the three create methods hardcodes sourceWay 3, whereas createOrder sends only
        // what the caller puts in its map.
        params.put("sourceWay", 3);

        return httpClient.postForm(PaymentEndpoints.PACKAGE_CREATE_URL,
                params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<CreatedOrderBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same seven form fields as createPackageOrder and differs only in posting to
     * COURSE_CREATE_URL. A change to the field set has to be repeated in all three create methods.
     */
    public Observable<UIState<CreatedOrderBean>> createCourseOrder(String targetId,
                                                           String scoreAmount,
                                                           String earlyCharging,
                                                           int payType,
                                                           int targetType,
                                                           String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("score", scoreAmount);
        params.put("commission", earlyCharging);
        params.put("payType", payType);
        params.put("targetType", targetType);
        params.put("orderRemark", remark);
        params.put("sourceWay", 3);

        return httpClient.postForm(PaymentEndpoints.COURSE_CREATE_URL,
                params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<CreatedOrderBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same seven fields again, posted to GROUP_CREATE_URL and parsed as a CreatedOrderBean.
     */
    public Observable<UIState<CreatedOrderBean>> createGroupOrder(String targetId,
                                                          String scoreAmount,
                                                          String earlyCharging,
                                                          int payType,
                                                          int targetType,
                                                          String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("score", scoreAmount);
        params.put("commission", earlyCharging);
        params.put("payType", payType);
        params.put("targetType", targetType);
        params.put("orderRemark", remark);
        params.put("sourceWay", 3);

        return httpClient.postForm(PaymentEndpoints.GROUP_CREATE_URL,
                params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<CreatedOrderBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * General form of the create calls: the caller supplies both the endpoint and the complete
     * parameter map, and no sourceWay or other field is added here. The response is parsed as a
     * CreatedOrderBean like the others.
     */
    public Observable<UIState<CreatedOrderBean>> createOrder(String url, Map<String, Object> params) {
        return httpClient.postForm(url, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<CreatedOrderBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The template arrives as the data field and is parsed as a plain String through
     * JsonDataMapper.
     */
    public Observable<UIState<String>> getDefaultContractTemplate(String contract_id) {
        Map<String, Object> params = new ArrayMap<>(1);
        // The key is sent as "contract_id", matching the other contract calls.
        params.put("contract_id", contract_id);

        return httpClient.getWithQuery(PaymentEndpoints.DEFAULT_TEMPLATE_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<String>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * After parsing, a map step runs on the io thread and adds a list of label/value rows for
     * display to the bean. Only then are the loading state and main-thread delivery applied.
     */
    public Observable<UIState<OrderPaymentInfoBean>> getOrderPayInfo(String order_id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("order_id", order_id);

        return httpClient.getWithQuery(PaymentEndpoints.ORDER_PAY_INFO_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<OrderPaymentInfoBean>() {
                }))
                .map(new Function<UIState<OrderPaymentInfoBean>, UIState<OrderPaymentInfoBean>>() {
                    @Override
                    public UIState<OrderPaymentInfoBean> apply(@NonNull UIState<OrderPaymentInfoBean> orderPaymentInfoBeanUIState) throws Exception {
                        // The data, orderInfo, discountInfo and user bean are dereferenced without
                        // checks. If any of them is null the step throws, and onErrorReturn
                        // converts that into an error state.
                        final OrderPaymentInfoBean d = orderPaymentInfoBeanUIState.getData();
                        OrderPaymentInfoBean.OrderInfo orderInfo = d.getOrderInfo();
                        OrderPaymentInfoBean.DiscountInfo discountInfo = d.getDiscountInfo();
                        UserBean userBean = d.getUserBean();

                        // The list is rebuilt on each emission and filled in display order: four
                        // order rows, one user row joining name, phone number and user code with
                        // slashes, then five money rows.
                        List<OrderPaymentInfoBean.OrderInfoKV> orderInfoKVS = new ArrayList<>();
                        //order info
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("订单编号:", orderInfo.getOrderNo()));
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("下单时间:", orderInfo.getCreateTime()));
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("下单平台:", orderInfo.getPlatformOrder()));
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("订单状态:", orderInfo.getOrderStatusText()));

                        //user info
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("用户信息:", String.format("%s/%s/%s", userBean.getName(), userBean.getPhoneNumber(), userBean.getUserCode())));

                        //money info
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("佣金抵扣:", String.format(BaseApp.getAppContext().getString(R.string.pay_format_positive_price), orderInfo.getDeductCommission())));
                        // Like the commission row above it, this row and the discount-amount and
                        // pay-need rows format their value with the pay_format_positive_price
                        // string resource. The discount reason is passed through as is.
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("积分抵扣:", String.format(BaseApp.getAppContext().getString(R.string.pay_format_positive_price), orderInfo.getDeductScore())));
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("优惠金额:", String.format(BaseApp.getAppContext().getString(R.string.pay_format_positive_price), discountInfo.getMoney())));
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("优惠原因:", discountInfo.getReason()));
                        orderInfoKVS.add(new OrderPaymentInfoBean.OrderInfoKV("支付金额:", String.format(BaseApp.getAppContext().getString(R.string.pay_format_positive_price), orderInfo.getPayNeed())));

                        // Mutates the bean in place and returns the same UIState, so the caller
                        // gets the original object with orderInfoKVS filled in.
                        d.setOrderInfoKVS(orderInfoKVS);
                        return orderPaymentInfoBeanUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same SAAS_PAY_URL as payWithChannel, but as a GET carrying only order_id, and
     * expects the response data to be a Boolean.
     */
    @SuppressWarnings("ConstantConditions")
    public Observable<UIState<Boolean>> payOrder(String order_id) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("order_id", order_id);

        return httpClient.getWithQuery(PaymentEndpoints.SAAS_PAY_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .map(new Function<UIState<Object>, UIState<Boolean>>() {
                    @Override
                    public UIState<Boolean> apply(@NonNull UIState<Object> objectUIState) throws Exception {
                        // The cast requires the untyped data to be a Boolean. Null or any other
                        // type throws here and becomes an error state through onErrorReturn. clone
                        // yields a UIState<Boolean> holding the unboxed value.
                        return objectUIState.clone(((Boolean) objectUIState.getData()).booleanValue());
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Plain GET with no parameters, parsed as a list of PayChannel. These are the channel objects
     * that createOfflinePayOrder and payWithChannel take as their channel argument.
     */
    public Observable<UIState<List<PrepayOrderBean.PayChannel>>> listPayChannels() {
        return httpClient.get(PaymentEndpoints.CHANNEL_LIST_URL)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<PrepayOrderBean.PayChannel>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Goes to the saas-user service rather than saas-payment, keyed by order_id, and parses the
     * status as an Integer.
     */
    public Observable<UIState<Integer>> getSignatureStatus(String order_id) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("order_id", order_id);

        return httpClient.getWithQuery(PaymentEndpoints.SIGNATURE_STATUS_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<Integer>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one success state holding a new PrepayOrderBean and makes no network call. There is no
     * preceding loading state, no io subscription and no main-thread hop.
     */
    public Observable<UIState<PrepayOrderBean>> getPrepayOrder(String prepay_order_id) {
        return Observable.just(UIState.success(new PrepayOrderBean()));
    }

    /**
     * Same behaviour as getPrepayOrder: an immediate success state with a new bean.
     */
    public Observable<UIState<PrepayOrderBean>> getPrepayOrderFallback(String prepay_order_id) {
        return Observable.just(UIState.success(new PrepayOrderBean()));
    }

    /**
     * Unlike createOrder, sends the caller's map as query parameters of a GET. The caller picks
     * the endpoint, for example COURSE_PREPAY_URL.
     */
    public Observable<UIState<PrepayOrderBean>> prepay(String url, Map<String, Object> params) {
        return httpClient.getWithQuery(url, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PrepayOrderBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UIState<PageBean<OrderBean>>> listOrders(int order_status, int current, String user_id) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("order_status", order_status);
        params.put("current", current);
        // The page size is fixed at 15, the same as in searchOfflineTargets, and current selects
        // which page.
        params.put("size", 15);

        // TextUtils.isEmpty treats null and "" alike, so either one leaves user_id out of the
        // query altogether.
        if (!TextUtils.isEmpty(user_id))
            params.put("user_id", user_id);

        return httpClient.getWithQuery(PaymentEndpoints.ORDER_LIST_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<OrderBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Re-signs by contract_id alone. Unlike submitUserSignature, it sends no order_id and always
     * includes all four fields.
     */
    public Observable<UIState<Object>> resign(String contract_id, String user_name, String user_card, String user_signature) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("contract_id", contract_id);
        params.put("user_name", user_name);
        params.put("user_card", user_card);
        // The signature is taken as raw base64 and given a jpg data-URI prefix here. A value that
        // already carries the prefix would end up with it twice.
        params.put("user_signature", String.format("data:image/jpg;base64,%s", user_signature));

        return httpClient.postForm(PaymentEndpoints.AGAIN_SIGNATURE_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts, rather than GETs, the paging and keyword fields. The keyword goes into the map
     * without the emptiness check listOrders applies to user_id.
     */
    public Observable<UIState<PageBean<OfflineTargetBean>>> searchOfflineTargets(int page_index, String search_content) {
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("current", page_index);
        params.put("size", 15);
        params.put("keyword", search_content);

        return httpClient.postForm(PaymentEndpoints.OFFLINE_PAY_SEARCH_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<OfflineTargetBean>>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates an offline payment order from a target bean and a pay channel. It then stores a
     * string form of the returned paymentInfo in the bean's dataJson, chosen by the same flag and
     * method-code rules as payWithChannel, so the two switches must be changed together.
     */
    public Observable<UIState<OfflinePaymentInfoBean>> createOfflinePayOrder(OfflineTargetBean targetBean, double money, final PrepayOrderBean.PayChannel channel) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("target_id", targetBean.getId());
        params.put("target_type", targetBean.getType());
        params.put("money", money);
        params.put("channel_id", channel.getId());

        return httpClient.postForm(PaymentEndpoints.OFFLINE_PAY_ORDER_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper<>(gson, new TypeToken<OfflinePaymentInfoBean>() {
                }))
                .map(new Function<UIState<OfflinePaymentInfoBean>, UIState<OfflinePaymentInfoBean>>() {

                    @Override
                    public UIState<OfflinePaymentInfoBean> apply(@NotNull UIState<OfflinePaymentInfoBean> offlinePaymentInfoBeanUIState) throws Exception {
                        final OfflinePaymentInfoBean offlinePaymentInfoBean = offlinePaymentInfoBeanUIState.getData();

                        // Left as an empty string when the flag matches no case, or when the
                        // method code fits none of the checks for that flag. For example, flag 2
                        // with a wxpay channel leaves it empty.
                        String dataJson = "";
                        // The branch depends only on the share service's SDK version, read on each
                        // emission, and not on anything in the response.
                        int payFlag = Router.getInstance().getShareService().getShareSdkVersion();

                        switch (payFlag) {
                            // For flag 1 the whole paymentInfo is serialized with Gson. For an
                            // alipay channel it is then re-read as a string map, and only if an
                            // appScheme key is present is that value replaced with a fixed string
                            // and the map re-serialized.
                            case PayFlagCodes.ONE:
                                dataJson = gson.toJson(offlinePaymentInfoBean.getPaymentInfo());
                                if (channel.getMethodCode().contains(PayMethodCodes.ALIPAY)) {
                                    Map<String, String> kv = gson.fromJson(dataJson, new TypeToken<Map<String, String>>() {
                                    }.getType());
                                    if (kv.containsKey("appScheme")) {
                                        kv.put("appScheme", "iOS:123saas;Android:123saas");
                                        dataJson = gson.toJson(kv);
                                    }
                                }
                                break;
                            // For flag 2 only alipay gets a value, and it comes from paymentInfo's
                            // toString rather than Gson, so its format follows that type's
                            // toString.
                            case PayFlagCodes.TWO:
                                if (channel.getMethodCode().contains(PayMethodCodes.ALIPAY))
                                    dataJson = offlinePaymentInfoBean.getPaymentInfo().toString();
                                break;
                            // For flag 0, alipay uses toString as in flag 2 and wxpay uses Gson as
                            // in flag 1, without the appScheme rewrite. Because contains is used
                            // and alipay is checked first, a code containing both substrings takes
                            // the alipay path.
                            case 0:
                                if (channel.getMethodCode().contains(PayMethodCodes.ALIPAY)) {
                                    dataJson = offlinePaymentInfoBean.getPaymentInfo().toString();
                                } else if (channel.getMethodCode().contains(PayMethodCodes.WXPAY)) {
                                    dataJson = gson.toJson(offlinePaymentInfoBean.getPaymentInfo());
                                }
                                break;
                        }

                        // The bean is updated in place and the same state object is returned.
                        offlinePaymentInfoBean.setDataJson(dataJson);
                        return offlinePaymentInfoBeanUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both identifiers are optional: each is sent only when non-empty, so a request may carry
     * order_id, contract_id, both or neither. Name, card and signature are always sent.
     */
    public Observable<UIState<Object>> submitUserSignature(String order_id, String contract_id, String user_name, String user_card, String user_signature) {
        Map<String, Object> params = new ArrayMap<>(6);
        if (!TextUtils.isEmpty(order_id))
            params.put("order_id", order_id);
        if (!TextUtils.isEmpty(contract_id))
            params.put("contract_id", contract_id);

        params.put("user_name", user_name);
        params.put("user_card", user_card);
        // Same data-URI prefix as in resign, so both must change together if the image format
        // changes.
        params.put("user_signature", String.format("data:image/jpg;base64,%s", user_signature));

        return httpClient.postForm(PaymentEndpoints.USER_SIGNATURE_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POSTs order_id and channel_id to the endpoint that payOrder GETs. It then turns the untyped
     * response data directly into the payload string, using the flag and method-code rules of
     * createOfflinePayOrder.
     */
    public Observable<UIState<String>> payWithChannel(String orderId, final PrepayOrderBean.PayChannel channel) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("order_id", orderId);
        params.put("channel_id", channel.getId());

        return httpClient.postForm(PaymentEndpoints.SAAS_PAY_URL, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .map(new Function<UIState<Object>, UIState<String>>() {
                    @Override
                    public UIState<String> apply(@NotNull UIState<Object> objectUIState) throws Exception {

                        String dataJson = "";

                        // Read on every emission, so a change in the share service's version takes
                        // effect on the next payment without recreating the repository.
                        int payFlag = Router.getInstance().getShareService().getShareSdkVersion();

                        switch (payFlag) {
                            case PayFlagCodes.ONE:
                                dataJson = gson.toJson(objectUIState.getData());
                                if (channel.getMethodCode().contains(PayMethodCodes.ALIPAY)) {
                                    Map<String, String> kv = gson.fromJson(dataJson, new TypeToken<Map<String, String>>() {
                                    }.getType());
                                    if (kv.containsKey("appScheme")) {
                                        kv.put("appScheme", "iOS:123saas;Android:123saas");
                                        dataJson = gson.toJson(kv);
                                    }
                                }
                                break;
                            case PayFlagCodes.TWO:
                                if (channel.getMethodCode().contains(PayMethodCodes.ALIPAY))
                                dataJson = objectUIState.getData().toString();
                                break;
                            case 0:
                                if (channel.getMethodCode().contains(PayMethodCodes.ALIPAY)) {
                                    dataJson = objectUIState.getData().toString();
                                } else if (channel.getMethodCode().contains(PayMethodCodes.WXPAY)) {
                                    dataJson = gson.toJson(objectUIState.getData());
                                }
                                break;
                        }

                        // clone carries the computed string, empty if no branch assigned it, and
                        // changes the stream's type to UIState<String>.
                        return objectUIState.clone(dataJson);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
