/*
 * Search entry screen: it shows saved search history as wrapping tags, takes a typed keyword, and
 * forwards to SearchContentActivity. A keyword submitted from the keyboard is saved to history and
 * the field is cleared. An empty submit searches with the default condition passed in by the
 * caller. History reloads on every onResume, so keywords saved here appear when the user comes
 * back. Clearing asks for confirmation first, then empties the view model history, the adapter and
 * the clear link.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.SearchBarLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.viewmodel.SearchViewModel;

import app.util.ToastUtils;
import college.adapter.item.SearchRecordItem;

import java.util.List;

/**
 * 搜索预览页
 */

public class SearchConditionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key shared by start and initData.
     */
    private static final String EXTRA_CONDITION_KEY = "extra_condition";
    private SearchBarLayout searchBar;

    private HLAdapter adapter;

    private SearchViewModel viewModel;

    private TextView clearRecordText;

    /**
     * Default text shown in the search bar, also used as the keyword when the user submits an
     * empty field.
     */
    private String condition;

    public static void start(Context context, String condition) {
        Intent intent = new Intent(context, SearchConditionActivity.class);
        intent.putExtra(EXTRA_CONDITION_KEY, condition);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back view and the bar's submit view both hide the keyboard and close this screen;
        // submit does not search.
        if (v.getId() == R.id.img_back) {
            searchBar.hideKeyboard();
            finish();
        }
        if (v.getId() == R.id.tv_submit) {
            searchBar.hideKeyboard();
            finish();
        } else if (v == clearRecordText) {
            // 清空历史记录
            new AlertDialog.Builder(this).setMessage("确定要清除搜索记录么？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter is emptied directly because the history observer ignores
                            // empty lists and would leave the old rows in place.
                            viewModel.clearHistory();
                            adapter.removeAll();
                            clearRecordText.setVisibility(View.GONE);
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads history on every resume, so viewModel from initListener must exist before the
        // first onResume.
        viewModel.loadHistory();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra shows a toast and finishes. getStringExtra then returns null, which the
        // isEmpty check turns into the default condition.
        if (!intent.hasExtra(EXTRA_CONDITION_KEY)) {
            ToastUtils.show("请调用SearchConditionActivity.startActivity()");
            finish();
        }
        condition = intent.getStringExtra(EXTRA_CONDITION_KEY);
        if (TextUtils.isEmpty(condition)) {
            condition = "搜索";
        }
        searchBar.setDefaultCondition(condition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_search_condition;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(SearchViewModel.class);
        viewModel.getHistoryLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                // An empty history leaves the rows and the clear link unchanged, so the link only
                // becomes visible once some history has arrived.
                if (!strings.isEmpty()) {
                    adapter.setNewData(viewModel.toItems(strings));
                    clearRecordText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initView() {
        searchBar = findViewById(R.id.container_search_bar);
        RecyclerView recyclerView = findViewById(R.id.rv_result_collection);
        clearRecordText = findViewById(R.id.tv_clear_record);
        clearRecordText.setOnClickListener(this);
        adapter = new HLAdapter();

        // Row direction with wrapping and start alignment makes records flow across lines like
        // tags instead of one per row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW); //设置主轴排列方式
        layoutManager.setFlexWrap(FlexWrap.WRAP);//设置是否换行
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        searchBar.setOnSubmitClickListener(this);
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action starts a search, yet true is returned for every
                // action, so every editor action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBar.hideKeyboard();
                    String keyword = v.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        SearchContentActivity.start(SearchConditionActivity.this, condition);
                    } else {
                        // The keyword was already copied out, so the field can be cleared before
                        // leaving and is empty on return.
                        searchBar.setEdCondition("");
                        // 保存输入的关键字
                        viewModel.saveHistory(keyword);
                        SearchContentActivity.start(SearchConditionActivity.this, keyword);
                    }
                }
                return true;
            }
        });
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // Tapping a history record searches its title again without saving it a second
                // time.
                SearchRecordItem recordItem = (SearchRecordItem) SearchConditionActivity.this.adapter.getItemAs(position);
                String recordTitle = recordItem.getRecordTitle();
                SearchContentActivity.start(view.getContext(), recordTitle);
            }
        });
    }

}
