/*
 * A screen that shows a web page or an HTML string in a WebView under a header with a title and a
 * back button. The static launchers put a URL or an HTML string, plus a title, into the intent.
 * initView reads them, configures the WebView, starts loading and attaches clients that drive the
 * progress bar and route non-http links. Both back controls return RESULT_OK, and onDestroy
 * detaches the clients and destroys the WebView.
 */
package com.torlavex.common.mySdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.base.BaseActivity;

import app.log.Logger;

public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_HTML = "extra_html";
    private static final String EXTRA_TITLE = "extra_title";

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String title;
    /**
     * Fallback HTML for a launch with no usable HTML extra. initView reads it once and resets it
     * to empty, so it must be set again before each such start.
     */
    public static String pendingHtml = "";

    /**
     * ***************************************************************************************************************
     * *********************************************** 公开方法 *********************************************************
     * ***************************************************************************************************************
     */

    public static void openUrl(Context context, String url, String title) {
        // Any URL extra, even null, sends initView down the URL path, because it checks only
        // whether the extra exists.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void startUrlForResult(Activity activity, String url, String title, int requestCode) {
        // Same extras as openUrl, started for a result that onBackPressed sets to RESULT_OK.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openHtml(Context context, String html, String title) {
        // With no URL extra, initView loads this HTML, or pendingHtml if this is empty or null.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_HTML, html);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void startHtmlForResult(Activity activity, String html, String title, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_HTML, html);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onBackPressed() {
        // Reports RESULT_OK however the page was used; the header back button also comes through
        // here.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * ***************************************************************************************************************
     * ******************************************* 私有方法/回调 *********************************************************
     * ***************************************************************************************************************
     */


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * ***************************************************************************************************************
     * ******************************************* 生命周期相关 *********************************************************
     * ***************************************************************************************************************
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detaches both clients before destroying the WebView, and clearing the reference
            // makes the null check skip teardown on any later call.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * ***************************************************************************************************************
     * ********************************************** 初始化部分 *********************************************************
     * ***************************************************************************************************************
     */
    @Override
    public int getLayoutId() {
        return R.layout.library_activity_web_view;
    }

    @Override
    public void initView() {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        Logger.log("url:%s  title:%s", url, title);

        HeaderLayout header = findViewById(R.id.container_header);
        progressBar = findViewById(R.id.browser_progress_bar);
        webView = findViewById(R.id.main_web_view);

        header.setOnBackClickListener(this::onBackClicked);
        // The header shows the title from the intent; onReceivedTitle below does not use the
        // page's own title.
        header.setTitle(title);

        //开启JavaScript支持
        WebSettings settings = webView.getSettings();
        // Enables JavaScript, DOM storage, geolocation, an 8 * 1024 * 1024 byte (8 MiB)
        // application cache under the app cache directory, databases, windows opened by script,
        // multiple windows, file access, and pinch zoom without on-screen controls, with the
        // default cache mode.
        settings.setJavaScriptEnabled(true);
        //3.开启DOM storage API
        settings.setDomStorageEnabled(true);
        //4.启动地理定位
        settings.setGeolocationEnabled(true);
        //5.设置应用缓存最大容量
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        //6.设置应用缓存
        settings.setAppCacheEnabled(true);
        //7.设置应用缓存路径
        settings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        //8.开启数据库存储
        settings.setDatabaseEnabled(true);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置文件可访问
        settings.setAllowFileAccess(true);
        //支持缩放
        settings.setSupportZoom(true);
        //9.设置内建缩放机制
        settings.setBuiltInZoomControls(true);
        //10.隐藏缩放控制按钮
        settings.setDisplayZoomControls(false);
        //11.设置是否支持多窗口
        settings.setSupportMultipleWindows(true);
        //12.插件功能按需加载
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //22.优化加载速度 - 适当的是否通道优先权,优先加载重要的资源,减小那些优先级别较低的，例如图片等
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //24.优化加载速度 - 缓存模式,一般 1.最新 - LOAD_DEFAULT - -1
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //https加载问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and newer, secure pages may load some insecure subresources; older
            // versions keep their own default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The presence of the URL extra, not its value, selects the URL path.
        if (getIntent().hasExtra(EXTRA_URL)) {
            webView.loadUrl(url);
        } else {
            String html = getIntent().getStringExtra(EXTRA_HTML);
            // An empty or missing HTML extra falls back to pendingHtml, which is then cleared so a
            // later launch does not reuse it.
            if (TextUtils.isEmpty(html)) {
                html = pendingHtml;
                pendingHtml = "";
            }

            // The charset is declared inside the MIME type string, with an empty encoding argument
            // and no base or history URL.
            webView.loadDataWithBaseURL(null, html, "text/html;charset=UTF-8", "", null);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                //006、WebChromeClient类中的onProgressChanged方法，监听进度变化
                if (progressBar != null) {
                    // Mirrors the 0..100 load progress onto the bar.
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String web_title) {
                super.onReceivedTitle(view, web_title);
                //007、WebChromeClient类中的onReceivedTitle方法，监听页面加载标题, 目前，设置默认，标题由外部传入.
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // The bar is hidden when a page finishes and shown again when the next page starts.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //009、WebViewClient类中的onPageFinished方法，页面加载结束后，进度条消失
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //008、WebViewClient类中的onPageStarted方法，页面开始加载后，进度条可见
                progressBar.setVisibility(View.VISIBLE);
            }

            // Any certificate error cancels that load, so the page is not shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书有问题的页面不加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix covers both http and https, which the WebView loads itself; every
                // other scheme goes to a view intent below.
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                //针对 非 http://或者https://开头的链接，使用系统方法处理，例如ftp, rtsp, mms, 以及自定义协议等等...
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // If no app handles the scheme, the exception is dropped and the tap does
                    // nothing.
                    startActivity(intent);
                } catch (Exception ignored) {
                }

                // Returning true stops the WebView from trying to load the non-http link itself.
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

}
