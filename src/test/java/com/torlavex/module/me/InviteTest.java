/*
 * Tests the invitation screens of the "me" module through MeTestBase helpers, which open an
 * entrance, click, poll with waitFor and check toasts. View-model LiveData is read through a
 * BaseViewModelProvider built on the activity under test. The backend store is seeded before a
 * screen opens so that the invitee row has purchase data to show. The failure test points
 * api.base.url at a port with no server after the list has loaded and restores the real URL in a
 * finally block, so that later tests still reach the server.
 */
package com.torlavex.module.me;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.module.me.activity.HierarchicalActivity;
import com.torlavex.module.me.activity.InvitedUserDetailsActivity;
import com.torlavex.module.me.activity.MyInvitationCodeActivity;
import com.torlavex.module.me.data.entity.ShareCodeBean;
import com.torlavex.module.me.fragment.CommissionFragment;
import com.torlavex.module.me.fragment.MyExamFragment;
import com.torlavex.module.me.viewmodel.HierarchicalViewModel;
import com.torlavex.module.me.viewmodel.InvitationCodeViewModel;

import org.junit.Test;

import java.util.Arrays;

import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invitation poster, hierarchy of invited users, an invited user's details and commission. */
public class InviteTest extends MeTestBase {

    @Test
    public void invitationPosterUsesShareUrlAndIsSaved() throws Exception {
        // The entrance at index 3 of the first entrance list must open the invitation code screen;
        // otherwise this cast throws.
        MyInvitationCodeActivity code = (MyInvitationCodeActivity) entrance(R.id.rv_entrance_1, 3);
        InvitationCodeViewModel vm = new BaseViewModelProvider(code).get(InvitationCodeViewModel.class);
        // Both a non-null value and success are required before getData is read.
        waitFor("share url", () -> vm.getShareCode().getValue() != null && vm.getShareCode().getValue().isSuccess());
        ShareCodeBean share = vm.getShareCode().getValue().getData();
        // Only the suffix is checked, because the host comes from the server's base URL; the URL
        // is also the failure message.
        assertTrue(share.getShareUrl(), share.getShareUrl().endsWith("/h5?invitation_code=DEMO01"));
        // The storage permission is granted first, so that saving the poster can succeed.
        shadowOf(code.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(code, R.id.container_save_photo);
        waitToast("保存成功，请在相册中查看");
    }

    @Test
    public void hierarchyLevelsSearchAndInvitedUserCommission() throws Exception {
        // the invitee (score 100, no invitees) has bought one course, paid 199
        SERVER.store().insert("purchases", Json.obj("user_id", "10002", "target_type", "course", "target_id", "2002"));
        SERVER.store().insert("orders", Json.obj("order_id", "7799", "user_id", "10002", "order_status", 2030, "pay_actual", 199.0));
        HierarchicalActivity tree = (HierarchicalActivity) entrance(R.id.rv_entrance_1, 4);
        HierarchicalViewModel vm = new BaseViewModelProvider(tree).get(HierarchicalViewModel.class);
        RecyclerView rows = tree.findViewById(R.id.rv_content);
        // One count for each of the three levels, with one user on each of the first two.
        waitFor("level counts", () -> Arrays.asList(1, 1, 0).equals(vm.getLevelCounts().getValue()));
        waitFor("invitees", () -> count(rows) == 1);
        ((TextView) tree.findViewById(R.id.et_content)).setText("无此人");
        click(tree, R.id.img_search);
        waitFor("no match", () -> Arrays.asList(0, 0, 0).equals(vm.getLevelCounts().getValue()));
        ((TextView) tree.findViewById(R.id.et_content)).setText("邮箱");
        click(tree, R.id.img_search);
        waitFor("match", () -> Arrays.asList(1, 1, 0).equals(vm.getLevelCounts().getValue()));
        ((com.torlavex.common.mySdk.kit.tab.HLCommonNavigation) tree.findViewById(R.id.container_nav)).setCurrentItem(2);
        idle();
        // The third level has no users, which matches its count of zero.
        assertEquals(0, count(rows));
        ((com.torlavex.common.mySdk.kit.tab.HLCommonNavigation) tree.findViewById(R.id.container_nav)).setCurrentItem(1);
        waitFor("my invitees", () -> count(rows) == 1);
        // The order's 199.0 is shown with two decimals, and the one purchase is shown as one
        // course being studied.
        assertEquals("总消费:199.00", ((TextView) row(rows, 0, R.id.item_tv_total_charges)).getText().toString());
        assertEquals("正在学习:1", ((TextView) row(rows, 0, R.id.item_tv_total_course_number)).getText().toString());

        clickRow(rows, 0, 0);
        InvitedUserDetailsActivity details = (InvitedUserDetailsActivity) next(tree);
        assertEquals("邮箱用户", text(details, R.id.tv_user_name));
        // Keeps the last CommissionFragment found; if there is none, the getView call below
        // throws.
        CommissionFragment commission = null;
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommissionFragment) {
                commission = (CommissionFragment) f;
            }
        }
        RecyclerView records = commission.getView().findViewById(R.id.rv_content);
        waitFor("commission from the invitee", () -> count(records) == 1);
    }

    @Test
    public void invitedUserPagesShowAFailedLoad() throws Exception {
        HierarchicalActivity tree = (HierarchicalActivity) entrance(R.id.rv_entrance_1, 4);
        RecyclerView rows = tree.findViewById(R.id.rv_content);
        waitFor("invitees", () -> count(rows) == 1);
        // Port 1 on loopback has no server, and the switch happens after the list has loaded, so
        // only the details pages' requests fail.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            clickRow(rows, 0, 0);
            InvitedUserDetailsActivity details = (InvitedUserDetailsActivity) next(tree);
            int pages = 0;
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommissionFragment || f instanceof MyExamFragment) {
                    waitFor(f.getClass().getSimpleName() + " failed", () -> shows(f.getView(), "发生了一些错误"));
                    pages++;
                }
            }
            // Both the commission page and the exam page must exist and each must show the error
            // text.
            assertEquals(2, pages);
        } finally {
            System.setProperty("api.base.url", SERVER.baseUrl());
        }
    }

    /** Whether a shown text view under the view says the text. */
    static boolean shows(View view, String text) {
        // Searches depth-first and returns at the first match. isShown also needs every ancestor
        // to be visible, so text inside a hidden parent does not count.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }
}
