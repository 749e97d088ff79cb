package com.torlavex.module.college.core.view.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.WeekView;

import e.h.a.c_2;

public class CustomWeekView extends WeekView {
    private float schemeRadius;
    private float textBaseline;
    private float dotRadius;
    private Paint schemeDotPaint;
    private Paint lunarTextPaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private Paint todayPaint = new Paint();
    private Paint selectedBgPaint;
    private int circleRadius;
    private int dotSpacing;

    public CustomWeekView(Context context) {
        super(context);

        lunarTextPaint.setTextSize(dpToPx(context, 8));
        lunarTextPaint.setColor(0xffffffff);
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setFakeBoldText(true);

        selectedTextPaint.setColor(0xff489DFF);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);

        schemeDotPaint = new Paint();
        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setFakeBoldText(true);
        schemeDotPaint.setColor(0xffffffff);


        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setColor(0xffff0000);

        selectedBgPaint = new Paint();
        selectedBgPaint.setAntiAlias(true);
        selectedBgPaint.setStyle(Paint.Style.FILL);
        selectedBgPaint.setColor(0xffeaeaea);
        schemeRadius = dpToPx(getContext(), 7);
        dotSpacing = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics fontMetrics = schemeDotPaint.getFontMetrics();
        // Same baseline rule as the month view. Here it places the scheme text inside the
        // top-right dot, at dotSpacing + textBaseline.
        textBaseline = schemeRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);
        // BlurMaskFilter needs a software layer, so the layer type is set before the blur is added
        // to these paints.
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeDotPaint);
        schemeDotPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    private static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }

    @Override
    public void h() {
        selectedTextPaint.setTextSize(d.getTextSize());
        // Integer division runs first, so a minimum of 100 gives 9, then a radius of 45.
        circleRadius = Math.min(q, p) / 11 * 5;
    }

    @Override
    public void u(Canvas canvas, c_2 calendar, int x) {
        // The dot is white when e(calendar) returns true and grey otherwise. It sits three spacing
        // units (9dp) up from p.
        boolean haveScheme = e(calendar);
        if (haveScheme) {
            todayPaint.setColor(0xffffffff);
        } else {
            todayPaint.setColor(0xff888888);
        }
        canvas.drawCircle(x + (q / 2), p - dotSpacing * 3, dotRadius, todayPaint);
    }

    @Override
    public boolean v(Canvas canvas, c_2 calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, p / 2, circleRadius, this.i);
        return true;
    }

    @Override
    public void w(Canvas canvas, c_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = p / 2;
        // Both text lines are placed relative to r. With p = 120, the first line sits 20 px above
        // r and the second 12 px below it.
        int top = -p / 6;
        // Draws a grey disc behind y() cells, but not when the cell is selected.
        if (calendar.y() && !isSelected) {
            canvas.drawCircle(cx, cy, circleRadius, selectedBgPaint);
        }
        if (hasScheme) {
            // The scheme dot sits near the top-right corner. Its centre is dotSpacing +
            // schemeRadius / 2 in from x + q, and dotSpacing + schemeRadius down.
            canvas.drawCircle(x + q - dotSpacing - schemeRadius / 2, dotSpacing + schemeRadius, schemeRadius, schemeDotPaint);
            // lunarTextPaint is reused for every cell, so its color is taken from the calendar on
            // each call.
            lunarTextPaint.setColor(calendar.p());
            String text = calendar.o();
            canvas.drawText(text, x + q - dotSpacing - schemeRadius, dotSpacing + textBaseline, lunarTextPaint);
        }
        // Shared paints again: every call resets all six, or one cell's blue would leak into later
        // cells.
        if (calendar.C() && calendar.z()) {
            b.setColor(0xff489DFF);
            d.setColor(0xff489DFF);
            j.setColor(0xff489DFF);
            g.setColor(0xff489DFF);
            this.f.setColor(0xff489DFF);
            c.setColor(0xff489DFF);
        } else {
            b.setColor(0xff333333);
            d.setColor(0xffCFCFCF);
            j.setColor(0xff333333);
            g.setColor(0xffCFCFCF);
            c.setColor(0xffE1E1E1);
            this.f.setColor(0xffE1E1E1);
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.i()), cx, r + top, k);
            canvas.drawText(calendar.l(), cx, r + p / 10, e_4);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.i()), cx, r + top, calendar.z() ? j : c);
            // The second line switches to selectedTextPaint whenever calendar.r() is non-empty.
            canvas.drawText(calendar.l(), cx, r + p / 10, !TextUtils.isEmpty(calendar.r()) ? selectedTextPaint : g);
        } else {
            canvas.drawText(String.valueOf(calendar.i()), cx, r + top,
                    calendar.y() ? l : calendar.z() ? b : c);
            canvas.drawText(calendar.l(), cx, r + p / 10,
                    calendar.y() ? m :
                            (!TextUtils.isEmpty(calendar.r()) ? selectedTextPaint : (calendar.z() ? d : this.f)));
        }
    }
}
