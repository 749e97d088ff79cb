/*
 * Shows the signed-in user's score page: current and redeemed score, an analysis total, and a
 * paged list of score records filtered by month and by type. initView builds the views and the
 * list. initListener creates the view model and subscribes to its three LiveData streams. initData
 * reads the cached user and starts the loads, and it uses both the view model and the status
 * holder, so it needs the other two to have run first. Picker choices in onClick push new filters
 * into the view model, and all results come back through the observers, which fill the list and
 * the header texts.
 */
package com.torlavex.module.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.ScoreRecordAdapter;
import com.torlavex.module.me.data.entity.ScoreRecordBean;
import com.torlavex.module.me.viewmodel.ScoreOrCommissionRecordViewModel;

import ui.rule.dialog.RuleDialog;
import app.util.DateUtils;
import app.util.TextHighlighter;
import app.imageutil.DatePickerHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.billy.android.loading.Gloading;
import skin.support.content.res.SkinCompatResources;

import java.util.List;

public class MyScoreActivity extends BaseActivity implements MyRefreshLayout.LoadMoreListener, View.OnClickListener {

    private TextView titleView;
    private ImageView headerImageView, backImageView;
    private TextView questionMarkView;
    private TextView deductedScoreView, ableTotalScoreView, getScoreWayView, totalRowView, totalScoreView;
    private TextView selectedDateView, selectedSortTypeView;

    /**
     * Status holder wrapped around refreshLayout; it switches the list area between the loading,
     * empty, failed and content views.
     */
    private Gloading.Holder statusLayoutHelper;
    private RecyclerView contentRecyclerView;
    private MyRefreshLayout refreshLayout;
    private ScoreRecordAdapter adapter;

    /**
     * Created on the first question-mark tap and reused on every later tap.
     */
    private RuleDialog dialogHelper;

    private ScoreOrCommissionRecordViewModel viewModel;

    @Override
    public void onLoadMore() {
        // false marks a follow-up load; the records observer decides between replacing and
        // appending from the page's isFirstPage, not from this flag.
        viewModel.loadScoreRecords(false);
    }

