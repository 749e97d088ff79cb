/*
 * Shows a no-permission screen for a bundle id that arrives in the launching intent. The screen
 * offers links back to the course list or to the home flow, and under them a list of entries
 * loaded for that id. start stores the id under the "id" extra, initData reads it back and asks
 * the view model to load, and the observer registered in initListener fills the adapter and
 * decoration. initListener must run before initData because it creates viewModel, and initView
 * must run before results arrive because it builds adapter and marginDecoration.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.route.Router;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.decoration.TemplateMarginDecoration;
import com.torlavex.module.college.viewmodel.LiveNoPermissionViewModel;

import app.ui.list.item.ListItem;
import college.item.CourseTemplate2Item;

import java.util.List;

public class LiveNoPermissionActivity
        extends BaseActivity
        implements View.OnClickListener {

    private HeaderLayout headerLayout;

    private ImageView logoImage;

    private TextView hintText;

    private TextView backHomeText;
    private TextView backCourseListText;

    private TextView recommendText;

    private RecyclerView contentRecycler;
    private HLAdapter adapter;

    private LiveNoPermissionViewModel viewModel;

    private TemplateMarginDecoration marginDecoration;

    /**
     * Binds every view, attaches the adapter and the margin decoration to the list, sets the
     * header title and hint text, and routes the back, course-list and home clicks to onClick.
     */
    private void initViews() {
        headerLayout = findViewById(R.id.container_header);
        logoImage = findViewById(R.id.img_logo);
        hintText = findViewById(R.id.tv_hint);
        backHomeText = findViewById(R.id.tv_back_home);
        backCourseListText = findViewById(R.id.tv_back_course_list);
        recommendText = findViewById(R.id.tv_recommend);
        contentRecycler = findViewById(R.id.rv_content);

        adapter = new HLAdapter();
        contentRecycler.setAdapter(adapter);

        // This same decoration instance is handed each loaded list through setItems in the success
        // callback.
        marginDecoration = new TemplateMarginDecoration(getApplicationContext());
        contentRecycler.addItemDecoration(marginDecoration);

        // The header's back view is not held in a field, so onClick matches it by its view id,
        // img_back, instead of by reference.
        headerLayout.setOnBackClickListener(this);
        headerLayout.setTitle("提示");

        hintText.setText("暂无权限");

        backCourseListText.setOnClickListener(this);
        backHomeText.setOnClickListener(this);
    }

    /**
     * The "id" key written here must match the key initData reads; a caller that omits it gets a
     * null id passed on to loadEntries.
     */
    public static void start(Context context, String bundleId) {
        Intent intent = new Intent(context, LiveNoPermissionActivity.class);
        intent.putExtra("id", bundleId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The two text links are matched by reference against the fields bound in initViews.
        if (v == backCourseListText) {
            // Opens the course list with an empty string argument, then finishes so this screen
            // does not stay behind it.
            CourseBundleListActivity.startCourseList(this, "");
            finish();
        } else if (v == backHomeText) {
            // 跳转到首页
            Router.getInstance().getLifecycleService().onAppResume(this);
            finish();
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String bundleId = intent.getStringExtra("id");
        viewModel.loadEntries(bundleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_live_no_permission;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(LiveNoPermissionViewModel.class);
        // Unlike the other screens, this observer is built with the activity passed in.
        viewModel.getEntries().observe(this, new SimpleObserver<List<ListItem>>(this) {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                adapter.showErrorItem();
            }

            @Override
            public void onSuccess(List<ListItem> entries) {
                super.onSuccess(entries);
                // The decoration receives the list before the adapter is updated, including when
                // the list is empty.
                marginDecoration.setItems(entries);
                // An empty result shows the adapter's empty item.
                if (entries.isEmpty()) {
                    adapter.showEmptyItem();
                } else {
                    adapter.setNewData(entries);
                }
            }
        });
    }

    @Override
    public void initView() {
        initViews();
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                // Only rows whose view type is the course template 2 layout react to taps; the
                // cast relies on that view type belonging to CourseTemplate2Item.
                if (item.getViewType() == R.layout.college_item_course_template_2) {
                    CourseTemplate2Item courseTemplate2Item = ((CourseTemplate2Item) item);
                    CourseDetailsActivity.start(view.getContext(), courseTemplate2Item.getCourse().getId());
                }
            }
        });
    }
}
