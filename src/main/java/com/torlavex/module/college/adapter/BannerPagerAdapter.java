/*
 * Binds banner entries into pager pages by treating each page view as an HttpImageView, loading
 * the entry's image URL into it plainly and attaching a click listener that only logs the tapped
 * position at debug level.
 */
package com.torlavex.module.college.adapter;

import android.view.View;

import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.kit.banner.LovePagerAdapter;
import com.torlavex.common.mySdk.widget.HttpImageView;

import app.log.Logger;

public class BannerPagerAdapter extends LovePagerAdapter<BannerBean> {

    @Override
    public void bindItem(View view, final int position, final BannerBean item) {
        HttpImageView imageView = (HttpImageView) view;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("点击了熬 ：%s", position);
            }
        });
        imageView.loadPlain(item.getImgUrl());
    }

}
