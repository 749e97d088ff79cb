/*
 * Shows today's live entries, filtered by a boolean "status" argument that loadData passes to the
 * view model's setLiveOnly. Results go through one observer: an empty list shows the empty item,
 * and otherwise both the margin decoration and the adapter receive the list. A click on a record
 * entry remembers its id and requests a URL list. The player starts with that list on success, or
 * the no-permission screen opens with the remembered id on a 400 or 401 error. Advance entries
 * open course details, and living entries open the live screen.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.activity.LiveNoPermissionActivity;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.decoration.LiveMarginDecoration;
import com.torlavex.module.college.viewmodel.LiveListViewModel;

import app.ui.list.item.ListItem;
import college.adapter.LiveInfoItem;
import college.item.LivingItem;

import java.util.List;

public class TodayLiveListFragment extends BaseFragment {

    private LiveListViewModel liveListViewModel;
    private HLAdapter adapter;
    private LiveMarginDecoration marginDecoration;
    /**
     * This keeps the id of the last record entry clicked. The tag-list error callback only
     * receives a code and message, so it reads the id from here.
     */
    private String selectedLiveId;

    /**
     * The false/true status chosen by each factory method reaches setLiveOnly in loadData.
     */
    public static Fragment newFalseStatusFragment() {
        Fragment fragment = new TodayLiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("status", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newTrueStatusFragment() {
        Fragment fragment = new TodayLiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("status", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_today_live_list;
    }

    @Override
    public void initListener() {
        // The view model is fragment-scoped. loadData uses it, so initListener must have run
        // first.
        liveListViewModel = new BaseViewModelProvider(this).get(LiveListViewModel.class);

        liveListViewModel.getCategoryEntries().observe(this, new SimpleObserver<List<ListItem>>(getActivity()) {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                adapter.showErrorItem();
            }

            @Override
            public void onSuccess(List<ListItem> list) {
                super.onSuccess(list);
                if (list.isEmpty()) {
                    adapter.showEmptyItem();
                } else {
                    // marginDecoration is created in initView, so initView must run before the
                    // first result arrives.
                    marginDecoration.setItems(list);
                    adapter.setNewData(list);
                }
            }
        });

        liveListViewModel.getTagList().observe(this, new SimpleObserver<List<String>>(getActivity()) {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // Only 401 and 400 open the no-permission screen. Other codes get only the default
                // handling in super.showError.
                if (code == 401 || code == 400) {
                    LiveNoPermissionActivity.start(TodayLiveListFragment.this.getContext(), selectedLiveId);
                }
            }

            @Override
            public void onSuccess(List<String> list) {
                super.onSuccess(list);
                TxSimplePlayerActivity.startWithUrlList(TodayLiveListFragment.this.getContext(), list);
            }
        });
    }

    @Override
    public void initView(View view) {
        adapter = new HLAdapter();
        // The decoration is kept in a field so the category observer can give it the same list the
        // adapter shows.
        marginDecoration = new LiveMarginDecoration(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.rv_today_live_list);
        recyclerView.addItemDecoration(marginDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // Here "adapter" is the callback parameter, which hides the field of the same
                // name.
                ListItem item = adapter.getItem(position);
                if (item.getViewType() == R.layout.college_item_live_info) {
                    LiveBean live = ((LiveInfoItem) item).getLive();
                    // A record entry saves its id before loading its URL list. An advance entry
                    // opens course details with the live id. Other live types are ignored.
                    if (live.getLiveType() == LiveBean.TYPE_RECORD) {
                        selectedLiveId = live.getId();
                        liveListViewModel.loadTags(live.getId());
                    } else if (live.getLiveType() == LiveBean.TYPE_ADVANCE) {
                        CourseDetailsActivity.start(TodayLiveListFragment.this.getContext(), live.getId());
                    }
                } else if (item.getViewType() == R.layout.college_item_living_template) {
                    LiveActivity.launch(view.getContext(), ((LivingItem) item).getLiving().getId());
                }
            }
        });
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        // getArguments is not checked for null, so the fragment must come from one of the factory
        // methods. A missing "status" reads as false.
        liveListViewModel.setLiveOnly(arguments.getBoolean("status"));
        liveListViewModel.loadCategoryEntries();

    }

}
