/*
 * Wraps the WeChat OpenSDK client for payment, mini program launch, sharing and login. The
 * constructor creates one IWXAPI with the app id from ThirdPartyConfig and registers it. Each
 * public method fills the matching SDK request object and passes it to sendReq; none of them
 * returns the outcome. Adding an instance as a lifecycle observer makes unregisterApp run on
 * ON_DESTROY.
 */
package com.torlavex.common.mySdk.kit.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.base.BaseApp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import app.platform.ThirdPartyConfig;
import app.util.ToastUtils;
import timber.log.Timber;

public class WeChatTool implements LifecycleObserver {
    public static final int TYPE_SESSION = 0;
    public static final int TYPE_TIMELINE = 1;

    private IWXAPI api;

    /**
     * Builds a transaction tag from the prefix followed by the current time in milliseconds: for
     * example, "img" at time 1234 gives "img1234". A null prefix yields the digits alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public WeChatTool() {
        api = WXAPIFactory.createWXAPI(BaseApp.getAppContext(), ThirdPartyConfig.getInstance().getAppId());
        api.registerApp(ThirdPartyConfig.getInstance().getAppId());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregisterApp() {
        if (api != null)
            api.unregisterApp();
    }

    /**
     * 判断当前微信的版本是否支持微信支付功能。
     */
    private boolean isPaySupported() {
        // Compares the API level reported by the installed WeChat against a fixed minimum, and a
        // pay request is built only when the level is at or above it.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 启动微信支付。
     */
    public void startPay(String payData) {
        if (isPaySupported()) {
            PayReq request = new PayReq();
            request.appId = ThirdPartyConfig.getInstance().getAppId();
            // payData must be a JSON object holding all six keys read below. A malformed string or
            // any missing key raises JSONException, which shows a failure toast and returns before
            // anything is sent.
            try {
                // The server's pay data for this order
                JSONObject json = new JSONObject(payData);
                // 商户号
                request.partnerId = json.getString("partnerid");
                // 预支付订单
                request.prepayId = json.getString("prepayid");
                // 随机字符串
                request.nonceStr = json.getString("noncestr");
                // 时间戳
                request.timeStamp = json.getString("timestamp");
                // 扩展字段
                request.packageValue = json.getString("package");
                // 签名
                request.sign = json.getString("sign");
            } catch (JSONException e) {
                ToastUtils.show("支付失败");
                return;
            }

            api.sendReq(request);
        } else {
            ToastUtils.show("您的微信版本过低，暂时无法使用微信支付");
        }
    }

    /**
     * 小程序跳转
     */
    public void launchMiniProgram(String userName,String path) {
        Timber.d("userName %s   path %s",userName,path);
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = userName;
        // The given path is not used as the page path. It is appended as the rc_result query value
        // of a fixed page, so callers pass only that value.
        request.path = "pages/payIndex/payIndex?rc_result="+path;
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(request);
    }

    /**
     * 分享图片
     *
     * @param type  分享位置：好友、朋友圈
     * @param image 图片，bitmap格式
     */
    public void shareImage(int type, Bitmap image) {
        // 创建一个WXImageObject对象，并将要分享的图片Bitmap传入
        WXImageObject imageObject = new WXImageObject(image);
        // 创建WXMediaMessage对象，该对象用于传送数据
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // 创建一个请求，用于传递上面已经处理好的数据
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("img");
        request.message = msg;
        // Only TYPE_SESSION selects the chat scene; every other int, not just TYPE_TIMELINE,
        // selects the timeline.
        request.scene = (type == TYPE_SESSION) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(request);
    }

    /**
     * 分享文字
     *
     * @param type 分享位置：好友、朋友圈
     * @param text 要分享的文字
     */
    public void shareText(int type, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // 描述
        msg.description = text;
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("text");
        request.message = msg;
        request.scene = (type == TYPE_SESSION) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(request);
    }

    /**
     * 分享URL
     * @param type 分享位置：好友、朋友圈
     * @param url 网址字符串
     * @param title 标题
     * @param description 说明
     */
    public void shareWebpage(int type, String url, String title, String description, Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        // A null bitmap falls back to the app launcher icon decoded from resources, so the card
        // gets a thumbnail even when the caller has none.
        Bitmap thumb = bitmap!=null?bitmap:BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), R.mipmap.ic_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // Unlike the other share methods, the transaction here is the bare millisecond timestamp
        // with no prefix.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = msg;
        request.scene = (type == TYPE_SESSION) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(request);
    }

    /**
     * 登录微信
     */
    public void loginWithWeChat() {

        // Login is refused with a toast when WeChat is not installed; the pay and share methods
        // make no such check.
        if (!api.isWXAppInstalled()){
            ToastUtils.show("您还未安装微信客户端");
            return;
        }
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The scope asks for user-info authorisation, and the state is a fixed string that the
        // OAuth response carries back.
        req.state = "my_app";
        api.sendReq(req);
    }

}
