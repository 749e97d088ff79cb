/*
 * Shows a paged list of activities the user has joined through invitations, with loading, empty
 * and error states. A Gloading holder wraps the inflated layout in onCreateView and switches
 * between those states. Pages come from InvitedUserViewModel: loadPage(true) fetches the first
 * page, used on the first load and when the shared ActRefreshViewModel fires, and loadPage(false)
 * fetches the next page on load-more. The page observer replaces or appends adapter rows depending
 * on whether the result is the first page.
 */
package com.torlavex.module.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.activities.R;
import com.torlavex.module.activities.activity.InvitedUserDetailsActivity;
import com.torlavex.module.activities.adapter.ActivitiesAdapter;
import com.torlavex.module.activities.data.entity.ActivitiesBean;
import com.torlavex.module.activities.viewmodel.ActRefreshViewModel;
import com.torlavex.module.activities.viewmodel.InvitedUserViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;

public class InviteUserFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener {
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;

    /**
     * Created in onCreateView. loadData and the error and success handlers call it, so it has to
     * be set before any of them run.
     */
    private Gloading.Holder presenter;
    private InvitedUserViewModel viewModel;
    private ActRefreshViewModel refreshViewModel;


    private ActivitiesAdapter adapter;

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        refreshLayout = view.findViewById(R.id.container_refresh);
    }

    @Override
    public void onLoadMore() {
        // false asks for the page after those already loaded, and the result is appended in
        // onSuccess.
        viewModel.loadPage(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_fragment_invite_user;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(InvitedUserViewModel.class);
        refreshViewModel = new BaseViewModelProvider(getActivity()).get(ActRefreshViewModel.class);

        // 加载活动列表数据
        viewModel.getPageState().observe(this, new SimpleObserver<PageBean<ActivitiesBean>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // Shows the error state when no rows are shown, and stops both refresh and load-more
                // without marking the list finished.
                if (adapter.getItemCount() == 0) {
                    presenter.showLoadFailed();
                }
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ActivitiesBean> data) {
                super.onSuccess(data);
                List<ActivitiesBean> list = data.getRows();
                // The last-page flag goes to finishAll. On the error path false is passed instead.
                refreshLayout.finishAll(data.isLastPage());
                // A first page replaces all rows. An empty first page shows the empty state and
                // leaves the adapter unchanged. A later page, even an empty one, is appended.
                if (data.isFirstPage()) {
                    if (list.isEmpty()) {
                        presenter.showEmpty();
                    } else {
                        adapter.setNewData(list);
                        presenter.showLoadSuccess();
                    }
                } else {
                    adapter.addData(list);
                }
            }
        });

        // 刷新
        refreshViewModel.getRefreshTrigger()
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        viewModel.loadPage(true);
                    }
                });
    }

    @Override
    public void initView(View view) {
        bindViews(view);
        adapter = new ActivitiesAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));
        refreshLayout.setOnMyLoadMoreListener(this);

        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // The field is used because the lambda parameter of the same name hides it. The
                // row at the clicked position provides the activity id and the joined id for the
                // details screen.
                ActivitiesBean bean = InviteUserFragment.this.adapter.getItem(position);
                InvitedUserDetailsActivity.start(view.getContext(), bean.getId(), bean.getJoinedId());
            }
        });
    }

    @Override
    public void loadData() {
        // The loading state is shown before the request, and it is replaced by success, empty or
        // failure once the page observer runs.
        presenter.showLoading();
        viewModel.loadPage(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        // The holder wraps the inflated view, and this wrapper is returned as the fragment's root
        // so the loading, empty and failure views can be swapped in over the content.
        presenter = Gloading.getDefault().wrap(view);
        return presenter.getWrapper();
    }
}
