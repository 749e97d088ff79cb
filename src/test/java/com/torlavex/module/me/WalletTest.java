/*
 * Robolectric tests of the wallet screens reached from the Me tab's entrance list: score balance
 * and records, the rule dialog, shortcuts for earning score, withdrawing commission to a chosen
 * bank card, and adding and removing a card. Each test compares what a screen shows with the
 * values held in the backend store. Records are filtered through showExpenses, and activity
 * results are handed between screens with returnResult, because the caller only gets the finished
 * screen's result when it is replayed through its shadow.
 */
package com.torlavex.module.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.activity.CourseBundleListActivity;
import com.torlavex.module.me.activity.AddBankActivity;
import com.torlavex.module.me.activity.BankListActivity;
import com.torlavex.module.me.activity.GetScoreWayActivity;
import com.torlavex.module.me.activity.MyCommissionActivity;
import com.torlavex.module.me.activity.MyScoreActivity;
import com.torlavex.module.me.activity.WithDrawActivity;
import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.Json;
import ui.rule.dialog.RuleDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Score details and rules, earn-score shortcuts, commission, withdrawal, bank cards. */
public class WalletTest extends MeTestBase {

    @Test
    public void scoreDetailsRulesAndShortcuts() throws Exception {
        // Entry 5 of the first entrance list opens MyScoreActivity.
        MyScoreActivity score = (MyScoreActivity) entrance(R.id.rv_entrance_1, 5);
        // The available score must show exactly the stored wallet_score string.
        waitFor("score", () -> Json.s(me(), "wallet_score").equals(text(score, R.id.tv_able_total_score)));
        // The record count label ends with "条" once the records have loaded.
        waitFor("records", () -> text(score, R.id.tv_total_row).endsWith("条"));
        assertTrue(text(score, R.id.tv_total_score).startsWith("共"));
        showExpenses(score);
        click(score, R.id.header_tv_question_mark);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(score, R.id.tv_get_score_way);
        GetScoreWayActivity way = (GetScoreWayActivity) next(score);
        RecyclerView ways = way.findViewById(R.id.rv_content);
        clickRow(ways, 0, 0);
        Intent tab = shadowOf(way).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        // The first shortcut reopens MainActivity with int extra "params" set to 2. The default of
        // -1 makes a missing extra fail the assert.
        assertEquals(2, tab.getIntExtra("params", -1));
        clickRow(ways, 1, 0);
        // The second shortcut opens the course bundle list.
        assertEquals(CourseBundleListActivity.class.getName(), shadowOf(way).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawCommissionToChosenCard() throws Exception {
        MyCommissionActivity mine = (MyCommissionActivity) entrance(R.id.rv_entrance_1, 6);
        // The balance shows as "￥" plus two decimals. For example, a commission of 123.4 shows as
        // "￥123.40".
        waitFor("commission", () -> String.format("￥%.2f", commission()).equals(text(mine, R.id.tv_able_draw_commission)));
        waitFor("commission records", () -> text(mine, R.id.tv_total_summary).endsWith("条"));
        showExpenses(mine);
        click(mine, R.id.tv_show_rule);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        click(mine, R.id.tv_apply_withdraw);
        WithDrawActivity withdraw = (WithDrawActivity) next(mine);

        click(withdraw, R.id.container_bank_info);
        BankListActivity banks = (BankListActivity) next(withdraw);
        RecyclerView cards = banks.findViewById(R.id.rv_content_list);
        // Needs at least one card for the user in the backend data.
        waitFor("cards", () -> count(cards) >= 1);
        clickRow(cards, 0, 0);
        // The bank list finishes with the chosen card as its result. Forwarding that result fills
        // the bank name on the withdraw screen.
        returnResult(banks, withdraw);
        // In the backend data, the first card is at 工商银行.
        assertTrue(text(withdraw, R.id.tv_bank_name).endsWith("工商银行"));

        double before = commission();
        TextView money = withdraw.findViewById(R.id.et_entry_money);
        // A lone "." counts as no amount.
        money.setText(".");
        click(withdraw, R.id.btn_submit);
        waitToast("请输入提现金额");
        // Advances the main looper two seconds between attempts, so the previous toast's time runs
        // out before the next toast is awaited.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Asks for 100 more than the balance. For example, a balance of 250.5 gives "350.5", which
        // must be refused.
        money.setText(String.valueOf(before + 100));
        click(withdraw, R.id.btn_submit);
        waitToast("提现金额不能超过余额");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        money.setText("10");
        click(withdraw, R.id.btn_submit);
        waitToast("申请提现成功");
        // A successful withdrawal of 10 takes exactly 10 off the stored commission, to within
        // 0.001.
        assertEquals(before - 10, commission(), 0.001);
        returnResult(withdraw, mine);
        // Returning the result to the commission screen makes it show the reduced balance.
        waitFor("balance reloaded", () -> String.format("￥%.2f", commission()).equals(text(mine, R.id.tv_able_draw_commission)));
    }

    @Test
    public void addAndRemoveBankCard() throws Exception {
        BankListActivity banks = open(BankListActivity.class);
        RecyclerView cards = banks.findViewById(R.id.rv_content_list);
        // The baseline is user 10001's card count taken straight from the store, and the list must
        // match it before the test goes on.
        int before = SERVER.store().where("bank_cards", "user_id", "10001").size();
        waitFor("cards", () -> count(cards) == before);
        click(banks, R.id.btn_add_bank);
        AddBankActivity add = (AddBankActivity) next(banks);
        fill(add, R.id.et_entry_user_name, "演示用户");
        fill(add, R.id.et_entry_user_card, "110101199001011234");
        fill(add, R.id.et_entry_phone_number, "13800000000");
        fill(add, R.id.et_entry_name, "建设银行");
        fill(add, R.id.et_entry_address, "北京分行");
        click(add, R.id.btn_submit);
        // Every field except the card number is filled, so the card-number check is the one that
        // fires.
        waitToast("银行卡不能为空");
        fill(add, R.id.et_entry_card, "6217000010001234567");
        click(add, R.id.btn_submit);
        waitToast("添加银行卡成功");
        returnResult(add, banks);
        waitFor("card added", () -> count(cards) == before + 1);

        // The new card is the last row, at index before, and the test taps that row's delete
        // button.
        clickRow(cards, before, R.id.item_tv_delete_card);
        // confirm() accepts the delete confirmation dialog.
        confirm();
        waitToast("删除成功");
        waitFor("card removed", () -> count(cards) == before);
        // Both the list and the store are back to the baseline count.
        assertEquals(before, SERVER.store().where("bank_cards", "user_id", "10001").size());
    }

    /** Picks the filter "支出": the list then holds just the one expense record. */
    static void showExpenses(Activity records) {
        // Opens the sort-type picker dialog. Its ListView is found by type anywhere under the
        // dialog's decor view, because the code looks it up by type rather than by id.
        click(records, R.id.tv_selected_sort_type);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.ListView options = find(picker.getWindow().getDecorView(), android.widget.ListView.class);
        // Position 1 is "支出". No row view is passed, because the click is driven through the list
        // itself.
        options.performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("支出", text(records, R.id.tv_selected_sort_type));
        RecyclerView rows = records.findViewById(R.id.rv_content);
        // Waits until the filtered list holds exactly one row titled "购课抵扣".
        waitFor("expense rows", () -> count(rows) == 1 && "购课抵扣".equals(((TextView) row(rows, 0, R.id.item_tv_title)).getText().toString()));
    }

    /**
     * Searches depth first and returns the first view of the requested type, the root itself
     * included. Returns null when none is found.
     */
    static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V v = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void fill(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity done, Activity caller) {
        // The finished screen must already have called finish. Its result code and data are
        // replayed to the caller against the intent the finished screen was started with.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Idles so the caller can act on the result before the test checks it.
        idle();
    }
}
