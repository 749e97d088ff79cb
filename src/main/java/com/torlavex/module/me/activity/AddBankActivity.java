/*
 * Collects six card-holder and bank fields, trims them and passes them to
 * BankViewModel.addBankCard on submit. The submit-result observer created in initListener shows a
 * toast, returns RESULT_OK and closes the screen, so a caller such as BankListActivity knows to
 * reload its list.
 */
package com.torlavex.module.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.SuperEditTexts;
import com.torlavex.module.me.R;
import com.torlavex.module.me.viewmodel.BankViewModel;

import app.util.ToastUtils;

/**
 * 类描述：添加银行卡
 */
public class AddBankActivity extends BaseActivity {
    private HeaderLayout header;
    private SuperEditTexts userNameInput;
    private SuperEditTexts userCardInput;
    private SuperEditTexts cardInput;
    private SuperEditTexts phoneInput;
    private SuperEditTexts nameInput;
    private SuperEditTexts addressInput;
    private Button submitButton;
    private BankViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_add_bank;
    }

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        userNameInput = findViewById(R.id.et_entry_user_name);
        userCardInput = findViewById(R.id.et_entry_user_card);
        cardInput = findViewById(R.id.et_entry_card);
        phoneInput = findViewById(R.id.et_entry_phone_number);
        nameInput = findViewById(R.id.et_entry_name);
        addressInput = findViewById(R.id.et_entry_address);
        submitButton = findViewById(R.id.btn_submit);
        header.setTitle("添加银行卡");
        // Both listeners go through onViewClicked, which tells the header's back view apart by its
        // id.
        submitButton.setOnClickListener(this::onViewClicked);
        header.setOnBackClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view == submitButton) {
            // Values are only trimmed, with no checks here, so empty strings reach the view model
            // unchanged.
            String userName = userNameInput.getText().toString().trim();
            String userCard = userCardInput.getText().toString().trim();
            String card = cardInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            String bankName = nameInput.getText().toString().trim();
            String bankAddress = addressInput.getText().toString().trim();
            // Uses the viewModel assigned in initListener.
            viewModel.addBankCard(userName, userCard, card, phone, bankName, bankAddress);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(BankViewModel.class);
        // Only the success path is overridden, so only a successful add closes this screen.
        viewModel.getSubmitResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("添加银行卡成功");
                // The result is set before finish so the startActivityForResult caller receives
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Starts the screen for a result with the caller's request code and passes no extras.
     */
    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, AddBankActivity.class);
        activity.startActivityForResult(i, requestCode);
    }
}
