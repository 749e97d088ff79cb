/*
 * Shows the user's contracts in a paged, refreshable list and lets each row act according to its
 * status. Pages come from MyContractViewModel through LiveData observed in initListener: initData
 * asks for the first page and onLoadMore for the next. On the major button, status 3 and status 0
 * rows go to the share service's shareImage, and status 2 rows go through a storage permission
 * request, a confirmation dialog and then a download. The secondary button asks for a preview URL,
 * which is then opened in a web view. The clickedPosition field links the share click to
 * onActivityResult, which marks that row as under examination.
 */
package com.torlavex.module.me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ToastUtils;
import app.ui.widget.loading.LoadingDialog;
import app.route.Router;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineNotMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.MyContractAdapter;
import com.torlavex.module.me.data.entity.MyContractBean;
import com.torlavex.module.me.viewmodel.MyContractViewModel;

import com.billy.android.loading.Gloading;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.yanzhenjie.permission.AndPermission;


import java.util.List;

public class MyContractActivity extends BaseActivity implements View.OnClickListener, MyRefreshLayout.LoadMoreListener {

    /**
     * Requested at runtime through AndPermission before a status 2 contract is downloaded; the
     * string is the raw name behind Manifest.permission.WRITE_EXTERNAL_STORAGE.
     */
    private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The result codes onActivityResult accepts. They have the same numbers as the last argument
     * given to shareImage: 1 for status 3 rows and 2 for status 0 rows.
     */
    private static final int REQUEST_CODE_ONE = 1, REQUEST_CODE_TWO = 2;
    private HeaderLayout headerLayout;
    private MyRefreshLayout refreshLayout;
    private TextView localContractTip;
    private MyContractAdapter adapter;
    private MyContractViewModel viewModel;
    /**
     * Set only before a status 3 or status 0 share starts, so onActivityResult updates the row
     * whose share flow produced the result.
     */
    private int clickedPosition;
    private Gloading.Holder statusLayout;
    /**
     * Created lazily by the first pending download callback and reused for later downloads.
     */
    private LoadingDialog progressDialog;

