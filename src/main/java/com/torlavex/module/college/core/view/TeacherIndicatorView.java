/*
 * Draws a row of equal-width bars, one per page, and highlights the bar for the current page of a
 * bound ViewPager. bindViewPager holds the pager weakly and hooks three listeners. The data-set
 * observer and the adapter-change listener update count from the adapter, and the page-change
 * listener updates selectedIndex. A count change goes through refresh, which requests a layout so
 * that onMeasure recomputes itemWidth from the measured width before onDraw uses it.
 */
package com.torlavex.module.college.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.kit.banner.LovePagerAdapter;
import com.torlavex.module.college.R;

import java.lang.ref.WeakReference;

import skin.support.content.res.SkinCompatResources;

/**
 * 用于banner的指示器，需通过viewPager完成绑定
 */
public class TeacherIndicatorView extends View {
    private static final String TAG = "LoveCircularIndicator";
    private Paint paint;
    private int margin;
    private int count;
    private int itemWidth;
    private int selectedIndex;
    private int dotRadius;
    private int selectedColor;
    private int unselectedColor;
    private WeakReference<ViewPager> pagerRef;

    /**
     * Registered only on the adapter present when bindViewPager runs. pagerRef is assigned before
     * registration, and once the pager has been collected the callback does nothing.
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            ViewPager pager = pagerRef.get();
            if (pager != null) {
                PagerAdapter adapter = pager.getAdapter();
                if (adapter == null) return;
                setCountFromAdapter(adapter);
            }
        }
    };

    /**
     * Picks up adapters set after binding and recounts from the pager's current adapter, but does
     * not register adapterObserver on the new adapter.
     */
    private ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (newAdapter == null) return;
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) return;
            setCountFromAdapter(adapter);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The modulo maps positions beyond count back onto a bar; for example, count 4 and
            // position 9 select bar 1. The zero check avoids division by zero.
            if (count != 0) selectedIndex = position % count;
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TeacherIndicatorView(Context context) {
        super(context);
        init();
    }

    public TeacherIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        selectedColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        unselectedColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLight);
        paint.setColor(selectedColor);
        // Starting at 1 means one bar is drawn before any pager or count is supplied.
        count = 1;
        selectedIndex = 0;
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getContext().getResources()
                        .getDisplayMetrics());
        dotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getContext().getResources()
                        .getDisplayMetrics());
        itemWidth = dotRadius * 2;
    }

    private void setCountFromAdapter(PagerAdapter adapter) {
        if (adapter == null) return;
        // For a LovePagerAdapter the bar count comes from getType() rather than getCount().
        if (adapter instanceof LovePagerAdapter) {
            count = ((LovePagerAdapter) adapter).getType();
        } else {
            count = adapter.getCount();
        }
        refresh();
    }

    private void refresh() {
        // requestLayout is needed because itemWidth depends on count and is recomputed only in
        // onMeasure.
        requestLayout();
        postInvalidate();
    }

    public void bindViewPager(ViewPager pager) {
        pagerRef = new WeakReference<>(pager);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            setCountFromAdapter(adapter);
            pager.getAdapter().registerDataSetObserver(adapterObserver);
        }
        pager.addOnAdapterChangeListener(adapterChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only redraws; onDraw reads the new colours on its next pass, and they replace the skin
     * colours read in init.
     */
    public void setColors(@ColorInt int selectedColor, @ColorInt int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each bar fills the full measured height. With a 300 px width, a 9 px margin and count 3,
        // onMeasure gives itemWidth (300 - 27) / 3 = 91, so the bars start at 9, 100 and 191.
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            int left = itemWidth * i + margin;
            int right = left + itemWidth;
            canvas.drawRect(left, 0, right, getMeasuredHeight(), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the measured width is available. That width is split among
        // count bars after one margin per bar is reserved.
        int count = getMeasuredWidth();
        if (this.count != 0) {
            itemWidth = (count - (margin * this.count)) / this.count;
        }
    }

    /**
     * Requests a new layout pass so itemWidth is derived again for the new count, then redraws.
     */
    public void setCountIndicator(int count) {
        this.count = count;
        refresh();
    }

    /**
     * Takes the index as given, with no modulo or range check; an index outside 0..count-1 leaves
     * every bar in the unselected colour.
     */
    public void setSelectedPosition(int selected) {
        this.selectedIndex = selected;
        postInvalidate();
    }
}
