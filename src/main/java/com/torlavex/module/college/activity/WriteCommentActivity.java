/*
 * Screen for writing a comment on a course section, started for a result. start passes the course
 * and section ids, and initData stores them in fields. Tapping the header's right-hand text
 * submits them with the typed text through CommentViewModel. A successful submit result shows a
 * toast, sets RESULT_OK and finishes; the back button finishes without setting a result.
 */
package com.torlavex.module.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.viewmodel.CommentViewModel;

import app.util.ToastUtils;

public class WriteCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * requestCode comes back to the caller's onActivityResult together with RESULT_OK after a
     * successful submit.
     */
    public static void start(Activity activity, String courseId, String sectionId, int requestCode) {
        Intent intent = new Intent(activity, WriteCommentActivity.class);
        intent.putExtra("extra_course_id", courseId);
        intent.putExtra("extra_section_id", sectionId);
        activity.startActivityForResult(intent, requestCode);
    }

    private CommentViewModel viewModel;

    private TextView submitView;
    private EditText contentEdit;

    private String courseId;
    private String sectionId;

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_write_comment;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(CommentViewModel.class);
        viewModel.observeSubmitResult().observe(this, new SimpleObserver<Object>(this){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                ToastUtils.show("发布成功");
                // Set before finish so the caller sees RESULT_OK; leaving through back keeps the
                // default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        // The submit control is the header's right-side TextView, relabelled "提交" below.
        submitView = findViewById(R.id.header_tv_right);
        HeaderLayout header = findViewById(R.id.container_header);
        contentEdit = findViewById(R.id.et_write_content);

        header.setTitle("写评论");
        submitView.setText("提交");
        header.setOnBackClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Either id is null if the extra was not passed; both are handed unchanged to
        // submitComment.
        courseId = getIntent().getStringExtra("extra_course_id");
        sectionId = getIntent().getStringExtra("extra_section_id");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == submitView) {
            // No emptiness or length check happens here; the raw text goes straight to
            // submitComment.
            viewModel.submitComment(courseId,sectionId,contentEdit.getText().toString());
        }
    }
}
