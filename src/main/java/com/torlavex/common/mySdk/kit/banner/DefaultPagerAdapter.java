/*
 * Binds string items by casting each page to the AppCompatImageView built in
 * LovePagerAdapter.createImageView; a page of any other type throws ClassCastException.
 */
package com.torlavex.common.mySdk.kit.banner;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DefaultPagerAdapter extends LovePagerAdapter<String> {

    @Override
    public void bindItem(View view, int position, String item) {
        AppCompatImageView imageView = (AppCompatImageView) view;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

}
