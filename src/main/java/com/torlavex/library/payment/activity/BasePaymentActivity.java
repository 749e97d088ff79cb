/*
 * Drives payment in three steps: a subclass creates or names the order and asks for prepay data,
 * the prepay observer passes that data to launchPay, and launchPay starts the SDK picked by the
 * router's pay flag and the channel's method code. Success arrives by one of three routes: the
 * view model's pay-result data, the WeChat broadcast receiver, or an order-status check made on
 * resume after a UnifyPay payment. Every route ends in goToPayResult. paymentViewModel is created
 * in initView, so initView must run before initListener.
 */
package com.torlavex.library.payment.activity;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.wechat.WeChatLocalReceiver;
import com.torlavex.common.mySdk.kit.wechat.WeChatTool;
import com.torlavex.library.payment.data.entity.OrderStatus;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.viewmodel.PaymentViewModel;

import app.route.Router;
import app.util.ToastUtils;
import e.j.pay.api.PayFlagCodes;
import e.j.pay.api.PayMethodCodes;

/**
 * Base of the screens that pay an order. It keeps the order being paid and, once the server has
 * answered a prepay request with the SDK's pay data, hands that data to the SDK of the selected
 * channel; a payment the SDK reports as made opens the result screen. A ChinaUMS payment answers
 * nothing back: when the user comes back to the screen, the order's status is asked of the server.
 * <p>
 * Subclasses call super.initView() and super.initListener() and name the selected channel in
 * {@link #getPayChannel()}.
 */
public abstract class BasePaymentActivity extends BaseActivity {

    /**
     * Created in initView and shared with subclasses, which use it to load channels and request
     * prepay data.
     */
    protected PaymentViewModel paymentViewModel;

    /** The order being paid. */
    protected String orderId;

    /** The product id handed to the result screen. */
    protected String payResultTag;

    /** The result screen's type: 1 course, 3 bundle, 5 question bank, 100 order list. */
    protected int resultType;

    /**
     * Set by subclasses from the launch price or the typed amount.
     */
    protected double payAmount;

    /** Listens for WeChat Pay's answer once this screen has started a WeChat payment. */
    private WeChatLocalReceiver weChatPayReceiver;

    /** True once a ChinaUMS payment has been sent and its order's status not yet asked. */
    private boolean unifyPayPending;

    /** True when the order needs a signed contract before it is paid (the tenant's contract switch is 1). */
    protected boolean contractSigned;

    public abstract PrepayOrderBean.PayChannel getPayChannel();

    @Override
    public void initView() {
        paymentViewModel = new BaseViewModelProvider(this).get(PaymentViewModel.class);
        // Read once from the cached tenant configuration when the screen is built.
        contractSigned = TenantConfigBean.getCacheData().getSystem_contract_status() == 1;
    }

    @Override
    public void initListener() {
        paymentViewModel.getPrepayLiveData().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String payData) {
                super.onSuccess(payData);
                launchPay(payData);
            }
        });
        paymentViewModel.getPayResultLiveData().observe(this, new SimpleObserver<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                goToPayResult();
            }
        });
        paymentViewModel.getCheckResultLiveData().observe(this, new SimpleObserver<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                super.onSuccess(status);
                // The null test keeps the comparison from unboxing a missing status. Any status
                // other than completed leaves the user on this screen.
                if (status != null && status == OrderStatus.COMPLETED) {
                    goToPayResult();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (unifyPayPending) {
            // Cleared before the check, so each sent payment is checked once, on the first return
            // to the screen.
            unifyPayPending = false;
            paymentViewModel.checkPayResult(orderId);
        }
    }

    /**
     * Starts the SDK of the selected channel: under pay flag 1 (chinaums) the UnifyPay plugin,
     * with code 01 for WeChat and 04 for Alipay; otherwise Alipay's PayTask or WeChat pay.
     */
    protected void launchPay(String payData) {
        String methodCode = getPayChannel().getMethodCode();
        int payFlag = Router.getInstance().getShareService().getShareSdkVersion();
        // UnifyPay answers nothing, so the pending flag is raised before the request is sent, and
        // onResume asks the server instead.
        if (payFlag == PayFlagCodes.ONE) {
            unifyPayPending = true;
            // The method code is matched as a substring, so any code containing the WeChat code
            // takes the app route.
            if (methodCode.contains(PayMethodCodes.WXPAY)) {
                paymentViewModel.sendPayRequestByApp(payData);
            } else {
                paymentViewModel.sendPayRequest(this, payData);
            }
        } else if (methodCode.contains(PayMethodCodes.ALIPAY)) {
            paymentViewModel.startPay(this, payData);
        } else if (methodCode.contains(PayMethodCodes.WXPAY)) {
            // One receiver per screen: it is registered on the first WeChat payment and reused by
            // later attempts, so a retried payment is not answered twice.
            if (weChatPayReceiver == null) {
                weChatPayReceiver = new WeChatLocalReceiver();
                weChatPayReceiver.setPaymentListener(this::onWeChatPayResult);
                weChatPayReceiver.registerPaymentReceiver(this);
            }
            new WeChatTool().startPay(payData);
        }
    }

    /**
     * WeChat Pay's answer, sent by WXPayEntryActivity as the payment broadcast: its error code, "0"
     * when paid, "-2" when the user cancelled.
     */
    private void onWeChatPayResult(String result) {
        if ("0".equals(result)) {
            goToPayResult();
        } else {
            ToastUtils.show("-2".equals(result) ? "支付取消" : "支付失败");
        }
    }

    protected void goToPayResult() {
        PayResultActivity.start(this, payResultTag, resultType, orderId);
        // Finishing the pay screen keeps back navigation from returning to an order that is
        // already paid.
        finish();
    }
}
