/*
 * Registers the home fragment provider as the router's main service during secondary SDK setup;
 * primary SDK setup does nothing here.
 */
package com.torlavex.module.me;

import android.app.Application;

import com.torlavex.common.mySdk.base.BaseApp;

import app.route.Router;
import app.home.HomeFragmentProvider;

public class MeApp extends BaseApp {

    @Override
    public void initPrimarySdk(Application application) {

    }

    @Override
    public void initSecondarySdk(Application application) {
        Router.getInstance().setMainService(new HomeFragmentProvider());
    }
}
