/*
 * Shows one news article loaded by id: start puts the id in the intent, initData reads it and asks
 * the view model for the details, and the observer fills the title, description, view count, time
 * and an HTML body in a WebView. The loaded bean is kept so the share icon can later build a share
 * dialog around its cover image. The WebView is torn down in onDestroy before the base class runs.
 */
package com.torlavex.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.community.R;
import com.torlavex.module.community.viewmodel.NewsDetailsViewModel;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.share.dialog.ShareDialog;

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout header;
    private ImageView shareButton;
    private TextView titleText;
    private TextView descText;
    private TextView viewCountText;
    private TextView timeText;
    private WebView webView;

    private NewsDetailsViewModel viewModel;
    private String newsId;

    private TradeInfoBean tradeInfo;

    /**
     * The "id" extra written here is the one initData reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Clients are detached before destroy and the field nulled, so a second pass skips the
        // teardown.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            // Share does nothing until details have loaded, since tradeInfo is set only by the
            // detail observer.
            if (tradeInfo != null) {

                // The cover is fetched as a 200x200 bitmap and the dialog opens only in
                // onResourceReady, so a failed image load shows no dialog.
                HttpImageView.loadBitmap(this, tradeInfo.getCoverUrl(), new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new ShareDialog.ShareInfo()
                                .setContent(tradeInfo.getDetailsUrl())
                                .setUrl(tradeInfo.getTitle())
                                .setBitmap(resource)
                                .show(NewsDetailsActivity.this, 0)
                                .show();
                    }
                });
            }
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_news_details;
    }

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        shareButton = findViewById(R.id.img_share);
        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);
        viewCountText = findViewById(R.id.tv_news_page_views);
        timeText = findViewById(R.id.tv_news_time);
        webView = findViewById(R.id.web_view);

        header.setTitle("资讯详情");
        header.setOnBackClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        final String id = getIntent().getStringExtra("id");
        // viewModel is created in initListener, which must run before this call.
        viewModel.loadDetail(id);
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(NewsDetailsViewModel.class);
        viewModel.getDetailLiveData().observe(
                this, new SimpleObserver<TradeInfoBean>(this) {
                    @Override
                    public void onSuccess(TradeInfoBean tradeInfoBean) {
                        super.onSuccess(tradeInfoBean);
                        // Cached for the share button.
                        tradeInfo = tradeInfoBean;
                        titleText.setText(tradeInfoBean.getTitle());
                        descText.setText(tradeInfoBean.getDesc());
                        // Count and time are shown as raw number text with no formatting.
                        viewCountText.setText(String.valueOf(tradeInfoBean.getCountView()));
                        timeText.setText(String.valueOf(tradeInfoBean.getTime()));

                        // loadDataWithBaseURL takes the HTML content directly with no base URL.
                        webView.loadDataWithBaseURL(null, tradeInfoBean.getContent(), "text/html", "utf-8", null);
                    }
                }
        );

        // Copies the tenant's domain value into newsId whenever the shared tenant-info LiveData
        // emits while this page is active.
        TenantInfoBean.onGetTenantInfoResult()
                .observe(this, new Observer<TenantInfoBean>() {
                    @Override
                    public void onChanged(TenantInfoBean tenantInfoBean) {
                        newsId = tenantInfoBean.getDomain_own();
                    }
                });
    }
}
