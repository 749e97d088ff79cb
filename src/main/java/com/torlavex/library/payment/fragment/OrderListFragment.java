/*
 * Shows a paged list of orders in a RecyclerView with pull-to-refresh and load-more, backed by
 * OrderViewModel and wrapped in a Gloading status view for loading, empty and failed states.
 * onCreateView wraps the layout, initView binds the list and its button clicks, initListener
 * creates the view model and observes page and cancel results, and loadData starts the query from
 * the fragment arguments. loadData and the callbacks use viewModel and statusView, so they depend
 * on onCreateView and initListener having run first. A cancel goes through a confirm dialog and
 * the view model, and its result finds the row again by adapter position.
 */
package com.torlavex.library.payment.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.activity.OrderPayActivity;
import com.torlavex.library.payment.adapter.OrderAdapter;
import com.torlavex.library.payment.data.entity.OrderBean;
import com.torlavex.library.payment.viewmodel.OrderViewModel;

import com.billy.android.loading.Gloading;
import app.util.ToastUtils;

import java.util.List;

public class OrderListFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener, MyRefreshLayout.RefreshListener {
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private Gloading.Holder statusView;

    private OrderAdapter orderAdapter;

    private OrderViewModel viewModel;

    /**
     * Only type is stored; with no id, loadData passes null as the id to setQuery.
     */
    public static Fragment newInstanceByType(int type) {
        Fragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 0 together with a user id (an invited user's) limits the list to that user's orders;
     * loadData hands both to setQuery.
     */
    public static Fragment newInstanceById(String id) {
        Fragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_fragment_order_list;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        refreshLayout = view.findViewById(R.id.container_refresh);

        refreshLayout.setOnMyLoadMoreListener(this);
        refreshLayout.setOnMyRefreshListener(this);

        orderAdapter = new OrderAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(orderAdapter);

        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));

        orderAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View v, int position) {
                // Both buttons act on the OrderInfo of the row that was tapped.
                OrderBean.OrderInfo orderInfo = orderAdapter.getItem(position).getOrderInfo();
                if (v.getId() == R.id.item_btn_again_pay) {
                    // Paying again is offered only when the order's status is 1010; other taps on
                    // this button do nothing.
                    if (orderInfo.getStatus() == 1010) {
                        OrderPayActivity.launch(v.getContext(), orderInfo.getOrderId());
                    }
                } else if (v.getId() == R.id.item_btn_cancel) {
                    // The negative button has no listener, so it only closes the dialog.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("您确定要取消订单么")
                            .setPositiveButton("确定", (di, i) -> cancelOrder(orderInfo, position, di, i))
                            .setNegativeButton("取消", null)
                            .show();
                }
            }

            // The dialog arguments are unused; the row position travels with the order id so the
            // result can find the row.
            private void cancelOrder(OrderBean.OrderInfo orderInfo, int position, DialogInterface dialog, int which) {
                viewModel.requestOperation(orderInfo.getOrderId(), position);
            }
        });
    }

    @Override
    public void initListener() {

        // Created here, so observers below and loadData rely on this method running before them.
        viewModel = new BaseViewModelProvider(this).get(OrderViewModel.class);

        viewModel.getPageLiveData().observe(this, new SimpleObserver<PageBean<OrderBean>>() {
            @Override
            public void showError(int errorCode, String msg) {
                super.showError(errorCode, msg);
                refreshLayout.finishAll(false);
                // On a load failure the refresh is ended with false; statusView shows the failed
                // view only when no rows are displayed yet.
                if (orderAdapter.getItemCount() == 0) {
                    statusView.showLoadFailed();
                }
            }

            @Override
            public void onSuccess(PageBean<OrderBean> pageBean) {
                super.onSuccess(pageBean);

                List<OrderBean> bean = pageBean.getRows();
                // finishAll receives whether this page was the last, ending refresh or load-more
                // in one call.
                refreshLayout.finishAll(pageBean.isLastPage());
                // A first page replaces the rows, or shows the empty view when it has none; later
                // pages are appended.
                if (pageBean.isFirstPage()) {
                    if (bean.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        statusView.showLoadSuccess();
                        orderAdapter.setNewData(bean);
                    }
                } else {
                    statusView.showLoadSuccess();
                    orderAdapter.addData(bean);
                }
            }
        });

        // The result is the position handed to requestOperation, so the row is updated in place
        // without reloading.
        viewModel.getOperationLiveData().observe(this, new SimpleObserver<Integer>(getActivity()) {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                // Sets status 1020 locally and redraws only that row.
                orderAdapter.getItem(integer).getOrderInfo().setStatus(1020);
                ToastUtils.show("取消成功");
                orderAdapter.notifyItemChanged(integer);
            }
        });
    }

    @Override
    public void loadData() {
        // getInt gives 0 when type is missing, and getString gives null when id is.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int type = bundle.getInt("type");
            String orderId = bundle.getString("id");

            viewModel.setQuery(type, orderId);
            viewModel.loadOrders(true);
        }
        // Shown after the request starts; the page observer later switches it to content, empty or
        // failed.
        statusView.showLoading();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // statusView wraps the inflated layout, so its getWrapper() view is returned as the fragment root;
        // initView receives this view, which the findViewById calls rely on.
        statusView = Gloading.getDefault().wrap(root);
        return statusView.getWrapper();
    }

    @Override
    public void onLoadMore() {
        // Passes false, while refresh and loadData pass true; onSuccess tells the cases apart by
        // isFirstPage.
        viewModel.loadOrders(false);
    }

    @Override
    public void onRefresh() {
        viewModel.loadOrders(true);
    }
}