    @Override
    public void onClick(View v) {
        if (v == selectedSortTypeView) {
            // The chosen option index is mapped both to the label shown and to the value the view
            // model filters by, so the visible label and the query stay in step.
            DatePickerHelper.showFilterPicker(this, 1, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    selectedSortTypeView.setText(DatePickerHelper.getFilterLabel(options1));
                    viewModel.setScoreType(DatePickerHelper.getFilterValue(options1));
                }
            });
        } else if (v == selectedDateView) {
            DatePickerHelper.showMonthPicker(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The month label is shown as is, then turned by formatYearMonth into the form
                    // setScoreFilter takes, the same form initData passes from
                    // getCurrentYearMonth.
                    String dateValue = DatePickerHelper.getMonthLabel(options1);
                    selectedDateView.setText(dateValue);
                    viewModel.setScoreFilter(DatePickerHelper.formatYearMonth(dateValue));
                }
            });
        } else if (v == backImageView) {
            finish();
        } else if (v == questionMarkView) {
            if (dialogHelper == null) dialogHelper = new RuleDialog(this);
            dialogHelper.showRule(5);
        } else if (v == getScoreWayView) {
            openActivity(GetScoreWayActivity.class);
        }
    }

    @Override
    public void initData() {
        UserBean userBean = UserCache.getInstance(this).getUserCache();

        // Loading is shown before any request so the list area stays covered until the records
        // observer picks the empty, loaded or failed view.
        statusLayoutHelper.showLoading();
        // Records are requested for the cached user's id.
        viewModel.setCategory(userBean.getId());

        viewModel.loadScoreSummary();
        viewModel.loadScoreAnalysis();
        // The first filter is the current month, which matches the label initView already put on
        // selectedDateView.
        viewModel.setScoreFilter(DateUtils.getCurrentYearMonth());
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_score;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ScoreOrCommissionRecordViewModel.class);
        viewModel.getScoreRecords().observe(this, new SimpleObserver<PageBean<ScoreRecordBean.RecordInfo>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // Only an empty list switches to the failure view; if a load-more fails, the rows
                // already shown stay visible.
                if (adapter.getItemCount() == 0) {
                    statusLayoutHelper.showLoadFailed();
                }
                // Stops the loading indicator with false, not with the last-page flag that
                // onSuccess passes.
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ScoreRecordBean.RecordInfo> pageBean) {
                super.onSuccess(pageBean);
                showTotalRow(pageBean.getTotalRow());
                // Passing isLastPage lets the layout stop offering load-more once the final page
                // has arrived.
                refreshLayout.finishAll(pageBean.isLastPage());

                List<ScoreRecordBean.RecordInfo> recordList = pageBean.getRows();
                // A first page replaces whatever the list held, so rows from an earlier filter
                // never mix with the new result.
                if (pageBean.isFirstPage()) {
                    adapter.removeAll();
                    if (recordList.isEmpty()) {
                        statusLayoutHelper.showEmpty();
                    } else {
                        statusLayoutHelper.showLoadSuccess();
                        // Scrolls back to the top so a replaced list starts at its first row.
                        contentRecyclerView.smoothScrollToPosition(0);
                        adapter.setNewData(recordList);
                    }
                } else {
                    adapter.addData(recordList);
                }
            }
        });

        viewModel.getScoreAnalysis().observe(this, new SimpleObserver<ScoreRecordBean.AnalysisInfo>() {
            @Override
            public void onSuccess(ScoreRecordBean.AnalysisInfo analysis) {
                super.onSuccess(analysis);
                setTotalScoreText(analysis);
            }
        });

        viewModel.getScoreSummary().observe(this, new SimpleObserver<ScoreRecordBean.AnalysisInfo>() {
            @Override
            public void onSuccess(ScoreRecordBean.AnalysisInfo analysis) {
                super.onSuccess(analysis);
                // The summary stream fills the current-score and redeemed-amount texts, while the
                // analysis stream above fills only the total.
                setDeductedScoreText(analysis);
            }
        });
    }

    @Override
    public void initView() {

        titleView = findViewById(R.id.tv_title);
        headerImageView = findViewById(R.id.img_header);
        questionMarkView = findViewById(R.id.header_tv_question_mark);
        backImageView = findViewById(R.id.img_back);

        deductedScoreView = findViewById(R.id.tv_deducted_score);
        ableTotalScoreView = findViewById(R.id.tv_able_total_score);
        getScoreWayView = findViewById(R.id.tv_get_score_way);
        totalRowView = findViewById(R.id.tv_total_row);
        totalScoreView = findViewById(R.id.tv_total_score);
        selectedDateView = findViewById(R.id.tv_selected_date);
        selectedSortTypeView = findViewById(R.id.tv_selected_sort_type);

        contentRecyclerView = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);
        statusLayoutHelper = Gloading.getDefault().wrap(refreshLayout);

        questionMarkView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        getScoreWayView.setOnClickListener(this);
        selectedDateView.setOnClickListener(this);
        selectedSortTypeView.setOnClickListener(this);

        titleView.setText("我的积分");
        adapter = new ScoreRecordAdapter();
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentRecyclerView.setAdapter(adapter);
        contentRecyclerView.addItemDecoration(new ViewLineDecoration());
        contentRecyclerView.addItemDecoration(new PaddingDecoration(this));

        refreshLayout.setOnMyLoadMoreListener(this);
        // Pull-to-refresh is off; only load-more stays enabled on this layout.
        refreshLayout.setEnableRefresh(false);

        selectedSortTypeView.setText("全部");
        // Sets the default labels; the month label must match the current-month filter that
        // initData sets.
        selectedDateView.setText(DateUtils.getCurrentMonthLabel());
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // keyboardEnable(true) lets ImmersionBar adjust the layout when the soft keyboard opens.
        immersionBar.keyboardEnable(true).init();
    }

    private void setTotalScoreText(ScoreRecordBean.AnalysisInfo anylis) {
        String highlighTxt = String.format("共%s积分", anylis.getTotalScore());
        // With a total of 120 the text is 共120积分. Start is index 1, just past 共, and end is index
        // 4, at 积, so only 120 gets the skin's primary color.
        int colorStartIndex = highlighTxt.indexOf("共") + 1;
        int colorEndIndex = highlighTxt.indexOf("积");
        CharSequence spannableString = TextHighlighter.highlight(highlighTxt, SkinCompatResources.getColor(this, R.color.colorPrimary), colorStartIndex, colorEndIndex);
        totalScoreView.setText(spannableString);
    }

    private void showTotalRow(int totalRow) {
        String rowText = String.format("%s条", totalRow);
        // For 35 the text is 35条, and the range 0 to 2 covers just the digits, leaving the
        // trailing 条 uncolored.
        CharSequence spannableString = TextHighlighter.highlight(rowText, SkinCompatResources.getColor(this, R.color.colorPrimary), 0, rowText.length() - 1);
        totalRowView.setText(spannableString);
    }

    private void setDeductedScoreText(ScoreRecordBean.AnalysisInfo analysis) {
        ableTotalScoreView.setText(String.valueOf(analysis.getCurrentScore()));
        // %.2f needs a floating-point argument and always prints two decimals, so 12.5 shows as
        // 12.50.
        deductedScoreView.setText(String.format("积分已抵扣消费%.2f元", analysis.getHistoricalAmount()));
    }
}
