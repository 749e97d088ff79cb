/*
 * Shows the teacher of a live session and a list of that teacher's courses. The view model is
 * scoped to the hosting activity, so the live details arrive from loads made elsewhere, and
 * loadData does nothing. When details arrive, the teacher's name, summary and portrait are filled
 * in, the teacher id is stored, and a page of entries for that teacher is requested. The page
 * result then fills the list, and tapping a course opens its details while tapping the portrait
 * opens the teacher page.
 */
package com.torlavex.module.college.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.TeacherDetailsActivity;
import com.torlavex.module.college.core.data.entity.live.LivingDetailsBean;
import com.torlavex.module.college.viewmodel.LiveDetailsViewModel;

import app.ui.list.item.ListItem;
import college.item.CourseTemplate2Item;

import java.util.List;

/**
 * <pre>
 *  @memo        直播介绍页面
 * </pre>
 */
public class LiveIntroduceFragment extends BaseFragment implements View.OnClickListener {

    private HttpImageView teacherPortrait;
    private TextView teacherNameView;
    private TextView teacherSummaryView; //老师简介
    private RecyclerView contentList; //详细内容
    private HLAdapter contentAdapter;

    private LiveDetailsViewModel viewModel;
    /**
     * Null until the live details arrive; until then, portrait taps are ignored.
     */
    private String teacherId;

    private void bindViews(View view) {
        teacherPortrait = view.findViewById(R.id.img_header_portrait);
        teacherNameView = view.findViewById(R.id.tv_teacher_name);
        teacherSummaryView = view.findViewById(R.id.tv_teacher_summary);
        contentList = view.findViewById(R.id.rv_content);

        contentAdapter = new HLAdapter();
        contentList.setAdapter(contentAdapter);
        // The adapter and decoration are set here, but no layout manager is set in this code.
        contentList.addItemDecoration(new ListMarginDecoration(getContext()));

        teacherPortrait.setOnClickListener(this);

        contentAdapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // Each row is read as a CourseTemplate2Item, and its course id opens the course
                // details page.
                CourseTemplate2Item item = (CourseTemplate2Item) contentAdapter.getItemAs(position);
                CourseDetailsActivity.start(view.getContext(), item.getCourse().getId());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_live_introduce;
    }

    @Override
    public void initView(View view) {
        bindViews(view);
    }

    @Override
    public void initListener() {
        // Activity scope shares this view model, and the details it holds, with the host and its
        // other fragments.
        viewModel = new BaseViewModelProvider(getActivity()).get(LiveDetailsViewModel.class);

        viewModel.getLivingDetails().observe(this, new SimpleObserver<LivingDetailsBean>(){
            @Override
            public void onSuccess(LivingDetailsBean data) {
                super.onSuccess(data);

                teacherNameView.setText(data.getTeacherName());
                teacherSummaryView.setText(data.getTeacherSummary());
                teacherPortrait.loadAvatar(data.getTeacherHeadPortrait());

                teacherId = data.getTeacherId();
                // The entry request depends on the details, so it is issued only after they
                // arrive.
                viewModel.loadPagedEntries(data.getTeacherId());
            }
        });

        viewModel.getPagedEntries().observe(this, new SimpleObserver<PageBean<ListItem>>(){
            @Override
            public void showError(int code, String error) {
                super.showError(code, error);
                contentAdapter.showErrorItem();
            }

            @Override
            public void onSuccess(PageBean<ListItem> data) {
                super.onSuccess(data);

                // Only the rows of the returned page are shown; an empty page shows the empty
                // placeholder instead.
                List<ListItem> items = data.getRows();
                if (!items.isEmpty()) {
                    contentAdapter.setNewData(items);
                } else {
                    contentAdapter.showEmptyItem();
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        // Tapping the portrait opens the teacher page only after a non-empty teacher id has been
        // stored.
        if (view == teacherPortrait && !TextUtils.isEmpty(teacherId)) {
            TeacherDetailsActivity.start(getContext(), teacherId);
        }
    }
}
