package com.torlavex.common.mySdk.kit.vp.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 页面切换,淡出效果
 */
public class FadeOutTransformer implements ViewPager.PageTransformer {

    public void resetPage(View page, float position) {

        int pageWidth = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // Undoes ViewPager's own horizontal offset so every page sits on screen and the
        // transformer alone controls visibility; position 1 on a 1080px page gives -1080.
        page.setTranslationX(isSlideDisabled() ? 0f : -pageWidth * position);
        if (isFadeEnabled()) {
            // Pages a full width or more away are hidden, so stacked pages never show through the
            // one in view.
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            page.setAlpha(1f);
        }
    }

    /**
     * Applies the fade-out effect to a page, based on its position in the pager.
     *
     * @param page     the view used for the page in the Pager
     * @param position the current position calculated by the Pager
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        resetPage(page, position);


        // Position 0 gives scale 1, and 0.5 either way gives 1.5; a page grows as it leaves.
        float scaleFactor = 1 + Math.abs(position);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        // Alpha is 1 minus the distance, so 0.5 gives 0.5 and ±1 gives 0; beyond ±1 the page stays
        // hidden.
        page.setAlpha(position < -1f || position > 1f ? 0f : (1f - (scaleFactor - 1)));
        // At exactly -1 the page is moved a full width left so a fully scrolled-out page does not
        // stay stacked over the current one.
        if (position == -1) {
            page.setTranslationX(page.getWidth() * -1);
        }
    }

    private boolean isFadeEnabled() {
        return true;
    }

    private boolean isSlideDisabled() {
        return false;
    }
}
