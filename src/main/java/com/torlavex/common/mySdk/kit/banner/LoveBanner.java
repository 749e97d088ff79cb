/*
 * Shows an image banner as a FrameLayout holding an auto-playing pager and a dot indicator over
 * its bottom edge, configured from the LoveBanner XML attributes. init builds the pager with a
 * DefaultPagerAdapter, applies autoplay, duration, optional gallery spacing and rounded clipping,
 * then adds a hidden indicator. setAdapter installs the caller's adapter and is the step that
 * binds the indicator to the pager. Height is always a third of the measured width, and autoplay
 * follows ON_RESUME and ON_STOP when the banner observes a Lifecycle.
 */
package com.torlavex.common.mySdk.kit.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import app.ui.widget.pager.AutoPlayPager;

import com.torlavex.common.mySdk.R;

public class LoveBanner extends FrameLayout implements LifecycleObserver {
    private AutoPlayPager pager;
    private LovePagerAdapter adapter;
    private LoveCircularIndicator indicator;

    public LoveBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoveBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The array is recycled at the end of init, so every attribute must be read before then.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoveBanner);

        // The pager starts with this adapter; the indicator is not bound to any pager until
        // setAdapter.
        adapter = new DefaultPagerAdapter();

        indicator = new LoveCircularIndicator(context);
        pager = new AutoPlayPager(context);
        pager.setAdapter(adapter);

        boolean loop = ta.getBoolean(R.styleable.LoveBanner_ableAutoPlay, false);
        pager.setAbleAutoPlay(loop);

        // add 1500 millis to the configured duration
        int duration = ta.getInt(R.styleable.LoveBanner_duration, 1000);
        // With no duration attribute the pager gets 1500 + 1000 = 2500; setDuration later passes
        // its value through without this extra 1500.
        pager.setDuration(1500 + duration);
        FrameLayout.LayoutParams pagerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(pagerLp);

        boolean galleryMode = ta.getBoolean(R.styleable.LoveBanner_galleryModel, false);
        boolean enableRoundRect = ta.getBoolean(R.styleable.LoveBanner_ableRoundCorner, true);

        if (galleryMode) {
            // Must run after the pager's layout params are set above, because it replaces them
            // with params that have side margins.
            enableGalleryMode();
        }
        if (enableRoundRect) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The corner radius is 30 pixels, not dp, so the rounding looks smaller on
                    // denser screens; setClipToOutline then clips the pager to this shape.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                }
            });
            setClipToOutline(true);
        }

        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int indicatorGravity = ta.getInt(R.styleable.LoveBanner_layout_gravity_indicator, 1);
        // The attribute defaults to 1, which equals Gravity.CENTER_HORIZONTAL, so the dots sit
        // bottom-centre, 4dp above the edge, unless another horizontal gravity is set.
        indicatorLp.gravity = Gravity.BOTTOM | indicatorGravity;
        indicatorLp.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

        indicator.setLayoutParams(indicatorLp);
        // setViewIndicatorIsHidden(false) makes it visible.
        indicator.setVisibility(View.GONE);
        // The pager is added first so the indicator draws over it.
        addView(pager);
        addView(indicator);
        ta.recycle();
    }

    private void enableGalleryMode() {
        // Turning off clipping on both the banner and the pager lets neighbouring pages show in
        // the side margins.
        setClipChildren(false);
        pager.setClipChildren(false);
        // set pager margin
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

        // reset pager Params
        FrameLayout.LayoutParams newLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Insets the pager 60dp on each side: in a 360dp-wide banner the centred page is 240dp
        // wide, with a 16dp gap to each neighbour.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        newLp.setMargins(margin, 0, margin, 0);
        pager.setLayoutParams(newLp);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setIndicatorColors(@ColorInt int selectedColor, @ColorInt int defaultColor) {
        indicator.setColors(selectedColor, defaultColor);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Example: 1080 px wide gives 360 px tall.
        int measuredHeight = measuredWidth / 3;
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    public void setAbleAutoPlay(boolean loop) {
        pager.setAbleAutoPlay(loop);
    }

    /**
     * bind  ViewpagerAdapter to ViewPager
     *
     * @param adapter
     */
    public void setAdapter(LovePagerAdapter adapter) {
        this.adapter = adapter;
        // The adapter is set first so bindViewPager reads the new adapter's count and registers
        // its observer on that adapter.
        pager.setAdapter(adapter);
        indicator.bindViewPager(pager);
    }

    public void setDuration(int duration) {
        // Passed through unchanged, without the 1500 that init adds.
        pager.setDuration(duration);
    }

    public void setPageTransforms(ViewPager.PageTransformer pageTransformer) {
        // Passing true makes ViewPager draw pages in reverse order.
        pager.setPageTransformer(true, pageTransformer);
    }

    public void setViewIndicatorIsHidden(boolean hidden) {
        indicator.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void startAutoPlay() {
        pager.startAutoPlay();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopAutoPlay() {
        pager.stopAutoPlay();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}
