/*
 * Shows a user's bought courses in a list in one of three modes, set by the type argument that the
 * factory methods store. loadData reads that type, sets a category or keyword on the view model
 * and calls load. Results come back through either the paged or the list LiveData, and each
 * observer switches the loading wrapper between loading, empty, failed and success. A refresh
 * signal from a view model owned by the activity clears the rows and runs loadData again. loadData
 * and the observers rely on loadingHelper, which onCreateView creates.
 */
package com.torlavex.module.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.torlavex.module.me.adapter.BoughtCourseAdapter;
import com.torlavex.module.me.data.entity.BoughtCourseBean;
import com.torlavex.module.me.viewmodel.BoughtContentViewModel;
import com.torlavex.module.me.viewmodel.LearningRefreshViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;
import app.route.Router;

public class BoughtCourseFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener
{
    /**
     * Values stored under the type argument; only TYPE_PACKAGE and TYPE_SUBJECT also carry an id
     * argument.
     */
    public static final int TYPE_ALL       = 0;
    public static final int TYPE_PACKAGE   = 1;
    public static final int TYPE_SUBJECT   = 2;

    private BoughtContentViewModel contentViewModel;
    private BoughtCourseAdapter adapter;
    private Gloading.Holder loadingHelper;
    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Copied from the arguments in loadData so that onLoadMore can pass the same mode for later
     * pages.
     */
    private int type;

    @Override
    public int getLayoutId()
    {
        return R.layout.me_fragment_progress_of_learning;
    }

    @Override
    public void initListener()
    {
        contentViewModel = new BaseViewModelProvider(this).get(BoughtContentViewModel.class);
        contentViewModel.getPageResult().observe(this, new SimpleObserver<PageBean<BoughtCourseBean>>()
        {
            @Override
            public void showError(int code, String error)
            {
                super.showError(code, error);

                // On error the loading helper switches state when no rows are shown, and paging
                // stops with more data still reported.
                if (adapter.getItemCount() == 0)
                {
                    loadingHelper.showLoadFailed();
                }
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<BoughtCourseBean> pageBean)
            {
                super.onSuccess(pageBean);

                // Receives isLastPage before the rows are applied, so the refresh layout knows
                // whether more pages remain.
                refreshLayout.finishAll(pageBean.isLastPage());

                List<BoughtCourseBean> boughtCourseBeans = pageBean.getRows();
                // A first page replaces the rows with setNewData, or shows the empty state when it
                // has none; later pages are appended, and an empty later page appends nothing.
                if (pageBean.isFirstPage())
                {
                    if (boughtCourseBeans.isEmpty())
                    {
                        loadingHelper.showEmpty();
                    }
                    else
                    {
                        loadingHelper.showLoadSuccess();
                        adapter.setNewData(boughtCourseBeans);
                    }
                }
                else
                {
                    adapter.addData(boughtCourseBeans);
                }
            }
        });
        contentViewModel.getListResult().observe(this, new SimpleObserver<List<BoughtCourseBean>>()
        {
            @Override
            public void showError(int code, String error)
            {
                super.showError(code, error);
                // Unlike the paged observer, this one shows the failed state even when rows are
                // already on screen, and it leaves the refresh layout untouched.
                loadingHelper.showLoadFailed();
            }

            @Override
            public void onSuccess(List<BoughtCourseBean> data)
            {
                super.onSuccess(data);

                if (data.isEmpty())
                {
                    loadingHelper.showEmpty();
                }
                else
                {
                    loadingHelper.showLoadSuccess();
                    adapter.setNewData(data);
                }
            }
        });
        // Uses the activity rather than this fragment as owner, so the signal comes from a view
        // model held above this fragment.
        new BaseViewModelProvider(getActivity()).get(LearningRefreshViewModel.class).getRefreshSignal().observe(this, new Observer<String>()
        {
            @Override
            public void onChanged(String id)
            {
                // The id value is ignored. Every change clears the rows first, so the reload
                // starts from an empty adapter and its first-page result is shown against no stale
                // rows.
                adapter.removeAll();
                loadData();
            }
        });
    }

    @Override
    public void initView(View root)
    {
        recyclerView = root.findViewById(R.id.rv_content);
        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));
        refreshLayout = root.findViewById(R.id.container_refresh);
        refreshLayout.setOnMyLoadMoreListener(this);
        adapter = new BoughtCourseAdapter();

        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position)
            {
                // Reads from the adapter field, not the callback parameter that shadows it, and
                // passes the bean's id to the router's user service.
                BoughtCourseBean bean = BoughtCourseFragment.this.adapter.getItem(position);
                Router.getInstance().getUserService().openSettings(getContext(), bean.getId());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnMyLoadMoreListener(this);
    }

    @Override
    public void loadData()
    {
        // Shows the loading state on every call, including reloads triggered by the refresh
        // signal.
        loadingHelper.showLoading();

        Bundle arguments = getArguments();
        // Requires the arguments set by a factory method; a missing type reads as 0, which is
        // TYPE_ALL.
        type = arguments.getInt("type");

        if (type == TYPE_PACKAGE)
        {
            contentViewModel.setCategory(arguments.getString("id"));
            // Package mode turns load-more off, so only the first request is made.
            refreshLayout.setEnableLoadMore(false);
        }
        else if (type == TYPE_SUBJECT)
        {
            contentViewModel.setKeyword(arguments.getString("id"));
        }
        // true asks for the first page; onLoadMore passes false for each following page.
        contentViewModel.load(true, type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(getLayoutId(), container, false);
        // Wraps the inflated layout so the loading states can cover it; the wrapper, not root,
        // becomes the fragment's view.
        loadingHelper = Gloading.getDefault().wrap(root);
        return loadingHelper.getWrapper();
    }

    public static Fragment newAllInstance()
    {
        Fragment fragment = new BoughtCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_ALL);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newSubjectInstance(String id)
    {
        Fragment fragment = new BoughtCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_SUBJECT);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newPackageInstance(String id)
    {
        Fragment fragment = new BoughtCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_PACKAGE);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore()
    {
        contentViewModel.load(false, type);
    }
}
