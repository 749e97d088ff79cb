/*
 * Draws a circular progress ring. A full circle in the skin's line color forms the track, then a
 * gradient arc is drawn whose sweep is the progress value in degrees. The ring is sized from the
 * measured width, and setProgress stores the value and requests a redraw.
 */
package com.torlavex.module.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlavex.module.me.R;

import skin.support.content.res.SkinCompatResources;

public class ProgressTextView extends View {
    private int progress;
    private Shader progressShader;
    private int trackColor;
    private Paint paint;
    private int strokeWidth;
    private int viewWidth;

    /**
     * Every constructor calls this, so the paint, shader and track color exist before the first
     * onDraw; the stroke is 4dp in pixels, e.g. 12 px at density 3.
     */
    private void init() {
        trackColor = SkinCompatResources.getColor(getContext(), R.color.color_line);
        // The gradient spans the first 200 px horizontally and repeats mirrored beyond that.
        progressShader = new LinearGradient(0, 0, 200, 0, Color.parseColor("#FEBC2B"), Color.parseColor("#EA3D3D"), Shader.TileMode.MIRROR);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
    }

    public ProgressTextView(Context context) {
        super(context);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setShader(null);
        paint.setColor(trackColor);
        // Both arcs use a square of side viewWidth inset by 10 px, so the ring is a circle sized
        // by the width whatever the height.
        canvas.drawArc(10, 10, viewWidth - 10, viewWidth - 10, 270, 360, false, paint);

        paint.setShader(progressShader);
        // progress is a sweep angle from 12 o'clock going clockwise: 90 draws a quarter ring, 360
        // the full ring.
        canvas.drawArc(10, 10, viewWidth - 10, viewWidth - 10, 270, progress, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        viewWidth = w;
    }


    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets callers update progress from any thread.
        postInvalidate();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
