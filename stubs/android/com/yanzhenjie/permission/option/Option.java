/*
 * Stand-in for AndPermission's request options (com.yanzhenjie.permission.option), written for
 * this project; not the library's code. Only runtime permissions are offered.
 */
package com.yanzhenjie.permission.option;

import android.content.Context;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public class Option {
    private final Context context;

    public Option(Context context) {
        this.context = context;
    }

    public RuntimeOption runtime() {
        return new RuntimeOption(context);
    }
}
