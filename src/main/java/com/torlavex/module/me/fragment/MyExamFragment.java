/*
 * Lists the user's exams page by page. loadData shows the loading view, hands the "id" argument to
 * MyExamViewModel as its keyword and loads the first page, and onLoadMore loads later pages. The
 * observer maps each result onto the Gloading status view, the adapter and the refresh layout. A
 * tapped row passes its exam id, with this fragment's context, to the user service from Router.
 */
package com.torlavex.module.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.MyExamAdapter;
import com.torlavex.module.me.data.entity.MyExamBean;
import com.torlavex.module.me.viewmodel.MyExamViewModel;

import app.route.Router;
import com.billy.android.loading.Gloading;

import java.util.List;

public class MyExamFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener {
    private MyExamViewModel viewModel;
    private Gloading.Holder statusManager;
    private MyRefreshLayout refreshLayout;
    private MyExamAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_progress_of_learning;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        statusManager = Gloading.getDefault().wrap(contentView);
        // Returning the holder's wrapper instead of the inflated layout lets the status views
        // cover the list.
        return statusManager.getWrapper();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(MyExamViewModel.class);
        viewModel.getExams().observe(this, new SimpleObserver<PageBean<MyExamBean>>() {
            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                if (adapter.getItemCount() == 0) {
                    statusManager.showLoadFailed();
                }
                // On failure the load-more indicator is stopped but load-more stays enabled. The
                // failed view replaces the list only when there are no rows to keep showing.
                refreshLayout.stopLoadingMore();
            }

            @Override
            public void onSuccess(PageBean<MyExamBean> examBeanPageBean) {
                super.onSuccess(examBeanPageBean);
                // Every success stops the load-more indicator and records whether the last page
                // has been reached before the rows are applied.
                refreshLayout.stopLoadingMore();
                refreshLayout.setNoMoreData(examBeanPageBean.isLastPage());
                List<MyExamBean> beans = examBeanPageBean.getRows();
                // An empty first page shows the empty view and returns without touching the
                // adapter. A non-empty first page switches to content and replaces the rows, and
                // any later page is appended.
                if (examBeanPageBean.isFirstPage()) {
                    if(beans.isEmpty()){
                        statusManager.showEmpty();
                        return;
                    }
                    statusManager.showLoadSuccess();
                    adapter.setNewData(beans);
                } else {
                    adapter.addData(beans);
                }
            }
        });
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_content);
        refreshLayout = rootView.findViewById(R.id.container_refresh);
        // Load-more is not switched off here, so its starting state is whatever MyRefreshLayout
        // has by default.
        refreshLayout.setOnMyLoadMoreListener(this);
        adapter = new MyExamAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // The outer class is named because the callback's own adapter parameter shadows
                // the field.
                MyExamBean examBean = MyExamFragment.this.adapter.getItem(position);
                Router.getInstance().getUserService().login(getContext(), examBean.getId());
            }
        });
    }

    @Override
    public void onLoadMore() {
        viewModel.loadExams(false);
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String id = bundle.getString("id");
            // The keyword is set before the first-page request so that the request is made with
            // it.
            viewModel.setKeyword(id);
        }
        statusManager.showLoading();
        viewModel.loadExams(true);
    }

    /**
     * The string is kept under "id" for loadData; the declared return type is the plain Fragment.
     */
    public static Fragment newInstance(String typeArr) {
        MyExamFragment fragment = new MyExamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",typeArr);
        fragment.setArguments(bundle);
        return fragment;
    }
}
