/*
 * Stand-in for AndPermission's runtime option (com.yanzhenjie.permission.runtime.option), written
 * for this project; not the library's code. Names the permissions of a request.
 */
package com.yanzhenjie.permission.runtime.option;

import android.content.Context;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public class RuntimeOption {
    private final Context context;

    public RuntimeOption(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context, permissions);
    }
}
