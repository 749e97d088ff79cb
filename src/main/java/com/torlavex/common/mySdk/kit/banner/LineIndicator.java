/*
 * Draws a row of equal-width bars, one per real banner item, and fills the current page's bar with
 * the selected colour. bindViewPager reads the item count from the pager's LovePagerAdapter, then
 * listens for adapter swaps, data changes and page selections. A count change requests a new
 * layout so onMeasure recomputes the bar width; a selection only redraws. The pager is held
 * through a weak reference.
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

public class LineIndicator extends View {

    private Paint paint;
    private int unselectedColor;
    private int selectedColor;
    private int selectedIndex;
    private int count;// indicator count
    /**
     * Set in onMeasure to width / count; stays 0 until a measure with a non-zero count, so bars
     * drawn before that have no width.
     */
    private int itemWidth;
    private int itemHeight;

    private WeakReference<ViewPager> viewPagerRef;

    public LineIndicator(Context context) {
        super(context);
        init();
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        selectedColor = Color.parseColor("#FFFFFF");
        unselectedColor = Color.parseColor("#6DFFFFFF");
        paint.setColor(selectedColor);
        count = 0;// default indicator count
        selectedIndex = 0;
        // 2dp starting height; onMeasure replaces it with the full measured height.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Runs after notifyDataSetChanged on the adapter it was registered with, for example after
     * LovePagerAdapter.setItems, and re-reads the real item count. The adapter must be a
     * LovePagerAdapter because it is cast without a check.
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            ViewPager pager = viewPagerRef.get();
            if (null != pager) {
                LovePagerAdapter adapter = (LovePagerAdapter) pager.getAdapter();
                if (null == adapter) {
                    return;
                }
                count = adapter.getType();// indicator count
                refreshLayout();
            }
        }
    };

    /**
     * A null newAdapter keeps the old count. Only the count is refreshed here; the data observer
     * stays on the adapter bindViewPager registered it with.
     */
    private ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (null != newAdapter) {
                LovePagerAdapter adapter = (LovePagerAdapter) pager.getAdapter();
                if (null == adapter) {
                    return;
                }
                count = adapter.getType();// indicator count
                refreshLayout();
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The looping adapter hands out very large positions, so the modulo maps them back to
            // an item: with 3 items, page 7 selects bar 1. With count 0 the old index is kept.
            if (count != 0) {
                selectedIndex = position % count;
            }
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void refreshLayout() {
        // requestLayout makes onMeasure recompute itemWidth for the new count; postInvalidate may
        // be called off the UI thread.
        requestLayout();
        postInvalidate();
    }

    /**
     * bind with banner
     *
     * @param pager
     */
    public void bindViewPager(ViewPager pager) {
        viewPagerRef = new WeakReference<>(pager);
        // The count is read here because the listeners added below report only later changes.
        if (null != pager.getAdapter()) {
            count = ((LovePagerAdapter) pager.getAdapter()).getType();// indicator count
            Logger.debug("bindWithViewPager  %s", count);
            refreshLayout();
        }
        pager.addOnAdapterChangeListener(adapterChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
        // The observer goes on the adapter present now. An adapter set later still gets its count
        // read by adapterChangeListener, but its data changes are not observed.
        if (null != pager.getAdapter()) {
            pager.getAdapter().registerDataSetObserver(adapterObserver);
        }
    }

    public void setColors(@ColorInt int selectedColor, @ColorInt int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bars run left to right from x = 0, each itemWidth wide and itemHeight tall: with 4 bars
        // and width 300 they span 0–75, 75–150, 150–225 and 225–300.
        int value = 0;
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            canvas.drawRect(value, 0, value + itemWidth,
                    itemHeight, paint);
            value += itemWidth;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        itemHeight = height;
        // Integer division leaves leftover pixels empty on the right: width 301 with 4 bars gives
        // 75 each and one unused pixel.
        if (count != 0) {
            itemWidth = width / count;
        }
        setMeasuredDimension(width, height);
    }

}
