package com.torlavex.library.payment.activity;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.wechat.WeChatTool;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.viewmodel.PaymentViewModel;

import app.route.Router;
import e.j.pay.api.PayFlagCodes;
import e.j.pay.api.PayMethodCodes;

/**
 * Base of the screens that pay an order. It keeps the order being paid and, once the server has
 * answered a prepay request with the SDK's pay data, hands that data to the SDK of the selected
 * channel; a payment the SDK reports as made opens the result screen.
 * <p>
 * Subclasses call super.initView() and super.initListener() and name the selected channel in
 * {@link #getPayChannel()}.
 */
public abstract class BasePaymentActivity extends BaseActivity {

    protected PaymentViewModel paymentViewModel;

    /** The order being paid. */
    protected String orderId;

    /** The product id handed to the result screen. */
    protected String payResultTag;

    /** The result screen's type: 1 course, 3 bundle, 5 question bank, 100 order list. */
    protected int resultType;

    protected double payAmount;

    /** True when the order needs a signed contract before it is paid. */
    protected boolean contractSigned;

    public abstract PrepayOrderBean.PayChannel getPayChannel();

    @Override
    public void initView() {
        paymentViewModel = new BaseViewModelProvider(this).get(PaymentViewModel.class);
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
    }

    /**
     * Starts the SDK of the selected channel: under pay flag 1 (chinaums) the UnifyPay plugin,
     * with code 01 for WeChat and 04 for Alipay; otherwise Alipay's PayTask or WeChat pay.
     */
    protected void launchPay(String payData) {
        String methodCode = getPayChannel().getMethodCode();
        int payFlag = Router.getInstance().getShareService().getShareSdkVersion();
        if (payFlag == PayFlagCodes.ONE) {
            if (methodCode.contains(PayMethodCodes.WXPAY)) {
                paymentViewModel.sendPayRequestByApp(payData);
            } else {
                paymentViewModel.sendPayRequest(this, payData);
            }
        } else if (methodCode.contains(PayMethodCodes.ALIPAY)) {
            paymentViewModel.startPay(this, payData);
        } else if (methodCode.contains(PayMethodCodes.WXPAY)) {
            new WeChatTool().startPay();
        }
    }

    protected void goToPayResult() {
        PayResultActivity.start(this, payResultTag, resultType, orderId);
        finish();
    }
}
