/*
 * Registers the community module at app startup: the primary SDK step does nothing, and the
 * secondary step installs a CommunityNavigator as the Router singleton's navigation service.
 */
package com.torlavex.module.community;

import android.app.Application;

import com.torlavex.common.mySdk.base.BaseApp;

import app.route.Router;
import community.navigation.CommunityNavigator;

public class CommunityApp extends BaseApp {


    @Override
    public void initPrimarySdk(Application application) {

    }

    @Override
    public void initSecondarySdk(Application application) {
        Router.getInstance().setNavService(new CommunityNavigator());
    }
}
