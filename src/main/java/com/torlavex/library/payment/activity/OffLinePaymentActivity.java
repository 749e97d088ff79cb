/*
 * Offline payment flow: tapping the target line opens a search screen for a result, and
 * onActivityResult stores the chosen target in the view model and its id as the result tag. Submit
 * checks the typed amount before asking the view model to create the order. Unlike the
 * prepay-based screens, the server's answer already carries both the order id and the pay data, so
 * the info observer calls launchPay directly. The view model holds the request code, so the same
 * code starts the search and recognises its result.
 */
package com.torlavex.library.payment.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.adapter.PayChannelAdapter;
import com.torlavex.library.payment.data.entity.OfflinePaymentInfoBean;
import com.torlavex.library.payment.data.entity.OfflineTargetBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.viewmodel.OffLinePaymentViewModel;

import app.route.Router;
import app.util.ToastUtils;
import payment.navigation.PaymentRouter;

import java.util.List;

/**
 * 线下支付: the user picks what is paid for (a course, package or question bank, found in
 * SearchOffLinePaymentContentActivity), enters the amount agreed offline and pays it with a pay
 * channel; the server creates the offline order and answers with the SDK's pay data.
 */
public class OffLinePaymentActivity extends BasePaymentActivity implements View.OnClickListener {

    /**
     * Holds the selected target and the request code. It is created in initListener, so
     * onActivityResult and the click handlers depend on it.
     */
    private OffLinePaymentViewModel viewModel;

    private PayChannelAdapter payChannelAdapter;

    private TextView targetText, selectedPayWay;

    private EditText amountEdit;

    private Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_offline_payment;
    }

    @Override
    public void initView() {
        super.initView();
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        RecyclerView payWayList = findViewById(R.id.rv_pay_way);
        targetText = findViewById(R.id.tv_offline_target);
        amountEdit = findViewById(R.id.et_offline_amount);
        selectedPayWay = findViewById(R.id.tv_curr_selected_pay_way);
        submitButton = findViewById(R.id.footer_btn_submit);

        headerLayout.setTitle("线下支付");
        headerLayout.setOnBackClickListener(this);
        targetText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        payChannelAdapter = new PayChannelAdapter();
        payChannelAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                selectedPayWay.setText(payChannelAdapter.getItem(position).getMethodName());
                payChannelAdapter.setSelectedPosition(position);
                payChannelAdapter.notifyDataSetChanged();
            }
        });
        payWayList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        payWayList.setAdapter(payChannelAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        viewModel = new BaseViewModelProvider(this).get(OffLinePaymentViewModel.class);

        viewModel.getInfoLiveData().observe(this, new SimpleObserver<OfflinePaymentInfoBean>(this) {
            @Override
            public void onSuccess(OfflinePaymentInfoBean info) {
                super.onSuccess(info);
                // Stored so that a UnifyPay status check on resume and the result screen refer to
                // this order.
                orderId = info.getOrderId();
                // There is no separate prepay step here; the order answer's JSON goes straight to
                // the channel SDK.
                launchPay(info.getDataJson());
            }
        });

        paymentViewModel.getChannelLiveData().observe(this, new SimpleObserver<List<PrepayOrderBean.PayChannel>>(this) {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // Without a channel list there is nothing to pay with, so submit is turned off.
                disableSubmit();
            }

            @Override
            public void onSuccess(List<PrepayOrderBean.PayChannel> payChannels) {
                super.onSuccess(payChannels);
                if (payChannels.isEmpty()) {
                    disableSubmit();
                    return;
                }
                // The label shows the first channel before the user taps one.
                selectedPayWay.setText(payChannels.get(0).getMethodName());
                payChannelAdapter.setNewData(payChannels);
            }
        });
    }

    @Override
    public void initData() {
        // The result screen's "details" button opens the order list for type 100.
        resultType = 100;
        // Channels are the only thing loaded at start; the target and amount come from the user.
        paymentViewModel.loadPayChannels();
    }

    private void disableSubmit() {
        selectedPayWay.setText("暂无支付通道,请联系客服");
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
    }

    @Override
    public PrepayOrderBean.PayChannel getPayChannel() {
        return payChannelAdapter.getSelectedChannel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the search screen started with this request code changes the
        // target; a cancelled search keeps the previous one.
        if (requestCode == viewModel.getRequestCode() && resultCode == RESULT_OK && data != null) {
            OfflineTargetBean target = data.getParcelableExtra("bean");
            viewModel.setSelectedTarget(target);
            // The target's id becomes the product id passed to the result screen.
            payResultTag = target.getId();
            targetText.setText(String.format("%s%s", target.getTypeText(), target.getTitle()));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view == targetText) {
            SearchOffLinePaymentContentActivity.start(this, viewModel.getRequestCode());
        } else if (view == submitButton) {
            String amountText = amountEdit.getText().toString().trim();
            try {
                // Empty or unparsable input counts as 0. For example, "12.5" gives 12.5 and
                // passes, while "abc" or "0" is stopped by the check below.
                payAmount = TextUtils.isEmpty(amountText) ? 0 : Double.parseDouble(amountText);
            } catch (NumberFormatException e) {
                payAmount = 0;
            }
            if (payAmount <= 0) {
                ToastUtils.show("请输入付款金额");
                return;
            }
            PrepayOrderBean.PayChannel channel = getPayChannel();
            // The router's pay flag decides how the server's pay data is read.
            if (Router.getInstance().getShareService() instanceof PaymentRouter) {
                ((PaymentRouter) Router.getInstance().getShareService()).setPayMethodByName(channel.getChannelCode());
            }
            // The chosen target was handed to the view model in onActivityResult; this call passes
            // only the amount and the channel.
            viewModel.submitPayment(payAmount, channel);
        }
    }
}
