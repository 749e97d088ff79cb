/*
 * Shows a page from a url in a WebView placed inside a lockable nested scroll container, and
 * reports the page's measured height. initView reads the url, share flag and scroll flag from the
 * arguments, loadData builds the WebView, and the shared WebViewClient measures the page when it
 * finishes loading. When sharing is on, that height goes to a CourseShareDataViewModel scoped to
 * the activity, so other parts of the same screen can read it. The WebView is destroyed on detach,
 * or when it is rebuilt after a zero height.
 */
package com.torlavex.module.college.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.widget.LockableNestedScrollView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.viewmodel.CourseShareDataViewModel;

import app.util.TextHighlighter;

import timber.log.Timber;

public class WebIntroduceFragment extends BaseFragment {

    /**
     * Replaced when the page is rebuilt or loadUrl runs; null after destroyWebView.
     */
    private WebView                 webView;
    private LockableNestedScrollView      container;
    private              CourseShareDataViewModel shareViewModel;
    private              int                      pageHeight;
    private              String                   url;
    private              boolean                  scrollable  = false;
    private              boolean                  shareEnabled;
    /**
     * Set on the first rebuild and never cleared, so a fragment instance rebuilds its WebView at
     * most once.
     */
    private              boolean                  reloaded;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            view.measure(-1, -1);
            // 获得页面高度
            pageHeight = view.getMeasuredHeight();
            Timber.d("==============第一次============:%s", pageHeight);
            // A zero height is treated as a failed layout: the WebView is torn down and rebuilt
            // once with the same url and client; a page that stays zero high is then kept.
            if (pageHeight == 0 && !reloaded) {
                reloaded = true;
                // 页面高度为0时，移除并重新创建 webView
                container.removeAllViews();
                destroyWebView();
                // 重新加载
                webView = TextHighlighter.createWebView(getContext(), WebIntroduceFragment.this.url);
                webView.setWebViewClient(webViewClient);
                container.setScrollable(scrollable);
                container.addView(webView);
                return;
            }
            // The model is also fetched here in case initListener has not set it yet.
            if (shareViewModel == null) {
                shareViewModel = new BaseViewModelProvider(getActivity()).get(
                        CourseShareDataViewModel.class);
            }
            // The height is only published when sharing was enabled by the arguments or by
            // loadUrl.
            if (shareEnabled) {
                shareViewModel.setChapterIndex(pageHeight);
            }
        }
    };

    /**
     * Empty constructor for the system to recreate the fragment; the values then come back from
     * the arguments.
     */
    public WebIntroduceFragment() {
    }

    /**
     * The values are also kept as arguments, so a fragment recreated by the system gets them back
     * in initView.
     */
    private WebIntroduceFragment(String url, boolean shareEnabled) {
        this.url = url;
        this.shareEnabled = shareEnabled;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putBoolean("shareEnabled", shareEnabled);
        setArguments(arguments);
    }

    public static WebIntroduceFragment newInstance(String url, boolean shareEnabled) {
        return new WebIntroduceFragment(url, shareEnabled);
    }

    /**
     * Clears both clients before destroy so the old view no longer calls back into this fragment;
     * the null check lets it run twice, as after a rebuild and then onDetach.
     */
    private void destroyWebView() {
        if (this.webView != null) {
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.destroy();
            this.webView = null;
        }
    }

    public int getPageHeight() {
        return pageHeight;
    }

    @Deprecated
    public void loadUrl(String url) {
        this.url = url;
        webView = TextHighlighter.createWebView(getContext(), url);
        webView.setWebViewClient(webViewClient);
        container.addView(webView);
        container.setScrollable(scrollable);
        shareEnabled = true;
    }

    @Deprecated
    public void loadUrl(String url, boolean shareEnabled) {
        this.url = url;
        webView = TextHighlighter.createWebView(getContext(), url);
        webView.setWebViewClient(webViewClient);
        container.addView(webView);
        container.setScrollable(scrollable);
        this.shareEnabled = shareEnabled;
    }

    /**
     * Only stored here; the container picks it up the next time a WebView is created, and the
     * argument restores it in initView.
     */
    public void setScrollable2(boolean enabled) {
        this.scrollable = enabled;
        getArguments().putBoolean("scrollable", enabled);
    }

    @Nullable
    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context == null ? BaseApp.getAppContext() : context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_course_introduce;
    }

    @Override
    public void initListener() {
        shareViewModel = new BaseViewModelProvider(getActivity()).get(
                CourseShareDataViewModel.class);
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container_introduce);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            shareEnabled = arguments.getBoolean("shareEnabled");
            scrollable = arguments.getBoolean("scrollable");
        }
    }

    @Override
    public void loadData() {
        webView = TextHighlighter.createWebView(getContext(), url);
        webView.setWebViewClient(webViewClient);
        container.setScrollable(scrollable);
        container.addView(webView);
    }

    @Override
    public void onDetach() {
        destroyWebView();
        super.onDetach();
    }
}
