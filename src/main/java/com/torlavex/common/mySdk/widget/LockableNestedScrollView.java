/*
 * A NestedScrollView whose touch scrolling can be switched off. When scrollEnabled is false it
 * neither intercepts nor handles touches, so they pass to its children. Scrolling from code is
 * left unchanged.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 自定义NestedScrollView，支持禁止滑动
 */
public class LockableNestedScrollView extends NestedScrollView{

    private boolean scrollEnabled = true;

    public LockableNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public LockableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so while the view is locked the superclass never sees the event.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setScrollable(boolean enabled) {
        scrollEnabled = enabled;
    }

    /**
     * Does the same as setScrollable.
     */
    public void setScrollingEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
