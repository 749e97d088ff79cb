/*
 * Loads paged orders filtered by a status and a keyword, and sends an order operation. Each result
 * goes to its own LiveData. setQuery sets the filter for the loads that follow; without it, status
 * is 0 and keyword is null.
 */
package com.torlavex.library.payment.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.payment.data.entity.OrderBean;

import io.reactivex.functions.Consumer;

public class OrderViewModel extends PayBaseViewModel {

    private MutableLiveData<UIState<PageBean<OrderBean>>> pageStates = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> operationStates = new MutableLiveData<>();

    private int pageIndex;
    private int status;
    private String keyword;

    public OrderViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only stores the filter. It takes effect on the next loadOrders call, normally a refresh
     * starting from page 1.
     */
    public void setQuery(int status, String keyWord) {
        this.status = status;
        this.keyword = keyWord;
    }

    public LiveData<UIState<Integer>> getOperationLiveData() {
        return operationStates;
    }

    /**
     * The request sent is cancelOrder, and operationType is not part of it. The type is passed
     * into the posted state through clone, so observers can tell which action finished.
     */
    public void requestOperation(String orderSn, Integer operationType) {
        addDisposable(payHelper.cancelOrder(orderSn)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> result) throws Exception {
                        operationStates.setValue(result.clone(operationType));
                    }
                }));
    }

    public LiveData<UIState<PageBean<OrderBean>>> getPageLiveData() {
        return pageStates;
    }

    public void loadOrders(boolean isRefresh) {
        // Without a refresh, the call continues from the page after the last successful load.
        if (isRefresh) pageIndex = 1;

        addDisposable(payHelper.listOrders(status, pageIndex, keyword)
                .subscribe(new Consumer<UIState<PageBean<OrderBean>>>() {
                    @Override
                    public void accept(UIState<PageBean<OrderBean>> uiState) throws Exception {
                        if (uiState.isSuccess()) {
                            // The index is incremented before the last-page test, so the test
                            // compares the next page with the total. For example, after loading
                            // page 2 of 2, pageIndex is 3, and 3 > 2 marks the page last.
                            pageIndex++;
                            PageBean<OrderBean> data = uiState.getData();
                            // The first-page flag follows isRefresh, not the page number.
                            data.setFirstPage(isRefresh);
                            data.setLastPage(pageIndex>data.getTotalPage());
                        }
                        pageStates.setValue(uiState);
                    }
                }));
    }
}
