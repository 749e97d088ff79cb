/*
 * Binds banner entries to pager pages: each page loads the entry's image URL and logs its position
 * when tapped.
 */
package com.torlavex.module.community.adapter;

import android.view.View;

import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.kit.banner.LovePagerAdapter;
import com.torlavex.common.mySdk.widget.HttpImageView;

import timber.log.Timber;

public class BannerPagerAdapter extends LovePagerAdapter<BannerBean> {

    @Override
    public void bindItem(View view, int position, BannerBean data) {
        // The cast requires every page view supplied by LovePagerAdapter to be an HttpImageView.
        // Any other view type throws ClassCastException.
        HttpImageView imageView = (HttpImageView) view;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("点击了熬 ：%s", position);
            }
        });
        imageView.loadPlain(data.getImgUrl());
    }
}
