/*
 * Shows the teachers the user follows in a pull-to-refresh, load-more list and lets the user
 * unfollow one or open their profile. onCreateView wraps the layout in a Gloading holder, and
 * initView builds the list and its adapter. The observers set in initListener feed pages and
 * unfollow results back into that adapter and the state layout. A click on a row's child view
 * records the teacher under a fresh token in pendingUnfollows and sends the unfollow; the result
 * observer uses the returned token to find and drop that row. Both observers touch adapter,
 * refreshLayout and stateLayout, so those must be set before any result arrives.
 */
package com.torlavex.module.me.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.FollowTeacherAdapter;
import com.torlavex.module.me.viewmodel.FollowTeacherViewModel;

import com.billy.android.loading.Gloading;
import app.util.ToastUtils;
import app.route.Router;

import java.util.List;

public class FollowTeacherFragment extends BaseFragment implements MyRefreshLayout.RefreshListener, MyRefreshLayout.LoadMoreListener {

    private FollowTeacherAdapter adapter;

    private FollowTeacherViewModel viewModel;

    private Gloading.Holder stateLayout;

    private MyRefreshLayout refreshLayout;

    /**
     * Next token to hand out; the post-increment at each child click makes the first unfollow use
     * 0, the next 1, and so on.
     */
    private int followToken;

    /**
     * Maps each token to its clicked teacher for unfollows that are sent but not yet confirmed;
     * entries are removed only in the success handler.
     */
    private final SparseArray<TeacherBean> pendingUnfollows = new SparseArray<>();

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_follow_teacher;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(FollowTeacherViewModel.class);

        // The follow result carries the token that was sent with updateFollow, so a
        // success removes exactly that teacher's row without reloading the list.
        viewModel.getFollowResult().observe(this, new SimpleObserver<Integer>(getActivity()) {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                ToastUtils.show("取关成功");
                // The token maps to the teacher clicked; its current row is looked up so shifted
                // rows do not matter.
                TeacherBean unfollowed = pendingUnfollows.get(integer);
                pendingUnfollows.remove(integer);
                if (unfollowed != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        // Compares by reference, so only the exact object that was clicked
                        // matches, not one that merely looks equal.
                        if (adapter.getItem(i) == unfollowed) {
                            adapter.removeAt(i);
                            break;
                        }
                    }
                }
            }
        });

        viewModel.getTeacherPage().observe(this, new SimpleObserver<PageBean<TeacherBean>>() {
            @Override
            public void showError(int code, String errorMessage) {
                super.showError(code, errorMessage);
                // Passes false where success passes isLastPage, so a failed request is not treated
                // as reaching the last page.
                refreshLayout.finishAll(false);
                // The full-screen failure view appears only when nothing is listed; rows already
                // on screen stay there.
                if (adapter.getItemCount() == 0) {
                    stateLayout.showLoadFailed();
                }
            }

            @Override
            public void onSuccess(PageBean<TeacherBean> teacherBeanPageBean) {
                super.onSuccess(teacherBeanPageBean);
                List<TeacherBean> datas = teacherBeanPageBean.getRows();
                refreshLayout.finishAll(teacherBeanPageBean.isLastPage());
                // A first page replaces the list, and an empty first page shows the empty state
                // instead.
                if (teacherBeanPageBean.isFirstPage()) {
                    if (datas.isEmpty()) {
                        stateLayout.showEmpty();
                    } else {
                        stateLayout.showLoadSuccess();
                        adapter.setNewData(datas);
                    }
                } else {
                    stateLayout.showLoadSuccess();
                    adapter.addData(datas);
                }
            }
        });
    }

    @Override
    public void initView(View root) {
        RecyclerView rvContainer = (RecyclerView) root.findViewById(R.id.rv_content);
        refreshLayout = (MyRefreshLayout) root.findViewById(R.id.container_refresh);
        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);
        rvContainer.setAdapter(adapter = new FollowTeacherAdapter());
        adapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field, because the callback parameter of the same
                // name shadows it.
                TeacherBean info = FollowTeacherFragment.this.adapter.getItem(position);
                int token = followToken++;
                pendingUnfollows.put(token, info);
                viewModel.updateFollow(info.getId(), token);
            }
        });
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                TeacherBean info = FollowTeacherFragment.this.adapter.getItem(position);
                Router.getInstance().getUserService().openProfile(view.getContext(), info.getId());
            }
        });

    }

    @Override
    public void loadData() {
        stateLayout.showLoading();
        viewModel.loadTeachers(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // The wrapper, not the inflated root, becomes the fragment's view, so Gloading can swap
        // the loading, empty and failure states over the content.
        stateLayout = Gloading.getDefault().wrap(root);
        return stateLayout.getWrapper();
    }

    @Override
    public void onRefresh() {
        viewModel.loadTeachers(true);
    }

    @Override
    public void onLoadMore() {
        // Passing false asks for the next page, whereas loadData and onRefresh pass true to start
        // again from the first.
        viewModel.loadTeachers(false);
    }

}
