/*
 * Feeds a ViewPager an endless run of pages over a finite list. getCount reports Integer.MAX_VALUE
 * whenever there are items, and instantiateItem maps each pager position to a list index by
 * position modulo size. Views that destroyItem takes off the container are queued and reused
 * before getItemLayoutId is inflated again, and the subclass fills each one through bindView.
 * getType returns the real item count, which SuperViewPager and HLBaseVpIndicator read to pick a
 * start page and a dot count.
 */
package com.torlavex.common.mySdk.kit.vp;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.share.api.ShareTarget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class HLPagerAdapter<T> extends PagerAdapter implements ShareTarget {
    private final List<T> items = new ArrayList<>();
    /**
     * Views removed by destroyItem wait here; each gets a new ViewHolder, so its id cache starts
     * empty.
     */
    private final LinkedList<ViewHolder> recycledViews = new LinkedList<>();
    private T primaryItem;
    private Object primaryObject;
    @Override
    public int getType() {
        // The real list size, unlike getCount, which is MAX_VALUE for any non-empty list.
        return items.size();
    }

    public static class ViewHolder {
        private SparseArray<View> viewCache;
        public final View itemView;
        public ViewHolder(View itemView) {
            this.itemView = itemView;
            viewCache = new SparseArray<>();
        }
        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            View view = viewCache.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            return (T) view;
        }
    }

    /**
     * @return 返回子项的布局ID
     */
    public abstract int getItemLayoutId();

    /**
     * position is the list index, not the pager position, and the holder may wrap a reused view,
     * so every view state must be set here.
     */
    public abstract void bindView(ViewHolder holder, int position, T data);

    public T getPrimaryItem() {
        return primaryItem;
    }

    public Object getPrimaryObject() {
        return primaryObject;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = ((View) object);
        container.removeView(view);
        recycledViews.offer(new ViewHolder(view));
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Together with notifyDataSetChanged in setItems, this makes the pager drop and rebuild
        // every page, so new data shows up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list means the pager creates no pages, so the modulo in
        // instantiateItem does not run with a zero size.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 items, pager positions 300, 301 and 302 map to indices 0, 1 and 2.
        int itemIndex = position % items.size();
        ViewHolder holder = recycledViews.pollFirst();
        if (holder == null) {
            // attachToRoot is false because the view is added to the container below.
            View itemView = LayoutInflater.from(container.getContext()).inflate(getItemLayoutId(), container, false);
            holder = new ViewHolder(itemView);
        }
        bindView(holder, itemIndex, items.get(itemIndex));
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // 当VP滑到第 position 个item时，记录当前的 item 引用
        primaryItem = this.items.get(position % this.items.size());
        primaryObject = object;
    }
}
