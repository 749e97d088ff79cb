/*
 * Stand-in for AndPermission's Action (com.yanzhenjie.permission), written for this project; not
 * the library's code. A callback with one value (the list of permissions).
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
