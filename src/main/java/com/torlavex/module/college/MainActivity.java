/*
 * Shows the college home screen: when BaseActivity calls initView, it places a new
 * CollegeHomeFragment in container_content, and initData and initListener do nothing.
 */
package com.torlavex.module.college;

import androidx.fragment.app.FragmentTransaction;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.module.college.fragment.CollegeHomeFragment;

public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_main;
    }

    @Override
    public void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CollegeHomeFragment fragment = new CollegeHomeFragment();
        // replace removes any fragment already in the container, and the class-name tag lets
        // findFragmentByTag locate this one later.
        transaction.replace(R.id.container_content, fragment, CollegeHomeFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
