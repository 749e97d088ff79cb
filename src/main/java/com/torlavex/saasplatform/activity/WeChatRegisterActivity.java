/*
 * Hosts a tabbed WeChat registration flow. launch packs an open id, a second id and a bind flag
 * into the intent, and initData reads them back and passes them to WechatRegisterPagerAdapter,
 * whose pages fill the ViewPager linked to the TabLayout. The back image just finishes the
 * activity.
 */
package com.torlavex.saasplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.adapter.WechatRegisterPagerAdapter;

public class WeChatRegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImageView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_wechat_register;
    }

    @Override
    public void initView() {
        backImageView = findViewById(R.id.img_back);
        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tab_layout);

        tabLayout.setupWithViewPager(viewPager);

        backImageView.setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The keys must match launch: the open id travels as "id", the second id as "id2", and the
        // bind flag as "params", which defaults to false when absent.
        String openId = intent.getStringExtra("id");
        String id = intent.getStringExtra("id2");
        boolean params = intent.getBooleanExtra("params", false);

        if (!params) {
            // Without the bind flag the tabs are hidden with INVISIBLE, which keeps their space in
            // the layout.
            tabLayout.setVisibility(View.INVISIBLE);
        }

        WechatRegisterPagerAdapter pagerAdapter = new WechatRegisterPagerAdapter(getSupportFragmentManager(), openId, id, params);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            finish();
        }
    }

    /**
     * This is the entry point for starting the screen; it uses the caller's context and the same
     * three extra keys that initData reads.
     */
    public static void launch(Context context, String openId, String id, boolean isBind) {
        Intent intent = new Intent(context, WeChatRegisterActivity.class);
        intent.putExtra("id", openId);
        intent.putExtra("id2", id);
        intent.putExtra("params", isBind);
        context.startActivity(intent);
    }
}
