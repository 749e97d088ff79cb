/*
 * Shows the checkout page for one product: it reads a product id and type from the launching
 * Intent, asks PrepayOrderViewModel for a prepay quote and PaymentViewModel for pay channels, and
 * fills the header, validity dates and price breakdown from the responses. The user may deduct
 * points (score) and commission through two stepper layouts, and each change is checked against
 * the wallet, the product's point cap and a non-negative payable amount before recalculatePrice
 * refreshes the totals and realMoney. Submitting either creates an order and reacts to its state,
 * or reuses orderId to open the signature screen or request prepayment. The ViewModels are
 * obtained in initListener and must exist before initData runs, and prepayOrder must be loaded
 * before any price work.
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
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.adapter.PayChannelAdapter;
import com.torlavex.library.payment.data.entity.CreatedOrderBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.view.SetDoubleValueLayout;
import com.torlavex.library.payment.view.SetNumberLayout;
import com.torlavex.library.payment.viewmodel.PaymentViewModel;
import com.torlavex.library.payment.viewmodel.PrepayOrderViewModel;

import app.route.Router;
import payment.navigation.PaymentRouter;
import ui.rule.dialog.RuleDialog;

import app.util.PriceCalculator;
import app.util.ToastUtils;
import app.util.TextHighlighter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.util.ResourceUtils;

import app.log.Logger;

/**
 * Serves as the click listener for the back button, both rule links, the contract link and the
 * submit button; onClick tells them apart.
 */
public class OrderPrepayActivity extends BasePaymentActivity implements View.OnClickListener {
    private SetNumberLayout scoreNumberLayout;// 积分值的加减view
    private SetDoubleValueLayout chargesNumberLayout;// 佣金的加减view
    private TextView tvUserScore;
    private TextView tvUserCommission;
    private TextView tvCommissionRule; // 佣金规则
    private TextView tvTextScoreRule;// 积分规则
    private TextView tvMostScore;// 最多可抵多少积分
    // 费用计算
    private TextView tvCalculateOldPrice;
    private TextView tvCalculateCharges;
    private TextView tvCalculateScore;
    private TextView tvCalculateRealMoney;
    private TextView tvDiscount;

    // 支付渠道
    private TextView tvCurrSelectedPayWay;
    private PayChannelAdapter payChannelAdapter;

    // page header
    private HttpImageView imgCover;
    private TextView tvTitle;
    // 支付相关
    private TextView footerTvPrice;
    private Button footerBtnSubmit;

    // 契约
    private TextView tvPurchasingContract;
    // 有效期
    private TextView tvTermValidityDay;
    private TextView tvEffectiveDate;
    /**
     * Payable amount from the latest recalculatePrice run; it is passed to the signature screen so
     * that screen gets the same amount as the footer.
     */
    private double realMoney;
    /**
     * Points-to-money rate from the cached tenant config, read in initData; it stays 0 until then,
     * and every score conversion and point cap uses it.
     */
    private int integralExchangeRate;
    /**
     * Quote from the last successful prepay response; recalculatePrice and the stepper checks
     * dereference it, so they depend on that response having arrived.
     */
    private PrepayOrderBean prepayOrder;
    private PrepayOrderViewModel prepayOrderViewModel;
    /**
     * Created on the first rule tap and reused afterwards.
     */
    private RuleDialog ruleDialog;
    // 当前购买类型
    private TextView tvHintOrderType; // 已选题库: 已选套餐: 已选社群: 已选课程

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_ID = "extra_id";

