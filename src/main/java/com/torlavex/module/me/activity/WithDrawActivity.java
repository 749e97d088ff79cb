/*
 * Withdrawal screen: the user picks a bank card, enters an amount or ticks the all-money box, and
 * submits through WithDrawViewModel. The card shown comes either from the view model's cached
 * bank, loaded in initData, or from BankListActivity through onActivityResult. Both routes end in
 * setBankInfo, which also records bankId for submission. The amount field and the checkbox keep
 * each other in step through onClick and a TextWatcher, both comparing against the current user's
 * commission. A successful submission sets RESULT_OK and closes the screen.
 */
package com.torlavex.module.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.WithdrawRuleAdapter;
import com.torlavex.module.me.data.entity.BankBean;
import com.torlavex.module.me.viewmodel.WithDrawViewModel;

import app.util.ToastUtils;
import app.util.TextHighlighter;
import app.route.Router;

/**
 * <p>
 * 提现页面
 */

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to BankListActivity; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int REQUEST_CODE_BANK = 10;//请求碼：选择银行卡

    /**
     * Id of the selected card, sent with the amount on submit. It stays null until a bank is set,
     * and a null bean leaves the previous value in place.
     */
    private String bankId;

    private WithDrawViewModel viewModel;

    private HeaderLayout headerLayout;

    private HttpImageView iconImage;

    private TextView bankNameText;
    private TextView cardNumberText;
    private TextView ableValueText;
    private TextView moneyMarkerText;

    private EditText moneyInput;

    private CheckBox allMoneyCheckBox;

    private View bankInfoContainer;
    private Button submitButton;

    private RecyclerView ruleList;

    /**
     * Opens the screen for a result so the caller receives the RESULT_OK set after a successful
     * withdrawal; requestCode is the caller's own.
     */
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, WithDrawActivity.class), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored, so the
        // current card stays.
        if (requestCode == REQUEST_CODE_BANK && resultCode == RESULT_OK && data != null) {
            setBankInfo((BankBean) data.getParcelableExtra("bean"));
        }
    }

    /**
     * Shared by the cached-bank observer and the picker result. A null bean only replaces the bank
     * name with a prompt; card number, logo and bankId keep whatever they held before.
     */
    private void setBankInfo(BankBean bean) {
        if (bean == null) {
            bankNameText.setText("请选择银行卡");
            return;
        }
        bankId = bean.getId();
        cardNumberText.setText(bean.getCardNumber());
        bankNameText.setText(bean.getBankName());
        iconImage.loadPlain(bean.getBankLogo());
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (TextHighlighter.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == bankInfoContainer) {
            BankListActivity.start(this, REQUEST_CODE_BANK);
        } else if (v.getId() == R.id.btn_submit) {
            // The amount is sent as trimmed text; parsing and any check of bankId are left to the
            // view model.
            viewModel.submitWithdraw(
                    bankId,
                    moneyInput.getText().toString().trim()
            );
        } else if (allMoneyCheckBox == v) {
            if (allMoneyCheckBox.isChecked()) {
                // Ticking fills the field with the commission at two decimals, so 12.5 becomes
                // "12.50", and the caret moves to the end. Setting the text fires the watcher,
                // which re-checks the box by comparing the parsed value with the commission.
                moneyInput.setText(String.format("%.2f", viewModel.getUser().getCommission()));
                moneyInput.setSelection(moneyInput.getText().length());
            } else {
                // Clearing the field makes the watcher see length 0, which keeps the box
                // unchecked.
                moneyInput.setText("");
            }
        }
    }

    @Override
    public void initData() {
        // Uses viewModel, which is created in initListener, so this depends on initListener having
        // run first.
        viewModel.loadCachedBank();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_withdraw;
    }

    @Override
    public void initListener() {
        // Every observer below and every click handler reads this field, so it must be assigned
        // before initData runs or any click arrives.
        viewModel = new BaseViewModelProvider(this).get(WithDrawViewModel.class);

        viewModel.getWithdrawLiveData().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                ToastUtils.show("申请提现成功");
                Router.getInstance().getLifecycleService().onActivityCreated(WithDrawActivity.this);
                // Tells a caller that started this screen for a result to reload its balances.
                setResult(RESULT_OK);
                WithDrawActivity.this.finish();
            }
        });

        viewModel.getBankLiveData().observe(this, new Observer<BankBean>() {
            @Override
            public void onChanged(BankBean bankBean) {
                setBankInfo(bankBean);
            }
        });

        // Refreshes the available-balance line whenever the cached user changes; the format string
        // receives the commission and a fixed 0 as its two values.
        UserCache.onUserChange().observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                ableValueText.setText(String.format(
                        getString(R.string.me_able_withdraw_info),
                        userBean.getCommission(),
                        0d
                        )
                );
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.header_container);
        iconImage = findViewById(R.id.img_icon);
        bankNameText = findViewById(R.id.tv_bank_name);
        cardNumberText = findViewById(R.id.tv_bank_card_no);
        ableValueText = findViewById(R.id.tv_able_value);
        moneyMarkerText = findViewById(R.id.tv_text_money_marker);
        moneyInput = findViewById(R.id.et_entry_money);
        allMoneyCheckBox = findViewById(R.id.cb_all_money);
        bankInfoContainer = findViewById(R.id.container_bank_info);
        ruleList = findViewById(R.id.rv_rule);
        submitButton = findViewById(R.id.btn_submit);

        headerLayout.setOnBackClickListener(this);

        headerLayout.setTitle("提现");

        allMoneyCheckBox.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bankInfoContainer.setOnClickListener(this);

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field can never equal the commission, so the box is unticked without
                // parsing.
                if (editable.length() == 0) {
                    allMoneyCheckBox.setChecked(false);
                    return;
                }
                double value;
                try {
                    // Text such as "." or "1e" fails to parse and also unticks the box.
                    value = Double.parseDouble(editable.toString());
                } catch (NumberFormatException e) {
                    allMoneyCheckBox.setChecked(false);
                    return;
                }
                // Exact double comparison: with a commission of 12.5, typing 12.5 or 12.50 ticks
                // the box, so typing the full amount by hand has the same effect as ticking it.
                allMoneyCheckBox.setChecked(
                        value == viewModel.getUser().getCommission()
                );
            }
        });

        // The rule adapter is created here with no arguments.
        ruleList.setLayoutManager(new LinearLayoutManager(this));
        ruleList.setAdapter(new WithdrawRuleAdapter());

    }
}
