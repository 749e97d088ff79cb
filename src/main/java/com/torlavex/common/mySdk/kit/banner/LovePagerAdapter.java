/*
 * Feeds a ViewPager an endless loop of pages over a list of items. getCount reports
 * Integer.MAX_VALUE whenever the list is not empty, and instantiateItem maps each page position
 * back to an item with a modulo. Views of destroyed pages are queued and reused for later pages,
 * and subclasses only implement bindItem to fill each view. getItemPosition always returns
 * POSITION_NONE, so after setItems the pager rebuilds every page instead of keeping old bindings.
 */
package com.torlavex.common.mySdk.kit.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import app.share.api.ShareTarget;

import com.torlavex.common.mySdk.widget.HttpImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ViewPager Adapter
 *
 * @param <T> bean type
 */
public abstract class LovePagerAdapter<T> extends PagerAdapter implements ShareTarget {

    private List<T> items;

    /**
     * Views removed by destroyItem, handed out again in the order they were destroyed.
     */
    private LinkedList<View> recycledViews;

    public LovePagerAdapter() {
        items = new ArrayList<>();
        recycledViews = new LinkedList<>();
    }

    // number of real items; getCount() is unbounded for looping
    @Override
    public int getType() {
        return items.size();
    }

    public AppCompatImageView createImageView(Context context, View container) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each page is a PageImageView, which sets its own height to a third of its width; FIT_XY
        // then stretches the image to fill that box.
        AppCompatImageView imageView = new PageImageView(context);
        imageView.setId(View.generateViewId());
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        // Copies the elements, so later changes to the caller's list do not reach the pager; a
        // null list throws at addAll.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view is queued instead of dropped; bindItem fills it again before it is shown.
        recycledViews.offer(view);
    }

    @Override
    public int getCount() {
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 items, page 1000000 maps to item 1. When the list is empty, getCount returns 0,
        // so the pager requests no pages and this modulo is not reached.
        int realPosition = position % (items.size());
        // Takes the oldest queued view if there is one; otherwise builds a new image view.
        View view = recycledViews.pollFirst();
        if (null == view) {
            view = createImageView(container.getContext(), container);
        }
        bindItem(view, realPosition, items.get(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // notifyDataSetChanged then destroys and recreates every live page, which sends their
        // views through the reuse queue.
        return POSITION_NONE;
    }

    /**
     * 绑定数据
     *
     * @param position
     * @param data
     */
    public abstract void bindItem(View view, int position, T data);

    public class PageImageView extends HttpImageView {

        public PageImageView(Context context) {
            super(context);
        }

        public PageImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = getMeasuredWidth();
            // Keeps the same proportions as LoveBanner: 1080 px wide gives 360 px tall.
            int measuredHeight = measuredWidth / 3;
            setMeasuredDimension(getMeasuredWidth(), measuredHeight);
        }
    }

}
