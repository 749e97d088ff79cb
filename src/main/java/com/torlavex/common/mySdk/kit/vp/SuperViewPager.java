/*
 * Extends ViewPager with a fixed page-scroll duration, timed auto-advance, an optional
 * width-to-height ratio, rounded-corner clipping and a multi-page layout where pages nearer the
 * centre draw on top. The constructor reads the styled attributes and then swaps ViewPager's
 * private mScroller for a FixedSpeedScroller by reflection. Auto-advance is a self-reposting
 * runnable: touches stop it on down and restart it on up or cancel, and the lifecycle callbacks
 * start and stop it on resume and pause once the view is added as a lifecycle observer. A
 * ShareTarget adapter makes setAdapter jump to a page far from 0.
 */
package com.torlavex.common.mySdk.kit.vp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.R;

import app.share.api.ShareTarget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

public class SuperViewPager extends ViewPager implements LifecycleObserver {
    /**
     * Height is measured width divided by this; 0 keeps ViewPager's own measure.
     */
    private int ratio;
    private boolean autoPlayEnabled;
    private int pageSwitchDuration;
    /**
     * Delay between automatic page advances; read from attributes it includes the scroll time, so
     * the defaults give 1500 + 1500 = 3000 ms.
     */
    private int autoPlayDuration;
    /**
     * Both are rebuilt by getChildDrawingOrder: the sorted distance keys and the child index each
     * key came from.
     */
    private ArrayList<Integer> childDistances = new ArrayList<>();
    private SparseIntArray distanceToIndex = new SparseIntArray();
    private boolean reservedFlag;
    private boolean multiPageEnabled = false;

    /**
     * Makes every scroll take scrollDuration, whatever duration ViewPager asks for.
     */
    public static class FixedSpeedScroller extends Scroller {
        private final int scrollDuration;

        private FixedSpeedScroller(Context context, int dur) {
            super(context);
            this.scrollDuration = dur;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page, then reposts itself through startAutoPlay, which ends the chain
            // once autoPlayEnabled is false.
            SuperViewPager.this.setCurrentItem(SuperViewPager.this.getCurrentItem() + 1);
            startAutoPlay();
        }
    };

    /**
     * Uses screen coordinates, so the pager and its children are compared in the same space
     * regardless of scroll position.
     */
    private int getViewCenterX(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return location[0] + target.getWidth() / 2;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SuperViewPager);
        ratio = array.getInt(R.styleable.SuperViewPager_svp_ratio, 0);
        autoPlayEnabled = array.getBoolean(R.styleable.SuperViewPager_svp_autoPlay, false);
        pageSwitchDuration = array.getDimensionPixelOffset(R.styleable.SuperViewPager_svp_pageSwitchDuration, 1500);
        autoPlayDuration = pageSwitchDuration + array.getInt(R.styleable.SuperViewPager_svp_autoPlayDuration, 1500);
        // Must follow reading pageSwitchDuration, since the scroller keeps the value it is built
        // with.
        replaceScroller();
        // Keeps two pages on each side alive, which multi-page mode shows beside the current one.
        setOffscreenPageLimit(2);
        array.recycle();
    }

    private void replaceScroller() {
        try {
            // If the private field cannot be found or set, the exception is printed and the
            // default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), pageSwitchDuration);
            scrollerField.set(this, scroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public SuperViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * radius is in dp; the outline is recomputed from the view's current size, so clipping follows
     * resizes.
     */
    public void setCornerRadius(int radius) {
        final float mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getContext().getResources().getDisplayMetrics());
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
    }

    /**
     * Needs an attached parent that is a ViewGroup and MarginLayoutParams, or the casts fail. Both
     * levels stop clipping so neighbour pages draw outside the pager's bounds. Example: offset 10
     * at density 2 gives 20 px, a page margin of -20 when left is true (pages overlap) or 20
     * otherwise, and side margins of 40.
     */
    public void applyMultiPage(boolean left, int offset) {
        ((ViewGroup) getParent()).setClipChildren(false);
        setClipChildren(false);
        multiPageEnabled = true;
        int _offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, getResources().getDisplayMetrics());
        int margin = left ? -_offset : _offset;
        setPageMargin(margin);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int offset2 = _offset * 2;
        Timber.e("top : %s  bottom %s", layoutParams.topMargin, layoutParams.bottomMargin);
        layoutParams.setMargins(offset2, layoutParams.topMargin, offset2, layoutParams.bottomMargin);
        setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch pauses auto-advance; lifting or cancelling restarts the full delay.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (!multiPageEnabled) {
            return super.getChildDrawingOrder(childCount, i);
        } else if (i == 0 || distanceToIndex.size() != childCount) {
            childDistances.clear();
            distanceToIndex.clear();
            int centerX = getViewCenterX(this);
            for (int x = 0; x < childCount; x++) {
                int childCenterX = getViewCenterX(getChildAt(x));
                int distance = Math.abs(centerX - childCenterX);
                // Distances are scaled by the child count, offset by the index and stored plus one,
                // so a child exactly at the center still has a positive key and two children at the
                // same distance keep separate keys in distanceToIndex.
                int key = distance * childCount + x + 1;
                childDistances.add(key);
                distanceToIndex.append(key, x);
            }
            Collections.sort(childDistances);
        }
        // Example: three children at distances 0, 100 and 100 give keys 1, 302 and 303; slot 0
        // reads 303 and draws child 2, slot 2 reads 1 and draws child 0.
        return distanceToIndex.get(childDistances.get(childCount - 1 - i));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer ratio only: width 1080 with ratio 2 gives height 540.
        if (ratio != 0) {
            widthMeasureSpec = getMeasuredWidth();
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec / ratio);
        }
    }

    /**
     * Only changes the flag; it neither posts nor removes a pending advance.
     */
    public void setAbleAutoPlay(boolean enabled) {
        this.autoPlayEnabled = enabled;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ShareTarget) {
            int type = ((ShareTarget) adapter).getType();
            // Starts far from position 0 so the user can swipe backwards; with 5 items it starts
            // at 500, which maps to item 0.
            setCurrentItem(type * 100);
        }
    }

    /**
     * Replaces the whole delay; unlike the attribute path, pageSwitchDuration is not added.
     */
    public void setDuration(int millis) {
        autoPlayDuration = millis;
    }

    public void setMultiPage(int offset) {
        applyMultiPage(false, offset);
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void startAutoPlay() {
        if (autoPlayEnabled) {
            // Removing first keeps at most one advance pending however often this runs.
            removeCallbacks(autoPlayRunnable);
            postDelayed(autoPlayRunnable, autoPlayDuration);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopAutoPlay() {
        if (autoPlayEnabled) {
            removeCallbacks(autoPlayRunnable);
        }
    }
}
