/*
 * Shows one teacher's courses or live sessions in a single list, with the kind fixed by the "type"
 * argument that one of the two factory methods stores. initListener gets the view models and
 * watches paged results: a first page replaces the list, or shows an empty item if it has no rows,
 * later pages are appended, and errors show an error item. loadData needs the adapter from
 * initView and the view models from initListener. It shows a loading item, adds the decoration for
 * the type, and passes the teacher id and type to the teacher view model. Clicking a course opens
 * its details. Clicking a live session either opens it directly or requests a URL list, and that
 * list then starts the player.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.decoration.LiveMarginDecoration;
import com.torlavex.module.college.viewmodel.LiveListViewModel;
import com.torlavex.module.college.viewmodel.TeacherDetailsViewModel;

import app.ui.list.item.ListItem;
import college.adapter.LiveInfoItem;
import college.item.CourseTemplate2Item;

import java.util.List;

import app.log.Logger;

public class TeacherContentListFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener {

    /**
     * These values are stored under "type". In loadData, TYPE_COURSE selects ListMarginDecoration
     * and any other value selects LiveMarginDecoration.
     */
    public static final int TYPE_COURSE = 0;
    public static final int TYPE_LIVE = 1;

    private HLAdapter adapter;
    /**
     * Only loadData sets this, and only for the live type, so it stays null for course lists;
     * onSuccess checks for null for that reason.
     */
    private LiveMarginDecoration marginDecoration;
    private RecyclerView recyclerView;

    private TeacherDetailsViewModel teacherDetailsViewModel;
    private LiveListViewModel liveListViewModel;

    /**
     * The id and TYPE_COURSE go into the arguments, and loadData reads both back. Without these
     * arguments, nothing is ever loaded.
     */
    public static Fragment newCourseFragment(String id) {
        Fragment fragment = new TeacherContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", TYPE_COURSE);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newLiveFragment(String id) {
        Fragment fragment = new TeacherContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", TYPE_LIVE);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // Load-more goes to the teacher view model. Its results come back through the page
        // observer below, which appends any page that is not the first.
        teacherDetailsViewModel.reload();
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_teacher_content_list;
    }

    @Override
    public void initListener() {
        BaseViewModelProvider provider = new BaseViewModelProvider(this);
        liveListViewModel = provider.get(LiveListViewModel.class);
        teacherDetailsViewModel = provider.get(TeacherDetailsViewModel.class);
        // Observed with this fragment as lifecycle owner, so results only reach the adapter while
        // the fragment is active.
        teacherDetailsViewModel.getPageLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                Logger.d("==========onLogicError===========");
                adapter.showErrorItem();
            }

            @Override
            public void onSuccess(PageBean<ListItem> bean) {
                super.onSuccess(bean);
                List<ListItem> rows = bean.getRows();
                // A first page with no rows shows the empty item. Otherwise the live decoration,
                // if any, gets the same rows before the adapter is given them.
                if (bean.isFirstPage()) {
                    if (rows.isEmpty()) {
                        adapter.showEmptyItem();
                    } else {
                        if (marginDecoration != null) {
                            marginDecoration.setItems(rows);
                        }
                        adapter.setNewData(rows);
                    }
                } else {
                    // Later pages are appended without an empty check.
                    adapter.addData(rows);
                }
            }
        });

        // Filled after a type-2 live is clicked. The whole URL list is handed to the player
        // activity.
        liveListViewModel.getTagList().observe(this, new SimpleObserver<List<String>>(getActivity()) {
            @Override
            public void onSuccess(List<String> list) {
                super.onSuccess(list);
                TxSimplePlayerActivity.startWithUrlList(TeacherContentListFragment.this.getContext(), list);
            }
        });
    }

    @Override
    public void initView(View view) {
        adapter = new HLAdapter();
        recyclerView = view.findViewById(R.id.rv_content);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // This reads the fragment's adapter field rather than the callback parameter.
                // initView creates only one adapter, so both refer to it.
                ListItem item = TeacherContentListFragment.this.adapter.getItem(position);
                // Dispatch uses the item's layout id. Each cast assumes that layout belongs to the
                // matching item class, and any other view type is ignored.
                if (item.getViewType() == R.layout.college_item_course_template_2) {
                    CourseTemplate2Item courseItem = (CourseTemplate2Item) item;
                    CourseDetailsActivity.start(view.getContext(), courseItem.getCourse().getId());
                } else if (item.getViewType() == R.layout.college_item_live_info) {
                    LiveBean live = ((LiveInfoItem) item).getLive();
                    // Live type 0 opens the live screen at once. Type 2 first loads a URL list,
                    // which is played when the tag-list observer fires. Any other live type does
                    // nothing.
                    if (live.getLiveType() == 0) {
                        //可以直接进入
                        LiveActivity.launch(TeacherContentListFragment.this.getContext(), live.getId());
                    } else if (live.getLiveType() == 2) {
                        //需要先获取回放地址
                        liveListViewModel.loadTags(live.getId());
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        // With no arguments, no loading item is shown and no request is made, so the list stays
        // blank.
        if (arguments != null) {
            // The loading item stays until the page observer replaces it with data, an empty item
            // or an error item.
            adapter.showLoadingItem();

            // getInt returns 0 when the key is missing, which falls into the TYPE_COURSE branch.
            int type = arguments.getInt("type");
            if (type == TYPE_COURSE) {
                recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));
            } else {
                marginDecoration = new LiveMarginDecoration(getContext());
                recyclerView.addItemDecoration(marginDecoration);
            }
            String id = arguments.getString("id");
            teacherDetailsViewModel.setTeacherId(id);
            teacherDetailsViewModel.changeListType(type);
        }
    }
}
