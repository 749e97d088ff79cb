package com.torlavex.module.me;

import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.activity.BankListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class DebugTest extends MeTestBase {
    @Test
    public void bank() throws Exception {
        BankListActivity banks = open(BankListActivity.class);
        MyRefreshLayout r = banks.findViewById(R.id.container_refresh);
        for (int i = 0; i < 20; i++) {
            System.out.println("state " + r.getState() + " h=" + r.getHeight() + " rows=" + count(banks.findViewById(R.id.rv_content_list)));
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
