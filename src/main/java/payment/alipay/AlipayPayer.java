/*
 * Launches an Alipay payment on a background thread and reports the outcome on the main thread.
 * pay builds a PayTask from the given activity, calls payV2 off the calling thread, then posts the
 * result map in a message to a handler bound to the main looper. The handler wraps the map in
 * AliPayResult, logs it, shows a toast and calls the PayCallback supplied at construction with
 * success, cancel or failure.
 */
package payment.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torlavex.library.payment.data.entity.AliPayResult;

import app.util.ToastUtils;
import app.log.Logger;

import java.util.Map;

/**
 * Description	支付Sdk的封装
 */
public class AlipayPayer {
    private static final int SDK_PAY_FLAG = 1;
    private PayCallback callback;

    public AlipayPayer(PayCallback payCallback) {
        callback = payCallback;
    }

    /**
     * 调用起支付宝程序
     *
     * @param payInfo     支付请求包
     */
    public void pay(final Activity activity, final String payInfo) {
        // payV2 returns its result map only once the payment finishes, so it runs on a new thread;
        // each pay call starts its own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付回调
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Only messages tagged SDK_PAY_FLAG are handled; any other what value is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Logger.e("resultStatus:%s   resultInfo%s", resultStatus, resultInfo);

                    // Status 9000 passes resultInfo to onSuccess, 6001 reports CODE_CANCEL, and
                    // every other status, including a null one, reports CODE_FAILED.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show("支付成功");
                        callback.onSuccess(resultInfo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.show("支付取消");
                        callback.onFailed(PayCallback.CODE_CANCEL);
                    } else {
                        callback.onFailed(PayCallback.CODE_FAILED);
                        ToastUtils.show("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void release() {
    }

    /**
     * 供给上层使用的回调
     */
    public interface PayCallback {
        int CODE_CANCEL = 0;
        int CODE_FAILED = 1;

        void onSuccess(String result);

        void onFailed(int code);
    }
}
