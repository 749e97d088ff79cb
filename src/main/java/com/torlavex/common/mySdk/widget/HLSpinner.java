/*
 * A text view that shows a tinted arrow on its right edge and can drop a list popup below itself.
 * Both constructors end in initView, which builds the popup around a ListView, picks its
 * background by API level and attaches the arrow drawable. setAdapter fills that list, and
 * showDropDown and hideDropDown pair the popup with an arrow animation. Every dismissal, whatever
 * its cause, runs the popup's dismiss listener, which animates the arrow back. onMeasure keeps the
 * popup as wide as the view.
 */
package com.torlavex.common.mySdk.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.torlavex.common.mySdk.R;

public class HLSpinner extends AppCompatTextView implements View.OnClickListener {

    /**
     * Built when the field is initialized, so it exists before initView configures it and before
     * dismiss or onMeasure touch it.
     */
    private PopupWindow popupWindow = new PopupWindow();
    private ListView listView;
    /**
     * Set only by the attrs constructor, and only when sp_maxHeight is present; otherwise it stays
     * 0.
     */
    private int maxHeight;

    /**
     * Static bridge that the anonymous dismiss listener uses to reach animateArrow on this
     * instance.
     */
    private static void rotateArrow(HLSpinner hlSpinner, boolean rotate) {
        hlSpinner.animateArrow(rotate);
    }

    private Drawable arrowDrawable;

    /**
     * Animates the drawable level across its full 0 to 10000 range: true runs 0 to 10000 and false
     * runs 10000 to 0. The drawable resource decides how each level looks. arrowDrawable must
     * already be set, which initView does.
     */
    private void animateArrow(boolean shouldRotate) {
        int start = shouldRotate ? 0 : 10000;
        int end = shouldRotate ? 10000 : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.start();
    }

    private void hideDropDown() {
        animateArrow(false);
        popupWindow.dismiss();
    }


    private void showDropDown() {
        animateArrow(true);
        // Anchors the popup under this view's bottom-left corner.
        popupWindow.showAsDropDown(this);
    }

    private void initView() {
        setClickable(true);
        setFocusable(true);
        listView = new ListView(getContext());
        listView.setDividerHeight(0);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.library_dialog_load_layout, null);
        popupWindow.setContentView(listView);
        // With outside touches allowed and the popup focusable, a tap elsewhere or the back key
        // closes it, and that fires the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(HLSpinner.this, false);
            }
        });
        // On API 21 and later the popup gets a real elevation shadow; older versions use a
        // background drawable instead.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(16);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.library_ms_drawable));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.library_ms_shadow_background));
        }
        arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.library_ms_arrow);
        // SRC_IN keeps the arrow's shape but paints it in the text's default color.
        arrowDrawable.setColorFilter(getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN);
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
    }

    /**
     * Closes the popup directly; the dismiss listener still resets the arrow.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The listener only receives item clicks; nothing here closes the popup after a click, so
     * callers close it with dismiss().
     */
    public void setAdapter(BaseAdapter adapter, final AdapterView.OnItemClickListener listener) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth reports the width from the last layout, so the popup follows the view's
        // laid-out width.
        popupWindow.setWidth(getWidth());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This constructor runs initView, so arrowDrawable is set before animateArrow uses it.
     */
    public HLSpinner(Context context) {
        super(context);
        initView();
    }

    public HLSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HLSpinner);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            // getDimension converts the value to pixels, and the cast truncates it, so 12.7px
            // becomes 12.
            if (attr == R.styleable.HLSpinner_sp_maxHeight) {
                maxHeight = (int) a.getDimension(attr, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

        }
        // Recycles the TypedArray before initView runs.
        a.recycle();
        initView();
    }
}
