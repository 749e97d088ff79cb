/*
 * Shows the courses of one bundle by placing a BoughtCourseFragment in the content container.
 * start puts the bundle id into the intent under the key "id". initView reads that id back and
 * passes it to BoughtCourseFragment.newPackageInstance.
 */
package com.torlavex.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.fragment.BoughtCourseFragment;

public class MyCourseInBundleActivity extends BaseActivity{

    private HeaderLayout headerLayout;
    private FrameLayout contentContainer;

    public static void start(Context context,String bundleId){
        Intent intent = new Intent(context,MyCourseInBundleActivity.class);
        // The key "id" must match the one initView reads.
        intent.putExtra("id",bundleId);
        context.startActivity(intent);
    }

    private void initViews(){
        headerLayout = findViewById(R.id.container_header);
        contentContainer = findViewById(R.id.container_content_info);
    }

    private void onBackClick(View v){
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_course_in_bundle;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initViews();
        headerLayout.setTitle("包含课程");
        // The header's back button only finishes this activity.
        headerLayout.setOnBackClickListener(v -> onBackClick(v));
        Intent startIntent = getIntent();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replacing the container's content leaves only this fragment in it. Without start,
        // getStringExtra returns null and that null goes to newPackageInstance.
        transaction.replace(R.id.container_content_info, BoughtCourseFragment.newPackageInstance(startIntent.getStringExtra("id")));
        transaction.commit();
    }
}
