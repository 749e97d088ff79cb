/*
 * Shows the items of one bundle as a list and routes each tap by item type. The bundle id comes
 * from the fragment arguments, and loading goes through the activity-scoped
 * BundleDetailsViewModel, whose result replaces the adapter data. The inflated layout is wrapped
 * in a Gloading holder, which switches between loading, empty, failed and content states.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.ExaminationActivity;
import com.torlavex.module.college.adapter.BundleContentAdapter;
import com.torlavex.module.college.core.data.entity.BundleContentBean;
import com.torlavex.module.college.viewmodel.BundleDetailsViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;

public class BundleContentFragment extends BaseFragment
{

    private BundleContentAdapter adapter;
    private RecyclerView         recyclerView;
    private Gloading.Holder statusView;
    private BundleDetailsViewModel detailsViewModel;

    private void bindRecyclerView(View contentView)
    {
        recyclerView = contentView.findViewById(R.id.rv_content);
    }


    /**
     * Puts the id under "id" and the status under "params"; loadData reads both keys back.
     */
    public static Fragment newInstance(String id,int status)
    {
        Fragment fragment = new BundleContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putInt("params",status);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.college_fragment_bundle_content;
    }

    @Override
    public void initListener()
    {
        detailsViewModel = new BaseViewModelProvider(getActivity())
                .get(BundleDetailsViewModel.class);

        // On error the failed view is shown. An empty list shows the empty view and leaves the
        // adapter data unchanged; any other list becomes the adapter's data.
        detailsViewModel.observeContents().observe(this, new SimpleObserver<List<BundleContentBean>>()
        {
            @Override
            public void showError(int code, String msg)
            {
                super.showError(code, msg);
                statusView.showLoadFailed();
            }

            @Override
            public void onSuccess(List<BundleContentBean> bundleContentBeans)
            {
                super.onSuccess(bundleContentBeans);
                if(bundleContentBeans.isEmpty())
                {
                    statusView.showEmpty();
                }
                else
                {
                    statusView.showLoadSuccess();
                    adapter.setNewData(bundleContentBeans);
                }
            }
        });
    }

    @Override
    public void initView(View contentView)
    {
        bindRecyclerView(contentView);

        adapter = new BundleContentAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));

        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position)
            {
                // Reads the item from the fragment's adapter field, not the adapter passed in.
                // Type 1 opens course details, type 2 opens an examination for the item id, and
                // any other type does nothing.
                BundleContentBean item = BundleContentFragment.this.adapter.getItem(position);
                if(item.getType() == 1)
                {
                    CourseDetailsActivity.start(view.getContext(),item.getId());
                }
                else if(item.getType() == 2)
                {
                    ExaminationActivity.startForSubject(view.getContext(),item.getId());
                }
            }
        });

    }

    @Override
    public void loadData()
    {
        // statusView is set in onCreateView, so it already exists when the loading state is shown
        // here.
        statusView.showLoading();

        Bundle bundle = getArguments();
        String id     = bundle.getString("id");
        int    status = bundle.getInt("params");

        // Only the id goes to the view model; the result arrives through the observer registered
        // in initListener.
        detailsViewModel.loadContents(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        // The wrapper holder owns the loading, empty and failed views, and its wrapper view, not
        // the raw layout, becomes the fragment's root.
        statusView =  Gloading.getDefault().wrap(contentView);
        return statusView.getWrapper();
    }

}
