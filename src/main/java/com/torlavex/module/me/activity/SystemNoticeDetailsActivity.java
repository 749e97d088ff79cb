/*
 * Shows the full text of one system notice. start packs the notice id into the launching intent
 * under the key id, and initData reads it back and asks the view model for that notice. The
 * observer registered in initListener puts the returned content into the text view.
 */
package com.torlavex.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.SystemNoticeBean;
import com.torlavex.module.me.viewmodel.SystemNoticeViewModel;

public class SystemNoticeDetailsActivity extends BaseActivity {

    private SystemNoticeViewModel viewModel;

    private AppCompatTextView contentView;

    private static AppCompatTextView getContentView(SystemNoticeDetailsActivity activity) {
        return activity.contentView;
    }

    private void finishOnBack(View v) {
        finish();
    }

    /**
     * Launch this screen through here; initData reads the same id key, so the two must change
     * together.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SystemNoticeDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // If the extra is missing, getStringExtra returns null and that null id is what gets
        // requested.
        viewModel.loadNoticeDetail(getIntent().getStringExtra("id"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_system_notice_details;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(SystemNoticeViewModel.class);
        viewModel.getNoticeDetail().observe(this, new SimpleObserver<SystemNoticeBean>(this) {
            @Override
            public void onSuccess(SystemNoticeBean result) {
                super.onSuccess(result);
                getContentView(SystemNoticeDetailsActivity.this).setText(result.getContent());
            }
        });
    }

    @Override
    public void initView() {
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        contentView = findViewById(R.id.tv_content);

        headerLayout.setTitle("通知详情");
        // Back closes the screen; the clicked view is ignored.
        headerLayout.setOnBackClickListener(v -> finishOnBack(v));
    }
}