    /**
     * The id is kept as payResultTag and sent with the prepay and create-order requests; type
     * becomes resultType, which picks the order-type hint and the cover, with type 5 using a local
     * poster instead of a loaded image.
     */
    public static void start(Context context, String id, int type) {
        Intent intent = new Intent(context, OrderPrepayActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_order_prepay;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both ViewModels come from the same provider and so share this activity's scope; initData
        // calls both of them, so this method has to run first.
        ViewModelProvider provider = new BaseViewModelProvider(this);
        prepayOrderViewModel = provider.get(PrepayOrderViewModel.class);
        paymentViewModel = provider.get(PaymentViewModel.class);

        // Fills the page from the quote. The wallet, header and stepper defaults are all set
        // before recalculatePrice, which reads prepayOrder and the suggested score and commission
        // just placed in the steppers.
        prepayOrderViewModel.getPrepayLive().observe(this, new SimpleObserver<PrepayOrderBean>(this) {
            @Override
            public void onSuccess(PrepayOrderBean prepayOrderBean) {
                super.onSuccess(prepayOrderBean);
                prepayOrder = prepayOrderBean;
                PrepayOrderBean.CommonInfo commonInfo = prepayOrderBean.getCommonInfo();
                final PrepayOrderBean.SuggestInfo suggestInfo = prepayOrderBean.getSuggestInfo();

                // 钱包信息
                showWalletInfo(prepayOrderBean.getUserWallet());
                // page header
                if (resultType == 5) {
                    // 考试题库
                    imgCover.setImageResource(R.drawable.ic_local_exam_poster);
                } else {
                    imgCover.loadRounded(commonInfo.getCoverUrl());
                }
                tvTitle.setText(commonInfo.getTitle());
                // 积分金额
                scoreNumberLayout.setTvNumber(suggestInfo.getScore());
                // 佣金金额
                chargesNumberLayout.setTvNumber(suggestInfo.getCommission());
                // The cap is computed with integralExchangeRate, so it uses the rate read in
                // initData.
                tvMostScore.setText(String.format("最多可抵%s积分", commonInfo.getMaxScore(integralExchangeRate)));
                // 费用明细
                tvCalculateOldPrice.setText(String.format(  // 原价
                        getString(R.string.pay_format_positive_price),
                        commonInfo.getOldPrice()));

                // The discount line shows what PriceCalculator.calculateRemaining returns for the
                // old price against the current price, in the negative-price format.
                tvDiscount.setText(String.format(// 优惠金额
                        getString(R.string.pay_format_negative_price),
                        PriceCalculator.calculateRemaining(
                                commonInfo.getOldPrice(),
                                commonInfo.getPrice())));
                // 有效期
                tvTermValidityDay.setText(String.
                        format(getString(R.string.pay_format_expire_in),
                                commonInfo.getExpire_in()));
                // 生效日期
                if (commonInfo.getExpire_in() == 1) {
                    tvEffectiveDate.setText("今日购买 可学习至明天");
                } else {
                    // 生成 n 天之后的日期
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(new Date());
                    // Field 6 is Calendar.DAY_OF_YEAR, so this adds expire_in days to today and
                    // rolls over month and year; e.g. 10 days from day 25 of a 31-day month lands
                    // on day 4 of the next month. Calendar.MONTH counts from 0, which is why 1 is
                    // added below for display.
                    gc.add(6, commonInfo.getExpire_in());
                    // 获取年、月、日
                    String message = String.format("今日购买 可学习至%s年%s月%s日",
                            gc.get(Calendar.YEAR),
                            gc.get(Calendar.MONTH) + 1,
                            gc.get(Calendar.DATE));
                    tvEffectiveDate.setText(message);
                }
                recalculatePrice();
            }
        });


        // Handles the response to createOrder sent from submitOrder. The order id is stored first,
        // so a later submit reuses it instead of creating another order.
        prepayOrderViewModel.getCreatedOrderLive().observe(this, new SimpleObserver<CreatedOrderBean>(this) {
            @Override
            public void onSuccess(CreatedOrderBean createdOrderBean) {
                super.onSuccess(createdOrderBean);
                orderId = createdOrderBean.getOrderId();
                // With a signed contract the signature screen comes next and is told whether the
                // order state is 2030. Without one, state 1010 requests prepayment with the
                // selected channel, state 2030 goes straight to the result page, and any other
                // state leaves the user on this page.
                if (contractSigned) {
                    SignatureActivity.start2(OrderPrepayActivity.this,
                            orderId,
                            payResultTag,
                            resultType,
                            realMoney,
                            payChannelAdapter.getSelectedChannel(),
                            createdOrderBean.getOrderState() == 2030);

                } else {
                    if (createdOrderBean.getOrderState() == 1010) {
                        paymentViewModel.requestPrepay(orderId, payChannelAdapter.getSelectedChannel());

                    } else if (createdOrderBean.getOrderState() == 2030) {
                        PayResultActivity.start(OrderPrepayActivity.this, payResultTag, resultType, orderId);
                    }
                }
            }
        });

        // Pay channels load independently of the quote. An error and an empty list both disable
        // the submit button and show the contact-support message; otherwise the first channel's
        // name labels the selection and the whole list goes to the adapter.
        paymentViewModel.getChannelLiveData().observe(
                this,
                new SimpleObserver<List<PrepayOrderBean.PayChannel>>() {

                    @Override
                    public void showError(int qxResultCode, String message) {
                        super.showError(qxResultCode, message);
                        tvCurrSelectedPayWay.setText("暂无支付通道,请联系客服");
                        footerBtnSubmit.setEnabled(false);
                        footerBtnSubmit.setClickable(false);
                    }

                    @Override
                    public void onSuccess(List<PrepayOrderBean.PayChannel> payChannels) {
                        super.onSuccess(payChannels);
                        if (payChannels.isEmpty()) {
                            tvCurrSelectedPayWay.setText("暂无支付通道,请联系客服");
                            footerBtnSubmit.setEnabled(false);
                            footerBtnSubmit.setClickable(false);
                        } else {
                            tvCurrSelectedPayWay.setText(payChannels.get(0).getMethodName());
                            payChannelAdapter.setNewData(payChannels);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // The rate is set before prepay is requested, so the quote handler and the cap checks see
        // it.
        integralExchangeRate = TenantConfigBean.getCacheData().getIntegralExchangeRate();

        // A missing type gives -1, which matches no case below and is also passed to
        // setProductType.
        resultType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        prepayOrderViewModel.setProductType(resultType);

        // The product id is also used as payResultTag for the result and signature screens and for
        // PaymentRouter.
        payResultTag = getIntent().getStringExtra(EXTRA_ID);
        prepayOrderViewModel.prepay(payResultTag);

        paymentViewModel.loadPayChannels();
        // Types other than 1, 2, 3 and 5 leave the hint as the layout defines it.
        switch (resultType) {
            case 1:// 课程
                tvHintOrderType.setText("已选课程：");
                break;
            case 2:// 圈子
                tvHintOrderType.setText("已选社群：");
                break;
            case 3:// 套餐
                tvHintOrderType.setText("已选套餐：");
                break;
            case 5:// 题库
                tvHintOrderType.setText("已选题库：");
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        tvHintOrderType = findViewById(R.id.tv_hint_order_type);
        imgCover = findViewById(R.id.img_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvTermValidityDay = findViewById(R.id.tv_term_validity_day);
        tvEffectiveDate = findViewById(R.id.tv_effective_date);
        tvUserScore = findViewById(R.id.tv_user_score);
        tvTextScoreRule = findViewById(R.id.tv_text_score_rule);
        scoreNumberLayout = findViewById(R.id.view_score_deduction_set_number);
        tvMostScore = findViewById(R.id.tv_most_score);
        tvUserCommission = findViewById(R.id.tv_user_commission);
        chargesNumberLayout = findViewById(R.id.view_charges_deduction_set_number);
        tvCommissionRule = findViewById(R.id.tv_text_commission_rule);
        tvCalculateOldPrice = findViewById(R.id.tv_calculate_old_price);
        tvCalculateScore = findViewById(R.id.tv_calculate_score);
        tvCalculateCharges = findViewById(R.id.tv_calculate_charges);
        tvCalculateRealMoney = findViewById(R.id.tv_calculate_real_money);
        tvDiscount = findViewById(R.id.tv_discount);
        tvCurrSelectedPayWay = findViewById(R.id.tv_curr_selected_pay_way);
        RecyclerView payWayList = findViewById(R.id.rv_pay_way);
        footerTvPrice = findViewById(R.id.footer_tv_price);
        footerBtnSubmit = findViewById(R.id.footer_btn_submit);
        tvPurchasingContract = findViewById(R.id.tv_purchasing_contract);
        tvPurchasingContract.setOnClickListener(this);
        tvCommissionRule.setOnClickListener(this);
        tvTextScoreRule.setOnClickListener(this);
        footerBtnSubmit.setOnClickListener(this);

        // A tap moves the selection and the label together; the full notifyDataSetChanged redraws
        // both the old and the new selected rows.
        payChannelAdapter = new PayChannelAdapter();
        payChannelAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                PrepayOrderBean.PayChannel payChannel = payChannelAdapter.getItem(position);
                tvCurrSelectedPayWay.setText(payChannel.getMethodName());
                payChannelAdapter.setSelectedPosition(position);
                payChannelAdapter.notifyDataSetChanged();
            }
        });
        // 设置标题栏
        headerLayout.setTitle("订单信息");
        // 设置实付价格
        tvCalculateRealMoney.setText(String.format(
                getString(R.string.pay_format_calculate_real_money),
                0.0)); // 总金额

        // Back clicks reach onClick, which finishes on the img_back id.
        headerLayout.setOnBackClickListener(this);
        // 设置列表相关
        payWayList.setLayoutManager(new LinearLayoutManager(OrderPrepayActivity.this));
        payWayList.setAdapter(payChannelAdapter);
        // 设置 购买须知 变色
        String text = getString(R.string.pay_text_purchasing_contract);
        // Colors the contract text from the first 《 to its end.
        int start = text.indexOf("《");
        int end = text.length();
        tvPurchasingContract.setText(TextHighlighter.highlight(text, ResourceUtils.getColor(OrderPrepayActivity.this, R.color.colorPrimary), start, end));
        // Bound after both steppers are found; the listeners read prepayOrder only when they fire.
        bindNumberListeners();
        // The same contractSigned flag makes submitOrder and the created-order handler route to
        // the signature screen.
        if (contractSigned) {// 如果契约已经签署
            footerBtnSubmit.setText(R.string.pay_text_next_step);
        }
    }

    /**
     * Gets the payable amount from the steppers: points become money through scoreToMoney with the
     * tenant rate, commission counts one to one, calculateTotal combines both into the deduction,
     * and calculateRemaining takes that from the current price. The result updates realMoney, the
     * breakdown line and the footer. No bounds are checked here; the listeners and apply methods
     * check them before calling.
     */
    private void recalculatePrice() {
        // 积分
        int number = scoreNumberLayout.getCurrentNumber();
        double finalScore = PriceCalculator.scoreToMoney(number, integralExchangeRate);
        // 佣金
        double commission = BigDecimal
                .valueOf(chargesNumberLayout.getCurrentNumber())
                .doubleValue();

        tvCalculateScore.setText(String.format(
                getString(R.string.pay_format_negative_price),
                finalScore));

        tvCalculateCharges.setText(String.format(
                getString(R.string.pay_format_negative_price),
                commission));

        double calculateResult = PriceCalculator.calculateTotal(finalScore, commission);// 优惠金额.
        double totalPrice = prepayOrder.getCommonInfo().getPrice();// 总价.
        // 计算应付
        double realPayMoney = PriceCalculator.calculateRemaining(totalPrice, calculateResult);
        realMoney = realPayMoney;
        String text = String.format(
                getString(R.string.pay_format_calculate_real_money),
                realPayMoney); // 总金额
        // Coloring starts one past the full-width colon, so only the part after it is colored; if
        // the text has no colon, indexOf gives -1 and start + 1 colors the whole text.
        int start = text.indexOf("：");
        int end = text.length();
        tvCalculateRealMoney.setText(TextHighlighter.highlight(text, ResourceUtils.getColor(OrderPrepayActivity.this, R.color.colorPrimary), start + 1, end));

        footerTvPrice.setText(String.format(
                getString(R.string.pay_format_pay_price),
                realPayMoney));// 需要支付多少钱.

        Logger.debug("计算结果：%s", finalScore);
    }

    /**
     * No orderId yet creates an order with the current score and commission as strings, and the
     * created-order observer continues from there. An existing orderId with a signed contract
     * opens the signature screen with false as the last flag. Otherwise prepayment is requested
     * again for that order with the selected channel.
     */
    private void submitOrder() {
        PrepayOrderBean.PayChannel payChannel = payChannelAdapter.getSelectedChannel();
        // PaymentRouter gets the channel code and order info only when the shared service is of
        // that type.
        if (Router.getInstance().getShareService() instanceof PaymentRouter) {
            PaymentRouter paymentRouter = (PaymentRouter) Router.getInstance().getShareService();
            paymentRouter.setPayMethodByName(payChannel.getChannelCode());
            paymentRouter.setOrderInfo(orderId, payResultTag, resultType);
        }

        if (TextUtils.isEmpty(orderId)) {// 如果支付ID为空，就生成新订单
            prepayOrderViewModel.createOrder(
                    payResultTag,
                    String.valueOf(scoreNumberLayout.getCurrentNumber()),
                    String.valueOf(chargesNumberLayout.getCurrentNumber()),
                    payChannelAdapter.getSelectedChannel());

        } else if (contractSigned) {
            SignatureActivity.start2(this,
                    orderId,
                    payResultTag,
                    resultType,
                    realMoney,
                    payChannelAdapter.getSelectedChannel(),
                    false);
        } else {
            paymentViewModel.requestPrepay(orderId, payChannelAdapter.getSelectedChannel());
        }
    }

    /**
     * Both listeners follow one pattern: type -1 hands the value to applyScore or applyCommission,
     * which toast on failure without rolling back. Any other type is treated as a step, and a
     * failed check sets the stepper back to number - 1 and toasts.
     */
    private void bindNumberListeners() {

        scoreNumberLayout.setOnNumberChangeLis((fromClick, number, type) -> {
            if (type == -1) {
                applyScore(number);
                return;
            }
            // 账户余额
            double totalScore = prepayOrder.getUserWallet().getScore();
            if (number > totalScore) {
                scoreNumberLayout.setTvNumber(number - 1);
                ToastUtils.show("输入积分不能大于账户余额");
                return;
            }
            // 最大可抵扣积分
            if (number > prepayOrder.getCommonInfo().getMaxScore(integralExchangeRate)) {
                scoreNumberLayout.setTvNumber(number - 1);
                ToastUtils.show("输入积分超过限额");
                return;
            }
            // 判断已输入的佣金值是否可行。
            String chargesStg = String.valueOf(chargesNumberLayout.getCurrentNumber());
            // chargesStg is built with String.valueOf from the current commission and is parsed
            // back to a double for the combined check.
            if (!TextUtils.isEmpty(chargesStg)) {
                final double totalPrice = prepayOrder.getCommonInfo().getPrice();
                double finalScore = PriceCalculator.scoreToMoney(number, integralExchangeRate);
                final double charges = Double.parseDouble(chargesStg);
                // 计算处理结果
                double calculateResult = PriceCalculator.calculateRemaining(totalPrice, finalScore + charges);
                // A negative remainder after points and commission undoes the step, and the totals
                // are not recalculated.
                if (calculateResult < 0) {
                    scoreNumberLayout.setTvNumber(number - 1);
                    ToastUtils.show("支付金额不能小于0");
                    return;
                }

                Logger.debug("计算结果：%s", finalScore);
                recalculatePrice();
            }
        });

        // Commission steps are checked against the wallet commission, then the current price, then
        // together with points; e.g. with 20 in the wallet, stepping to 21 resets the stepper to
        // 20.
        chargesNumberLayout.setOnNumberChangeLis((sender, number, type) -> {
            if (type == -1) {
                applyCommission(number);
                return;
            }
            double commission = prepayOrder.getUserWallet().getCommission();
            double totalPrice = prepayOrder.getCommonInfo().getPrice();
            Logger.error("number:%s", number);
            // 账户余额
            if (number > commission) {
                chargesNumberLayout.setTvNumber(number - 1);
                ToastUtils.show("输入佣金不能大于账户余额");

            } else if (number > totalPrice) { // 不能大于总价
                chargesNumberLayout.setTvNumber(number - 1);
                ToastUtils.show("输入佣金不能大于总价");

            } else {
                int scoreNumber = scoreNumberLayout.getCurrentNumber();
                // With zero points the combined check is skipped, because commission alone has
                // already been bounded by the price.
                if (scoreNumber != 0) {
                    double finalScore = PriceCalculator.scoreToMoney(scoreNumber, integralExchangeRate);

                    Logger.error("totalPrice: %s finalScore %s", totalPrice, finalScore);
                    // 计算处理结果
                    double calculateResult = PriceCalculator.calculateRemaining(totalPrice, finalScore + number);
                    if (calculateResult < 0) {
                        chargesNumberLayout.setTvNumber(number - 1);
                        ToastUtils.show("支付金额不能小于0");
                        return;
                    }
                }
                // Reached only when every check passed, so the totals always reflect accepted
                // values.
                recalculatePrice();
                Logger.debug("佣金与人民币 1：1  %s", number);
            }
        });
    }

    /**
     * Formats wallet points and commission and colors each text from its start up to and including
     * the first 分 or 金; if that character is missing, indexOf + 1 makes the end index 0.
     */
    private void showWalletInfo(final PrepayOrderBean.UserWallet wallet) {
        String showScoreText = String.format(getString(R.string.pay_format_had_score), wallet.getScore());// 账户积分
        String showCommissionText = String.format(getString(R.string.pay_format_had_commission), wallet.getCommission());// 账户佣金
        tvUserScore.setText(TextHighlighter.highlight(showScoreText,
                ResourceUtils.getColor(getApplicationContext(), R.color.color_title),
                0, showScoreText.indexOf("分") + 1));
        tvUserCommission.setText(TextHighlighter.highlight(showCommissionText,
                ResourceUtils.getColor(getApplicationContext(), R.color.color_title),
                0, showCommissionText.indexOf("金") + 1));
    }

    /**
     * onClick passes 1 for the point rule link and 2 for the commission rule link.
     */
    private void showRuleDialog(final int type) {
        if (ruleDialog == null) {
            ruleDialog = new RuleDialog(this);
        }
        ruleDialog.showRule(type);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == tvCommissionRule) {
            showRuleDialog(2);
        } else if (v == tvTextScoreRule) {
            showRuleDialog(1);
        } else if (v == footerBtnSubmit) {
            submitOrder();
        } else if (v == tvPurchasingContract) {
            // The notice HTML is placed in WebViewActivity's static pendingHtml before the page
            // opens, with an empty first string and 购买须知 as the title.
            WebViewActivity.pendingHtml = TenantTextBean.getCacheData().getTrade_payment_notice();
            WebViewActivity.openHtml(this, "", "购买须知");
        }
    }

    /**
     * Applies a point value given whole rather than stepped. It runs the same three checks as the
     * step listener, but on failure it only toasts and leaves the stepper unchanged.
     */
    private void applyScore(final int number) {
        // 账户余额
        double totalScore = prepayOrder.getUserWallet().getScore();
        if (number > totalScore) {
            ToastUtils.show("输入积分不能大于账户余额");
            return;
        }
        // 最大可抵扣积分
        if (number > prepayOrder.getCommonInfo().getMaxScore(integralExchangeRate)) {
            ToastUtils.show("输入积分超过限额");
            return;
        }
        // 判断已输入的佣金值是否可行。
        String chargesStg = String.valueOf(chargesNumberLayout.getCurrentNumber());
        if (!TextUtils.isEmpty(chargesStg)) {
            double totalPrice = prepayOrder.getCommonInfo().getPrice();// 课程价格
            double finalScore = PriceCalculator.scoreToMoney(number, integralExchangeRate);// 积分转为金额。
            double charges = Double.parseDouble(chargesStg);// 佣金值
            double calculateResult = PriceCalculator.calculateRemaining(totalPrice, finalScore + charges);
            if (calculateResult < 0) {
                ToastUtils.show("支付金额不能小于0");
                return;
            }

            Logger.debug("计算结果：%s", finalScore);

            // Writing the number here is what commits it; every earlier return keeps the old
            // value.
            scoreNumberLayout.setTvNumber(number);

            recalculatePrice();
        }
    }

    //    当用户输入框输入的佣金与输入的积分与抵扣后，如果小于零，就提示无效,否则继续走下一步。
    private void applyCommission(final double number) {
        double commission = prepayOrder.getUserWallet().getCommission();
        double totalPrice = prepayOrder.getCommonInfo().getPrice();
        // 账户余额
        if (number > commission) {
            ToastUtils.show("输入佣金不能大于账户余额");
            return;
        }

        // 不能大于总价
        if (number > totalPrice) {
            ToastUtils.show("输入佣金不能大于总价");
            return;
        }

        int scoreNumber = scoreNumberLayout.getCurrentNumber();

        if (scoreNumber != 0) {
            double finalScore = PriceCalculator.scoreToMoney(scoreNumber, integralExchangeRate);
            // 计算处理结果
            double calculateResult = PriceCalculator.calculateRemaining(totalPrice, finalScore + number);
            if (calculateResult < 0) {
                ToastUtils.show("支付金额不能小于0");
                return;
            }
        }

        // Commits the commission only after the checks pass, then refreshes the totals.
        chargesNumberLayout.setTvNumber(number);

        recalculatePrice();
    }

    /**
     * Gives callers of the base type the channel currently selected in the adapter.
     */
    @Override
    public PrepayOrderBean.PayChannel getPayChannel() {
        return payChannelAdapter.getSelectedChannel();
    }

}
