/*
 * Lists the user's bank cards through a pull-to-refresh list backed by BankViewModel. A refresh
 * calls loadBankList, and the list observer fills the adapter, shows an empty hint when needed and
 * stops the spinner. Unbinding after confirmation calls updateBankStatus, and its success reloads
 * the whole list. Returning from AddBankActivity with RESULT_OK also reloads. When started through
 * start(), tapping a card returns it to the caller.
 */
package com.torlavex.module.me.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.BankAdapter;
import com.torlavex.module.me.data.entity.BankBean;
import com.torlavex.module.me.viewmodel.BankViewModel;

import app.util.ToastUtils;

import java.util.List;

/**
 * 类描述：银行卡列表
 */
public class BankListActivity extends BaseActivity implements MyRefreshLayout.RefreshListener {
    /**
     * Request code for AddBankActivity. onActivityResult reloads the list only for this code
     * combined with RESULT_OK.
     */
    private static final int REQUEST_ADD_BANK = 10;

    private BankAdapter adapter;
    private MyRefreshLayout refreshLayout;
    private TextView emptyHintView;
    /**
     * Holds -1 when no "type" extra was passed, which means browse only. start() passes 0, which
     * turns on pick mode.
     */
    private int type;
    private BankViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_bank_list;
    }

    @Override
    public void initView() {
        HeaderLayout header = findViewById(R.id.container_header);
        RecyclerView recyclerView = findViewById(R.id.rv_content_list);
        emptyHintView = findViewById(R.id.tv_empty_hint);
        refreshLayout = findViewById(R.id.container_refresh);
        FrameLayout addBankButton = findViewById(R.id.btn_add_bank);

        type = getIntent().getIntExtra("type", -1);

        emptyHintView.setVisibility(View.GONE);
        header.setOnBackClickListener(this::onBackClicked);
        header.setTitle("银行卡列表");
        recyclerView.setAdapter(adapter = new BankAdapter());
        recyclerView.addItemDecoration(new ListMarginDecoration(getApplicationContext()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMyRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 禁用条目刷新动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Child clicks ask for confirmation before unbinding. The position is captured at tap time
        // and used inside the dialog callback.
        adapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(BankListActivity.this)
                        .setMessage("您确定解绑此银行卡么？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Sends the card's id and its row position. On success the
                                // indexed-result observer reloads the full list rather than
                                // removing one row.
                                viewModel.updateBankStatus(
                                        BankListActivity.this.adapter.getItem(position).getId(),
                                        position);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // Only in pick mode does a tap return the selected BankBean as the "bean" extra
                // with RESULT_OK and close the screen.
                if (type != -1) {
                    BankBean bean = BankListActivity.this.adapter.getItem(position);
                    Intent i = new Intent();
                    i.putExtra("bean", bean);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBankActivity.start(BankListActivity.this, REQUEST_ADD_BANK);
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initData() {
        // autoRefresh triggers onRefresh through the listener set in initView. That path needs
        // viewModel from initListener, and deletion success calls this method again to reload.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(BankViewModel.class);
        // Both the error and success paths stop the spinner. The isRefreshing check skips
        // finishRefresh when no refresh is running.
        viewModel.getBankList().observe(this, new SimpleObserver<List<BankBean>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(List<BankBean> result) {
                super.onSuccess(result);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // An empty result shows the hint and still passes the empty list to the adapter,
                // clearing any old rows.
                if (result.isEmpty()) {
                    emptyHintView.setVisibility(View.VISIBLE);
                } else {
                    emptyHintView.setVisibility(View.GONE);
                }
                adapter.setNewData(result);
            }
        });
        viewModel.getIndexedResult().observe(this, new SimpleObserver<Integer>(this) {
            @Override
            public void onSuccess(Integer result) {
                super.onSuccess(result);
                ToastUtils.show("删除成功");
                initData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_BANK) {
            if (resultCode == RESULT_OK) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Each pull or autoRefresh reloads the full list. Load-more is disabled, so no paging
        // happens.
        viewModel.loadBankList();
    }

    /**
     * Starts the screen for a result with type 0, so a tapped card is returned in the "bean"
     * extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, BankListActivity.class);
        i.putExtra("type", 0);
        activity.startActivityForResult(i, requestCode);
    }
}
