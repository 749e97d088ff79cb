/*
 * Shows the user's score records under two summaries: a total score from a separate analysis
 * request and a highlighted count of records. loadData reads the "id" argument as the category,
 * requests the analysis and sets the current year-month as the score filter. The sort and month
 * pickers in onClick later replace the score type and the filter on
 * ScoreOrCommissionRecordViewModel. Records arrive through getScoreRecords: a first page resets
 * and refills the list, and later pages from onLoadMore are appended.
 */
package com.torlavex.module.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.ScoreRecordAdapter;
import com.torlavex.module.me.data.entity.ScoreRecordBean;
import com.torlavex.module.me.viewmodel.ScoreOrCommissionRecordViewModel;

import app.util.DateUtils;
import app.util.TextHighlighter;
import app.imageutil.DatePickerHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.billy.android.loading.Gloading;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ScoreFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener, View.OnClickListener {

    private TextView totalRowText;
    private TextView totalScoreText;
    private TextView selectedDateText;
    private TextView selectedSortText;
    private ScoreRecordAdapter adapter;
    private RecyclerView recyclerView;
    private Gloading.Holder statusManager;
    private ScoreOrCommissionRecordViewModel viewModel;
    private MyRefreshLayout refreshLayout;

    /**
     * Puts the total into its text template and passes it to TextHighlighter with the skin's
     * primary colour.
     */
    private void showTotalScore(ScoreRecordBean.AnalysisInfo analysisInfo) {
        String totalScore = String.format("共%s积分", analysisInfo.getTotalScore());
        // highlight only the number between the prefix and the unit
        int indexOfShare = totalScore.indexOf("共") + 1;
        // For a total of 120 the text is "共120积分". The start index is 0 + 1 = 1 and the end index
        // is 4, the position of "积", so the range brackets "120".
        int indexOfPre = totalScore.indexOf("积");
        CharSequence formatStr = TextHighlighter.highlight(totalScore,
                SkinCompatResources.getColor(getContext(), R.color.colorPrimary), indexOfShare, indexOfPre);
        totalScoreText.setText(formatStr);
    }

    /**
     * The count is followed by one unit character, so the range 0 to length - 1 covers the digits
     * only. For example, 35 gives "35条", length 3, range 0 to 2.
     */
    private void showTotalRow(int totalRow) {
        String str = String.format("%s条", totalRow);
        CharSequence formatStr = TextHighlighter.highlight(str,
                SkinCompatResources.getColor(getContext(), R.color.colorPrimary),0,str.length() - 1);
        totalRowText.setText(formatStr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_score;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        statusManager = Gloading.getDefault().wrap(contentView);
        return statusManager.getWrapper();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ScoreOrCommissionRecordViewModel.class);
        viewModel.getScoreRecords().observe(this, new SimpleObserver<PageBean<ScoreRecordBean.RecordInfo>>() {
            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                if (adapter.getItemCount() == 0) {
                    statusManager.showLoadFailed();
                }
                // finishAll(false) is called on any records error, whether the failed request was
                // a first page or a later one. The failed status view appears only when no rows
                // are left.
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ScoreRecordBean.RecordInfo> scoreRecordBeanPageBean) {
                super.onSuccess(scoreRecordBeanPageBean);
                // The count is redrawn on every success, including appended pages, from the page's
                // total row count rather than from the rows loaded so far.
                showTotalRow(scoreRecordBeanPageBean.getTotalRow());
                refreshLayout.stopLoadingMore();
                refreshLayout.setNoMoreData(scoreRecordBeanPageBean.isLastPage());
                List<ScoreRecordBean.RecordInfo> list = scoreRecordBeanPageBean.getRows();
                if (scoreRecordBeanPageBean.isFirstPage()) {
                    // The adapter is cleared before the empty check, so a filter change that
                    // returns nothing leaves no old rows under the empty view. The list scrolls
                    // back to the top before the new rows are set.
                    adapter.removeAll();
                    if (list.isEmpty()) {
                        statusManager.showEmpty();
                        return;
                    }
                    statusManager.showLoadSuccess();
                    recyclerView.smoothScrollToPosition(0);
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            }
        });
        // Only onSuccess is overridden here. Errors go to SimpleObserver's default handling, and
        // the total score text keeps its previous value.
        viewModel.getScoreAnalysis().observe(this, new SimpleObserver<ScoreRecordBean.AnalysisInfo>() {
            @Override
            public void onSuccess(ScoreRecordBean.AnalysisInfo scoreRecordBean) {
                super.onSuccess(scoreRecordBean);
                showTotalScore(scoreRecordBean);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        totalRowText = rootView.findViewById(R.id.tv_total_row);
        totalScoreText = rootView.findViewById(R.id.tv_total_score);
        selectedDateText = rootView.findViewById(R.id.tv_selected_date);
        selectedSortText = rootView.findViewById(R.id.tv_selected_sort_type);
        recyclerView = rootView.findViewById(R.id.rv_content);
        refreshLayout = rootView.findViewById(R.id.container_refresh);

        selectedDateText.setOnClickListener(this);
        selectedSortText.setOnClickListener(this);

        adapter = new ScoreRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ViewLineDecoration());
        recyclerView.addItemDecoration(new PaddingDecoration(getContext()));

        refreshLayout.setOnMyLoadMoreListener(this);
        // Load-more is on from the start. setNoMoreData in the records observer marks when the
        // last page has been reached.
        refreshLayout.setEnableLoadMore(true);
        selectedSortText.setText("全部");
        // These are the labels shown before any pick: a default sort label and the current month
        // label from DateUtils.
        selectedDateText.setText(DateUtils.getCurrentMonthLabel());
    }

    @Override
    public void onLoadMore() {
        viewModel.loadScoreRecords(false);
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String id = bundle.getString("id");
            viewModel.setCategory(id);
        }
        statusManager.showLoading();
        viewModel.loadScoreAnalysis();
        // No records request is made directly here. The filter is handed to the view model after
        // the analysis request, and the records observer handles the pages that follow.
        viewModel.setScoreFilter(DateUtils.getCurrentYearMonth());
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the two views wired in initView, and any other
        // view is ignored.
        if (view == selectedSortText) {
            DatePickerHelper.showFilterPicker(getContext(), 1, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is the chosen index. The helper turns it into both the label shown
                    // and the value given to the view model.
                    selectedSortText.setText(DatePickerHelper.getFilterLabel(options1));
                    viewModel.setScoreType(DatePickerHelper.getFilterValue(options1));
                }
            });
        } else if (view == selectedDateText) {
            DatePickerHelper.showMonthPicker(getContext(), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The picked month's label is shown as it is, and formatYearMonth converts it
                    // into the value set as the score filter.
                    String label = DatePickerHelper.getMonthLabel(options1);
                    selectedDateText.setText(label);
                    viewModel.setScoreFilter(DatePickerHelper.formatYearMonth(label));
                }
            });
        }
    }

    /**
     * The string is stored under "id", where loadData reads it as the category.
     */
    public static Fragment newInstance(String typeArr) {
        ScoreFragment fragment = new ScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", typeArr);
        fragment.setArguments(bundle);
        return fragment;
    }
}
