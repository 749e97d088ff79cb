/*
 * Horizontal strip of BottomNavItem tabs built from TabItemInfo entries, each given an equal
 * width. The selection lives in currentPosition and changes only through setCurrentPosition, which
 * moves the selected flag from the old item to the new one. A tap does that and then notifies the
 * BnbItemSelectListener. Text colours come from the library's colorPrimary and color_summary
 * resources.
 */
package com.torlavex.common.mySdk.kit.bottomnavigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torlavex.common.mySdk.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.widget.tab.BottomNavItem;
import app.ui.widget.tab.TabItemInfo;
import app.util.ResourceUtils;

/**
 * The main screen's bottom tab bar: one BottomNavItem per entry, side by side; a tap selects the
 * tab and reports it to the BnbItemSelectListener.
 */
public class BottomNavigationBar extends FrameLayout {

    private final LinearLayout container;
    private final List<BottomNavItem> items = new ArrayList<>();
    /**
     * -1 means no tab is selected, which is the state after construction and after every
     * setEntities.
     */
    private int currentPosition = -1;
    private BnbItemSelectListener listener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per entry, none selected.
     */
    public void setEntities(List<TabItemInfo> entities) {
        container.removeAllViews();
        items.clear();
        // Reset because the old index may not exist in the new entry list. Callers call
        // setCurrentPosition to show a selection.
        currentPosition = -1;
        int selectedColor = ResourceUtils.getColor(getContext(), R.color.colorPrimary);
        int normalColor = ResourceUtils.getColor(getContext(), R.color.color_summary);
        // entities must be non-null.
        for (int i = 0; i < entities.size(); i++) {
            // Captured per iteration so each click listener reports its own index.
            final int position = i;
            BottomNavItem item = new BottomNavItem(getContext());
            item.inflateLayout(R.layout.library_item_bottom_navigation);
            item.setSelectedTextColor(selectedColor);
            item.setNormalTextColor(normalColor);
            item.setTabInfo(entities.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPosition(position);
                    if (listener != null) {
                        // Runs even when the tapped tab was already selected, so the listener also
                        // hears repeated taps.
                        listener.onItemSelected(position);
                    }
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            container.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            items.add(item);
        }
    }

    /**
     * Selects a tab without telling the listener.
     */
    public void setCurrentPosition(int position) {
        // Out-of-range indexes and the current index are ignored, so repeated calls do not redraw
        // anything.
        if (position < 0 || position >= items.size() || position == currentPosition) {
            return;
        }
        if (currentPosition >= 0) {
            items.get(currentPosition).setSelected(false);
        }
        items.get(position).setSelected(true);
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setBnbItemSelectListener(BnbItemSelectListener listener) {
        this.listener = listener;
    }

    public interface BnbItemSelectListener {
        void onItemSelected(int position);
    }
}
