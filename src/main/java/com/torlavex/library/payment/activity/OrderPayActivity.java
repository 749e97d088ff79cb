/*
 * Pays for one order, identified by the id in the launch intent. initView must run before initData
 * and initListener because both use the adapters and views created there. initData starts the
 * loading of pay channels and order details through the inherited paymentViewModel, and the
 * observers registered in initListener fill the screen. Those observers also set the shared
 * orderId, payResultTag, resultType, payAmount and contractSigned fields. onClick later reads
 * these fields to either request a prepay or open the signature step.
 */
package com.torlavex.library.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.adapter.PayChannelAdapter;
import com.torlavex.library.payment.adapter.PaymentInfoAdapter;
import com.torlavex.library.payment.data.entity.OrderPaymentInfoBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.viewmodel.SignatureViewModel;

import app.util.TextHighlighter;
import app.route.Router;
import payment.navigation.PaymentRouter;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * One onClick handles the back button, the submit button and the contract text, telling them apart
 * by view id or view identity.
 */
public class OrderPayActivity extends BasePaymentActivity implements View.OnClickListener {

    // data

    private SignatureViewModel signatureViewModel;
    /**
     * Last status reported by signatureViewModel; it stays 0 until a status arrives. A value of 2
     * together with contractSigned sends submit to the signature screen.
     */
    private int signStatus;

    // -- data

    // view

    private PaymentInfoAdapter paymentInfoAdapter;
    private PayChannelAdapter payChannelAdapter;

    private TextView footerPrice, selectedPayWay, titleText, priceText, contractText;
    private Button submitButton;
    private HttpImageView coverImage;

