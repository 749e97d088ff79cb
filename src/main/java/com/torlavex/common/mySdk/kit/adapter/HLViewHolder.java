/*
 * Wraps a RecyclerView item view so adapter code can find and configure its children by id in
 * chained calls. getView searches for each id once with findViewById and caches the result. Every
 * setter fetches its view through getView, makes one View call and returns this. A listener stored
 * by setDefaultClickListener reaches a view only when bindDefaultClick or addOnClickListener runs
 * afterwards. Unsuffixed methods such as setText forward to their counterparts ending in 2.
 */
package com.torlavex.common.mySdk.kit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * RV：加入子view的缓存数组.
 */
public class HLViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by id, filled lazily by getView for the holder's lifetime; an id is
     * searched again only if the earlier search found nothing.
     */
    private SparseArray<View> views;
    /**
     * Attached by bindDefaultClick; while null, bindDefaultClick has no effect.
     */
    private View.OnClickListener clickListener;
    private Context context;

    public HLViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray<>();
        // Stores the application context taken from the item view, not the view's own context;
        // getContext returns this one.
        context = itemView.getContext().getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The cast is unchecked, so a view of the wrong type throws ClassCastException where the
     * caller assigns the result. An id absent from the layout yields null, which is cached and
     * then looked up again on the next call.
     */
    public <T extends View> T getView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        return (T) view;
    }

    public HLViewHolder setBackground2(@IdRes int viewId, Drawable drawable) {
        View view = getView(viewId);
        view.setBackground(drawable);
        return this;
    }

    public HLViewHolder setBackgroundColor2(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public HLViewHolder setBackgroundResource2(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * The view at viewId must implement Checkable, such as a CheckBox; any other view throws at
     * this assignment.
     */
    public HLViewHolder setChecked2(@IdRes int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public HLViewHolder setClickable2(@IdRes int viewId, boolean clickable) {
        View view = getView(viewId);
        view.setClickable(clickable);
        return this;
    }

    public HLViewHolder setEnabled2(@IdRes int viewId, boolean enabled) {
        View view = getView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    public HLViewHolder setImageDrawable2(@IdRes int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public HLViewHolder setImageResource2(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    public HLViewHolder setMaxLines2(@IdRes int viewId, int maxlines) {
        TextView textView = getView(viewId);
        textView.setMaxLines(maxlines);
        return this;
    }

    /**
     * Needs a CompoundButton at viewId; passing null removes the current listener.
     */
    public HLViewHolder setOnCheckedChangeListener2(@IdRes int viewId, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(checkedChangeListener);
        return this;
    }


    /**
     * When no default listener is stored, the view is not looked up and the call returns this
     * unchanged. Call setDefaultClickListener first.
     */
    public HLViewHolder bindDefaultClick(@IdRes int viewId) {
        if (null != clickListener) {
            View view = getView(viewId);
            view.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Replaces any listener the view already had, including one attached by bindDefaultClick.
     */
    public HLViewHolder setOnClick(@IdRes int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        view.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Only stores the listener: views bound earlier keep their old one, and only later
     * bindDefaultClick calls use the new value.
     */
    public void setDefaultClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HLViewHolder setProgress2(@IdRes int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    public HLViewHolder setSelected2(@IdRes int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public HLViewHolder setTag2(@IdRes int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public HLViewHolder setText2(@IdRes int viewId, CharSequence s) {
        TextView tv = getView(viewId);
        tv.setText(s);
        return this;
    }

    /**
     * Same effect as setText2; only the parameter type is narrower.
     */
    public HLViewHolder setTextString(@IdRes int viewId, String s) {
        TextView tv = getView(viewId);
        tv.setText(s);
        return this;
    }

    public HLViewHolder setTextColor2(@IdRes int viewId, @ColorInt int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp).
     */
    public HLViewHolder setTextSize2(@IdRes int viewId, float sp) {
        TextView tv = getView(viewId);
        tv.setTextSize(sp);
        return this;
    }

    public HLViewHolder setVisibility2(@IdRes int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public HLViewHolder bindCaption(@IdRes int hotViewId, String strago) {
        return this;
    }

    /**
     * setText, setCharSequence and setSpannableText all pass their arguments unchanged to
     * setText2, so any spans reach the TextView.
     */
    public HLViewHolder setText(@IdRes int viewId, CharSequence s) {
        return setText2(viewId, s);
    }

    public HLViewHolder setCharSequence(@IdRes int viewId, CharSequence s) {
        return setText2(viewId, s);
    }

    public HLViewHolder setSpannableText(@IdRes int viewId, CharSequence s) {
        return setText2(viewId, s);
    }

    public HLViewHolder setVisibility(@IdRes int viewId, int visibility) {
        return setVisibility2(viewId, visibility);
    }

    public HLViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        return setImageResource2(viewId, imageResId);
    }

    public HLViewHolder setChecked(@IdRes int viewId, boolean checked) {
        return setChecked2(viewId, checked);
    }

    /**
     * Sends clicks on the view to the adapter's child click listener (the default click listener).
     */
    public HLViewHolder addOnClickListener(@IdRes int viewId) {
        return bindDefaultClick(viewId);
    }

    /**
     * Has source retention and no elements, so the compiler discards it and it exists only in
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewTypeHint {
    }

}
