/*
 * Tracks a ViewPager to drive a page indicator: it keeps pageCount, selectedPosition and
 * positionOffset current from page and adapter callbacks, and onDraw hands the canvas to one of
 * five abstract draw methods chosen by slideMode. setUpWithViewPager holds the pager weakly, reads
 * the current adapter and registers a data-set observer, so count changes re-measure the view. For
 * a ShareTarget adapter the count comes from getType and positions are reduced modulo that count;
 * otherwise getCount and raw positions are used. Mode 0 updates only when a page is selected, the
 * other modes on every scroll frame.
 */
package com.torlavex.common.mySdk.kit.vp.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.share.api.ShareTarget;

import java.lang.ref.WeakReference;

public abstract class HLBaseVpIndicator extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
    public int pageCount;
    private int reservedA;
    private int reservedB;
    public int selectedPosition;
    public int indicatorSpace;
    public int selectedColor;
    public int unselectedColor;
    /**
     * Fraction from 0 to 1 of the way toward the next page, from onPageScrolled.
     */
    public float positionOffset;
    /**
     * Weak, so the indicator does not keep the pager alive; dataSetObserver reads it on every data
     * change.
     */
    private WeakReference<ViewPager> viewPagerRef;
    /**
     * True for ShareTarget adapters: pager positions are then reduced modulo pageCount.
     */
    private boolean infiniteLoop;
    /**
     * 0 to 4 as dispatched in onDraw; any other value draws nothing.
     */
    public int slideMode;

    public abstract void drawDefault(Canvas canvas);

    public abstract void drawSliding(Canvas canvas);

    public abstract void drawWorm(Canvas canvas);

    public abstract void drawColorTransition(Canvas canvas);

    public abstract void drawScaleTransition(Canvas canvas);

    public HLBaseVpIndicator(Context context) {
        super(context);
    }

    public HLBaseVpIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HLBaseVpIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Indicator sizes depend on pageCount and slideMode, so changes re-measure the view.
     */
    public void refreshLayout() {
        requestLayout();
    }

    public int getSlideMode() {
        return slideMode;
    }

    @Deprecated
    public void setColors(@ColorInt int startColor, @ColorInt int endColor) {
        this.selectedColor = startColor;
        this.unselectedColor = endColor;
    }

    /**
     * ViewPager adapter被设置个变化时，会回调
     * @param viewPager vp
     * @param oldAdapter 旧的适配器
     * @param newAdapter 新的适配器
     */
    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        if (newAdapter == null) return;
        // The pager's current adapter is the new one; its page count is read before the observer
        // is moved over.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        // 设置 adapter 拿到 页面数量
        readAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        newAdapter.registerDataSetObserver(dataSetObserver);
    }

    private void readAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            if (adapter instanceof ShareTarget) {
                // An adapter with 5 items reports getCount MAX_VALUE but getType 5, giving 5 dots.
                pageCount = ((ShareTarget) adapter).getType();
                infiniteLoop = true;
            } else {
                pageCount = adapter.getCount();
                infiniteLoop = false;
            }
            // 刷新布局，将显示
            refreshLayout();
        }
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // viewPagerRef is set by setUpWithViewPager, which registers this observer or the
            // adapter listener that does.
            ViewPager vp = viewPagerRef.get();
            if (vp != null) {
                PagerAdapter adapter = vp.getAdapter();
                if (adapter != null) {
                    readAdapter(adapter);
                }
            }
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        switch (slideMode) {
            case 0:
                drawDefault(canvas);
                break;
            case 1:
                drawSliding(canvas);
                break;
            case 2:
                drawWorm(canvas);
                break;
            case 3:
                drawScaleTransition(canvas);
                break;
            case 4:
                drawColorTransition(canvas);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Mode 0 ignores scrolling and changes only in onPageSelected.
        if (slideMode == 0) return;
        this.positionOffset = positionOffset;
        if (infiniteLoop) {
            // A pageCount of 0 while looping, for example when the adapter was set with an
            // empty list, selects position 0.
            int newSelectedPosition = pageCount > 0 ? position % pageCount : 0;
            // With 5 pages, position 502 selects dot 2. Sliding and worm modes move one highlight
            // between neighbours, so the last page is handled apart.
            boolean continuousMode = slideMode == 1 || slideMode == 2;
            if (continuousMode) {
                boolean lastPage = newSelectedPosition == pageCount - 1;
                if (lastPage) {
                    // The highlight cannot slide right past the last dot, so the offset is
                    // dropped; past halfway the first dot lights instead. Example: 5 pages,
                    // position 504 and offset 0.7 select dot 0 with offset 0.
                    this.positionOffset = 0;
                    if (positionOffset > 0.5) {
                        //将要从指示器尾页 滑到 首页 时， 首页指示器 将要亮起，同时尾页指示器 应该尽量往首页滑动到顶
                        newSelectedPosition = 0;
                    }
                }
            }
            selectedPosition = newSelectedPosition;
        } else {
            // Without looping, positions are already page indices.
            selectedPosition = position;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (slideMode == 0) {
            positionOffset = 0;
            // Position 500 with 5 pages selects dot 0.
            selectedPosition = infiniteLoop ? position % pageCount : position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Replaced the next time the adapter is read.
     */
    public void setCountIndicator(int count) {
        this.pageCount = count;
        refreshLayout();
    }

    public void setIndicatorSpace(int dpSpace) {
        // Stored as given; subclasses use it directly as pixels.
        this.indicatorSpace = dpSpace;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        refreshLayout();
    }

    public void setUnSelectedColor(int unSelectedColor) {
        this.unselectedColor = unSelectedColor;
    }
    
    public void setUpWithViewPager(ViewPager viewPager) {
        // Reads the current adapter now; onAdapterChanged covers adapters set later.
        viewPagerRef = new WeakReference<>(viewPager);
        // 设置adapter 拿到 页面数量
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            readAdapter(adapter);
            // The adapter present now is observed here; an adapter set later is picked up through
            // onAdapterChanged, which registers this observer on it.
            viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        }
        // 监听 adapter change 给指示器设置 adapter
        viewPager.addOnAdapterChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }
}