    // -- view

    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("id2", orderId);
        context.startActivity(intent);
    }

    /**
     * Answers the base class hook with whichever channel the pay channel adapter currently marks
     * as selected.
     */
    @Override
    public PrepayOrderBean.PayChannel getPayChannel() {
        return payChannelAdapter.getSelectedChannel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_order_pay;
    }

    @Override
    public void initView() {
        super.initView();

        HeaderLayout headerLayout = findViewById(R.id.container_header);
        RecyclerView payWayList = findViewById(R.id.rv_pay_way);
        RecyclerView paymentInfoList = findViewById(R.id.rv_payment_info);

        footerPrice = findViewById(R.id.footer_tv_price);
        submitButton = findViewById(R.id.footer_btn_submit);
        coverImage = findViewById(R.id.img_cover);
        titleText = findViewById(R.id.tv_title);
        priceText = findViewById(R.id.tv_price);
        selectedPayWay = findViewById(R.id.tv_curr_selected_pay_way);
        contractText = findViewById(R.id.tv_purchasing_contract);

        String msg = getString(R.string.pay_text_purchasing_contract);
        // The highlight runs from the first "《" to the end of the text, so only the quoted
        // contract name is coloured and clickable-looking.
        int start = msg.indexOf("《");
        int end = msg.length();
        contractText.setText(TextHighlighter.highlight(msg, SkinCompatResources.getColor(this, R.color.colorPrimary), start, end));
        contractText.setOnClickListener(this);

        headerLayout.setTitle("订单支付");
        submitButton.setText(getString(R.string.pay_buy_now));

        // Back clicks reach onClick, which recognises them by the img_back id.
        headerLayout.setOnBackClickListener(this);
        payChannelAdapter = new PayChannelAdapter();
        payChannelAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                PrepayOrderBean.PayChannel item = payChannelAdapter.getItem(position);
                selectedPayWay.setText(item.getMethodName());
                payChannelAdapter.setSelectedPosition(position);
                // Redraws every row so the previously selected channel drops its mark as well as
                // the new one gaining it.
                payChannelAdapter.notifyDataSetChanged();
            }
        });
        payWayList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        payWayList.setAdapter(payChannelAdapter);
        submitButton.setOnClickListener(this);

        paymentInfoAdapter = new PaymentInfoAdapter();
        paymentInfoList.setAdapter(paymentInfoAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // resultType falls back to -1 when no "type" extra is present; the order observer may
        // overwrite it later.
        orderId = (intent.getStringExtra("id2"));
        resultType = (intent.getIntExtra("type", -1));
        // Shows the view model's initial rows until the loaded order replaces them with
        // getOrderInfoKVS.
        paymentInfoAdapter.setNewData(paymentViewModel.buildOrderInfoList());
        paymentViewModel.loadPayChannels();
        paymentViewModel.loadOrderInfo(orderId);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Created here because the order observer calls fetchStatus on it, so it must exist before
        // order info arrives.
        signatureViewModel = new BaseViewModelProvider(this).get(SignatureViewModel.class);

        paymentViewModel.getOrderInfoLiveData().observe(this, new SimpleObserver<OrderPaymentInfoBean>(this) {
            @Override
            public void onSuccess(OrderPaymentInfoBean bean) {
                super.onSuccess(bean);
                OrderPaymentInfoBean.OrderInfo orderInfo = bean.getOrderInfo();
                titleText.setText(orderInfo.getTitle());
                priceText.setText(String.format(getResources().getString(R.string.pay_format_positive_price), orderInfo.getOrderMoney()));
                // Kept for the footer and later passed to SignatureActivity on submit.
                payAmount = (orderInfo.getPayNeed());
                footerPrice.setText(String.format(getString(R.string.pay_format_pay_price), payAmount));
                coverImage.loadRoundedWithPlaceholder(orderInfo.getPoster(), R.drawable.ic_default_course);
                paymentInfoAdapter.setNewData(bean.getOrderInfoKVS());

                List<OrderPaymentInfoBean.ItemInfo> itemList = bean.getItemList();

                // Only the first item sets the result tag and type. Types 2 and 3 map to 3 and 5,
                // and 1 stays 1; for example item type 2 gives resultType 3. Any other type is
                // kept unchanged.
                if (itemList != null && !itemList.isEmpty()) {
                    OrderPaymentInfoBean.ItemInfo item = itemList.get(0);
                    payResultTag = item.getId();
                    resultType = item.getType();
                    // map the item type to the payment result type
                    if (resultType == 1) {
                        resultType = 1;
                    } else if (resultType == 2) {
                        resultType = 3;
                    } else if (resultType == 3) {
                        resultType = 5;
                    }
                }

                // Status 1 asks for the signature status, whose observer may switch submit to
                // "next step". Status 2 clears contractSigned. Any other value leaves
                // contractSigned as it was.
                if (orderInfo.getContractStatus() == 1) {
                    signatureViewModel.fetchStatus(orderId);
                } else if (orderInfo.getContractStatus() == 2) {
                    contractSigned = false;
                }
            }
        });

        paymentViewModel.getChannelLiveData().observe(this, new SimpleObserver<List<PrepayOrderBean.PayChannel>>(this) {

            @Override
            public void showError(int code, String msg) {
                // A failed channel load disables submit, since there is no channel to pay with.
                super.showError(code, msg);
                selectedPayWay.setText("暂无支付通道,请联系客服");
                submitButton.setEnabled(false);
                submitButton.setClickable(false);
            }

            @Override
            public void onSuccess(List<PrepayOrderBean.PayChannel> payChannels) {
                super.onSuccess(payChannels);
                // An empty list is handled like an error: the label explains and submit stays
                // disabled.
                if (payChannels.isEmpty()) {
                    selectedPayWay.setText("暂无支付通道,请联系客服");
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                    return;
                }
                PrepayOrderBean.PayChannel channel = payChannels.get(0);
                // The label names the first channel. Which row the adapter marks selected is left
                // to the adapter.
                selectedPayWay.setText(channel.getMethodName());
                payChannelAdapter.setNewData(payChannels);
            }
        });

        signatureViewModel.getStatusLive().observe(this, new SimpleObserver<Integer>(this) {
            @Override
            public void onSuccess(Integer signStatus2) {
                super.onSuccess(signStatus2);
                signStatus = signStatus2;
                // The button text changes only when both conditions hold, matching the branch
                // onClick takes on submit.
                if (contractSigned && signStatus == 2) {
                    submitButton.setText(R.string.pay_text_next_step);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view == submitButton) {
            PrepayOrderBean.PayChannel channel = payChannelAdapter.getSelectedChannel();

            // The shared router is given the channel code and order details only when it is a
            // PaymentRouter; otherwise this step is skipped and payment continues.
            if (Router.getInstance().getShareService() instanceof PaymentRouter) {
                PaymentRouter paymentRouter = (PaymentRouter) Router.getInstance().getShareService();
                paymentRouter.setPayMethodByName(channel.getChannelCode());
                paymentRouter.setOrderInfo(orderId, payResultTag, resultType);
            }

            // A signed contract with status 2 goes to the signature screen and carries all the
            // payment details. Otherwise the prepay request is sent directly for the chosen
            // channel.
            if (contractSigned && signStatus == 2) {
                SignatureActivity.start2(this, orderId, payResultTag, resultType, payAmount, channel, false);
            } else {
                paymentViewModel.requestPrepay(orderId, channel);
            }
        } else if (view == contractText) {
            // The notice HTML is handed over through a static field, so it must be set before
            // openHtml starts the web view screen.
            WebViewActivity.pendingHtml = TenantTextBean.getCacheData().getTrade_payment_notice();
            WebViewActivity.openHtml(this, "", "购买须知");
        }
    }
}
