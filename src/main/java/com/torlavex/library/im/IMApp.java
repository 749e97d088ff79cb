package com.torlavex.library.im;

import android.app.Application;

import com.torlavex.common.mySdk.base.BaseApp;

import app.route.Router;
import im.nav.NavigationProvider;

import io.rong.imlib.RongIMClient;

public class IMApp extends BaseApp {
    @Override
    public void initPrimarySdk(Application application) {
        // Initialises the RongCloud client with the application context.
        RongIMClient.init(BaseApp.getAppContext(), "YOUR_RONG_CLOUD_APP_KEY");
    }

    @Override
    public void initSecondarySdk(Application application) {
        // Registers the IM fragment provider with the shared router so other modules get chat
        // fragments from it.
        Router.getInstance().setFragmentService(new NavigationProvider());
    }
}
