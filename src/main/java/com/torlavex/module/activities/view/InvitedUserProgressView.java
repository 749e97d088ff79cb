/*
 * Draws a horizontal progress bar with a bitmap tip above it that marks the filled end.
 * setProgress picks the state, colour and tip bitmap, and records the tip's size. onMeasure and
 * onDraw read that size to reserve room above the bar and to place the tip. A progress of 0 gives
 * a short "prepare" stub, and any other value fills the track in proportion.
 */
package com.torlavex.module.activities.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlavex.module.activities.R;

import skin.support.content.res.SkinCompatResources;

/**
 * 邀请用户进度条
 */
public class InvitedUserProgressView extends View {
    /**
     * Never assigned, so it holds 0 and differs from STATE_PROGRESS.
     */
    private static int STATE_PREPARE;   // 准备阶段
    private static int STATE_PROGRESS = 1;  // 进行状态

    private Paint paint;
    private Bitmap tipBitmap;
    private int stateColor; // 状态颜色
    private int trackColor;

    private float progress; // 进度
    private float tipHalfWidth; // 提示框宽度的一半

    private float radius;

    private int prepareWidth;   // 准备状态的进度宽度
    private int tipHeight;  // 提示框的高度
    private int state;

    public InvitedUserProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InvitedUserProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        trackColor = SkinCompatResources.getColor(getContext(), R.color.act_color_bg_progress);
        prepareWidth = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        // The bar's height equals prepareWidth (see onMeasure), so half of it rounds the ends
        // fully.
        radius = prepareWidth >> 1;

        setProgress(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track stops half a tip width short of the right edge, so a tip centred on the full
        // end still fits. For example, with width 300 and tipHalfWidth 20, the track ends at 280.
        float end = getMeasuredWidth() - tipHalfWidth;
        float top = tipHeight;
        float bottom = getMeasuredHeight();
        float left = 0;

        // 画背景
        paint.setColor(trackColor);
        canvas.drawRoundRect(left, top, end, bottom, radius, radius, paint);

        paint.setColor(stateColor);
        if (state == STATE_PROGRESS) {
            // progress is used as a fraction of the track. With end 280 and progress 0.5, the fill
            // ends at 140 and the tip's left edge is 120, which centres a 40-pixel tip over the
            // end of the fill.
            left = progress * end - tipHalfWidth;
            end = progress * end;
            canvas.drawRoundRect(0, top, end, bottom, radius, radius, paint);
        } else if (state == STATE_PREPARE) {
            // In the prepare state left stays 0, so the tip is drawn at the far left above a stub
            // of prepareWidth.
            end = prepareWidth;
            canvas.drawRoundRect(0, top, end, bottom, radius, radius, paint);
        }

        // 画提示框
        canvas.drawBitmap(tipBitmap, left, 0, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is the bar thickness plus the tip height. The width measured by super is
        // kept.
        int height = prepareWidth + tipHeight;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public void setProgress(float progress) {
        // For 0 the stored progress is left as it was, since the prepare state does not read it.
        if (progress == 0) {
            state = STATE_PREPARE;
            stateColor = SkinCompatResources.getColor(getContext(), R.color.color_summary);
            tipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.act_ic_invited_tip_prepare);
        } else {
            state = STATE_PROGRESS;
            this.progress = progress;
            stateColor = SkinCompatResources.getColor(getContext(), R.color.act_color_invited_accent);
            tipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.act_ic_invited_tip_progress);
        }

        // The tip size is read again on each call because the two bitmaps may differ. Only
        // invalidate is called, so the measured height is not recalculated here.
        tipHeight = tipBitmap.getHeight();
        tipHalfWidth = tipBitmap.getWidth() / 2f;
        invalidate();
    }
}
