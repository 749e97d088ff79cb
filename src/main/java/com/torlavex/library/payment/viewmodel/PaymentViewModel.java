/*
 * Drives the payment of one order. It loads the order's payment info, the available pay channels,
 * a prepay string for a chosen channel and the order status after paying, each into its own
 * LiveData. A caller can then hand payment data to UnifyPayPlugin through one of three send
 * methods, or to AlipayPayer through startPay. payResultStates is fed only by the AlipayPayer
 * callback set up in the constructor. Repository results are set directly inside addDisposable
 * subscriptions, while the Alipay callback uses postValue.
 */
package com.torlavex.library.payment.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.OrderPaymentInfoBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;

import payment.alipay.AlipayPayer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PaymentViewModel extends PayBaseViewModel {
    private MutableLiveData<UIState<String>> prepayStates = new MutableLiveData<>();
    /**
     * Receives values only from the AlipayPayer callback, never from the UnifyPayPlugin requests.
     */
    private MutableLiveData<UIState<Object>> payResultStates = new MutableLiveData<>();
    private MutableLiveData<UIState<List<PrepayOrderBean.PayChannel>>> channelStates = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> checkStates = new MutableLiveData<>();
    private MutableLiveData<UIState<OrderPaymentInfoBean>> orderInfoStates = new MutableLiveData<>();

    private AlipayPayer payManager;

    public PaymentViewModel(@NonNull Application application) {
        super(application);
        // Uses postValue rather than setValue, because postValue is allowed from any thread, not
        // just the main one.
        AlipayPayer.PayCallback payCallback = new AlipayPayer.PayCallback() {
            @Override
            public void onSuccess(String result) {
                payResultStates.postValue(UIState.success(result));
            }

            @Override
            public void onFailed(int errorCode) {
                // Error code 0 gets the cancel message and any other code gets the failure
                // message. Both cases become error states.
                payResultStates.postValue(UIState.error(errorCode, errorCode == 0 ? "取消支付" : "支付失败"));
            }
        };
        payManager = new AlipayPayer(payCallback);
    }

    @Deprecated
    public void sendLegacyPayRequest(Context context, String strJson) {
        // The three send methods differ only in the code put in payChannel and the context they use.
        UnifyPayRequest payInst = new UnifyPayRequest();
        payInst.payChannel = "02";
        payInst.payData = strJson;
        UnifyPayPlugin.getInstance(context).sendPayRequest(payInst);
    }

    public void sendPayRequest(Context context, String strJson) {
        UnifyPayRequest payInst = new UnifyPayRequest();
        payInst.payChannel = "04";
        payInst.payData = strJson;
        UnifyPayPlugin.getInstance(context).sendPayRequest(payInst);
    }

    public void sendPayRequestByApp(String strJson) {
        UnifyPayRequest payInst = new UnifyPayRequest();
        payInst.payChannel = "01";
        payInst.payData = strJson;
        // Uses the application context, unlike the other two send methods, so the caller passes no
        // context.
        UnifyPayPlugin.getInstance(getApplication()).sendPayRequest(payInst);
    }

    public void startPay(Activity activity, String orderStr) {
        // The outcome arrives through the payCallback this instance was built with.
        payManager.pay(activity, orderStr);
    }

    public LiveData<UIState<Object>> getPayResultLiveData() {
        return payResultStates;
    }

    public LiveData<UIState<Integer>> getCheckResultLiveData() {
        return checkStates;
    }

    /**
     * Posts whatever state the repository returns, error states included, without reading it.
     */
    public void checkPayResult(String orderSn) {
        addDisposable(payHelper.queryOrderStatus(orderSn)
                .subscribe(new Consumer<UIState<Integer>>() {
                    @Override
                    public void accept(UIState<Integer> result) throws Exception {
                        checkStates.setValue(result);
                    }
                }));
    }

    public LiveData<UIState<OrderPaymentInfoBean>> getOrderInfoLiveData() {
        return orderInfoStates;
    }

    /**
     * 构建订单展示单元
     */
    public List<OrderPaymentInfoBean.OrderInfoKV> buildOrderInfoList() {
        // Builds ten rows in a fixed order, each with a literal label and the same placeholder
        // string from resources. No order data is read here.
        List<OrderPaymentInfoBean.OrderInfoKV> list = new ArrayList<>();
        String ph = getApplication().getString(R.string.common_text_place_holder);
        list.add(new OrderPaymentInfoBean.OrderInfoKV("订单编号:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("下单时间:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("下单平台:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("订单状态:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("用户信息:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("佣金抵扣:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("积分抵扣:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("优惠金额:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("优惠原因:", ph));
        list.add(new OrderPaymentInfoBean.OrderInfoKV("支付金额:", ph));
        return list;
    }

    public void loadOrderInfo(String orderSn) {
        addDisposable(payHelper.getOrderPayInfo(orderSn)
                .subscribe(new Consumer<UIState<OrderPaymentInfoBean>>() {
                    @Override
                    public void accept(UIState<OrderPaymentInfoBean> uiState) throws Exception {
                        // Sets the state as received, so observers also see failures for this
                        // order number.
                        orderInfoStates.setValue(uiState);
                    }
                })
        );
    }

    public LiveData<UIState<List<PrepayOrderBean.PayChannel>>> getChannelLiveData() {
        return channelStates;
    }

    public void loadPayChannels() {
        addDisposable(payHelper.listPayChannels()
                .subscribe(new Consumer<UIState<List<PrepayOrderBean.PayChannel>>>() {
                    @Override
                    public void accept(UIState<List<PrepayOrderBean.PayChannel>> uiState) throws Exception {
                        // The channel list is passed through as is. Entries from it are what
                        // requestPrepay and submitPayment take as a PayChannel.
                        channelStates.setValue(uiState);
                    }
                })
        );
    }

    public LiveData<UIState<String>> getPrepayLiveData() {
        return prepayStates;
    }

    /**
     * Sends the order number and the chosen channel together. The returned string, or the error,
     * goes to prepayStates for the pay step.
     */
    public void requestPrepay(String orderSn, PrepayOrderBean.PayChannel payChannel) {
        addDisposable(payHelper.payWithChannel(orderSn, payChannel)
                .subscribe(new Consumer<UIState<String>>() {
                    @Override
                    public void accept(UIState<String> uiState) throws Exception {
                        prepayStates.setValue(uiState);
                    }
                })
        );
    }
}
