/*
 * Payment module startup hook: its primary init installs a PaymentRouter as the shared router
 * service, which the pay screens later read their pay flag from.
 */
package com.torlavex.library.payment;

import android.app.Application;

import com.torlavex.common.mySdk.base.BaseApp;

import app.route.Router;
import payment.navigation.PaymentRouter;

/**
 * 支付模块application
 */
public class PayApp extends BaseApp {

    /**
     * Registers the payment router as the router's share service.
     */
    @Override
    public void initPrimarySdk(Application application) {
        Router.getInstance().setShareService(new PaymentRouter());
    }

    @Override
    public void initSecondarySdk(Application application) {

    }
}
