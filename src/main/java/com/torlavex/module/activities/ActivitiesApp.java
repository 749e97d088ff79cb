/*
 * Module application hook whose primary SDK step does nothing and whose secondary step registers a
 * new HomeFragmentBridge as the Router singleton's app service.
 */
package com.torlavex.module.activities;

import android.app.Application;

import com.torlavex.common.mySdk.base.BaseApp;

import app.route.Router;
import college.bridge.HomeFragmentBridge;

/**
 * 营销模块application
 */
public class ActivitiesApp extends BaseApp {

    @Override
    public void initPrimarySdk(Application application) {

    }

    @Override
    public void initSecondarySdk(Application application) {
        Router.getInstance().setAppService(new HomeFragmentBridge());
    }

}
