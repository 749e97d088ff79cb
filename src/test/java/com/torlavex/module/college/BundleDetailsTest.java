/*
 * Drives the bundle details screen end to end against an in-process backend. Each test logs in
 * through CatalogueSupport, builds the main screen, taps the home row for a bundle id, and builds
 * the details activity from the intent that tap started. The first test checks the title, the
 * three content rows, and that buying starts the prepay activity with the extras 6001 and 3. The
 * second seeds a zero-price bundle into the server store before login so the home lists it. It
 * then checks that buying hides the footer and shows a success toast.
 */
package com.torlavex.module.college;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.library.payment.activity.OrderPrepayActivity;
import com.torlavex.module.college.activity.BundleDetailsActivity;
import com.torlavex.module.college.adapter.BundleContentAdapter;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.list.item.ListItem;
import college.item.BundleTemplate1Item;
import college.item.TitleItem;
import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bundle from the home shows its details and contents; buying hands on to payment, a free one is claimed. */
@RunWith(RobolectricTestRunner.class)
public class BundleDetailsTest {
    /**
     * There is one backend per test class, started when the class loads. The static block below
     * must run before any activity is built so the app's API client reads this server's base URL.
     */
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    /**
     * This waits until the first home item is a TitleItem, which the test takes as the sign that
     * modules have loaded. It then taps every BundleTemplate1Item whose bundle id matches. next()
     * fails if no row matched and so nothing was started.
     */
    static BundleDetailsActivity openFromHome(String bundleId) {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView content = view(shell, "rv_content");
        // While the adapter is unset or its data is empty, the cast or get(0) throws. waitUntil
        // treats that as "not met yet" rather than a failure.
        waitUntil(() -> ((HLAdapter) content.getAdapter()).getData().get(0) instanceof TitleItem);
        List<ListItem> items = ((HLAdapter) content.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof BundleTemplate1Item && ((BundleTemplate1Item) items.get(i)).getBundle().getId().equals(bundleId)) {
                tapRow(content, i);
            }
        }
        return next(shell, BundleDetailsActivity.class);
    }

    @Test
    public void bundleShowsContentsAndBuyOpensPrepay() throws Exception {
        login(SERVER);
        BundleDetailsActivity details = openFromHome("6001");
        TextView title = view(details, "tv_title");
        waitUntil(() -> "理财全能包".equals(title.getText().toString()));
        // Looking inside container_content limits findViewById to that subtree, so an rv_content
        // elsewhere in the window is not picked up.
        RecyclerView contents = view(view(details, "container_content"), "rv_content");
        // Both the adapter and its count of 3 are awaited because the list is filled only after
        // the details response arrives.
        waitUntil(() -> contents.getAdapter() != null && contents.getAdapter().getItemCount() == 3);
        assertEquals("股票入门", ((BundleContentAdapter) contents.getAdapter()).getItem(0).getTitle());

        tap(details.getWindow().getDecorView(), "btn_bottom_buy");
        Intent prepay = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderPrepayActivity.class.getName(), prepay.getComponent().getClassName());
        // extras() lists values sorted by key name, so this checks the values 6001 and 3 in key
        // order, not the key names.
        assertEquals("[6001, 3]", extras(prepay));
    }

    @Test
    public void freeBundleIsClaimed() throws Exception {
        // The store is edited before login and before the home is built so that the home query
        // already returns this bundle. Its price_new of 0.0 is what makes it the free case.
        SERVER.store().insert("packages", JsonParser.parseString("{\"package_id\":\"6002\",\"type_id\":\"61\","
                + "\"package_title\":\"免费体验包\",\"package_summary\":\"\",\"package_description\":\"<p>免费</p>\","
                + "\"package_poster\":\"\",\"price_new\":0.0,\"price_old\":0.0,\"count_sale\":0,\"tag\":\"\",\"expire_in\":30,"
                + "\"score_deduct_percentage\":0,\"highlight_summary\":\"\",\"items\":[{\"item_id\":\"2003\",\"item_type\":1}]}").getAsJsonObject());
        login(SERVER);
        BundleDetailsActivity details = openFromHome("6002");
        View footer = view(details, "container_footer");
        waitUntil(() -> "免费体验包".equals(((TextView) view(details, "tv_title")).getText().toString()));
        // The footer with the buy button must be visible before claiming, so that the later GONE
        // is a real change.
        assertEquals(View.VISIBLE, footer.getVisibility());

        tap(details.getWindow().getDecorView(), "btn_bottom_buy");
        // The footer disappearing is the sign that the claim request completed; the toast is only
        // checked after it.
        waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }
}
