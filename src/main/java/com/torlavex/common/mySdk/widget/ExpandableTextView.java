/*
 * Shows text in a vertical pair of views: the body, capped at four lines while collapsed, and a
 * toggle that flips the expanded flag and reapplies the cap. Each new text is applied at once and
 * again after the body has been laid out, since only then is its line count real. The flag
 * survives rebinding to the same list position and is reset for a new position or for HTML.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlavex.common.mySdk.R;

import app.util.ResourceUtils;

/**
 * Text shown collapsed to a few lines, with a "全文" / "收起" toggle below it when it is longer.
 * In a list the expanded state is kept while the view shows the same row.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private final TextView contentView;
    private final TextView toggleView;
    private boolean expanded;
    /**
     * -1 means no row is bound, so the first setContent with a non-negative position starts
     * collapsed.
     */
    private int boundPosition = -1;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(ResourceUtils.getColor(context, R.color.color_title));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyState();
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text for the list row at position; a different row starts collapsed.
     */
    public void setContent(String text, int position) {
        // Example: a RecyclerView rebinds row 3 after an item change, and the text stays as the
        // user left it. When the view is recycled for row 8, the text collapses.
        if (position != boundPosition) {
            expanded = false;
            boundPosition = position;
        }
        show(text);
    }

    /**
     * Shows an HTML fragment, collapsed.
     */
    public void setHtml(String html) {
        expanded = false;
        boundPosition = -1;
        show(html == null ? "" : Html.fromHtml(html));
    }

    private void show(CharSequence text) {
        contentView.setText(text);
        applyState();
        // The line count is known only after layout.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    private void applyState() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        boolean longText = contentView.getLineCount() > COLLAPSED_LINES;
        // The toggle is visible while expanded too, so "收起" can be reached to collapse again.
        toggleView.setVisibility(longText || expanded ? VISIBLE : GONE);
        toggleView.setText(expanded ? "收起" : "全文");
    }
}
