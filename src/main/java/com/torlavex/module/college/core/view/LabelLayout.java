/*
 * Shows a horizontal row of small rounded text chips, one per LabelItem. parseItems turns a
 * comma-separated string of underscore-separated fields into LabelItem objects. setNewData then
 * replaces every current child with a freshly built chip for each item. Colours are parsed from
 * the item's strings only when a chip is built, so an unrecognised colour string makes
 * Color.parseColor throw IllegalArgumentException from setNewData, not from parseItems.
 */
package com.torlavex.module.college.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelLayout extends LinearLayoutCompat {
    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds one chip with 10sp text and 2dp of horizontal padding. Its GradientDrawable
     * background has a corner radius of 5, which is in pixels, not dp.
     */
    private AppCompatTextView createLabelView(LabelItem item) {
        AppCompatTextView labelView = new AppCompatTextView(getContext());
        labelView.setLayoutParams(getDefaultLayoutParams());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setText(LabelItem.getText(item));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(5);
        background.setColor(LabelItem.getBackgroundColor(item));
        labelView.setBackground(background);
        labelView.setTextColor(LabelItem.getTextColor(item));
        int hPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getContext().getResources()
                        .getDisplayMetrics());

        labelView.setPadding(hPx, 0, hPx, 0);
        return labelView;
    }

    /**
     * Each chip gets its own params object. The 2dp right margin is the only spacing between
     * neighbouring chips, and CENTER_VERTICAL lines up chips of differing heights within the row.
     */
    private LinearLayoutCompat.LayoutParams getDefaultLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getContext().getResources()
                        .getDisplayMetrics());
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        return layoutParams;
    }

    public void setNewData(List<LabelItem> labels) {
        // Clearing first makes repeated calls replace the row instead of appending to it; an empty
        // list leaves no children.
        removeAllViews();
        for (LabelItem item : labels) {
            addView(createLabelView(item));
        }
        postInvalidate();
    }

    public static class LabelItem {
        private String text;
        private String backgroundColor;
        private String textColor;

        public LabelItem(String text, String backgroundColor, String textColor) {
            this.text = text;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        public static String getText(LabelItem item) {
            return item.text;
        }

        public static int getBackgroundColor(LabelItem item) {
            return item.parseBackgroundColor();
        }

        public static int getTextColor(LabelItem item) {
            return item.parseTextColor();
        }

        /**
         * Entries are split on commas, then each entry on underscores as
         * text_textColor_background. For example, "New_#FFFFFF_#FF0000" gives text "New", white
         * text and a red background. An entry with fewer than three parts throws
         * ArrayIndexOutOfBoundsException, and any parts after the third are ignored. Null or empty
         * input returns an empty list.
         */
        public static List<LabelItem> parseItems(String itemStr) {
            if (TextUtils.isEmpty(itemStr)) return new ArrayList<>();
            List<String> itemSource = Arrays.asList(itemStr.split(","));
            List<LabelItem> items = new ArrayList<>();
            for (String itemStrItem : itemSource) {
                String[] strings = itemStrItem.split("_");
                String text = strings[0];
                String textColor = strings[1];
                String backgroundColor = strings[2];
                // The constructor takes the background before the text colour, the reverse of the
                // string's field order.
                items.add(new LabelItem(text, backgroundColor, textColor));
            }
            return items;
        }

        private int parseBackgroundColor() {
            return Color.parseColor(backgroundColor);
        }

        private int parseTextColor() {
            return Color.parseColor(textColor);
        }

        public String getText() {
            return text;
        }
    }
}
