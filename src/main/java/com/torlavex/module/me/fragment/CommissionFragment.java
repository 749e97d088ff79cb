/*
 * Lists commission records for one student id a page at a time, with month and type filters chosen
 * from pickers. loadData reads the id argument and asks ScoreOrCommissionRecordViewModel for the
 * first page. Its single observer either resets the rows and header count for a first page or
 * appends a later page, and it drives the loading wrapper. Picking a filter resets the refresh
 * layout, updates the label and passes the new value to a view model setter. Tapping a row opens a
 * dialog that shows that record's title.
 */
package com.torlavex.module.me.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.MarginDecoration;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.CommissionRecordAdapter;
import com.torlavex.module.me.data.entity.CommissionRecordBean;
import com.torlavex.module.me.viewmodel.ScoreOrCommissionRecordViewModel;

import app.imageutil.DatePickerHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.billy.android.loading.Gloading;
import ui.rule.dialog.RecordDecoration;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CommissionFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener, View.OnClickListener
{
    private CommissionRecordAdapter adapter;

    private ScoreOrCommissionRecordViewModel viewModel;

    private Gloading.Holder loadingHelper;

    private RecordDecoration recordDecoration;

    private MyRefreshLayout refreshLayout;

    private TextView dateView, sortView, summaryView;

    private RecyclerView recyclerView;

    /**
     * Set in loadData from the id argument.
     */
    private String recordId;

    @Override
    public int getLayoutId()
    {
        return R.layout.me_fragment_commission;
    }

    @Override
    public void initListener()
    {
        viewModel = new BaseViewModelProvider(this).get(ScoreOrCommissionRecordViewModel.class);
        viewModel.getCommissionRecords().observe(this, new SimpleObserver<PageBean<CommissionRecordBean.RecordInfo>>()
        {
            @Override
            public void showError(int code, String error)
            {
                super.showError(code, error);
                // Paging is finished before the row check. The failed state appears only when no
                // rows are present, so pages already loaded stay visible after a failed later
                // page.
                refreshLayout.finishAll(false);
                if (adapter.getItemCount() == 0)
                {
                    loadingHelper.showLoadFailed();
                }
            }

            @Override
            public void onSuccess(PageBean<CommissionRecordBean.RecordInfo> data)
            {
                super.onSuccess(data);

                List<CommissionRecordBean.RecordInfo> commissionRecordBeans = data.getRows();

                // Passes whether this was the last page, so load-more stops once the final page
                // arrives.
                refreshLayout.finishAll(data.isLastPage());

                if (data.isFirstPage())
                {
                    // Clears the rows even when the new first page is empty, so an empty result
                    // after a filter change leaves no old rows behind the empty state. The header
                    // count is refreshed from getTotalRow at the same moment.
                    adapter.removeAll();
                    showTotalCount(data.getTotalRow());

                    if (commissionRecordBeans.isEmpty())
                    {
                        loadingHelper.showEmpty();
                    }
                    else
                    {
                        loadingHelper.showLoadSuccess();
                        adapter.setNewData(commissionRecordBeans);
                    }
                }
                else
                {
                    adapter.addData(commissionRecordBeans);
                }
            }
        });
    }

    @Override
    public void initView(View root)
    {
        summaryView = root.findViewById(R.id.tv_total_summary);
        dateView = root.findViewById(R.id.tv_selected_date);
        sortView = root.findViewById(R.id.tv_selected_sort_type);
        recyclerView = root.findViewById(R.id.rv_content);
        refreshLayout = root.findViewById(R.id.container_refresh);

        adapter = new CommissionRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // RecyclerView adds up the offsets of all three decorations, and their drawing runs in the
        // order they are added.
        recyclerView.addItemDecoration(new ViewLineDecoration());
        recyclerView.addItemDecoration(new MarginDecoration(getContext(), 16, 0, 16, 0));
        recyclerView.addItemDecoration(new PaddingDecoration(getContext(), 0, 8, 0, 8));

        refreshLayout.setOnMyLoadMoreListener(this);
        // Pull-to-refresh is off, which leaves load-more as the only gesture on the list.
        refreshLayout.setEnableRefresh(false);

        // Both filter labels start with the same all-records text until a picker choice replaces
        // them.
        sortView.setText("全部");
        dateView.setText("全部");
        dateView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position)
            {
                // Reads from the adapter field because the callback parameter of the same name
                // shadows it; the row's title becomes the dialog message.
                CommissionRecordBean.RecordInfo item = CommissionFragment.this.adapter.getItem(position);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity())
                        .setTitle("记录明细").setMessage(item.getTitle())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                alertBuilder.create().show();

            }
        });
    }

    @Override
    public void loadData()
    {
        loadingHelper.showLoading();
        // getArguments must be non-null, which newInstance guarantees by always setting the id.
        recordId = getArguments().getString("id");
        // true asks for the first page for this student.
        viewModel.loadCommissionRecords(true, recordId);
    }

    @Override
    public void onClick(View v)
    {
        if (v == dateView)
        {
            DatePickerHelper.showMonthPicker(getContext(), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int monthIndex, int one, int two, View v)
                {
                    // The picked index maps to a display label, which is shown and also converted
                    // by formatYearMonth into the value passed to the view model.
                    String monthKey = DatePickerHelper.getMonthLabel(monthIndex);
                    dateView.setText(monthKey);
                    // finishAll(false) reports that more pages remain, so load-more is enabled
                    // again under the new filter.
                    refreshLayout.finishAll(false);
                    viewModel.setCommissionFilter(DatePickerHelper.formatYearMonth(monthKey));
                }
            });
        }
        else if (v == sortView)
        {
            DatePickerHelper.showFilterPicker(getContext(), 0, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int filterIndex, int one, int two, View v)
                {
                    refreshLayout.finishAll(false);
                    sortView.setText(DatePickerHelper.getFilterLabel(filterIndex));
                    // The same index gives a label for the view and, separately, a value for the
                    // view model.
                    viewModel.setCommissionType(DatePickerHelper.getFilterValue(filterIndex));
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(getLayoutId(), container, false);
        loadingHelper = Gloading.getDefault().wrap(root);
        return loadingHelper.getWrapper();
    }

    @Override
    public void onLoadMore()
    {
        // false asks for the next page; the id argument here is an empty string rather than
        // recordId.
        viewModel.loadCommissionRecords(false, "");
    }

    public static Fragment newInstance(String studentId)
    {
        Fragment fragment = new CommissionFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that loadData reads back.
        bundle.putString("id", studentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showTotalCount(int count)
    {
        // For example, count 12 gives the text 12 followed by the suffix character. The suffix
        // index is 2, so the span colours characters 0 and 1, the digits, while the suffix keeps
        // the default colour.
        String counterInfo = String.format("%s条", count);
        int counterIndex = counterInfo.indexOf("条");
        // Resolved through the skin library, so the colour follows the active skin.
        int primaryColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        SpannableString spannableString = new SpannableString(counterInfo);
        spannableString.setSpan(new ForegroundColorSpan(primaryColor), 0, counterIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        summaryView.setText(spannableString);
    }

    private void showCommissionSummary(CommissionRecordBean.AnalysisInfo info, int total)
    {
        String summary = String.format("%s条\t\t\t共%.2f", total, info.getTotal_commission());
        int commissionIndex = summary.length();
        int counterIndex = summary.indexOf("条");
        int totalIndex = summary.indexOf("共");

        int primaryColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);

        SpannableString spannableString = new SpannableString(summary);
        ForegroundColorSpan summarySpan = new ForegroundColorSpan(primaryColor);
        ForegroundColorSpan commissionSpan = new ForegroundColorSpan(primaryColor);

        spannableString.setSpan(summarySpan, 0, counterIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(commissionSpan, totalIndex + 1, commissionIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        summaryView.setText(spannableString);
    }
}
