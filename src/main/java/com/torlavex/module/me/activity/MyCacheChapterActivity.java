/*
 * Shows the cached sections of one course, chosen by the id passed to launch, and lets the user
 * select and delete them. The view model supplies the section list, and the observer hands it to
 * the adapter. Selection is stored on each SectionBean, so the select-all box, the delete path and
 * the adapter all read the same objects. Deleting updates the adapter first, then tells the view
 * model to remove the sections and either drop the course or store its new section count.
 */
package com.torlavex.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.MyCacheAdapter;
import com.torlavex.module.me.viewmodel.CacheFileViewModel;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCacheChapterActivity extends BaseActivity implements View.OnClickListener {

    private TextView headerRightText;
    private HeaderLayout header;
    private RecyclerView recyclerView;
    private CheckBox selectAllCheck;
    private TextView descText;
    private Button deleteButton;
    private LinearLayout footerLayout;

    private CacheFileViewModel viewModel;
    private MyCacheAdapter adapter;

    /**
     * True while the footer with select-all and delete is shown; it starts false in initView and
     * only the header's right text flips it.
     */
    private boolean editMode;
    private String courseId;

    /**
     * Stores the course id under the "id" extra, which initData reads back to load that course's
     * sections.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, MyCacheChapterActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Flips one section, then rescans every row so the select-all box is checked only when all
     * sections are selected; the scan stops at the first unselected row. Example: with three
     * sections of which two are selected, selecting the third checks the box.
     */
    private void toggleSection(ChapterBean.SectionBean sectionBean) {
        sectionBean.setSelected(!sectionBean.isSelected());
        boolean selectAll = true;
        for (ChapterBean.SectionBean item : adapter.getData()) {
            if (!item.isSelected()) {
                selectAll = false;
                break;
            }
        }
        selectAllCheck.setChecked(selectAll);
    }

    private void selectAllSections() {
        // A CheckBox toggles its checked state before its click listener runs, so this reads the
        // state the user just chose and copies it to every row.
        boolean selected = selectAllCheck.isChecked();
        for (ChapterBean.SectionBean bean : adapter.getData()) {
            bean.setSelected(selected);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected sections in adapter order; it is empty when nothing is
     * selected, which the delete path checks before removing anything.
     */
    private List<ChapterBean.SectionBean> getSelectedSections() {
        List<ChapterBean.SectionBean> list = new ArrayList<>();
        for (ChapterBean.SectionBean item : adapter.getData()) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }


    @Override
    public void initData() {
        // Needs viewModel, which initListener creates, so initListener must have run before this.
        courseId = getIntent().getStringExtra("id");
        viewModel.loadSections(courseId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_cache;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(CacheFileViewModel.class);
        // Each emitted section list replaces the adapter's data wholesale.
        viewModel.getSections().observe(this, new Observer<List<ChapterBean.SectionBean>>() {
            @Override
            public void onChanged(List<ChapterBean.SectionBean> data) {
                adapter.setNewData(data);
            }
        });
    }

    @Override
    public void initView() {
        bindViews();
        editMode = false;
        header.setTitle("我的缓存");
        headerRightText.setText("编辑");
        descText.setText("全选");
        adapter = new MyCacheAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                // Only clicks on the row's checkbox change selection; other child clicks are
                // ignored.
                ChapterBean.SectionBean item = MyCacheChapterActivity.this.adapter.getItem(position);
                if (view.getId() == R.id.item_cb_selected) {
                    toggleSection(item);
                }
            }
        });
    }


    private void bindViews() {
        headerRightText = findViewById(R.id.tv_header_right);
        header = findViewById(R.id.container_header);
        recyclerView = findViewById(R.id.rv_content);
        selectAllCheck = findViewById(R.id.cb_selected_all);
        descText = findViewById(R.id.tv_desc);
        deleteButton = findViewById(R.id.btn_delete);
        footerLayout = findViewById(R.id.container_footer);
        headerRightText.setOnClickListener(this);
        header.setOnBackClickListener(this);
        selectAllCheck.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header's back listener is this same object, so the back view is matched by id while
        // the other views are matched by identity.
        if (id == R.id.img_back) {
            finish();
        } else if (v == headerRightText) {
            if (editMode) {
                headerRightText.setText("编辑");
                footerLayout.setVisibility(View.GONE);
            } else {
                headerRightText.setText("取消");
                footerLayout.setVisibility(View.VISIBLE);
            }
            // The label and footer are switched from the old value before it is flipped; the
            // adapter then receives the new mode.
            editMode = !editMode;
            adapter.setEditMode(editMode);
        } else if (v == deleteButton) {
            List<ChapterBean.SectionBean> list = getSelectedSections();
            if (list.isEmpty()) {
                ToastUtils.show("请先选择要删除的缓存");
                return;
            }
            // Rows leave the adapter before the remaining size is read below, so that size is the
            // count after deletion.
            adapter.removeAll(list);
            viewModel.deleteSections(list);
            ToastUtils.show("删除成功");
            // Unchecks select-all because the rows it covered are gone.
            selectAllCheck.setChecked(false);
            int size = adapter.getData().size();
            // Example: five sections with two deleted leaves three, so the course's child count is
            // set to 3; deleting all five removes the course instead.
            if (size == 0) {
                viewModel.removeCourse(courseId);
            } else {
                viewModel.updateChildCount(courseId, size);
            }
        } else if (v == selectAllCheck) {
            selectAllSections();
        }
    }
}
