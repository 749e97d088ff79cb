/*
 * Shows one message notice: the header takes the title passed in the intent, and the body and time
 * are fetched by id through the view model. start writes the id and title under the two keys, and
 * initData reads them, sets the header at once and starts the load. The observer from initListener
 * then fills the two text views. initView and initListener must both have run before initData,
 * since it uses headerLayout and viewModel.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.MessageNoticeBean;
import com.torlavex.module.college.viewmodel.MessageNoticeViewModel;

public class MessageNoticeDetailsActivity extends BaseActivity {

    private static final String EXTRA_ID_KEY = "extra_id";
    private static final String EXTRA_TITLE_KEY = "extra_title";

    private HeaderLayout headerLayout;

    private TextView contentText, dateText;

    private MessageNoticeViewModel viewModel;

    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, MessageNoticeDetailsActivity.class);
        intent.putExtra(EXTRA_ID_KEY, id);
        intent.putExtra(EXTRA_TITLE_KEY, title);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra(EXTRA_ID_KEY);
        String title = intent.getStringExtra(EXTRA_TITLE_KEY);
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank title extra falls back
        // to the default header text.
        headerLayout.setTitle(TextUtils.isEmpty(title) ? "消息详情" : title);
        viewModel.loadNoticeDetail(id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_message_notice_details;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(MessageNoticeViewModel.class);
        // Only onSuccess is overridden, so a failed load goes to SimpleObserver's default handling
        // and the text views keep their layout contents.
        viewModel.getNoticeDetail().observe(this, new SimpleObserver<MessageNoticeBean>() {
            @Override
            public void onSuccess(MessageNoticeBean noticeBean) {
                super.onSuccess(noticeBean);
                contentText.setText(noticeBean.getContent());
                dateText.setText(noticeBean.getTime());
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        contentText = findViewById(R.id.tv_details_content);
        dateText = findViewById(R.id.tv_details_date);
    }

}
