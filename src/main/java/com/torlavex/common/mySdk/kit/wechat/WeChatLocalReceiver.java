/*
 * Relays WeChat payment results and login codes inside the app process through
 * LocalBroadcastManager. The static senders wrap a string in an intent under a fixed action and
 * extra key. An instance registers itself for one of those actions against an activity, and
 * onReceive hands the extra to the listener set for that action. The instance also observes the
 * activity's lifecycle, so it unregisters itself on ON_DESTROY; the matching listener must be set
 * before a broadcast arrives.
 */
package com.torlavex.common.mySdk.kit.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

import timber.log.Timber;

/**
 * 此类功能：本地广播：监听微信相关通知
 */
public class WeChatLocalReceiver extends BroadcastReceiver implements LifecycleObserver {

    public static final String EXTRA_PAYMENT_RESULT = "wechat_hui_ju_payment_result";
    public static final String EXTRA_LOGIN_CODE = "wechat_login_code";

    public static final String ACTION_HUI_JU_PAYMENT = "com.torlavex.common.mySdk.WeChatLocalReceiver.HuiJuPayment";
    public static final String ACTION_LOGIN = "com.torlavex.common.mySdk.WeChatLocalReceiver.Login";
    private LocalBroadcastManager broadcastManager;
    /**
     * Each listener is needed only for its own action, but onReceive throws NullPointerException
     * if the matching one is still null.
     */
    private PaymentResultListener paymentListener;
    private LoginCodeListener loginListener;

    public static void sendHuiJuPaymentBroadcast2(Context context, String result) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_HUI_JU_PAYMENT);
        intent.putExtra(EXTRA_PAYMENT_RESULT, result);
        // sendBroadcast returns whether any registered receiver matched, so the log shows false
        // when no instance is listening yet.
        Timber.d("sendHuiJuPaymentBroadcast:%s", manager.sendBroadcast(intent));
    }

    public static void sendLoginBroadcast(Context context, String code) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EXTRA_LOGIN_CODE, code);
        Timber.d("sendLoginBroadcast:%s", manager.sendBroadcast(intent));
    }

    public void registerPaymentReceiver(FragmentActivity activity) {      //汇聚支付接受通知


        Timber.d("注册汇聚:" + "本地广播监听");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HUI_JU_PAYMENT);

        // The manager is kept so unRegister can detach this receiver, and adding the lifecycle
        // observer is what triggers that detach when the activity is destroyed.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(this, intentFilter);
        activity.getLifecycle().addObserver(this);
    }

    public void registerLoginReceiver(FragmentActivity activity) {      //微信登录接受通知

        Timber.d("注册微信:" + "本地广播监听");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN);

        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(this, intentFilter);
        activity.getLifecycle().addObserver(this);
    }

    public void setPaymentListener(PaymentResultListener l) {
        paymentListener = l;
    }

    public void setLoginListener(LoginCodeListener l) {
        loginListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are ignored, and any action other than the two constants falls
        // through silently.
        if (action != null) {
            if (action.equals(ACTION_LOGIN)) {
                Objects.requireNonNull(loginListener, "not call setReceiveLogin()");
                // getStringExtra returns null when the sender put no such extra, and that null is
                // passed to the listener unchanged.
                String result = intent.getStringExtra(EXTRA_LOGIN_CODE);
                loginListener.onLoginCode(result);
            }else if (action.equals(ACTION_HUI_JU_PAYMENT)) {
                Objects.requireNonNull(paymentListener, "not call sendHuiJuPaymentBroadcast()");
                String result = intent.getStringExtra(EXTRA_PAYMENT_RESULT);
                paymentListener.onPaymentResult(result);
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unRegister() {
        Timber.e("=======unRegister=========");
        // This is null only when neither register method was called, in which case there is
        // nothing to unregister.
        if (broadcastManager != null) {
            Timber.e("=======解除本地广播监听=========");
            broadcastManager.unregisterReceiver(this);
        }
    }


    public interface PaymentResultListener {
        void onPaymentResult(String result);
    }

    public interface LoginCodeListener{
        void onLoginCode(String code);
    }
}
