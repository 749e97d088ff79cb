/*
 * Lists cached courses and opens the chapter screen for a tapped course. The list is requested on
 * every onResume, so changes made on the chapter screen, such as deleted sections or a removed
 * course, appear on return. The observer fills the adapter and switches the wrapped list between
 * its empty and loaded states.
 */
package com.torlavex.module.me.activity;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.MyCourseCacheAdapter;
import com.torlavex.module.me.viewmodel.CacheFileViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;

public class MyCacheCourseActivity extends BaseActivity{

    private HeaderLayout header;
    private RecyclerView recyclerView;

    private MyCourseCacheAdapter adapter;
    private CacheFileViewModel viewModel;
    /**
     * Wraps the RecyclerView so the empty and loaded states replace the list area; it is created
     * in initView after the RecyclerView is found, and the observer relies on it.
     */
    private Gloading.Holder loadService;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_cache_course;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(CacheFileViewModel.class);
        viewModel.getCourses().observe(this, new Observer<List<DBCourseBean>>() {
            @Override
            public void onChanged(List<DBCourseBean> data) {
                adapter.setNewData(data);
                // An empty list shows the empty state rather than a blank list.
                if(data.isEmpty()){
                    loadService.showEmpty();
                }else{
                    loadService.showLoadSuccess();
                }
            }
        });
    }

    @Override
    public void initView() {
        initViews();
        loadService = Gloading.getDefault().wrap(recyclerView);
    }

    /**
     * Left empty: loading happens in onResume, which also covers coming back from the chapter
     * screen.
     */
    @Override
    public void initData() {

    }

    /**
     * 初始化控件.
     */
    private void initViews() {
        header = findViewById(R.id.container_header);
        recyclerView = findViewById(R.id.rv_content);
        header.setOnBackClickListener(v->onBackClick(v));
        header.setTitle("缓存");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCourseCacheAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
               // Passes the tapped course's id, which the chapter screen stores and uses to load,
               // delete and update that course.
               MyCacheChapterActivity.launch(view.getContext(),MyCacheCourseActivity.this.adapter.getItem(position).getId());
            }
        });
    }


    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on viewModel from initListener, and on the observer registered there, to display
        // the result.
        viewModel.loadCourses();
    }




}
