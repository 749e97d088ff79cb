/*
 * Application entry for the college module: during secondary SDK setup it registers
 * CollegeNavigator as the Router's user service, and primary setup is left empty.
 */
package com.torlavex.module.college;

import android.app.Application;

import com.torlavex.common.mySdk.base.BaseApp;

import app.route.Router;
import app.college.navigation.CollegeNavigator;

public class CollegeApp extends BaseApp {
    @Override
    public void initPrimarySdk(Application application) {

    }

    @Override
    public void initSecondarySdk(Application application) {
        Router.getInstance().setUserService(new CollegeNavigator());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
