/*
 * Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), written for this
 * project; not the library's code. A Dialog holding the picker's content view.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout contentContainer;
    private final Dialog dialog;

    protected BasePickerView(Context context, boolean outSideCancelable) {
        this.context = context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.setContentView(contentContainer);
    }

    public void show() {
        // Always shows a Dialog here; the library's picker is attached over the activity's decor
        // view by default and uses a Dialog only in dialog mode.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Adds OK (calls returnData, then dismisses) and Cancel buttons when no custom layout does. */
    protected void addDefaultButtons(final Runnable returnData) {
        LinearLayout bar = new LinearLayout(context);
        android.widget.Button cancel = new android.widget.Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        android.widget.Button ok = new android.widget.Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            returnData.run();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(ok);
        contentContainer.addView(bar);
    }
}
