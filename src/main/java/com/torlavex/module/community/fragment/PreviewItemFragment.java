/*
 * Shows one image, given as a string through newInstance, in a zoomable PhotoView. initView binds
 * the view and onActivityCreated loads the image, while initListener and loadData are left empty.
 */
package com.torlavex.module.community.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.community.R;

public class PreviewItemFragment extends BaseFragment {

    public static final String EXTRA_ITEM_MEDIA = "extra_item_media";
    private PhotoView photoView;

    public static Fragment newInstance(String media) {
        Fragment fragment = new PreviewItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ITEM_MEDIA, media);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View view) {
        photoView = view.findViewById(R.id.photo_view);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_preview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance. photoView must already have been set by initView when this runs.
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        String string = arguments.getString(EXTRA_ITEM_MEDIA);
        // TextUtils.isEmpty is true for both null and the empty string, so either one leaves the
        // view without an image.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        HttpImageView.load(string, photoView);
    }
}
