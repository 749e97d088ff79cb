/*
 * Hosts the web page passed as a URL extra in a WebView with JavaScript enabled and a WebAppBridge
 * exposed to page scripts. The host of the starting URL becomes allowedHost: links on that host
 * load in place, and any other link is handed to an external ACTION_VIEW intent. A loading dialog
 * is shown when the load starts and dismissed when a page finishes, page titles replace the header
 * title, and back navigation walks the WebView history before closing. initView must run before
 * initData, because initData loads into the configured WebView.
 */
package com.torlavex.module.college.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.college.R;

import app.ui.widget.loading.LoadingDialog;
import app.college.bridge.WebAppBridge;
import app.log.Logger;

public class ExaminationActivity extends BaseActivity {
    private static final String EXTRA_PARAMS = "params";
    private WebView webView;
    private HeaderLayout header;
    private LoadingDialog loadingDialog;
    /**
     * Host of the launch URL, null when no URL was given; shouldOverrideUrlLoading compares
     * against it without regard to case.
     */
    private String allowedHost;
    
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page dismisses the loading dialog; this does nothing if no dialog was
            // ever created.
            onPageLoaded(ExaminationActivity.this);
        }
    
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    
    
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than proceeding.
            handler.cancel();
        }
    
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Example: with a launch URL on host exam.site, a link to EXAM.site/x loads here,
            // while a tel: link, whose host is null, goes to an external app. Returning true for
            // every URL means the WebView never navigates by itself; same-host URLs load only
            // through this explicit loadUrl.
            if (allowedHost != null && allowedHost.equalsIgnoreCase(uri.getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the link, it is only logged and the page stays where
                    // it is.
                    Logger.debug("%s", e.getMessage());
                }
            }
            return true;
        }
    };
    
    private WebChromeClient chromeClient = new WebChromeClient() {
    
        private Bitmap mDefaultVideoPoster;
        
        @Override
        public Bitmap getDefaultVideoPoster() {
        
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = BitmapFactory.decodeResource(ExaminationActivity.this.getResources(), R.drawable.ic_img_place_holder);
            
                return mDefaultVideoPoster;
            }
        
            return super.getDefaultVideoPoster();
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles, or titles containing "http", such as a bare URL, clear the header
            // instead of showing it.
            if (!TextUtils.isEmpty(title) && !title.contains("http")) {
                header.setTitle(title);
            } else {
                header.setTitle("");
            }
        }
    };
    
    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the WebView together with the activity stops page timers and media
        // while the screen is hidden.
        webView.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
    
    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without the extra, nothing loads and no loading dialog appears.
        if (intent.hasExtra(EXTRA_PARAMS)) {
            showLoading();
            String params = intent.getStringExtra(EXTRA_PARAMS);
            // Guards against a null extra before parsing the host.
            allowedHost = params == null ? null : Uri.parse(params).getHost();
            webView.loadUrl(params);
        }
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.college_activity_examination;
    }
    
    @Override
    public void initListener() {
    
    }
    
    @Override
    public void initView() {
        bindViews();
        configureWebView();
        addJsBridge();
    }
    
    public static void start(Context context, String params) {
        Intent intent = new Intent(context, ExaminationActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startActivity(intent);
    }
    
    public static void startForSubject(Context context, String subjectId) {
        // Appends a fixed exam path and the subject id to the cached tenant website; for example,
        // id 7 gives the site followed by /h5/pages/exam/details/subject?subjectId=7. The id is
        // inserted without URL encoding.
        String params = String.format("%s%s%s", TenantInfoBean.getCacheData().getWebSite(), "/h5/pages/exam/details/subject?subjectId=", subjectId);
        Intent intent = new Intent(context, ExaminationActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        Logger.debug("\u80fd\u8fd4\u56de %s", webView.canGoBack());
        // Back steps through the page history first and closes the activity only when no history
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    
    @Override
    public void onDestroy() {
        // Detaching both clients before destroy stops callbacks into this activity during
        // teardown.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    
    private void bindViews() {
        header = findViewById(R.id.container_header);
        webView = findViewById(R.id.container_web_view);
        
        header.setOnBackClickListener(this::onBackClick);
        header.setTitle("\u9898\u5e93");
    }
    
    private void configureWebView() {
    
        // Clients are set before any load so the first page already gets host filtering and the
        // loading-dialog dismissal.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        
        WebSettings webSettings = webView.getSettings();
        
        //设置支持用户操作
        webView.requestFocusFromTouch();
        
        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置支持plugin(Flash控件)
        webSettings.setPluginState(WebSettings.PluginState.ON);
        
        //设置支持自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        webSettings.supportMultipleWindows();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
        
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        
        //设置是否自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
    }
    
    private void addJsBridge() {
        // The bridge is reachable from page scripts under the name android.
        webView.addJavascriptInterface(new WebAppBridge(this), "android");
    }
    
    private void onBackClick(View view) {
        onBackPressed();
    }
    
    private void showLoading() {
        // The dialog is created lazily and shown only if it is not already showing, so repeated
        // calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Lets the anonymous webViewClient dismiss the dialog through the activity instance.
     */
    public static void onPageLoaded(ExaminationActivity activity) {
        activity.dismissLoading();
    }
    
    public static HeaderLayout getHeader(ExaminationActivity activity) {
        return activity.header;
    }
}
