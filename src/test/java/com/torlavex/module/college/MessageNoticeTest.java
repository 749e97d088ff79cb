/*
 * Follows the unread notice count from the home. With 2 unread, tapping the message container
 * opens a two-row notice list, and the first notice's detail shows its content and title. A newly
 * built main screen then shows a count of 1, so opening the detail marked that notice as read on
 * the server.
 */
package com.torlavex.module.college;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.activity.MessageNoticeDetailsActivity;
import com.torlavex.module.college.activity.MessageNoticeListActivity;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's unread count opens the message notices; a notice opens its detail and counts as read. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Test
    public void unreadCountOpensNoticesAndDetail() throws Exception {
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView unread = view(shell, "tv_message_number");
        // The badge stays hidden until the count arrives, so visibility is what the test waits on.
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());
        tap(shell.getWindow().getDecorView(), "container_system_message");

        MessageNoticeListActivity list = next(shell, MessageNoticeListActivity.class);
        RecyclerView rows = view(list, "rv_content");
        // The first row's text is awaited as well as the count, so that tapping row 0 opens the
        // expected notice.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && shows(row(rows, 0), "直播提醒"));
        tapRow(rows, 0);

        MessageNoticeDetailsActivity details = next(list, MessageNoticeDetailsActivity.class);
        TextView content = view(details, "tv_details_content");
        waitUntil(() -> content.getText().toString().contains("今晚 20:00 直播"));
        assertTrue(shows(details.getWindow().getDecorView(), "直播提醒"));

        // The new main screen fetches the count again. The test waits for the text "1" because the
        // badge is already visible from the earlier count.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = view(again, "tv_message_number");
        waitUntil(() -> "1".equals(count.getText().toString()));
    }
}
