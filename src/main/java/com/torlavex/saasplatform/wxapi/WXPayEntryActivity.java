/*
 * Receives WeChat Pay's callback intent, lets the SDK send it to onReq or onResp, and finishes in
 * every case. Only payment responses are passed on, first to the share service and then as a
 * broadcast; requests and other response types just close the screen.
 */
package com.torlavex.saasplatform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavex.common.mySdk.kit.wechat.WeChatLocalReceiver;

import app.platform.ThirdPartyConfig;
import app.route.Router;

/**
 * WeChat Pay's answers arrive here (the SDK names this screen
 * {@code <package>.wxapi.WXPayEntryActivity}); the answer goes to the share service's response
 * handler and out as WeChatLocalReceiver's payment broadcast (the WeChat error code, "0" = paid),
 * then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again on each onCreate with the configured app id; false asks the SDK not to
        // check app signatures.
        api = WXAPIFactory.createWXAPI(this, ThirdPartyConfig.getInstance().getAppId(), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step when an existing instance gets a new callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every payment response is forwarded whatever its error code, so listeners tell paid from
        // failed or cancelled by the code string.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The share service's handler runs before the broadcast is sent.
            Router.getInstance().getShareService().onShareResponse(this, resp);
            WeChatLocalReceiver.sendHuiJuPaymentBroadcast2(this, String.valueOf(resp.errCode));
        }
        finish();
    }
}
