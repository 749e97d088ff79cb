/*
 * Lays out one view per TabAdapter item in an equal-width row and keeps the checked index in the
 * adapter's selectedIndex. Every change goes through check: it stores the new index, rebinds each
 * tab as normal or selected, moves an attached ViewPager, and then calls the OnTabCheckListener.
 * holders stays aligned with the adapter's items by index and holds null for tabs without a view.
 * The nested TabItem and its Builder produce the item lists the adapters bind.
 */
package com.torlavex.common.mySdk.kit.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs drawn by a TabAdapter. Tapping a tab checks it and reports
 * (view, oldIndex, newIndex) to the OnTabCheckListener; it can follow and drive a ViewPager.
 */
public class HLCommonNavigation extends FrameLayout {

    private final LinearLayout container;
    private final List<ViewHolder> holders = new ArrayList<>();
    private TabAdapter adapter;
    private OnTabCheckListener onTabCheckListener;
    private ViewPager viewPager;

    public HLCommonNavigation(Context context) {
        this(context, null);
    }

    public HLCommonNavigation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLCommonNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs, with the adapter's selected index checked.
     */
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        container.removeAllViews();
        holders.clear();
        // The adapter must be non-null, and the tabs are rebuilt from scratch on each call.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            ViewHolder holder = adapter.createViewHolder(container, i);
            // Added before the null check so that holders.get(i) always matches item i.
            holders.add(holder);
            if (holder == null) {
                continue;
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index);
                }
            });
            container.addView(holder.itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Binds the initial state from the adapter's selectedIndex without calling the listener or
        // moving the pager.
        bindAll();
    }

    public void setCurrentItem(int index) {
        check(index);
    }

    public void setOnTabCheckListener(OnTabCheckListener listener) {
        this.onTabCheckListener = listener;
    }

    /**
     * Keeps the checked tab and the pager's page together, both ways.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This guard and the one in check keep the tabs and the pager from re-entering
                // each other: check moves the pager only when its page differs, and a page change
                // checks only when the tab differs.
                if (adapter != null && adapter.selectedIndex != position) {
                    check(position);
                }
            }
        });
    }

    private void check(int index) {
        // Ignored before setAdapter and for indexes outside 0 to count-1. Checking the current
        // index again still rebinds and notifies, with oldIndex equal to newIndex.
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        int oldIndex = adapter.selectedIndex;
        adapter.selectedIndex = index;
        bindAll();
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            // This fires the pager's onPageSelected, which returns early because selectedIndex is
            // already updated.
            viewPager.setCurrentItem(index);
        }
        if (onTabCheckListener != null) {
            ViewHolder holder = holders.get(index);
            // A tab with no view reports the navigation view itself.
            onTabCheckListener.onTabChecked(holder == null ? this : holder.itemView, oldIndex, index);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            if (holder == null) {
                continue;
            }
            // Only the selected tab gets bindSelectedItem. If selectedIndex is out of range, every
            // tab gets bindNormalItem.
            if (i == adapter.selectedIndex) {
                adapter.bindSelectedItem(holder, (TabItem) adapter.items.get(i), i);
            } else {
                adapter.bindNormalItem(holder, (TabItem) adapter.items.get(i), i);
            }
        }
    }

    public interface OnTabCheckListener {
        void onTabChecked(View view, int oldIndex, int newIndex);
    }

    /**
     * Creates and binds the tab views; a null view holder leaves that tab without a view.
     */
    public abstract static class TabAdapter<T extends TabItem> {

        /**
         * Kept as given, not copied, so changing the list later needs another setAdapter to
         * rebuild the tabs.
         */
        protected final List<T> items;
        private int selectedIndex;

        public TabAdapter(List<T> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        /**
         * The tab checked when the adapter is set (0 unless changed).
         */
        public void setSelectedIndex(int index) {
            // Only stored here. It takes effect on the next setAdapter, so calling it afterwards
            // does not rebind the tabs.
            this.selectedIndex = index;
        }

        public abstract ViewHolder createViewHolder(ViewGroup container, int position);

        /**
         * Subclasses override either the bind*Item pair or the bind*View pair. The Item methods
         * forward to the View methods, which do nothing by default.
         */
        public void bindNormalItem(ViewHolder holder, T item, int position) {
            bindNormalView(holder, item, position);
        }

        public void bindSelectedItem(ViewHolder holder, T item, int position) {
            bindSelectedView(holder, item, position);
        }

        public void bindNormalView(ViewHolder holder, T item, int position) {
        }

        public void bindSelectedView(ViewHolder holder, T item, int position) {
        }
    }

    /**
     * A tab's view with its child views looked up once.
     */
    public static class ViewHolder {

        public final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            // A lookup that finds nothing stores null, so a missing id is searched again on every
            // call, while found views come from the cache.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }

    /**
     * One tab: its title and two colours. The adapters draw an unchecked tab in getIconRes() and
     * the checked tab in getNormalColor().
     */
    public static class TabItem {

        private final String title;
        private final int iconRes;
        private final int normalColor;

        public TabItem(String title, int iconRes, int normalColor) {
            this.title = title;
            this.iconRes = iconRes;
            this.normalColor = normalColor;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The unchecked tab's colour.
         */
        public int getIconRes() {
            return iconRes;
        }

        /**
         * The checked tab's colour.
         */
        public int getNormalColor() {
            return normalColor;
        }

        /**
         * Builds one TabItem per title from per-tab arrays (a missing entry is 0).
         */
        public static class Builder {

            /**
             * Empty by default, so a Builder given only titles yields items whose two colours are
             * both 0.
             */
            private int[] uncheckedColors = new int[0];
            private int[] checkedColors = new int[0];
            private String[] titles = new String[0];

            /**
             * The unchecked tabs' colours.
             */
            public Builder setIconResArray(int[] colors) {
                // Shares its field with setNormalColors, so the later of the two calls wins.
                this.uncheckedColors = colors;
                return this;
            }

            /**
             * The unchecked tabs' colours.
             */
            public Builder setNormalColors(int[] colors) {
                this.uncheckedColors = colors;
                return this;
            }

            /**
             * The checked tab's colours.
             */
            public Builder setNormalColorArray(int[] colors) {
                // Shares the checked-colours field with setSelectedColorArray and
                // setSelectedColors, so the last call wins.
                this.checkedColors = colors;
                return this;
            }

            /**
             * The checked tab's colours.
             */
            public Builder setSelectedColorArray(int[] colors) {
                this.checkedColors = colors;
                return this;
            }

            /**
             * The checked tab's colours.
             */
            public Builder setSelectedColors(int[] colors) {
                this.checkedColors = colors;
                return this;
            }

            public Builder setTitles(String[] titles) {
                this.titles = titles;
                return this;
            }

            /**
             * A modifiable list, one item per title.
             */
            public List<TabItem> build() {
                List<TabItem> list = new ArrayList<>();
                // The titles decide the item count. Example: three titles with two unchecked
                // colours give the third item an unchecked colour of 0.
                for (int i = 0; i < titles.length; i++) {
                    list.add(new TabItem(titles[i],
                            i < uncheckedColors.length ? uncheckedColors[i] : 0,
                            i < checkedColors.length ? checkedColors[i] : 0));
                }
                return list;
            }
        }
    }
}
