/*
 * Lets the user choose which function entries appear on the home grid and in what order. Two
 * four-column grids share FuncTabBean items. The top grid holds shown entries and can be reordered
 * by drag after a long press. The bottom grid holds hidden ones, and child clicks move an item
 * between the grids while flipping its shown or hidden state. FuncEntryViewModel fills both
 * adapters through LiveData and saves them as one combined list on confirm, and after a save,
 * going back hands the shown list to the caller as the activity result.
 */
package com.torlavex.module.college.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.room.entity.FuncTabBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.FuncManagerAdapter;
import com.torlavex.module.college.view.ItemDragHelperCallback;
import com.torlavex.module.college.viewmodel.FuncEntryViewModel;

import app.util.ToastUtils;
import app.route.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能入口管理页（更多应用）
 */
public class FuncManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView editButton;
    private HeaderLayout header;
    public RecyclerView contentRecycler;
    public RecyclerView moreRecycler;
    public TextView emptyMoreText;
    /**
     * True while the grids are in edit mode. While it is set, navigateByType ignores taps and the
     * header action reads 保存 instead of 编辑.
     */
    private boolean editing;

    private FuncManagerAdapter contentAdapter;
    private FuncManagerAdapter moreAdapter;
    /**
     * Drag helper for the top grid only. A long press on any of its items calls
     * setDragEnabled(true).
     */
    private ItemDragHelperCallback dragCallback;
    private FuncEntryViewModel viewModel;
    /**
     * Set only after a confirmed save. onBackPressed returns a result only when this is true, so
     * leaving without saving gives the caller no data.
     */
    private boolean changed;

    /**
     * Looks up every view the other setup steps touch, which is why initView calls it before
     * anything else.
     */
    private void bindViews() {
        editButton = findViewById(R.id.header_et_action);
        header = findViewById(R.id.container_header);
        contentRecycler = findViewById(R.id.rv_content_manager);
        moreRecycler = findViewById(R.id.rv_more_content);
        emptyMoreText = findViewById(R.id.tv_empty_more);
    }

    @Override
    public void initListener() {
        // The ViewModel is created here and initData uses it, so initListener has to have run
        // before initData.
        viewModel = new BaseViewModelProvider(this).get(FuncEntryViewModel.class);
        // Secondary tabs feed the top grid. Each emission replaces that adapter's whole data set,
        // including the reload after a cancel.
        viewModel.getSecondaryTabs().observe(this, new Observer<List<FuncTabBean>>() {
            @Override
            public void onChanged(List<FuncTabBean> funcTabBeans) {
                contentAdapter.setNewData(funcTabBeans);
            }
        });
        // Primary tabs feed the bottom grid. After each replacement the empty hint is recomputed,
        // because the new list may be empty.
        viewModel.getPrimaryTabs().observe(this, new Observer<List<FuncTabBean>>() {
            @Override
            public void onChanged(List<FuncTabBean> funcTabBeans) {
                moreAdapter.setNewData(funcTabBeans);
                updateEmptyView();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_home_func_manager;
    }

    @Override
    public void initView() {
        bindViews();
        // Set to true so that the switchEditMode call at the end of this method flips it to false.
        // That leaves the page in view mode, with the 编辑 label and edit mode off in both adapters.
        editing = true;
        changed = false;
        header.setTitle("更多应用");
        editButton.setOnClickListener(this);
        header.setOnBackClickListener(this);
        // Both grids use four columns. Each RecyclerView gets its own layout manager, since one
        // instance cannot be attached to two RecyclerViews.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        GridLayoutManager moreLayoutManager = new GridLayoutManager(this, 4);
        // The boolean argument is true for this top grid and false for the bottom grid created
        // below.
        contentAdapter = new FuncManagerAdapter(true);
        contentRecycler.setLayoutManager(manager);
        contentRecycler.setAdapter(contentAdapter);
        // Drag reordering is attached only to the top grid, so order is kept only for the shown
        // entries, which are saved first.
        dragCallback = new ItemDragHelperCallback(contentAdapter);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(contentRecycler);
        contentAdapter.setOnItemLongClickListener(new HLQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(HLQuickAdapter adapter, View view, int position) {
                dragCallback.setDragEnabled(true);
                return true;
            }
        });
        // Tapping an item's child view in the top grid hides the item. It is marked with hide(),
        // removed from the top grid and appended to the end of the bottom grid.
        contentAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                FuncTabBean tabBean = contentAdapter.getItem(position);
                tabBean.hide();
                contentAdapter.removeAt(position);
                moreAdapter.addData(tabBean);
                updateEmptyView();
            }
        });
        moreAdapter = new FuncManagerAdapter(false);
        moreRecycler.setLayoutManager(moreLayoutManager);
        moreRecycler.setAdapter(moreAdapter);
        moreAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                // Caps the top grid at nine. When it already holds exactly nine items, the tap is
                // refused with a toast and nothing moves; with eight shown, one more can still be
                // added.
                if (contentAdapter.getItemCount() == 9) {
                    ToastUtils.show("首页最多展示九个图标请重新选择");
                    return;
                }
                // The item is marked shown, removed from the bottom grid and appended last in the
                // top grid, where it stays until dragged.
                FuncTabBean tabBean = moreAdapter.getItem(position);
                tabBean.show();
                moreAdapter.removeAt(position);
                contentAdapter.addData(tabBean);
                updateEmptyView();
            }
        });
        // Plain item clicks in both grids go to navigateByType, which does nothing while editing.
        contentAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                navigateByType(contentAdapter.getItem(position));
            }
        });
        moreAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                navigateByType(moreAdapter.getItem(position));
            }
        });
        switchEditMode();
    }

    @Override
    public void initData() {
        // Both lists are requested here, and results arrive through the observers registered in
        // initListener.
        viewModel.loadSecondaryTabs();
        viewModel.loadPrimaryTabs();
    }

    /**
     * Maps the entry's target type to a destination. Types 1, 6 and 7 open
     * CourseBundleListActivity as a course, bundle or exam list titled with the entry's title.
     * Type 2 opens the teacher list, 3 and 4 go through the router's nav service, and 5 opens the
     * live list; any other type does nothing.
     */
    private void navigateByType(FuncTabBean tabBean) {
        // Returns before any navigation while editing, so taps in edit mode never leave the page.
        if (editing) return;
        if (tabBean.getTargetType() == 1) {
            CourseBundleListActivity.startCourseList(this, tabBean.getTitle());
        } else if (tabBean.getTargetType() == 2) {
            openActivity(TeacherListActivity.class);
        } else if (tabBean.getTargetType() == 3) {
            Router.getInstance().getNavService().openBack(this);
        } else if (tabBean.getTargetType() == 4) {
            Router.getInstance().getNavService().openHome(this);
        } else if (tabBean.getTargetType() == 5) {
            LiveListActivity.launch(this);
        } else if (tabBean.getTargetType() == 6) {
            CourseBundleListActivity.startBundleList(this, tabBean.getTitle());
        } else if (tabBean.getTargetType() == 7) {
            CourseBundleListActivity.startExamList(this, tabBean.getTitle());
        }
    }

    /**
     * Toggles editing and relabels the header action to match: 编辑 in view mode, 保存 in edit mode.
     * It then pushes the new mode to both adapters.
     */
    private void switchEditMode() {
        if (editing) {
            editing = false;
            editButton.setText("编辑");
        } else {
            editing = true;
            editButton.setText("保存");
        }
        contentAdapter.setEditMode(editing);
        moreAdapter.setEditMode(editing);
    }

    /**
     * Shows the empty hint only when the bottom grid has no items. It is called after every move
     * and after each primary-tab load.
     */
    private void updateEmptyView() {
        if (moreAdapter.getData().isEmpty()) {
            emptyMoreText.setVisibility(View.VISIBLE);
        } else {
            emptyMoreText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The header back arrow is matched by its id, img_back, while the edit button is matched
        // by identity.
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        } else if (v == editButton) {
            // From view mode the button just enters edit mode; from edit mode it first asks
            // whether to save.
            if (!editing) {
                switchEditMode();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("是否保存已编辑的内容？")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds one list for saving: shown entries first in their dragged
                                // order, followed by the hidden entries.
                                List<FuncTabBean> tabBeans = new ArrayList<>();
                                tabBeans.addAll(contentAdapter.getData());
                                tabBeans.addAll(moreAdapter.getData());
                                viewModel.saveTabs(tabBeans);
                                ToastUtils.show("保存成功");
                                // Cancel also leaves edit mode, but reloads the stored layout so
                                // the moved items are put back and not saved.
                                switchEditMode();
                                // Tells onBackPressed to return the new shown list to the caller.
                                changed = true;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Edit mode is left first, then both lists are requested again so
                                // their observers swap in the reloaded data.
                                switchEditMode();
                                viewModel.loadSecondaryTabs();
                                viewModel.loadPrimaryTabs();
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a prior save, finish() runs with no result set.
        if (changed) {
            Intent data = new Intent();
            // Copied into a fresh ArrayList so the extra is a parcelable list taken at this
            // moment, not the adapter's own list; the home reads it with getParcelableArrayListExtra.
            data.putParcelableArrayListExtra("list", new ArrayList<FuncTabBean>(contentAdapter.getData()));
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
