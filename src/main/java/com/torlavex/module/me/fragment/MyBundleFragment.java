/*
 * Shows a paged list of the user's bundles inside a Gloading status wrapper, fed by
 * MyBundleViewModel. loadData shows the loading view, passes the "id" argument to the view model
 * as its keyword and asks for the first page, and onLoadMore asks for the next page. The observer
 * in initListener turns each result into a status view, an adapter update and the refresh layout's
 * load-more state. A signal from the activity-owned LearningRefreshViewModel clears the list and
 * runs loadData again.
 */
package com.torlavex.module.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.activity.MyCourseInBundleActivity;
import com.torlavex.module.me.adapter.MyBundleAdapter;
import com.torlavex.module.me.data.entity.MyBundleBean;
import com.torlavex.module.me.viewmodel.LearningRefreshViewModel;
import com.torlavex.module.me.viewmodel.MyBundleViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;

/**
 * The callbacks registered in initListener read adapter and refreshLayout, which only initView
 * assigns, so both must exist before the first result is delivered.
 */
public class MyBundleFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener {
    private MyBundleViewModel viewModel;
    private MyRefreshLayout refreshLayout;
    private Gloading.Holder statusManager;
    private MyBundleAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_progress_of_learning;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The status holder wraps the inflated layout, and the fragment returns the holder's
        // wrapper view, so the loading, empty and failed views can take the content's place.
        statusManager = Gloading.getDefault().wrap(rootView);
        return statusManager.getWrapper();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(MyBundleViewModel.class);
        viewModel.getBundles().observe(this, new SimpleObserver<PageBean<MyBundleBean>>() {
            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                // On error the status view switches state when no rows are shown, and load-more is
                // turned off again, whether the failed request was the first page or a later one.
                if (adapter.getItemCount() == 0) {
                    statusManager.showLoadFailed();
                }
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onSuccess(PageBean<MyBundleBean> pageBean) {
                super.onSuccess(pageBean);
                List<MyBundleBean> list = pageBean.getRows();
                // Load-more is re-enabled on every success, and setNoMoreData then marks the end
                // when this page is the last one.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.stopLoadingMore();
                refreshLayout.setNoMoreData(pageBean.isLastPage());
                // A first page replaces the rows, and a later page from onLoadMore is appended. An
                // empty first page shows the empty view and returns before setNewData, leaving the
                // adapter as it was.
                if (pageBean.isFirstPage()) {
                    if(list.isEmpty()){
                        statusManager.showEmpty();
                        return;
                    }
                    statusManager.showLoadSuccess();
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            }
        });
        // The view model is requested with the activity as owner, not this fragment, so the signal
        // comes from the host's instance. The string value is not read: any change clears the rows
        // and reloads from page one.
        new BaseViewModelProvider(getActivity()).get(LearningRefreshViewModel.class).getRefreshSignal().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String jumpType) {
                adapter.removeAll();
                loadData();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_content);
        refreshLayout = rootView.findViewById(R.id.container_refresh);
        // Off until a page arrives; showError turns it off again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMyLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyBundleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // The fragment's field is named explicitly because the callback's parameter, also
                // called adapter, hides it. The tapped row's id is what the course activity is
                // started with.
                MyBundleBean myBundleBean = MyBundleFragment.this.adapter.getItem(position);
                MyCourseInBundleActivity.start(getContext(), myBundleBean.getId());
            }
        });
    }

    @Override
    public void onLoadMore() {
        viewModel.loadBundles(false);
    }

    @Override
    public void loadData() {
        statusManager.showLoading();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String id = bundle.getString("id");
            viewModel.setKeyword(id);
        }
        // true requests the first page, while onLoadMore passes false for the next one.
        viewModel.loadBundles(true);
    }

    /**
     * The string is stored under "id" and read back by loadData as the keyword. A fragment built
     * without arguments leaves the view model's keyword untouched.
     */
    public static MyBundleFragment newInstance(String typeArr) {
        MyBundleFragment fragment = new MyBundleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", typeArr);
        fragment.setArguments(bundle);
        return fragment;
    }
}
