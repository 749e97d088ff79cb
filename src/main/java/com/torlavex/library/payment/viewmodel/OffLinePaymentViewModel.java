/*
 * Backs an offline payment screen. It pages through payment targets that match a keyword,
 * remembers the target the user picks, and creates an offline pay order for that target with an
 * amount and a channel. Each request goes through the shared repository and is registered with
 * addDisposable. Results land in two LiveData streams, one for target pages and one for the
 * created payment info. submitPayment needs setSelectedTarget to be called first, or it only shows
 * a toast.
 */
package com.torlavex.library.payment.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.payment.data.entity.OfflinePaymentInfoBean;
import com.torlavex.library.payment.data.entity.OfflineTargetBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

public class OffLinePaymentViewModel extends PayBaseViewModel{
    /**
     * Holds the next page to request. It stays 0 until the first refresh sets it to 1 and advances
     * only after a successful page.
     */
    private int pageIndex;
    private String keyword;

    private MutableLiveData<UIState<PageBean<OfflineTargetBean>>> pageStates = new MutableLiveData<>();
    private MutableLiveData<UIState<OfflinePaymentInfoBean>> infoStates = new MutableLiveData<>();

    private OfflineTargetBean selectedTarget;

    public OffLinePaymentViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    public LiveData<UIState<PageBean<OfflineTargetBean>>> getPageLiveData(){
        return pageStates;
    }

    public LiveData<UIState<OfflinePaymentInfoBean>> getInfoLiveData(){
        return infoStates;
    }

    public void loadPages(boolean isRefresh,String keyword) {
        if (isRefresh) {
            // Only a refresh stores a new keyword. Calls with isRefresh false ignore their keyword
            // argument and keep paging with the stored one.
            pageIndex = 1;
            this.keyword=keyword;
        }
        addDisposable(payHelper.searchOfflineTargets(pageIndex,this.keyword)
                .subscribe(new Consumer<UIState<PageBean<OfflineTargetBean>>>() {
                    @Override
                    public void accept(UIState<PageBean<OfflineTargetBean>> uiState) throws Exception {
                        if (uiState.isSuccess()) {
                            PageBean<OfflineTargetBean> pageBean = uiState.getData();
                            pageBean.setFirstPage(pageIndex == 1);
                            // The page counts as last once the page just loaded reaches the total.
                            // For example, with 3 total pages, loading page 3 marks it last and
                            // pageIndex then becomes 4.
                            pageBean.setLastPage(pageIndex >= pageBean.getTotalPage());
                            pageIndex++;
                        }
                        // Failed states are posted too, unchanged, and pageIndex stays put, so the
                        // next call asks for the same page again.
                        pageStates.setValue(uiState);
                    }
                })
        );
    }

    public void setSelectedTarget(OfflineTargetBean target) {
        this.selectedTarget = target;
    }

    public OfflineTargetBean getSelectedTarget(){
        return selectedTarget;
    }

   public void submitPayment(double amount,PrepayOrderBean.PayChannel channel){
        if(selectedTarget==null){
            // No request is sent without a target, and infoStates receives no new value.
            ToastUtils.show("请选择付款内容");
        }else {
            addDisposable(payHelper.createOfflinePayOrder(selectedTarget,amount,channel)
                    .subscribe(new Consumer<UIState<OfflinePaymentInfoBean>>() {
                        @Override
                        public void accept(UIState<OfflinePaymentInfoBean> infoBeanUIState) throws Exception {
                            infoStates.setValue(infoBeanUIState);
                        }
                    })
            );
        }
   }

    public int getRequestCode() {
        return 100;
    }
}
