/*
 * An edit box drawn without a background but with a bottom divider whose color follows focus, and
 * a delete icon on the right that clears the text when touched. The focus and text-change
 * callbacks both decide whether the icon shows, which needs focus and non-empty text. The touch
 * handler clears the text only while that icon is present.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.torlavex.common.mySdk.R;

/**
 * may have divide line
 * have delete icon for delete
 */

public class SuperEditTexts extends AppCompatEditText {

    private int dividerDefaultColor;
    private int dividerFocusColor;
    private Paint dividerPaint;
    private Drawable deleteIcon;

    public SuperEditTexts(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SuperEditTexts(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SuperEditTexts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /*
     * init element(for not good use setBackground method,use on the way)
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Removes the default background, so the divider drawn in onDraw is the only underline.
        setBackground(null);
        dividerPaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperEditTexts);
        //params and init
        dividerDefaultColor = a.getColor(R.styleable.SuperEditTexts_divideLineDefaultColor,
                Color.parseColor("#F1F1F1"));
        // The focus color defaults to the default color, so without that attribute a focus change
        // shows no color difference.
        dividerFocusColor = a.getColor(R.styleable.SuperEditTexts_divideLineFocusColor, dividerDefaultColor);
        int deletePictureId = a.getResourceId(R.styleable.SuperEditTexts_deleteSrc, R.drawable.ic_delete);
        deleteIcon = context.getResources().getDrawable(deletePictureId);
        // Fixed 64 x 64 pixel bounds, which setCompoundDrawables needs and which the touch test
        // uses as the hit width.
        deleteIcon.setBounds(0, 0, 64, 64);
        dividerPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_1));
        setDivideLineColor(false);
        a.recycle();
    }

    /*
     * set delete Icon Visible
     */
    private void setDeleteIcon(boolean show) {
        // The icon goes in the right compound slot, index 2 of getCompoundDrawables, which
        // onTouchEvent checks.
        setCompoundDrawables(null, null, show ? deleteIcon : null, null);
    }

    /*
     * set divide line color
     */
    private void setDivideLineColor(boolean isFocusColor) {
        dividerPaint.setColor(isFocusColor ? dividerFocusColor : dividerDefaultColor);
        invalidate();
    }

    /*
     * view draw event
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text, along the bottom edge at the measured height.
        canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
    }

    /*
     * view focus change event
     */
    @Override
    public void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isFocus, direction, previouslyFocusedRect);
        setDivideLineColor(isFocus);
        setDeleteIcon(!getText().toString().isEmpty() && isFocused());
    }

    /*
     * view text change event
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Clearing the text through the icon also arrives here and hides the icon again.
        setDeleteIcon(!text.toString().isEmpty() && isFocused());
    }

    /*
     * view touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area is the icon's width left of the right padding: a width of 600 with
                // padding 20 accepts presses at x 516 and beyond.
                boolean touchable = event.getX() >= (getWidth() - getPaddingRight() - deleteIcon.getBounds().width());
                if (touchable) {
                    getText().clear();
                    // Consumes the press instead of passing it to the default handling.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
