/*
 * A header bar inflated from a layout that holds a back image and a title. It listens to a
 * NestedScrollView and fades itself in as the content scrolls down, reaching full opacity after
 * 100dp of scrolling. Setters pass the back listener, back icon, title text and title color on to
 * the inflated views.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.torlavex.common.mySdk.R;

import app.util.ScreenUtils;

import skin.support.content.res.SkinCompatResources;

public class HeaderLayout extends ConstraintLayout implements NestedScrollView.OnScrollChangeListener {

    private ImageView backImage;
    private TextView titleView;

    /**
     * Scroll distance, in pixels, needed to reach full opacity.
     */
    private int scrollRange;

    public HeaderLayout(Context context) {
        super(context);
        init();
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 渐变所需的滚动距离
        scrollRange = ScreenUtils.dp2px(getContext(), 100);
        inflate(getContext(), R.layout.library_view_header_layout, this);
        backImage = findViewById(R.id.img_back);
        titleView = findViewById(R.id.tv_header_title);
        // The background color comes from the skin-support resources, so it follows the active
        // skin.
        setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
    }

    public void hideBackButton() {
        backImage.setVisibility(GONE);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // Maps scrollY linearly onto 0..255. For example, with scrollRange 300px and scrollY 150:
        // 150/300*255 = 127.5, truncated to 127, so alpha is about 0.5. At scrollY 0 the header is
        // fully transparent, and any scroll of 300 or more clamps it to 255.
        int progress = scrollY >= scrollRange ? 255 : (int) (((float) scrollY / (float) scrollRange) * 255);
        setAlpha(progress / 255f);

    }

    public void setOnBackClickListener(OnClickListener backLis) {
        backImage.setOnClickListener(backLis);
    }

    public void setBackImageResource(@DrawableRes int backImageId) {
        backImage.setImageResource(backImageId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }
}
