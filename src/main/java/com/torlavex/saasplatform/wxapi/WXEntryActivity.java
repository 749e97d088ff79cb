/*
 * Receives WeChat's callback intent, lets the SDK send it to onReq or onResp, and always finishes:
 * when the SDK cannot handle the intent, after any request, and after any response. Only a
 * successful SendAuth response passes its code on; failed or cancelled logins and other response
 * types close without a broadcast.
 */
package com.torlavex.saasplatform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavex.common.mySdk.kit.wechat.WeChatLocalReceiver;

import app.platform.ThirdPartyConfig;

/**
 * WeChat's answers to the app's requests arrive here (the SDK names this screen
 * {@code <package>.wxapi.WXEntryActivity}); an authorised login's code goes out as
 * WeChatLocalReceiver's login broadcast, then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Both checks are needed: a non-auth response has no code, and a failed auth carries no
        // usable one.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeChatLocalReceiver.sendLoginBroadcast(this, ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
