/*
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview.listener), written for
 * this project; not the library's code. Called with the inflated custom layout of a picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
