/*
 * Removes an entry from the home function grid through the manager screen and checks that it stays
 * removed. The grid's last cell starts the manager for a result, and the test builds the manager
 * from that intent. It enters edit mode, removes the first shown entry, saves through the confirm
 * dialog, and passes the result back to the shell. The grid then has four cells without the
 * removed entry, and a newly built main screen reads the same four, showing the change was stored
 * and not only held in memory.
 */
package com.torlavex.module.college;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.activity.FuncManagerActivity;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "更多" in the home grid opens the manager; a tab taken off the home is saved in Room and stays off. */
@RunWith(RobolectricTestRunner.class)
public class FuncManagerTest {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Test
    public void removingATabIsSavedAndKeptOnTheHome() throws Exception {
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = view(shell, "rv_func_entry");
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        tapRow(grid, 4);

        // The manager was started for a result, so its intent is taken from the for-result queue.
        // request.intent is reused later to match the result to this request.
        ShadowActivity.IntentForResult request = shadowOf(shell).getNextStartedActivityForResult();
        FuncManagerActivity manager = Robolectric.buildActivity(FuncManagerActivity.class, request.intent).setup().get();
        RecyclerView shown = view(manager, "rv_content_manager");
        waitUntil(() -> shown.getAdapter().getItemCount() == 4);
        // The first tap on header_et_action enters editing so that item_img_action acts on the
        // rows. The second tap below saves and brings up the confirm dialog.
        tap(manager.getWindow().getDecorView(), "header_et_action");
        tap(row(shown, 0), "item_img_action");
        RecyclerView hidden = view(manager, "rv_more_content");
        // The removed entry moves to the hidden list.
        assertEquals(1, hidden.getAdapter().getItemCount());
        assertTrue(shows(row(hidden, 0), "课程"));

        tap(manager.getWindow().getDecorView(), "header_et_action");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Activities built separately are not linked, so the manager's result is handed to the
        // shell by hand with the same request intent.
        manager.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        shadowOf(shell).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        idle();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertFalse(shows(row(grid, 0), "课程"));

        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView again = view(reopened, "rv_func_entry");
        // Four cells means the three remaining entries plus "更多" at the last position, 3.
        waitUntil(() -> again.getAdapter().getItemCount() == 4 && shows(row(again, 3), "更多"));
        for (int i = 0; i < 4; i++) {
            assertFalse(shows(row(again, i), "课程"));
        }
    }
}
