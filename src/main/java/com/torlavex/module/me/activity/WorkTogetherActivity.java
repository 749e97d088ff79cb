/*
 * Cooperation-intention form: the user fills in a name, contact and note, picks an intention from
 * a dialog, and submits through WorkTogetherViewModel. The intention choices are requested by
 * loadIntentions in initData. The view model holds the id of the chosen entry, and the submit
 * handler checks that id before sending. On success the text fields and the shown intention are
 * cleared.
 */
package com.torlavex.module.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.IntentionBean;
import com.torlavex.module.me.viewmodel.WorkTogetherViewModel;

import app.util.ToastUtils;

import java.util.List;

/**
 * <p>
 * 合作意向页面
 */

public class WorkTogetherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the intention list and the current selection. It is created in initListener, which
     * must run before initData and before any click.
     */
    private WorkTogetherViewModel viewModel;

    private HeaderLayout headerLayout;

    private EditText nameInput;
    private EditText contactInput;

    private TextView intentionText;

    private EditText noteInput;

    private Button submitButton;

    @Override
    public void onClick(View v) {
        if (v == intentionText) {//意向
            // With no titles there is nothing to offer, so a toast is shown instead of an empty
            // dialog.
            if (viewModel.getIntentionTitleArray().length == 0) {
                ToastUtils.show("暂无可选的意向");
            } else {
                AlertDialog dialog = new AlertDialog
                        .Builder(this)
                        .setTitle("请选择意向")
                        .setItems(
                                viewModel.getIntentionTitleArray(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog's position index goes to the view model,
                                        // which records the selection and returns the text shown
                                        // in the field.
                                        intentionText.setText(viewModel.selectIntention(which));
                                    }
                                }
                        ).create();
                dialog.show();
            }
        } else if (v == submitButton) {//提交
            // Submission is blocked until an intention has been picked; name, contact and note are
            // sent trimmed with no check here.
            if (TextUtils.isEmpty(viewModel.getSelectedId())) {
                ToastUtils.show("请选择合作意向");
                return;
            }
            viewModel.submitCooperation(
                    nameInput.getText().toString().trim(),
                    contactInput.getText().toString().trim(),
                    noteInput.getText().toString().trim(),
                    viewModel.getSelectedId()
            );
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        viewModel.loadIntentions();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_work_together;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(WorkTogetherViewModel.class);

        viewModel.getSubmitLiveData().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                contactInput.setText("");
                noteInput.setText("");
                nameInput.setText("");
                intentionText.setText("");
                ToastUtils.show("提交成功");
            }
        });

        // This observer only runs the base success handling; the dialog reads its titles from the
        // view model, not from this list.
        viewModel.getIntentionList().observe(this, new SimpleObserver<List<IntentionBean>>(this) {
            @Override
            public void onSuccess(List<IntentionBean> intentionBeans) {
                super.onSuccess(intentionBeans);
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        nameInput = findViewById(R.id.et_user_name);
        contactInput = findViewById(R.id.et_contact_information);
        intentionText = findViewById(R.id.sp_intention);
        noteInput = findViewById(R.id.et_note_message);
        submitButton = findViewById(R.id.btn_submit);

        // The intention field opens the picker instead of taking typed input, so it is wired to
        // onClick like the button.
        intentionText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerLayout.setOnBackClickListener(this);

        headerLayout.setTitle("合作意向");
    }
}
