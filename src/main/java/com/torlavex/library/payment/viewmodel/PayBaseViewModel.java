/*
 * Base for the payment view models. Each instance gets its own OrderRepository in payHelper, which
 * the subclasses use for their order requests.
 */
package com.torlavex.library.payment.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import e.j.pay.api.OrderRepository;

public class PayBaseViewModel extends BaseViewModel {
    public OrderRepository payHelper = new OrderRepository();

    public PayBaseViewModel(@NonNull Application application) {
        super(application);
    }
}
