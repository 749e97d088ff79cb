/*
 * Scales ViewPager pages down toward minScale as they move away from the centre, with the pivot
 * placed on the side nearest the neighbouring page. Scale goes linearly from 1 at position 0 to
 * minScale at positions -1 and 1, and stays at minScale beyond that range.
 */
package com.torlavex.common.mySdk.kit.vp.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float HALF = 0.5f;
    public static final float DEFAULT_SCALE = 0.85f;
    private float minScale;
    public static final float MAX_SCALE = 0.999f;

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int offset = 2;
        // pivotY is half the height by integer division, done before the result becomes a float.
        view.setPivotY(view.getHeight() / offset);
        view.setPivotX(pageWidth / 2);

        if (position < -1) { // [-Infinity,-1)
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);

        } else if (position <= 1) { // [-1,1]
            float scaleFactor;
            if (position < 0) {
                // Example with minScale 0.85: position -0.5 gives 0.5 × 0.15 + 0.85 = 0.925 and
                // pivotX at 0.75 of the width. The mirrored branch below gives the same scale for
                // position 0.5, with pivotX at 0.25 of the width.
                scaleFactor = (1 + position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setPivotX(pageWidth * (HALF + HALF * -position));

            } else {
                scaleFactor = (1 - position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * HALF * (1 - position));
            }
        } else { // (1,+Infinity]
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }

    }
}
