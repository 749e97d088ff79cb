/*
 * WebView that only scrolls vertically: each scroll change is snapped back to x = 0 while keeping
 * the new vertical position.
 */
package com.torlavex.saasplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ProtocolWebView extends WebView {
    public ProtocolWebView(Context context) {
        super(context);
    }

    public ProtocolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        scrollTo(0, top);
    }
}
