/*
 * Shows one bundle's details, fetched by the id passed to start. initListener creates the view
 * model and observes the details, and each result goes to showBundle. showBundle fills the text
 * fields, rebuilds the description web view, sets up the tabs and the content fragment, and picks
 * the starting tab from whether the bundle is bought. Clicks share, call support or buy; claiming
 * a free bundle reloads the details, which runs showBundle again. The web view is released before
 * each rebuild and in onDestroy.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.BundleDetailsBean;
import com.torlavex.module.college.fragment.BundleContentFragment;
import com.torlavex.module.college.viewmodel.BundleDetailsViewModel;

import college.adapter.NavigationAdapter;
import app.route.Router;
import app.route.callback.ShareCallback;
import app.share.dialog.ShareDialog;
import app.util.PhoneUtils;
import app.util.TextHighlighter;
import app.util.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import skin.support.content.res.SkinCompatResources;

import java.util.List;

public class BundleDetailsActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout header;
    private HttpImageView coverImage;
    private TextView titleText;
    private TextView descText;
    private TextView oldPriceText;
    private TextView priceText;
    private TextView countText;
    private HLCommonNavigation navigation;
    private ViewGroup webViewContainer;
    private ViewGroup contentContainer;
    private TextView buyButton;
    private TextView contactServiceText;
    private ConstraintLayout footerLayout;

    private WebView webView;
    private BundleDetailsViewModel viewModel;
    private BundleDetailsBean bundle;
    private HttpImageView bannerImage;
    private ImageView shareButton;

    /**
     * Index 0 shows the web description and index 1 the content fragment; any other index leaves
     * visibility unchanged.
     */
    private void switchTab(int index) {
        if (index == 0) {
            webViewContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } else if (index == 1) {
            webViewContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        shareButton = findViewById(R.id.header_img_share);
        header = findViewById(R.id.container_header);
        coverImage = findViewById(R.id.img_cover);
        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);
        oldPriceText = findViewById(R.id.tv_old_price);
        priceText = findViewById(R.id.tv_price);
        countText = findViewById(R.id.tv_count_content);
        navigation = findViewById(R.id.container_nav);
        contactServiceText = findViewById(R.id.container_contact_service);
        buyButton = findViewById(R.id.btn_bottom_buy);
        footerLayout = findViewById(R.id.container_footer);
        webViewContainer = findViewById(R.id.container_web_view);
        contentContainer = findViewById(R.id.container_content);
        bannerImage = findViewById(R.id.img_advert_banner);

        header.setTitle("套餐详情");

        header.setOnBackClickListener(this);
        shareButton.setOnClickListener(this);
        contactServiceText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * The id goes under key id, which initData reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, BundleDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        } else if (shareButton == v) {
            // Before the details arrive, bundle is null and the tap does nothing. Otherwise the
            // cover is loaded as a 200 by 200 bitmap, and the share dialog opens only once that
            // bitmap is ready.
            if (bundle != null) {
                HttpImageView.loadBitmap(this, bundle.getCoverUrl(), new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new ShareDialog.ShareInfo()
                                .setContent(bundle.getShareUrl())
                                .setUrl(bundle.getTitle())
                                .setImageUrl(bundle.getSummary())
                                .setBitmap(resource)
                                .show(BundleDetailsActivity.this, 0)
                                .show();
                    }
                });
            }
        } else if (contactServiceText == v) {
            // The phone is read from the cached tenant config at tap time; the dialog shows it,
            // and its positive button dials it.
            String contractPhone = TenantConfigBean.getCacheData().getContract_phone();
            new AlertDialog.Builder(this)
                    .setMessage(String.format("客服电话:%s", contractPhone))
                    .setPositiveButton("拨号", (dialog, which) -> callService(contractPhone, dialog, which))
                    .setNegativeButton("取消", null)
                    .show();
        } else if (buyButton == v) {
            // Buying needs the loaded details.
            if (bundle == null) {
                return;
            }

            // A price of 0 means the bundle is claimed through payWechat; on success the details
            // reload so showBundle redraws, for example hiding the footer if isBuy becomes 1. Any
            // other price goes to shareLink with the bundle id.
            if (bundle.getPrice() == 0) {
                Router.getInstance().getShareService().payWechat(this, bundle.getId(), new ShareCallback() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.show("领取成功");
                        viewModel.loadDetails(bundle.getId());
                    }
                });
            } else {
                Router.getInstance().getShareService().shareLink(this, bundle.getId());
            }
        }
    }


    @Override
    public void onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        releaseWebView();
        super.onDestroy();
    }

    /**
     * dialog and which are unused; only the phone is dialed.
     */
    private void callService(String phone, DialogInterface dialog, int which) {
        PhoneUtils.dial(this, phone);
    }

    /**
     * Clears both clients before destroy and then nulls the field, so a second call does nothing.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    private void showBundle(BundleDetailsBean data) {
        // Kept so the click handlers use the latest details.
        bundle = data;
        coverImage.loadWithPlaceholder(data.getCoverUrl(), R.drawable.ic_img_place_holder);
        titleText.setText(data.getTitle());
        descText.setText(data.getSummary());
        // The struck-through old price shows only when it differs from the current price.
        if (data.getOldPrice() != data.getPrice()) {
            oldPriceText.setVisibility(View.VISIBLE);
            String oldPrice = String.format(getString(R.string.college_format_old_price), data.getOldPrice());
            oldPriceText.setText(oldPrice);
            TextHighlighter.strikeThrough(oldPriceText);
        } else {
            oldPriceText.setVisibility(View.GONE);
        }

        String nowPrice;
        // In the free case the fixed text is highlighted from index 4, which is just past the
        // colon in that text.
        if (data.getPrice() == 0) {
            nowPrice = "优惠价:免费";
            buyButton.setText(R.string.college_free_get_now);
        } else {
            nowPrice = String.format(getString(R.string.college_format_now_price), data.getPrice());
            buyButton.setText(getString(R.string.college_buy_now));
        }

        // The same range, from index 4 to the end, is also applied to the formatted paid price.
        priceText.setText(TextHighlighter.highlight(nowPrice, SkinCompatResources.getColor(getApplicationContext(), R.color.colorPrimary), 1.2f, 4, nowPrice.length()));

        descText.setText(String.format("%s人在学", data.getAmountSale()));
        String countContent = String.format("包含%s个内容", data.getAmountContent());
        // Index 2 is where the count begins in the format text, and end adds the count's digit
        // length. For example, 12 gives "包含12个内容" and highlights positions 2 to 4, the digits.
        int start = 2;
        int end = start + String.valueOf(data.getAmountContent()).length();
        countText.setText(TextHighlighter.highlight(countContent, SkinCompatResources.getColor(getApplicationContext(), R.color.colorPrimary), 1.5f, start, end));

        // A reload after claiming a free bundle replaces the earlier web view.
        releaseWebView();
        webViewContainer.removeAllViews();
        webView = TextHighlighter.createRichTextView(this, data.getDesc());
        webViewContainer.addView(webView);

        int titleColor = SkinCompatResources.getColor(this, R.color.color_title);
        int colorPrimary = SkinCompatResources.getColor(this, R.color.colorPrimary);
        List<HLCommonNavigation.TabItem> items = new HLCommonNavigation.TabItem.Builder()
                .setIconResArray(new int[]{titleColor, titleColor, titleColor})
                .setNormalColorArray(new int[]{colorPrimary, colorPrimary, colorPrimary})
                .setTitles(new String[]{"套餐介绍", "包含内容"})
                .build();

        NavigationAdapter adapter = new NavigationAdapter(items);
        navigation.setAdapter(adapter);

        // replace swaps out any fragment already in the content container, so repeated loads keep
        // a single content fragment.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = BundleContentFragment.newInstance(data.getId(), data.getAmountContent());
        String simpleName = BundleContentFragment.class.getSimpleName();

        beginTransaction.replace(R.id.container_content, fragment, simpleName);
        beginTransaction.commit();

        // A bought bundle hides the buy footer and opens on the content tab. switchTab and
        // setCurrentItem are both called so the containers and the tab bar agree.
        if (bundle.getIsBuy() == 1) {
            footerLayout.setVisibility(View.GONE);
            switchTab(1);
            navigation.setCurrentItem(1);
        } else {
            switchTab(0);
            navigation.setCurrentItem(0);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // viewModel comes from initListener, which must run before this method.
        viewModel.loadDetails(id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_bundle_details;
    }

    @Override
    public void initListener() {
        // Created here and used by initData and by the free-claim callback.
        viewModel = new BaseViewModelProvider(this).get(BundleDetailsViewModel.class);
        viewModel.observeDetails().observe(this, new SimpleObserver<BundleDetailsBean>(this) {
            @Override
            public void onSuccess(BundleDetailsBean data) {
                super.onSuccess(data);
                showBundle(data);
            }
        });

        // The banner reloads from the tenant config's risk value each time that config is emitted.
        TenantConfigBean.onGetTenantConfigResult().observe(this, new Observer<TenantConfigBean>() {
            @Override
            public void onChanged(TenantConfigBean tenantConfigBean) {
                bannerImage.loadPlain(tenantConfigBean.getRisk());
            }
        });
    }

    @Override
    public void initView() {
        initViews();
        // Tab changes only swap container visibility; the fragment and the web view stay in place.
        navigation.setOnTabCheckListener(new HLCommonNavigation.OnTabCheckListener() {
            @Override
            public void onTabChecked(View view, int oldIndex, int newIndex) {
                switchTab(newIndex);
            }
        });
    }
}
