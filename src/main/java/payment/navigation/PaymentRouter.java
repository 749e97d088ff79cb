/*
 * Implements the ShareService interface by routing each call to payment screens, order creation or
 * payment SDK handling, mostly by starting an activity with the given argument and a fixed mode
 * number. loginWechat and payWechat create a free-channel order through an activity-scoped
 * PrepayOrderViewModel and report through ShareCallback when the order reaches a given state. The
 * class also keeps order details and a pay-channel index, written only by its setters and read
 * through its getters.
 */
package payment.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.library.payment.activity.ExaminationPaymentActivity;
import com.torlavex.library.payment.activity.OffLinePaymentActivity;
import com.torlavex.library.payment.activity.OrderListActivity;
import com.torlavex.library.payment.activity.OrderPrepayActivity;
import com.torlavex.library.payment.activity.PayResultActivity;
import com.torlavex.library.payment.activity.ReSignActivity;
import com.torlavex.library.payment.data.entity.CreatedOrderBean;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.fragment.OrderListFragment;
import com.torlavex.library.payment.viewmodel.PrepayOrderViewModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import pay.sdk.core.manager.PayManager;
import app.route.callback.ShareCallback;
import app.route.api.ShareService;

/**
 * Description    支付路由
 */
public class PaymentRouter implements ShareService {

    /**
     * These three order fields stay null or 0 until setOrderInfo stores them.
     */
    private String orderNo;

    private String subject;

    private int orderType;

    /**
     * -1 means no recognised channel name has been set; getShareSdkVersion returns this value.
     */
    private int payMethod = -1;


    @Override
    public void shareImage(Activity activity, int signType, String recordId, int     requestCode) {
        // Type 0 starts signing, 1 starts re-signing, and any other value starts nothing.
        if (signType == 0) {
            ReSignActivity.startSign(activity, recordId, requestCode);
        } else if (signType == 1) {
            ReSignActivity.startReSign(activity, recordId, requestCode);
        }
    }

    @Override
    public void initShare(Context context) {
        context.startActivity(new Intent(context, OffLinePaymentActivity.class));
    }

    @Override
    public void loginWechat(final AppCompatActivity activity, String useId, final ShareCallback callback) {
        // Product type 1 is set before createOrder, and the order is created with "0" for both
        // string arguments and the free pay channel. Failure forwards errMsg; success calls back
        // only when the order state is 2030, so any other state gives the caller no callback at
        // all.
        PrepayOrderViewModel viewModel = new BaseViewModelProvider(activity).get(PrepayOrderViewModel.class);
        viewModel.setProductType(1);
        viewModel.createOrder(useId, "0", "0", PrepayOrderBean.PayChannel.getInstanceInFree());
        viewModel.getCreatedOrderLive().observe(activity, new SimpleObserver<CreatedOrderBean>(activity) {
            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                callback.onFailure(errMsg);
            }

            @Override
            public void onSuccess(CreatedOrderBean data) {
                super.onSuccess(data);
                if (data.getOrderState() == 2030) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void shareLink(Context context, String actId) {
        // Starts the prepay screen with mode 3; sharePhoto, sharePayment and shareVideo use modes
        // 2, 5 and 1 on the same screen.
        OrderPrepayActivity.start(context, actId, 3);
    }

    @Override
    public void sharePhoto(Context context, String url) {
        OrderPrepayActivity.start(context, url, 2);
    }

    @Override
    public void registerShare(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    @Override
    public void shareWeb(Context context, String tips, String url) {
        ExaminationPaymentActivity.launch(context, tips, url);
    }

    @Override
    public void shareMiniProgram(Context context, String productId) {
        // Opens the pay result screen with an empty first argument and mode 5.
        PayResultActivity.start(context, "", 5, productId);
    }

    @Override
    public void sharePayment(Context context, String productId) {
        OrderPrepayActivity.start(context, productId, 5);
    }

    @Override
    public void payWechat(AppCompatActivity activity, String productId, final ShareCallback callback) {
        // Same flow as loginWechat but with product type 3.
        PrepayOrderViewModel viewModel = new BaseViewModelProvider(activity).get(PrepayOrderViewModel.class);
        viewModel.setProductType(3);
        viewModel.createOrder(productId, "0", "0", PrepayOrderBean.PayChannel.getInstanceInFree());
        viewModel.getCreatedOrderLive().observe(activity, new SimpleObserver<CreatedOrderBean>(activity) {
            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                callback.onFailure(errMsg);
            }

            @Override
            public void onSuccess(CreatedOrderBean data) {
                super.onSuccess(data);
                if (data.getOrderState() == 2030) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void shareVideo(Context context, String data) {
        OrderPrepayActivity.start(context, data, 1);
    }

    @Override
    public int getShareSdkVersion() {
        // Returns the pay-channel index chosen by setPayMethodByName, or -1 if no name was
        // matched.
        return payMethod;
    }

    @Override
    public void onShareResponse(Context context, BaseResp resp) {
        // Hands the response to PayManager's response handler for the given context.
        PayManager.getInstance(context).getResponseHandler().handleResponse(context, resp);
    }

    @Override
    public Fragment createShareFragment(String type) {
        return OrderListFragment.newInstanceById(type);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSubject() {
        return subject;
    }

    public int getOrderType() {
        return orderType;
    }


    /**
     * 配置支付SDK的接口方式
     *
     * @param type PayChannel 的 channel
     */
    public void setPayMethodByName(String type) {
        // joinpay maps to 0, chinaums to 1 and adapay to 2; any other name leaves the previous
        // index unchanged, and a null name throws NullPointerException from equals.
        if (type.equals("joinpay")) {
            payMethod = 0;
        } else if (type.equals("chinaums")) {
            payMethod = 1;
        } else if (type.equals("adapay")) {
            payMethod = 2;
        }
    }

    /**
     * Overwrites all three order fields together; nothing in this class checks their values.
     */
    public void setOrderInfo(String orderNo, String subject, int orderType) {
        this.orderNo = orderNo;
        this.subject = subject;
        this.orderType = orderType;
    }
}
