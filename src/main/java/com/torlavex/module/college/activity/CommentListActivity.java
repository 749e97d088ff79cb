/*
 * Lists comments for one course section and lets the user add one. initView reads the course and
 * section IDs from the extras, sets the header, and synchronously embeds a CommentFragment for
 * those IDs. Tapping publish opens WriteCommentActivity for a result. A RESULT_OK reply makes the
 * embedded fragment, found again by its tag, refresh its comments.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.fragment.CommentFragment;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to WriteCommentActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_COMMENT = 10;

    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_SECTION_ID = "extra_section_id";
    private String courseId;
    private String sectionId;

    private TextView publishComment;


    @Override
    public int getLayoutId() {
        return R.layout.college_activity_comment_list;
    }

    @Override
    public void initView() {
        // The IDs are read here, before loadCommentFragment runs, because the fragment is built
        // from courseId. Missing extras give null.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);

        publishComment = findViewById(R.id.header_tv_right);
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        headerLayout.setTitle("评论区");
        publishComment.setText("发布评论");
        headerLayout.setOnBackClickListener(this);

        publishComment.setOnClickListener(this);
        loadCommentFragment();
    }

    @Override
    public void initData() {
    }


    @Override
    public void initListener() {
    }

    private void loadCommentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        Fragment fragment = CommentFragment.newInstanceWithSection(courseId, sectionId, true);
        // The simple class name is the tag onActivityResult uses to find this fragment again.
        transaction.replace(R.id.comment_container_comment_list, fragment, CommentFragment.class.getSimpleName());
        // Runs synchronously and does not throw if the activity's state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    // 启动
    public static void startCommentList(Context context, String courseId, String sectionId) {
        // Both IDs are passed through as given. Null values reach CommentListActivity and
        // CommentFragment unchanged.
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        context.startActivity(intent);
    }






    @Override
    public void onClick(View view) {
        // Back is recognised by view ID, because its listener is set through the header layout
        // rather than a stored field.
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view == publishComment) {
            WriteCommentActivity.start(this, courseId, sectionId, REQUEST_CODE_COMMENT);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // write comment
        if (requestCode == REQUEST_CODE_COMMENT) {
            // Only a successful write triggers a refresh, so a cancelled write leaves the list as
            // it was.
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentByTag(CommentFragment.class.getSimpleName());
                // The lookup can return null if no fragment holds the tag, so the refresh is
                // skipped in that case.
                if (fragment != null) {
                    ((CommentFragment) fragment).refreshComments();
                }
            }
        }
    }
}
