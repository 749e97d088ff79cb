/*
 * An integer stepper control on the same layout, with a minus image, a number text and a plus
 * image routed through one click listener. Plus and minus change the count by one, redraw it and
 * report the new value with the item position. Tapping the count toggles a reusable number dialog,
 * and its confirmed amount is truncated to an int and passed only to the listener. The constructor
 * needs an Activity context because the dialog is built from it.
 */
package com.torlavex.library.payment.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlavex.library.payment.R;

import payment.dialog.GoodsNumberDialog;

public class SetNumberLayout extends FrameLayout {
    public ImageView decrementButton;
    public TextView numberText;
    public ImageView incrementButton;
    /**
     * The minus button keeps this at 0 or above, but setTvNumber can still store a negative value.
     */
    private int number = 0;
    private Activity activity;
    private GoodsNumberDialog dialog;

    private OnIntNumberChangeListener onNumberChangeListener;
    private int itemPosition;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.widget_btn_jian) {
                // At 0 the click is dropped entirely, with no redraw and no listener call.
                // SetDoubleValueLayout, by contrast, still reports a press at 0.
                if (number == 0) return;
                number--;
                updateNumberText();

                if (onNumberChangeListener != null) {
                    onNumberChangeListener.onNumberChanged(false, number, itemPosition);
                }
            } else if (view.getId() == R.id.widget_tv_number) {
                toggleInputDialog();
            } else if (view.getId() == R.id.widget_btn_jia) {
                // There is no upper bound. Past Integer.MAX_VALUE the count wraps to a negative
                // number.
                number++;
                updateNumberText();

                if (onNumberChangeListener != null) {
                    onNumberChangeListener.onNumberChanged(true, number, itemPosition);
                }
            }
        }
    };

    public SetNumberLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_view_set_number_layout, this);
        // The cast throws ClassCastException for any context that is not an Activity instance.
        activity = (Activity) context;
        decrementButton = findViewById(R.id.widget_btn_jian);
        numberText = findViewById(R.id.widget_tv_number);
        incrementButton = findViewById(R.id.widget_btn_jia);

        numberText.setText("0");
        decrementButton.setOnClickListener(clickListener);
        numberText.setOnClickListener(clickListener);
        incrementButton.setOnClickListener(clickListener);
    }

    private void updateNumberText() {
        // The count is shown with no decimals, e.g. 5 shows as 5.
        numberText.setText(String.valueOf(number));
    }

    private void toggleInputDialog() {
        // The dialog is built once, and later taps reuse it along with its confirm callback.
        if (dialog == null) {
            dialog = new GoodsNumberDialog(activity, new GoodsNumberDialog.OnConfirmListener() {
                @Override
                public void onConfirm(GoodsNumberDialog dialog, View view) {
                    if (view.getId() == R.id.dialog_btn_sure) {
                        // The dialog amount is truncated toward zero, e.g. 2.9 becomes 2. The
                        // listener is only called when set, and position -1 marks dialog input.
                        if (onNumberChangeListener != null) {
                            onNumberChangeListener.onNumberChanged(true, (int) SetNumberLayout.this.dialog.getAmount(),-1);
                        }
                    }
                    // Runs for whichever view the dialog passes in, so any reported click closes
                    // it.
                    dialog.dismiss();
                }
            });
        }
        if (!dialog.isShowing()) {
            // The dialog is preloaded with the integer through setIntAmount, while a confirmation
            // reads back getAmount and truncates it.
            dialog.setIntAmount(number);
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    public int getCurrentNumber() {
        return number;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the Activity reference cleared on detach, so a dialog created later is not
        // given null.
        activity = (Activity) getContext();
    }

    @Override
    public void onDetachedFromWindow() {
        activity = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        updateNumberText();
    }


    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setOnNumberChangeLis(OnIntNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public void setTvNumber(int num) {
        // Replaces the count without notifying the listener.
        number = num;
        numberText.setText(String.valueOf(number));
    }

    public interface OnIntNumberChangeListener {
        /**
         * isIn carries the same meaning as increase in the double variant: true for plus or a
         * dialog confirmation, false for minus.
         */
        void onNumberChanged(boolean isIn,int number, int itemPosition);
    }
}
