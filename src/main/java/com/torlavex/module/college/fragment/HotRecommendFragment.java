/*
 * Lists hot recommended courses for a keyword and reports the list's measured height to a view
 * model shared through the hosting activity. initListener gets both view models from the activity
 * scope and observes the hot entries, initView builds the adapter and click handling, and loadData
 * requests entries for the keyword from the arguments. Each resume posts a height measurement.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.viewmodel.CourseShareDataViewModel;
import com.torlavex.module.college.viewmodel.HotRecommendViewModel;

import app.ui.list.item.ListItem;
import college.item.CourseTemplate2Item;
import timber.log.Timber;

import java.util.List;

public class HotRecommendFragment extends BaseFragment {
    //关键词Key
    private static final String keywordKey = "extra_keyword";
    //adapter
    private HLAdapter adapter;
    //hot推荐view模型
    private HotRecommendViewModel viewModel;
    //课件共享模型viewModel
    private CourseShareDataViewModel shareViewModel;
    //列表高度
    private int recyclerHeight;
    private RecyclerView recyclerView;

    public static Fragment newInstanceWithKeyword(String keyword) {
        Fragment fragment = new HotRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(keywordKey, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_hot_recommend;
    }

    @Override
    public void initListener() {
        // Scoping to the activity makes both view models the activity's instances, shared with
        // anything else that asks the same activity for them.
        ViewModelProvider viewModelProvider = new BaseViewModelProvider(getActivity());
        viewModel = viewModelProvider.get(HotRecommendViewModel.class);
        shareViewModel = viewModelProvider.get(CourseShareDataViewModel.class);
        viewModel.getHotEntries().observe(this, new SimpleObserver<List<ListItem>>() {
            @Override
            public void onSuccess(List<ListItem> result) {
                super.onSuccess(result);
                // Each successful result replaces the whole list.
                adapter.setNewData(result);
            }

            @Override
            public void showError(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void initView(View view) {
        adapter = new HLAdapter();
        recyclerView = view.findViewById(R.id.rv_content);
        // With nested scrolling off, the list does not send nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                ListItem item = HotRecommendFragment.this.adapter.getItem(position);
                // Only rows of the course template 2 layout open course details, using the
                // course's id; the view type check guards the cast to CourseTemplate2Item, and
                // clicks on other rows are ignored.
                if (item.getViewType() == R.layout.college_item_course_template_2) {
                    CourseDetailsActivity.start(view.getContext(), ((CourseTemplate2Item) item).getCourse().getId());
                }
            }
        });
    }

    @Override
    public void loadData() {
        String keyword = getArguments().getString(keywordKey);
        viewModel.loadHotEntries(keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(recyclerView!=null){
            // Posting defers the read until after the pending layout pass, so getHeight returns
            // the measured height rather than 0; the value is kept for getRecyclerHeight and
            // passed to setChapterIndex.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerHeight = recyclerView.getHeight();
                    Timber.d("realHeight %s  onResume ",recyclerHeight);
                    shareViewModel.setChapterIndex(recyclerHeight);
                }
            });
        }
    }

    public int getRecyclerHeight() {
        return recyclerHeight;
    }
}
