/*
 * Shrinks and fades banner pages as they slide away from the centre. position is the page's offset
 * from the centred slot in page widths: 0 is centred and ±1 is one page to either side. Pages
 * further out than one page stay at 70% scale and 50% alpha.
 */
package com.torlavex.common.mySdk.kit.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {


        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // 此页位于开始位置的左侧屏幕外
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]
            // 修改默认滑动(position是更改的一个参数，position 为 0 时代表该页面显示在中心位置)
            // translationX 为调整位置的一个参数
            // 修改默认的滑动动画
            // scaleFactor 理解为缩放一个图片
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // vertMargin 此举为调整当 scaleFactor 改变时左右两边图片留白的问题(分别留白高和宽的一半乘以缩小部分，即可填充)
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            // For a 1000 × 500 page at position -0.5: scaleFactor is 0.7, vertMargin 75 and
            // horzMargin 150, so translationX is 112.5 and the scale is 0.85. Alpha is 1 at the
            // centre and falls to 0.5 at |position| 0.3, staying there further out.
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
                // 缩小多余部分
                float scale = 1 + 0.3f * position;
                // This linear scale reaches MIN_SCALE exactly at ±1, matching the off-screen
                // branches, so a page's size does not jump as it crosses that boundary.
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
                // 缩小多余部分
                float scale = 1 - 0.3f * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
            // 实现动态的透明度
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else { // (1,+Infinity]
            // 此页面已经位于结束位置的右侧屏幕外
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        }
    }
}
