/*
 * Shows the user's commission summary and a paged list of commission records that can be filtered
 * by month and by type. The view model delivers two streams: an analysis summary for the header
 * fields, and pages of records in which a first page replaces the list and later pages append to
 * it. Load-more sets loadingMore so that its failure is handled differently from a first-page
 * failure; the refresh layout only supports loading more. A successful return from the withdrawal
 * screen reruns initData, which resets the month filter and reloads the summary.
 */
package com.torlavex.module.me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.MarginDecoration;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.CommissionRecordAdapter;
import com.torlavex.module.me.data.entity.CommissionRecordBean;
import com.torlavex.module.me.viewmodel.ScoreOrCommissionRecordViewModel;

import app.imageutil.DatePickerHelper;
import app.util.DateUtils;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.billy.android.loading.Gloading;
import ui.rule.dialog.RuleDialog;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 我的佣金记录
 */

public class MyCommissionActivity extends BaseActivity implements
        MyRefreshLayout.LoadMoreListener,
        View.OnClickListener {

    private TextView titleText;
    private TextView showRuleText;
    private ImageView backButton;
    private TextView totalCommissionTitle;
    private TextView ableDrawText;
    private TextView deductedText;
    private TextView applyWithdrawText;
    private TextView monthCommissionText;
    private TextView timeMonthText;
    private TextView totalCommissionValue;
    private TextView totalTimeCommission;
    private TextView totalSummaryText;
    private TextView selectedDateText;
    private TextView selectedSortTypeText;
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private Gloading.Holder loadService;

    private ScoreOrCommissionRecordViewModel viewModel;
    private CommissionRecordAdapter adapter;
    private RuleDialog rulePopup;
    private String userId;
    private final int pageSize = 10;
    /**
     * Set by onLoadMore and cleared by both the success and error handlers, so it is true only
     * while a later page is being requested.
     */
    private boolean loadingMore = false;


    @Override
    public void onLoadMore() {
        loadingMore = true;
        viewModel.loadCommissionRecords(false, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one passed to WithDrawActivity.start below; only a RESULT_OK
        // return reruns initData, refreshing the summary and resetting the month filter to the
        // current month.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == showRuleText) {
            // The rule dialog is created on first use and reused on later clicks.
            if (rulePopup == null) {
                rulePopup = new RuleDialog(this);
            }
            rulePopup.showRule(6);
        } else if (v == backButton) {
            finish();
        } else if (v == selectedDateText) {
            DatePickerHelper.showMonthPicker(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    String monthLabel = DatePickerHelper.getMonthLabel(options1);
                    selectedDateText.setText(monthLabel);
                    // Resets the load-more footer without marking the end, so paging can work
                    // again under the new filter.
                    refreshLayout.finishAll(false);
                    // The label chosen in the picker is converted to the year-month form that the
                    // view model filters by.
                    viewModel.setCommissionFilter(DatePickerHelper.formatYearMonth(monthLabel));

                }
            });
        } else if (v == selectedSortTypeText) {
            DatePickerHelper.showFilterPicker(this, 0, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    // Same reset as the month filter; the chosen option index maps to both a
                    // display label and a filter value.
                    refreshLayout.finishAll(false);
                    selectedSortTypeText.setText(DatePickerHelper.getFilterLabel(options1));
                    viewModel.setCommissionType(DatePickerHelper.getFilterValue(options1));
                }
            });
        } else if (v == applyWithdrawText) {
            WithDrawActivity.start(this, 10);
        }
    }


    @Override
    public void initData() {
        // Shows the loading state over the list until the records observer reports success, empty
        // or failure.
        loadService.showLoading();
        UserCache userCache = UserCache.getInstance(getApplicationContext());
        this.userId = userCache.getUserCache().getId();
        // The month filter starts at the current month, matching the label set in initView.
        viewModel.setCommissionFilter(DateUtils.getCurrentMonthFilter());
        viewModel.loadCommissionAnalysis();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_commission;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ScoreOrCommissionRecordViewModel.class);
        // Record pages feed the list; each success also updates the total count and the
        // end-of-list state.
        viewModel.getCommissionRecords().observe(this, new SimpleObserver<PageBean<CommissionRecordBean.RecordInfo>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                // On a first-page failure the error state is shown; a failed later page keeps the
                // loaded rows. The load-more indicator is stopped without marking the last page,
                // so the user can try again.
                if (!loadingMore) {
                    loadService.showLoadFailed();
                }
                loadingMore = false;
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<CommissionRecordBean.RecordInfo> data) {
                super.onSuccess(data);
                loadingMore = false;
                List<CommissionRecordBean.RecordInfo> list = data.getRows();
                // Passing isLastPage tells the layout whether more pages can still be loaded.
                refreshLayout.finishAll(data.isLastPage());
                showTotalCount(data.getTotalRow());
                // A first page always clears the old rows, so records from an earlier filter are
                // not mixed in. Example: a first page with zero rows shows the empty state over an
                // empty list.
                if (data.isFirstPage()) {
                    adapter.removeAll();
                    if (list.isEmpty()) {
                        loadService.showEmpty();
                    } else {
                        loadService.showLoadSuccess();
                        adapter.setNewData(list);
                    }
                } else {
                    // Later pages append and keep the rows already loaded.
                    adapter.addData(list);
                }
            }
        });
        // Only success is handled here; failures fall to SimpleObserver's default handling.
        viewModel.getCommissionAnalysis().observe(this, new SimpleObserver<CommissionRecordBean.AnalysisInfo>() {
            @Override
            public void onSuccess(CommissionRecordBean.AnalysisInfo data) {
                super.onSuccess(data);
                showAnalysisInfo(data);
            }
        });
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.tv_title);
        showRuleText = findViewById(R.id.tv_show_rule);
        backButton = findViewById(R.id.img_back);
        totalCommissionTitle = findViewById(R.id.tv_text_total_commission);
        ableDrawText = findViewById(R.id.tv_able_draw_commission);
        deductedText = findViewById(R.id.tv_deducted_value);
        applyWithdrawText = findViewById(R.id.tv_apply_withdraw);
        monthCommissionText = findViewById(R.id.tv_month_commission);
        timeMonthText = findViewById(R.id.tv_time_month);
        totalCommissionValue = findViewById(R.id.tv_total_commission);
        totalTimeCommission = findViewById(R.id.tv_total_time_commission);
        totalSummaryText = findViewById(R.id.tv_total_summary);
        selectedDateText = findViewById(R.id.tv_selected_date);
        selectedSortTypeText = findViewById(R.id.tv_selected_sort_type);
        recyclerView = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);
        titleText.setText("我的佣金");
        adapter = new CommissionRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Three decorations are stacked on each item: a divider line, margins and padding.
        recyclerView.addItemDecoration(new ViewLineDecoration());
        recyclerView.addItemDecoration(new MarginDecoration(this, 16, 0, 16, 0));
        recyclerView.addItemDecoration(new PaddingDecoration(this, 0, 8, 0, 8));
        refreshLayout.setOnMyLoadMoreListener(this);
        // Only load-more is enabled; there is no pull-to-refresh.
        refreshLayout.setEnableRefresh(false);
        selectedSortTypeText.setText("全部");
        selectedDateText.setText(DateUtils.getCurrentMonthLabel());
        // Wrapping the refresh layout lets the loading, empty and failed states cover the whole
        // list area.
        loadService = Gloading.getDefault().wrap(refreshLayout);
        initClickable();
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // Tapping a record shows its title in a dialog whose single button only dismisses
                // it.
                new AlertDialog.Builder(MyCommissionActivity.this)
                        .setTitle("记录明细")
                        .setMessage(MyCommissionActivity.this.adapter.getItem(position).getTitle())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Assigns the inherited immersionBar field before initialising it.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }


    /**
     * All five views share this activity as listener, and onClick tells them apart by identity.
     */
    protected void initClickable() {
        backButton.setOnClickListener(this);
        showRuleText.setOnClickListener(this);
        applyWithdrawText.setOnClickListener(this);
        selectedDateText.setOnClickListener(this);
        selectedSortTypeText.setOnClickListener(this);
    }

    private void showAnalysisInfo(CommissionRecordBean.AnalysisInfo data) {
        // Amounts are printed with two decimals, so 12.5 becomes 12.50.
        ableDrawText.setText(String.format("￥%.2f", data.getCommission()));
        deductedText.setText(String.format("佣金已经抵扣消费%.2f元", data.getOut_amount()));
        String total = String.format("%.2f", data.getTotal_commission());
        String month = String.format("%.2f", data.getMonthAmountPayment());
        totalCommissionValue.setText(total);
        monthCommissionText.setText(month);
    }

    /**
     * Appends the count suffix and colours only the digits with the skin's primary colour.
     * Example: 25 gives a three-character string with the suffix at index 2, so the span covers
     * characters 0 to 2, the digits "25".
     */
    private void showTotalCount(int total) {
        String value = total + "条";
        int index = value.indexOf("条");
        int color = SkinCompatResources.getColor(this, R.color.colorPrimary);
        SpannableString sp = new SpannableString(value);
        sp.setSpan(new ForegroundColorSpan(color), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        totalSummaryText.setText(sp);
    }
}
