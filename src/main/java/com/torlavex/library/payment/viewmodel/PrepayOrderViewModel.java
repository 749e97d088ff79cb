/*
 * Starts an order and fetches prepay data for one product type, then hands each server result to
 * observers through LiveData. The caller sets productType first; createOrder and prepay both use
 * it to pick the request parameter key and the endpoint path. Both calls go through payHelper, and
 * each subscription is registered with addDisposable. Created-order results reach
 * getCreatedOrderLive and prepay results reach getPrepayLive.
 */
package com.torlavex.library.payment.viewmodel;

import android.app.Application;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.payment.data.entity.CreatedOrderBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 按商品类型下单及预支付
 */
public class PrepayOrderViewModel extends PayBaseViewModel {
    /**
     * Set with setValue in prepay's callback, so the prepay stream must deliver on the main
     * thread.
     */
    private MutableLiveData<UIState<PrepayOrderBean>> prepayResult = new MutableLiveData<>();
    /**
     * Filled with postValue, which may be called from any thread.
     */
    private MutableLiveData<UIState<CreatedOrderBean>> createdOrderResult = new MutableLiveData<>();

    /**
     * 商品类型：1 课程，2 班级，3 套餐，5 考试
     */
    private int productType;

    public PrepayOrderViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Must be called before createOrder or prepay. With the default 0, or any value other than 1,
     * 2, 3 or 5, no branch matches: the url stays empty and no product id is sent.
     */
    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * 创建订单
     */
    public void createOrder(String productId, String deductScore, String
            deductCommission, PrepayOrderBean.PayChannel payChannel) {
        // The capacity of 4 fits one product key plus channel_id, deduct_commission and
        // deduct_score.
        Map<String, Object> cParams = new ArrayMap<>(4);
        String url = "";
        // Each type maps to its own id key and endpoint. For example, type 3 sends package_id to
        // the order-package create path.
        if (productType == 1) {
            cParams.put("course_id", productId);
            url = "saas-payment/endpoint/order-course/create";
        } else if (productType == 2) {
            cParams.put("group_id", productId);
            url = "saas-payment/endpoint/order/create/group";
        } else if (productType == 3) {
            cParams.put("package_id", productId);
            url = "saas-payment/endpoint/order-package/create";
        } else if (productType == 5) {
            cParams.put("subject_id", productId);
            url = "saas-payment/endpoint/order-exam/create";
        }
        // payChannel is dereferenced here, so a null channel throws before any request is made.
        cParams.put("channel_id", payChannel.getId());
        cParams.put("deduct_commission", deductCommission);
        cParams.put("deduct_score", deductScore);
        // Each emitted UIState is published as it arrives, whether it is a success or not.
        addDisposable(payHelper.createOrder(url, cParams)
                .subscribe(new Consumer<UIState<CreatedOrderBean>>() {
                    @Override
                    public void accept(UIState<CreatedOrderBean> createdOrderUIState) throws Exception {
                        createdOrderResult.postValue(createdOrderUIState);
                    }
                }));
    }

    public LiveData<UIState<CreatedOrderBean>> getCreatedOrderLive() {
        return createdOrderResult;
    }

    public LiveData<UIState<PrepayOrderBean>> getPrepayLive() {
        return prepayResult;
    }

    /**
     * 预支付
     */
    public void prepay(String productId) {
        // The parameter keys match createOrder's, but the endpoints are the prepay paths and no
        // deduction or channel fields are sent.
        Map<String, Object> cParams = new HashMap<>();
        String url = "";
        if (productType == 1) {
            cParams.put("course_id", productId);
            url = "saas-payment/endpoint/order-course/prepay";
        } else if (productType == 2) {
            cParams.put("group_id", productId);
            url = "saas-payment/endpoint/order-group/prepay";
        } else if (productType == 3) {
            cParams.put("package_id", productId);
            url = "saas-payment/endpoint/order-package/prepay";
        } else if (productType == 5) {
            cParams.put("subject_id", productId);
            url = "saas-payment/endpoint/order-exam/prepay";
        }
        // Only the product id is sent.
        addDisposable(payHelper.prepay(url, cParams)
                .subscribe(new Consumer<UIState<PrepayOrderBean>>() {
                    @Override
                    public void accept(UIState<PrepayOrderBean> prepayOrderBeanUIState) throws Exception {
                        /**
                         * 按需转化数据
                         */
                        if (prepayOrderBeanUIState.isSuccess()) {
                            // The data is converted in place before it is published, and only on
                            // success. productType is read when the response arrives, not when the
                            // request was sent.
                            PrepayOrderBean data = prepayOrderBeanUIState.getData();
                            if (productType == 1) {
                                data.convertCourseInfo();
                            } else if (productType == 2) {
                                data.convertGroupInfo();
                            } else if (productType == 3) {
                                data.convertBundleInfo();
                            } else if (productType == 5) {
                                data.convertExamInfo();
                            }
                        }
                        // Failed states are published unchanged, so observers must check isSuccess
                        // before reading the data.
                        prepayResult.setValue(prepayOrderBeanUIState);
                    }
                }));
    }
}
