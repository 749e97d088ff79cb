/*
 * A stepper control for a double value, built from an inflated layout with a minus image, a number
 * text and a plus image that share one click listener. Plus and minus change the stored number by
 * one, redraw it with two decimals and report the change to the listener with the item position.
 * Tapping the text opens or closes a reusable number dialog, and a confirmed amount goes only to
 * the listener. Callers supply the position, the listener and the starting value through setters.
 * The constructor needs an Activity context because the dialog is built from it.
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

public class SetDoubleValueLayout extends FrameLayout {
    public ImageView decrementButton;
    public TextView numberText;
    public ImageView incrementButton;
    /**
     * The minus button never takes this below 0, but setTvNumber accepts any value, negatives
     * included.
     */
    private double number = 0;
    private Activity activity;
    private GoodsNumberDialog dialog;

    private OnDoubleNumberChangeListener onNumberChangeListener;
    private int itemPosition;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.widget_btn_jian) {
                // Values below 1 go straight to 0 instead of stepping, e.g. 0.5 becomes 0.00 while
                // 3.5 becomes 2.50. The listener still fires with false even when the number was
                // already 0.
                if (number < 1) {
                    number = 0;
                } else {
                    number--;
                }
                updateNumberText();

                if (onNumberChangeListener != null) {
                    onNumberChangeListener.onNumberChanged(false, number, itemPosition);
                }
            } else if (view.getId() == R.id.widget_tv_number) {
                toggleInputDialog();
            } else if (view.getId() == R.id.widget_btn_jia) {
                number++;
                updateNumberText();

                if (onNumberChangeListener != null) {
                    onNumberChangeListener.onNumberChanged(true, number, itemPosition);
                }
            }
        }
    };

    public SetDoubleValueLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the context is not an Activity instance, such as
        // an application context.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.pay_view_set_number_layout, this);
        decrementButton = findViewById(R.id.widget_btn_jian);
        numberText = findViewById(R.id.widget_tv_number);
        incrementButton = findViewById(R.id.widget_btn_jia);

        // Shows a plain 0 until onFinishInflate or a step rewrites it in the two-decimal form.
        numberText.setText("0");
        decrementButton.setOnClickListener(clickListener);
        incrementButton.setOnClickListener(clickListener);
        numberText.setOnClickListener(clickListener);
    }
    private void updateNumberText() {
        // String.format uses the default locale here, so 2.5 shows as 2.50 or 2,50 depending on
        // the device.
        numberText.setText(String.format("%.2f", number));
    }

    private void toggleInputDialog() {
        // The dialog is created once and then reused, so later taps show the same instance with
        // the same confirm callback.
        if (dialog == null) {
            dialog = new GoodsNumberDialog(activity, new GoodsNumberDialog.OnConfirmListener() {
                @Override
                public void onConfirm(GoodsNumberDialog dialog, View view) {
                    if (view.getId() == R.id.dialog_btn_sure) {
                        // The listener is only called when set. Position -1 marks a value typed
                        // in the dialog rather than a step.
                        if (onNumberChangeListener != null) {
                            onNumberChangeListener.onNumberChanged(true, SetDoubleValueLayout.this.dialog.getAmount(), -1);
                        }
                    }
                    // Runs for any view the dialog passes in, so the dialog closes whether or not
                    // the sure button was hit.
                    dialog.dismiss();
                }
            });
        }
        // The same tap toggles the dialog. Before showing, it is preloaded with the current
        // number, so it opens with the last stepped or set value.
        if (!dialog.isShowing()) {
            dialog.setAmount(number);
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    public double getCurrentNumber() {
        return number;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the Activity reference that detaching cleared, so a dialog created after
        // reattaching gets a non-null Activity.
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

    public void setOnNumberChangeLis(OnDoubleNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public void setTvNumber(double num) {
        // Replaces the value without calling the listener.
        number = num;
        numberText.setText(String.format("%.2f", number));
    }

    public interface OnDoubleNumberChangeListener {
        /**
         * increase is true for plus and for a dialog confirmation and false for minus.
         * itemPosition is -1 when the value comes from the dialog.
         */
        void onNumberChanged(boolean increase, double number, int itemPosition);
    }
}