    private void dismissProgressDialog() {
        // The null check covers completed or error arriving before any pending callback has
        // created the dialog.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Reached only after the storage permission is granted; the positive button downloads the same
     * position and bean, and the negative button just closes the dialog.
     */
    private void showDownloadConfirmDialog(final int position, final MyContractBean bean) {
        new AlertDialog.Builder(this).setMessage("您要下载此合同么?").setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadContract(position, bean);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void showProgressDialog() {
        if (progressDialog == null) progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    /**
     * Takes one of two routes. With an empty contract path, the view model downloads the file and
     * reports through getDownload. Otherwise FileDownloader fetches the URL straight to the local
     * file named by buildContractPath.
     */
    private void downloadContract(int position, MyContractBean bean) {
        if (TextUtils.isEmpty(bean.getContractPath())) {
            viewModel.downloadContract(position, bean);
        } else {
            // Only pending, completed and error are handled; warn, paused and progress are left
            // empty, so the dialog shows no progress figures.
            FileDownloader.getImpl().create(bean.getContractPath())
                    .setPath(viewModel.buildContractPath(bean))
                    .setListener(new FileDownloadListener() {
                        @Override
                        public void warn(BaseDownloadTask task) {

                        }

                        @Override
                        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            dismissProgressDialog();
                            ToastUtils.show("下载成功");
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable throwable) {
                            dismissProgressDialog();
                            ToastUtils.show("下载出错");
                        }

                        @Override
                        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // The progress dialog appears when the task is pending and is closed
                            // by completed or error.
                            showProgressDialog();
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onLoadMore() {
        // false asks for the next page, while initData passes true for the first; the page arrives
        // in the same contracts observer, which appends it.
        viewModel.loadContracts(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the list as it is.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_ONE || requestCode == REQUEST_CODE_TWO)) {
            MyContractBean bean = adapter.getItem(clickedPosition);
            bean.modifyStatusToExamine();
            // Passing the bean as payload rebinds only this row with its new status.
            adapter.notifyItemChanged(clickedPosition, bean);
        }
    }

    @Override
    public void onClick(View v) {
        // img_back is the header's back button, whose listener initView sets to this activity.
        if (v.getId() == R.id.img_back) finish();
        else if (v == localContractTip) {
            // Builds four numbered steps that tell the user where downloaded contracts are kept;
            // the folder name in step three is the app's name.
            StringBuffer buffer = new StringBuffer()
                    .append("1.开打手机自带的文件管理器").append("\n")
                    .append("2.调整到SD卡根目录").append("\n")
                    .append(String.format("3.找到文件夹'%s'", getString(R.string.app_name))).append("\n")
                    .append("4.点击进入查看");
            new AlertDialog.Builder(this).setTitle("合同下载后的存储位置").setMessage(buffer.toString()).setPositiveButton("确定", null).create().show();
        }
    }

    @Override
    public void initData() {
        // The loading view stays until the first page result turns it into success, empty or
        // failed.
        statusLayout.showLoading();
        viewModel.loadContracts(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_contract;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(MyContractViewModel.class);
        viewModel.getContracts().observe(this, new SimpleObserver<PageBean<MyContractBean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                // The failure page replaces the list only when nothing is shown yet; a failed
                // load-more keeps the rows already there and only stops the refresh indicators.
                if (adapter.getItemCount() == 0) {
                    statusLayout.showLoadFailed();
                }
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<MyContractBean> data) {
                super.onSuccess(data);
                // The refresh layout is told whether this page is the last, before the rows are
                // applied.
                refreshLayout.finishAll(data.isLastPage());
                List<MyContractBean> rows = data.getRows();
                // A first page, including one from a refresh, replaces all rows, and later pages
                // are appended. An empty first page shows the empty view and leaves the adapter
                // data untouched.
                if (data.isFirstPage()) {
                    if (rows.isEmpty()) {
                        statusLayout.showEmpty();
                    } else {
                        statusLayout.showLoadSuccess();
                        adapter.setNewData(rows);
                    }
                } else {
                    adapter.addData(rows);
                }
            }
        });

        // Reports success for the view model download route, which is taken when the contract path
        // is empty; failures get SimpleObserver's own handling.
        viewModel.getDownload().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ToastUtils.show("下载成功");
            }
        });
        viewModel.getContractUrl().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The URL from loadContractUrl opens in a web view titled as a contract preview.
                WebViewActivity.openUrl(MyContractActivity.this, data, "合同预览");
            }
        });
    }

    @Override
    public void initView() {
        // This runs before any view is bound and before downloadContract can call FileDownloader.getImpl().
        FileDownloader.setup(this);
        headerLayout = findViewById(R.id.container_header);
        refreshLayout = findViewById(R.id.container_refresh);
        localContractTip = findViewById(R.id.header_tv_show_contract_local);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        headerLayout.setTitle("我的合同");
        headerLayout.setOnBackClickListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);
        localContractTip.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new PaddingDecoration(this));
        recyclerView.addItemDecoration(new ViewLineNotMarginDecoration());
        adapter = new MyContractAdapter();
        recyclerView.setAdapter(adapter);
        // Major button clicks branch on the row's status; a status other than 3, 2 or 0 does
        // nothing.
        adapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, final int position) {
                final MyContractBean bean = MyContractActivity.this.adapter.getItem(position);
                if (view.getId() == R.id.item_btn_major) {
                    if (bean.getStatus() == 3) {
                        clickedPosition = position;
                        // Status 3 passes 0 and 1 around the contract id, while status 0 passes 1
                        // and 2, and each last number is a code onActivityResult accepts.
                        Router.getInstance().getShareService().shareImage(MyContractActivity.this, 0, bean.getId(), 1);
                    } else if (bean.getStatus() == 2) {
                        // clickedPosition is not set here because this download never returns
                        // through onActivityResult; the position travels through the permission
                        // and confirmation callbacks instead.
                        AndPermission
                                .with(MyContractActivity.this)
                                .runtime()
                                .permission(storagePermissions)
                                .onDenied(permissions -> ToastUtils.show("您必须同意权限才能正常使用"))
                                .onGranted(permissions -> onPermissionGranted(position, bean, permissions))
                                .start();
                    } else if (bean.getStatus() == 0) {
                        clickedPosition = position;
                        Router.getInstance().getShareService().shareImage(MyContractActivity.this, 1, bean.getId(), 2);
                    }
                } else if (view.getId() == R.id.item_btn_secondary) {
                    // The secondary button asks for the preview URL whatever the row's status is.
                    viewModel.loadContractUrl(bean.getId());
                }
            }

            // The granted permission list is not used; a grant only opens the download
            // confirmation.
            private void onPermissionGranted(int position, MyContractBean bean, List permissions) {
                showDownloadConfirmDialog(position, bean);
            }

        });
        // This wraps the refresh layout and must run after it is found, because initData calls
        // statusLayout.showLoading().
        statusLayout = Gloading.getDefault().wrap(refreshLayout);
    }
}
