/*
 * Question-bank purchase flow: launch carries the subject id and price as strings, and initData
 * shows the price and loads pay channels. The submit button either creates the exam order or, once
 * one exists, asks for its prepay data. The created-order observer stores the order id and goes on
 * to prepay or straight to the result screen; prepay data then flows through the base class into
 * the pay SDK. The channel selection is kept in PayChannelAdapter, whose selected channel is what
 * getPayChannel returns.
 */
package com.torlavex.library.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.adapter.PayChannelAdapter;
import com.torlavex.library.payment.data.entity.CreatedOrderBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.viewmodel.PrepayOrderViewModel;

import app.route.Router;
import payment.navigation.PaymentRouter;

import java.util.List;

/**
 * Buys a question bank (exam subject) that an exam H5 page asks for: shows its price, lets the
 * user pick a pay channel, creates the exam order (order-exam/create, no score or commission
 * deducted) and pays it.
 */
public class ExaminationPaymentActivity extends BasePaymentActivity implements View.OnClickListener {

    private static final String EXTRA_SUBJECT_ID = "extra_subject_id";

    private static final String EXTRA_PRICE = "extra_price";

    private PrepayOrderViewModel prepayOrderViewModel;

    private PayChannelAdapter payChannelAdapter;

    private TextView footerPrice, selectedPayWay;

    private Button submitButton;

    /**
     * price must be a decimal string, since initData parses it with Double.parseDouble. subjectId
     * becomes the product id passed to the result screen.
     */
    public static void launch(Context context, String subjectId, String price) {
        Intent intent = new Intent(context, ExaminationPaymentActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_PRICE, price);
        context.startActivity(intent);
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
        footerPrice = findViewById(R.id.footer_tv_price);
        selectedPayWay = findViewById(R.id.tv_curr_selected_pay_way);
        submitButton = findViewById(R.id.footer_btn_submit);

        headerLayout.setTitle("题库支付");
        headerLayout.setOnBackClickListener(this);
        submitButton.setText(getString(R.string.pay_buy_now));
        submitButton.setOnClickListener(this);

        payChannelAdapter = new PayChannelAdapter();
        // Tapping a channel updates the footer label and the adapter's selection, then redraws the
        // list so the old mark clears.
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
        ViewModelProvider provider = new BaseViewModelProvider(this);
        // This view model only creates orders; prepay and status calls stay on paymentViewModel.
        prepayOrderViewModel = provider.get(PrepayOrderViewModel.class);

        prepayOrderViewModel.getCreatedOrderLive().observe(this, new SimpleObserver<CreatedOrderBean>(this) {
            @Override
            public void onSuccess(CreatedOrderBean createdOrderBean) {
                super.onSuccess(createdOrderBean);
                // A later submit pays this order instead of creating another one.
                orderId = createdOrderBean.getOrderId();
                // 1010 waits for payment; 2030 is already paid.
                if (createdOrderBean.getOrderState() == 1010) {
                    // The prepay answer reaches the base class observer, which calls launchPay.
                    // Any order state other than these two only stores the order id.
                    paymentViewModel.requestPrepay(orderId, getPayChannel());
                } else if (createdOrderBean.getOrderState() == 2030) {
                    goToPayResult();
                }
            }
        });

        paymentViewModel.getChannelLiveData().observe(this, new SimpleObserver<List<PrepayOrderBean.PayChannel>>(this) {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // A failed channel load leaves nothing to pay with, so submit is turned off just
                // as for an empty list.
                disableSubmit();
            }

            @Override
            public void onSuccess(List<PrepayOrderBean.PayChannel> payChannels) {
                super.onSuccess(payChannels);
                if (payChannels.isEmpty()) {
                    disableSubmit();
                    return;
                }
                // The first channel's name fills the footer label before any tap.
                selectedPayWay.setText(payChannels.get(0).getMethodName());
                payChannelAdapter.setNewData(payChannels);
            }
        });
    }

    @Override
    public void initData() {
        // Uses footerPrice from initView and prepayOrderViewModel from initListener, so both must
        // have run before this.
        Intent intent = getIntent();
        payResultTag = intent.getStringExtra(EXTRA_SUBJECT_ID);
        // 5 is the question-bank type, used both for the result screen and for the order's product
        // type.
        resultType = 5;
        payAmount = Double.parseDouble(intent.getStringExtra(EXTRA_PRICE));
        footerPrice.setText(String.format(getString(R.string.pay_format_pay_price), payAmount));

        prepayOrderViewModel.setProductType(5);
        paymentViewModel.loadPayChannels();
    }

    private void disableSubmit() {
        selectedPayWay.setText("暂无支付通道,请联系客服");
        submitButton.setEnabled(false);
        // Submit stays off for the rest of this screen; nothing shown here turns it back on.
        submitButton.setClickable(false);
    }

    @Override
    public PrepayOrderBean.PayChannel getPayChannel() {
        return payChannelAdapter.getSelectedChannel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view == submitButton) {
            PrepayOrderBean.PayChannel channel = getPayChannel();
            // The router's pay flag decides how the server's pay data is read.
            if (Router.getInstance().getShareService() instanceof PaymentRouter) {
                PaymentRouter paymentRouter = (PaymentRouter) Router.getInstance().getShareService();
                // The router's pay method and order details are set before every order or prepay
                // request, so the router reflects the channel chosen at submit time.
                paymentRouter.setPayMethodByName(channel.getChannelCode());
                paymentRouter.setOrderInfo(orderId, payResultTag, resultType);
            }
            // On the first submit there is no order yet, so one is created with the two "0"
            // arguments. A retry after a failed or cancelled payment reuses the stored order id
            // and only asks for new prepay data.
            if (TextUtils.isEmpty(orderId)) {
                prepayOrderViewModel.createOrder(payResultTag, "0", "0", channel);
            } else {
                paymentViewModel.requestPrepay(orderId, channel);
            }
        }
    }
}
