/*
 * Bottom navigation tab view that inflates a caller-supplied layout, finds its icon, title and
 * badge views by id, and fills them from a TabItemInfo. Calls must run in order: inflateLayout
 * first, then setTabInfo, since each update method returns early while a view or the info is null.
 * setSelected switches title color and icon between normal and selected and, when scaleOnSelect is
 * set, animates scale to and from the selected factor.
 */
package app.ui.widget.tab;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlavex.common.mySdk.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

public class BottomNavItem extends LinearLayout {

    /**
     * Minimum selected scale; a smaller scaleValue is replaced by this.
     */
    private static final float SELECTED_SCALE = 1.1f;

    private ImageView iconView;
    private TextView titleView;
    private TextView badgeView;
    private ValueAnimator scaleAnimator;
    private int layoutRes, selectedTextColor, normalTextColor;
    private TabItemInfo tabInfo;
    /*** 是否选中时需要放大缩小 true 的话 如果超过  SELECTED_SCALE 则按照 scaleValue进行缩放*/
    private boolean scaleOnSelect;
    /**
     * Stored as an absolute value; used only when above SELECTED_SCALE.
     */
    private float scaleValue;

    public BottomNavItem(Context context) {
        this(context, null);
    }

    public BottomNavItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @SuppressLint("SetTextI18n")
    private void updateBadge() {
        if (badgeView == null || tabInfo == null) return;
        int count = tabInfo.getBadgeCount();
        if (count > 0) {
            // Counts 1 to 98 show the number; 99 and above show 99+, e.g. 150 becomes 99+.
            if (count < 99) {
                badgeView.setText(String.valueOf(count));
            } else {
                badgeView.setText("99+");
            }
            badgeView.setVisibility(View.VISIBLE);
        } else {
            // Zero or negative counts hide the badge with INVISIBLE, so it still keeps its layout
            // space.
            badgeView.setVisibility(View.INVISIBLE);
        }
    }


    private void updateIcon(boolean isSelected) {
        if (iconView == null || tabInfo == null) return;
        if (isSelected) {
            Drawable drawable;
            // The selected icon is resolved through the skin library; a result of 0 clears the
            // icon rather than falling back to the normal one.
            int resolve = SkinCompatHelper.checkResourceId(tabInfo.getSelectedIcon());
            if (resolve != 0) {
                drawable = SkinCompatResources.getDrawableCompat(getContext(), resolve);
            } else {
                drawable = null;
            }
            iconView.setImageDrawable(drawable);
        } else {
            // The unselected icon is set directly from its resource id without the skin lookup.
            iconView.setImageResource(tabInfo.getIcon());
        }
    }


    private void updateTitle(boolean isSelected) {
        if (titleView == null || tabInfo == null) return;
        String title = tabInfo.getTitle();
        if (TextUtils.isEmpty(title)) {
            // A null or empty title hides the title view, e.g. for the TabItemInfo constructors
            // without a title.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            if (isSelected) {
                titleView.setTextColor(selectedTextColor);
            } else {
                titleView.setTextColor(normalTextColor);
            }
        }
    }


    private void animateScale(float start, float end) {
        // Each call creates a new animator and overwrites the field, so onDetachedFromWindow can
        // cancel only the latest one.
        scaleAnimator = ValueAnimator.ofFloat(start, end);
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
        scaleAnimator.start();
    }


    public float getScaleValue() {
        return scaleValue;
    }

    public boolean isScaleOnSelect() {
        return scaleOnSelect;
    }

    public void refreshBadge() {
        updateBadge();
    }

    public void setScaleOnSelect(boolean scaleOnSelect) {
        this.scaleOnSelect = scaleOnSelect;
    }

    public void setTabInfo(TabItemInfo tabInfo) {
        this.tabInfo = tabInfo;
        refresh();
    }


    public void refresh() {
        // Always renders the unselected look, so a selected item shows the normal icon and title
        // color until setSelected runs again.
        updateTitle(false);
        updateIcon(false);
        updateBadge();
    }


    public void inflateLayout(int id) {
        this.layoutRes = id;
        // Attached to this view as parent; the child ids looked up below must exist in that layout
        // or the fields stay null.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        iconView = findViewById(R.id.bnb_item_icon);
        titleView = findViewById(R.id.bnb_item_text);
        badgeView = findViewById(R.id.bnb_item_badge);

    }


    public void setScaleValue(float scaleValue) {
        this.scaleValue = Math.abs(scaleValue);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    @Override
    public void onDetachedFromWindow() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTitle(selected);
        updateIcon(selected);
        if (scaleOnSelect) {
            if (selected) {
                // Grows from 1 to the larger of scaleValue and 1.1, e.g. scaleValue 1.3 gives 1.3
                // and 0.9 gives 1.1; deselecting runs the reverse.
                animateScale(1f, scaleValue > SELECTED_SCALE ? scaleValue : SELECTED_SCALE);
            } else {
                animateScale(scaleValue > SELECTED_SCALE ? scaleValue : SELECTED_SCALE, 1f);
            }
        }
    }
}
