/*
 * Spaces the rows of a search result list by setting each row view's padding from its view type,
 * looked up in a copy of the rows indexed by adapter position; the offset rect keeps the
 * superclass's values. Course template 1 and 3 rows get a larger outer side and a smaller inner
 * side chosen by parity. Trade-info, course template 2 and teacher rows get largeMargin on the
 * sides and bottom, and advert banners get it on top and bottom. setItems must be given the same
 * rows, in the same order, as the adapter.
 */
package com.torlavex.module.college.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;
import college.item.CourseTemplate1Item;
import college.item.CourseTemplate3Item;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SearchMarginDecoration extends RecyclerView.ItemDecoration {
    private int largeMargin;// outerPaddingBottom
    private int smallMargin;// innerPaddingLeftOrRight
    private List<ListItem> items = new ArrayList<>();

    public SearchMarginDecoration(Context context) {
        largeMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    /**
     * With an even spanCount, an even itemPosition gets largeMargin on the left and an odd one on
     * the right; an odd spanCount swaps them.
     */
    private void setItemOffset(int spanCount, int itemCount, int itemPosition, Rect outRect) {
        if (spanCount % 2 == 0) {
            // 双数
            if (itemPosition % 2 == 0) {
                outRect.set(largeMargin, 0, 0, 0);
            } else {
                outRect.set(0, 0, largeMargin, 0);
            }
        } else {
            // 单数
            if (itemPosition % 2 == 0) {
                outRect.set(0, 0, largeMargin, 0);
            } else {
                outRect.set(largeMargin, 0, 0, 0);
            }
        }
    }

    /**
     * Sets left and right padding by the same parity rule, largeMargin on one side and smallMargin
     * on the other, with no top or bottom padding.
     */
    private void setItemPadding(int spanCount, int itemCount, int itemPosition, View view) {
        if (spanCount % 2 == 0) {
            // 双数
            if (itemPosition % 2 == 0) {
                view.setPadding(largeMargin, 0, smallMargin, 0);
            } else {
                view.setPadding(smallMargin, 0, largeMargin, 0);
            }
        } else {
            // 单数
            if (itemPosition % 2 == 0) {
                view.setPadding(smallMargin, 0, largeMargin, 0);
            } else {
                view.setPadding(largeMargin, 0, smallMargin, 0);
            }
        }
    }

    public void setItems(List<ListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition != RecyclerView.NO_POSITION && !items.isEmpty()) {
            // Throws if the copy is shorter than the adapter.
            ListItem listItem = items.get(itemPosition);
            if (listItem.getViewType() == R.layout.college_item_course_template_1) {
                CourseTemplate1Item item = (CourseTemplate1Item) listItem;
                // The row's own itemPosition goes in as spanCount and the adapter position as
                // itemPosition, so both parities choose the side. Example: item.itemPosition 0
                // with adapter position 5 takes the even/odd branch, giving padding (smallMargin,
                // 0, largeMargin, 0).
                setItemPadding(item.itemPosition, item.itemCount, itemPosition, view);
            } else if (listItem.getViewType() == R.layout.college_item_course_template_3) {
                CourseTemplate3Item item = (CourseTemplate3Item) listItem;
                setItemPadding(item.itemPosition, item.itemCount, itemPosition, view);
            } else if (listItem.getViewType() == R.layout.college_item_trade_info
                    || listItem.getViewType() == R.layout.college_item_course_template_2) {
                view.setPadding(largeMargin, 0, largeMargin, largeMargin);
            } else if (listItem.getViewType() == R.layout.college_item_advert_banner) {
                view.setPadding(0, largeMargin, 0, largeMargin);
            } else if (listItem.getViewType() == R.layout.college_item_teacher) {
                view.setPadding(largeMargin, 0, largeMargin, largeMargin);
                // A View's background is drawn under its padding, so the white also fills the
                // margins just set.
                view.setBackgroundColor(SkinCompatResources.getColor(view.getContext(), R.color.white));
            }
        }
    }
}
