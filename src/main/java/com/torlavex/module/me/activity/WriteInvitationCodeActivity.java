/*
 * Invitation-code screen: reuses ModifyUserInfoViewModel's single-value update to save the typed
 * code, and closes after a successful response. initView binds the views and click listeners.
 * initData then sets the title, hint, notice and button text on those views. initListener attaches
 * the result observer.
 */
package com.torlavex.module.me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.viewmodel.ModifyUserInfoViewModel;

import app.util.ToastUtils;
import app.route.Router;

/**
 * <p>
 * 填写邀请码页面
 */

public class WriteInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    private ModifyUserInfoViewModel viewModel;

    private TextView hintText;

    private EditText contentInput;

    private Button submitButton;

    private HeaderLayout headerLayout;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == submitButton) {
            // Sends the trimmed text as typed; an empty entry is not stopped here, and any
            // validation happens in the view model.
            viewModel.updateSingleValue(contentInput.getText().toString().trim());
        }
    }

    @Override
    public void initData() {
        // The shared layout gets its invitation-code wording here, so this requires initView to
        // have bound the views first.
        headerLayout.setTitle("设置邀请码");
        contentInput.setHint("请填写邀请码");
        hintText.setText("邀请码只能填写一次");
        submitButton.setText("保存");
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ModifyUserInfoViewModel.class);

        // Only success is handled here; other outcomes fall to SimpleObserver's own handling, and
        // the screen stays open.
        viewModel.getInfoResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Router.getInstance().getLifecycleService().onActivityCreated(WriteInvitationCodeActivity.this);
                ToastUtils.show("绑定邀请码成功");
                WriteInvitationCodeActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        // This screen's button is btn_send rather than btn_submit, so onClick matches it by
        // reference rather than by id.
        submitButton = findViewById(R.id.btn_send);
        headerLayout = findViewById(R.id.header_container);
        contentInput = findViewById(R.id.et_content);
        hintText = findViewById(R.id.tv_hint_code);

        headerLayout.setOnBackClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_write_invitation_code;
    }
}
