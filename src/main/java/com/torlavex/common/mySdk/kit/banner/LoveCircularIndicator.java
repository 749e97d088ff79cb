/*
 * Draws one dot per banner item in a row and fills the current page's dot with the selected
 * colour. bindViewPager first detaches from any earlier pager and adapter, then reads the count
 * and listens for adapter swaps, data changes and page selections. Every count change goes through
 * updateCount, which requests a layout because the view's width depends on the count. A
 * LovePagerAdapter supplies its count from getType; any other adapter supplies getCount. The pager
 * is held through a weak reference.
 */
package com.torlavex.common.mySdk.kit.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

import app.log.Logger;

public class LoveCircularIndicator extends View {
    private Paint paint;
    private int unselectedColor;
    private int selectedColor;
    private int selectedIndex;
    private int count;
    private int diameter;
    private int radius;
    private int gap;

    private static final String TAG = "LoveCircularIndicator";
    private WeakReference<ViewPager> viewPagerRef;
    /**
     * Remembered so the next bindViewPager can unregister the observer, even if the pager has been
     * collected or now holds another adapter.
     */
    private PagerAdapter observedAdapter;

    public LoveCircularIndicator(Context context) {
        super(context);
        init();
    }

    public LoveCircularIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        selectedColor = Color.parseColor("#FFFFFF");
        unselectedColor = Color.parseColor("#6DFFFFFF");
        paint.setColor(selectedColor);
        count = 0;
        selectedIndex = 0;
        // At density 2, gap and radius are 6 px each and the diameter is 12 px.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        diameter = radius * 2;
    }

    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // bindViewPager sets viewPagerRef before it registers this observer, so the reference
            // is never null here.
            ViewPager pager = viewPagerRef.get();
            if (null != pager) {
                PagerAdapter adapter = pager.getAdapter();
                if (null == adapter) {
                    return;
                }
                updateCount(adapter);
            }
        }
    };

    private ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Only the count is refreshed; observedAdapter and the data observer are not moved to
            // the new adapter.
            if (null != newAdapter) {
                PagerAdapter adapter = pager.getAdapter();
                if (null == adapter) {
                    return;
                }
                updateCount(adapter);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (count != 0) {
                // With 5 items, page 12 maps to dot 2; with count 0 the previous index is kept.
                selectedIndex = position % count;
            }
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void updateCount(PagerAdapter adapter) {
        if (null != adapter) {
            // LovePagerAdapter reports Integer.MAX_VALUE from getCount in order to loop, so its
            // real size comes from getType.
            if (adapter instanceof LovePagerAdapter) {
                count = ((LovePagerAdapter) adapter).getType();
            } else {
                count = adapter.getCount();
            }
            // requestLayout is needed because onMeasure derives the width from count.
            refreshLayout();
        }
    }

    private void refreshLayout() {
        requestLayout();
        postInvalidate();
    }

    /**
     * 关联ViewPager
     *
     * @param pager
     */
    public void bindViewPager(ViewPager pager) {
        // Unhooking from the old pager and adapter first means repeated calls, such as one on
        // every LoveBanner.setAdapter, leave a single set of callbacks.
        ViewPager oldPager = null == viewPagerRef ? null : viewPagerRef.get();
        if (null != oldPager) {
            oldPager.removeOnAdapterChangeListener(adapterChangeListener);
            oldPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (null != observedAdapter) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPagerRef = new WeakReference<>(pager);
        PagerAdapter adapter = pager.getAdapter();
        if (null != adapter) {
            updateCount(adapter);
            adapter.registerDataSetObserver(adapterObserver);
            observedAdapter = adapter;
        }
        pager.addOnAdapterChangeListener(adapterChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    public void setColors(@ColorInt int selectedColor, @ColorInt int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Dots share the row y = radius, and dot i is centred at (diameter + gap) * i + radius:
        // with radius 6 and gap 6 the centres are 6, 24, 42 and so on.
        int y = radius;
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            int x = (diameter + gap) * i;
            canvas.drawCircle(x + radius, y, radius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width counts a gap after every dot, including the last: 4 dots at diameter 12 with
        // gap 6 give 4 * 12 + 4 * 6 = 72 px. The height is one diameter, and the parent's measure
        // specs are ignored.
        int width = (count * diameter) + ((count) * gap);
        Logger.debug("mCountIndicator %s   mDiameter %s   mDiameter %s", count, diameter, gap);
        setMeasuredDimension(width, diameter);
    }

    /**
     * Like updateCount this requests a new layout pass, so the measured width follows the new
     * count, then redraws.
     */
    public void setCountIndicator(int countIndicator) {
        this.count = countIndicator;
        refreshLayout();
    }

    /**
     * The index is not range-checked; a value outside 0..count-1 leaves every dot unselected until
     * the next page selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedIndex = selectedPosition;
        postInvalidate();
    }
}
