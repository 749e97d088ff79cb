/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), written for this project;
 * not the library's code. Entry point of the request chain; no system dialog is shown: start()
 * decides from the permissions the app already holds.
 */
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.option.Option;

public class AndPermission {

    public static Option with(Context context) {
        return new Option(context);
    }
}
