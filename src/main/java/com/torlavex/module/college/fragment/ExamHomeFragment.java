/*
 * Hosts a WebView that shows the tenant's exam pages and exposes a WebAppBridge to their scripts
 * under the name "android". loadData applies the WebView settings and registers the bridge;
 * loadSubjectList then builds a subject-list address from the tenant website, shows a loading
 * dialog and loads it. Every navigation goes through shouldOverrideUrlLoading, which hands exam
 * addresses to ExaminationActivity and loads the rest in place, checking each address to decide
 * whether the bridge stays. The WebView follows the fragment's pause, resume and destroy.
 */
package com.torlavex.module.college.fragment;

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

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.ExaminationActivity;

import app.college.bridge.WebAppBridge;
import app.ui.widget.loading.LoadingDialog;
import timber.log.Timber;

public class ExamHomeFragment extends BaseFragment {
    //web视图
    private WebView webView;
    //加载对话框
    private LoadingDialog loadingDialog;
    //租户网址信息
    private String webSiteUrl;
    private  WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The loading dialog shown by loadSubjectList closes as soon as a page starts, not
            // when it finishes.
            dismissLoadingDialog();
        }

        //证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.e("url %s",url);
            // Any address containing "exam/" opens ExaminationActivity instead of loading here,
            // and the other addresses get the bridge checked before loading; returning true tells
            // the WebView that this method has handled the navigation.
            if(url.contains("exam/")){
                //跳转考试页面
                ExaminationActivity.start(getContext(),url);
            }else{
                //内部加载页面
                updateJsBridge(url);
                view.loadUrl(url);
            }
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }
    };

    private void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    private void bindViews(View view){
        webView = view.findViewById(R.id.container_web_view);
    }

    private void configureWebView(){
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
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
        String webCachePath = webView.getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(webCachePath);
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
    }

    private void addJsBridge(){
        // Page scripts reach the bridge as window.android; updateJsBridge removes it under the
        // same name.
        webView.addJavascriptInterface(new WebAppBridge(getActivity()),"android");
    }

    //仅租户网站页面可使用js桥
    private boolean isWebSiteUrl(String url){
        if(TextUtils.isEmpty(webSiteUrl) || TextUtils.isEmpty(url)){
            return false;
        }
        Uri site = Uri.parse(webSiteUrl);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if(!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)){
            return false;
        }
        // A match needs http or https plus an equal host, ignoring case, and an equal port;
        // Uri.getPort gives -1 when no port is written, so a site given with port 8080 does not
        // match the same host written without a port.
        return site.getHost() != null
                && site.getHost().equalsIgnoreCase(target.getHost())
                && site.getPort() == target.getPort();
    }

    private void updateJsBridge(String url){
        // Runs before each in-place load, so the bridge stays only for pages on the tenant site
        // and is removed for any other address.
        if(isWebSiteUrl(url)){
            addJsBridge();
        }else{
            webView.removeJavascriptInterface("android");
        }
    }

    private void showLoadingDialog(){
        // The dialog is created once and reused, and the isShowing check stops repeated calls from
        // showing it twice.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_exam_home;
    }

    @Override
    public void initView(View view) {
        bindViews(view);
    }

    @Override
    public void loadData() {
        configureWebView();
        addJsBridge();
    }

    @Override
    public void onDestroy() {
        // The clients are cleared before destroy() so the WebView drops its references to these
        // anonymous clients, which hold this fragment.
        if(webView!=null){
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwards the fragment's pause and resume to the WebView; webView must already be bound
        // by initView when these run.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void initListener() {
    }

    //显示指定分类的题库
    public void loadSubjectList(String typeId){
        showLoadingDialog();
        // The tenant website is read from the cached TenantInfoBean only while the field is empty
        // and is kept afterwards. Example: typeId "7" gives the website followed by
        // /h5/pages/list/subject?type_id=7.
        if(TextUtils.isEmpty(webSiteUrl)){
            TenantInfoBean tenantCache = TenantInfoBean.getCacheData();
            webSiteUrl = tenantCache.getWebSite();
        }
        String format = String.format("%s/h5/pages/list/subject?type_id=%s",webSiteUrl,typeId);
        updateJsBridge(format);
        webView.loadUrl(format);
    }
}
