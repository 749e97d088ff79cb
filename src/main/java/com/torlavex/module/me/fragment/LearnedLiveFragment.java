/*
 * Placeholder screen that only supplies its layout; its view setup, data loading and listener
 * setup all do nothing.
 */
package com.torlavex.module.me.fragment;

import android.view.View;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.module.me.R;

public class LearnedLiveFragment extends BaseFragment {

    @Override
    public void initView(View root) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_learned_live;
    }

    @Override
    public void initListener() {

    }
}
