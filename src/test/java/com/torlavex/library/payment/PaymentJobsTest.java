/*
 * Runs the payment screens under Robolectric against an in-process BackendServer whose store the
 * tests read and change directly. A static block starts the server once and edits its data: every
 * pay channel set to joinpay, plus question bank 7002 and course 2005 copied from existing rows.
 * login resets the API client, signs in user 10001 with fixed wallet balances and turns the
 * contract requirement on. Each test opens a screen through the router or a static start method,
 * takes the started Intent from host's shadow and builds that activity; await polls by idling the
 * main looper and sleeping so replies from other threads reach the UI.
 */
package com.torlavex.library.payment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.library.payment.activity.OffLinePaymentActivity;
import com.torlavex.library.payment.activity.OrderListActivity;
import com.torlavex.library.payment.activity.OrderPayActivity;
import com.torlavex.library.payment.activity.OrderPrepayActivity;
import com.torlavex.library.payment.activity.PayResultActivity;
import com.torlavex.library.payment.activity.ReSignActivity;
import com.torlavex.library.payment.activity.SearchOffLinePaymentContentActivity;
import com.torlavex.library.payment.activity.SignatureActivity;
import com.torlavex.library.payment.viewmodel.PaymentViewModel;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.saasplatform.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.king.signature.GridPaintActivity;
import app.route.Router;
import app.util.PreferenceUtil;
import server.BackendServer;
import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The payment library's jobs, through the real screens, view models and repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Started once per class; its store lasts across tests, so orders, contracts and edited rows
     * from one test are still there in the next.
     */
    static final BackendServer SERVER = BackendServer.start();

    static {
        // Set before any client is built so the app's API base URL points at this server.
        System.setProperty("api.base.url", SERVER.baseUrl());
        // The app's pay flags know the aggregator channels (joinpay / chinaums / adapay).
        for (JsonObject ch : SERVER.store().list("pay_channels")) {
            // Every channel gets the same code; the ChinaUMS test switches it and restores it in
            // finally.
            ch.addProperty("channel_code", "joinpay");
        }
        // A question bank the demo user has not bought yet.
        JsonObject bank = SERVER.store().find("subjects", "subject_id", "7001").deepCopy();
        bank.addProperty("subject_id", "7002");
        SERVER.store().insert("subjects", bank);
        // A course that only the ChinaUMS test buys.
        JsonObject course = SERVER.store().find("courses", "course_id", "2002").deepCopy();
        course.addProperty("course_id", "2005");
        SERVER.store().insert("courses", course);
    }

    private String token;
    private Activity host;

    /** Signs in as the app does after login (token, tenant, cached tenant texts and config), on a client built for this backend. */
    @Before
    public void login() throws Exception {
        // Set again each test, and the cached static service is cleared through reflection, so the
        // next API call builds a client with this URL and the token stored below.
        System.setProperty("api.base.url", SERVER.baseUrl());
        java.lang.reflect.Field service = app.net.api.ApiClient.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(null, null);
        JsonObject user = SERVER.store().find("users", "user_id", "10001");
        // Fixed balances for every test; the course order test expects the whole 88.5 commission
        // to be deducted.
        user.addProperty("wallet_score", 500);
        user.addProperty("wallet_commission", 88.5);
        token = SERVER.store().issueToken("10001");
        PreferenceUtil.getInstance().put("token", token);
        PreferenceUtil.getInstance().put("tenant_id", "1000");
        PreferenceUtil.getInstance().put("tenant_text", SERVER.store().single("tenant_text").toString());
        // Contract on by default; tests that go straight to paying turn it off.
        contract(true);
        // Granted up front so screens that check this permission do not stop for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears a pay result set by an earlier test; with none set, a pay attempt ends in the
        // 支付取消 toast, as payBundleWithAlipayChannel shows.
        PayTask.setResultForTest(null);
        // A bare activity used as the context for router calls; awaitStarted reads the queue of
        // started intents through its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains intents left by earlier tests so awaitStarted sees only this test's starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
    }

    /** Confirm a course with score (typed in GoodsNumberDialog) and commission, read the purchase notes; the order is placed unpaid and the contract comes next. */
    @Test
    public void confirmAndPlaceCourseOrder() {
        // The share service's shareVideo is what opens the prepay screen for course 2002 here.
        Router.getInstance().getShareService().shareVideo(host, "2002");
        OrderPrepayActivity prepay = start(OrderPrepayActivity.class);
        TextView title = prepay.findViewById(R.id.tv_title);
        await("prepay info", () -> "基金定投实战".equals(title.getText().toString()));
        assertEquals("最多可抵3980积分", text(prepay, R.id.tv_most_score));
        await("channels", () -> ((RecyclerView) prepay.findViewById(R.id.rv_pay_way)).getAdapter().getItemCount() == 2);
        prepay.findViewById(R.id.view_score_deduction_set_number).findViewById(R.id.widget_tv_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText typed = dialog.findViewById(R.id.dialog_et_content);
        // A lone point, left after deleting the 0 of "0.", is read as no amount
        typed.setText("0.");
        // Deleting the leading 0 leaves a lone point, and the assertion shows the dialog kept it
        // rather than rewriting it.
        typed.getText().delete(0, 1);
        assertEquals(".", typed.getText().toString());
        typed.setText("100");
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        assertEquals("100", text(prepay, R.id.widget_tv_number));
        prepay.findViewById(R.id.tv_purchasing_contract).performClick();
        awaitStarted(WebViewActivity.class);
        // pendingHtml is a static field on WebViewActivity holding the HTML it is about to show.
        assertEquals("<p>购买后不支持退款。</p>", WebViewActivity.pendingHtml);
        prepay.findViewById(R.id.footer_btn_submit).performClick();
        // Contract is on, so submitting leads to signing; the new order's id travels as the id2
        // extra.
        Intent sign = awaitStarted(SignatureActivity.class);
        JsonObject order = SERVER.store().find("orders", "order_id", sign.getStringExtra("id2"));
        // Status 1010 is also what the ChinaUMS test reads as still unpaid.
        assertEquals(1010, Json.i(order, "order_status"));
        assertEquals(100, Json.i(order, "deduct_score"));
        assertEquals(88.5, Json.d(order, "deduct_commission"), 0.001);
        // 199 less 1 for the 100 score points less the whole 88.5 commission gives 109.5.
        assertEquals(199 - 1 - 88.5, Json.d(order, "pay_need"), 0.001);
    }

    /** A bundle paid with a channel: the pay stand-in answers "not paid" until the test makes it pay; then the result screen. */
    @Test
    public void payBundleWithAlipayChannel() {
        // Contract off, so submitting goes straight to paying.
        contract(false);
        Router.getInstance().getShareService().shareLink(host, "6001");
        OrderPrepayActivity prepay = start(OrderPrepayActivity.class);
        await("channels", () -> ((RecyclerView) prepay.findViewById(R.id.rv_pay_way)).getAdapter().getItemCount() == 2);
        await("prepay info", () -> "理财全能包".equals(text(prepay, R.id.tv_title)));
        prepay.findViewById(R.id.footer_btn_submit).performClick();
        // With no pay result set, the first attempt ends in the cancel toast and opens no screen.
        await("unpaid answer", () -> ShadowToast.showedToast("支付取消"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // From here payment calls answer resultStatus 9000, the paid status.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        prepay.findViewById(R.id.footer_btn_submit).performClick();
        Intent result = awaitStarted(PayResultActivity.class);
        // Result type 3 here, against 1 for courses, 5 for the question bank and 100 for offline
        // payment elsewhere in this class.
        assertEquals(3, result.getIntExtra("extra_type", 0));
        // One order, paid on the second try.
        assertEquals(1, SERVER.store().where("orders", o -> Json.s(o, "target_id").equals("6001") && Json.d(o, "order_money") == 249).size());
    }

    /** Under the ChinaUMS flag the request goes to UnifyPay; coming back, the order's status is asked: unpaid stays, paid opens the result. */
    @Test
    public void chinaUmsPaymentCheckedOnReturn() {
        contract(false);
        for (JsonObject ch : SERVER.store().list("pay_channels")) {
            // Switched for this test only; finally puts joinpay back so later tests see the class
            // default.
            ch.addProperty("channel_code", "chinaums");
        }
        try {
            Router.getInstance().getShareService().shareVideo(host, "2005");
            // Built through a controller rather than start, so pause and resume can act out
            // returning from UnifyPay.
            org.robolectric.android.controller.ActivityController<OrderPrepayActivity> screen =
                    Robolectric.buildActivity(OrderPrepayActivity.class, awaitStarted(OrderPrepayActivity.class)).setup();
            OrderPrepayActivity prepay = screen.get();
            await("channels", () -> ((RecyclerView) prepay.findViewById(R.id.rv_pay_way)).getAdapter().getItemCount() == 2);
            await("prepay info", () -> text(prepay, R.id.tv_title).length() > 0);
            UnifyPayPlugin plugin = UnifyPayPlugin.getInstance(prepay);
            // Kept so a new request can be spotted by reference.
            UnifyPayRequest before = plugin.lastRequestForTest();
            prepay.findViewById(R.id.footer_btn_submit).performClick();
            await("UnifyPay request", () -> plugin.lastRequestForTest() != before);
            UnifyPayRequest first = plugin.lastRequestForTest();
            assertEquals("04", first.payChannel);
            // Pausing then resuming acts as coming back from the payment app, which sets off the
            // order status check.
            screen.pause().resume();
            androidx.lifecycle.LiveData<?> check = new androidx.lifecycle.ViewModelProvider(prepay)
                    .get(PaymentViewModel.class).getCheckResultLiveData();
            // The check LiveData carries the order status; 1010 means unpaid, so no result screen
            // opens and the prepay screen stays.
            await("unpaid status", () -> check.getValue() != null && Integer.valueOf(1010).equals(((UIState<?>) check.getValue()).getData()));
            assertNull(shadowOf(host).getNextStartedActivity());
            assertFalse(prepay.isFinishing());
            // A second submit must send a fresh UnifyPay request rather than reuse the first.
            prepay.findViewById(R.id.footer_btn_submit).performClick();
            await("second request", () -> plugin.lastRequestForTest() != first);
            List<JsonObject> orders = SERVER.store().list("orders");
            // The newest stored order is taken as this test's and marked paid in the store before
            // the next resume.
            JsonObject order = orders.get(orders.size() - 1);
            assertEquals("2005", Json.s(order, "target_id"));
            SERVER.store().markOrderPaid(Json.s(order, "order_id"));
            screen.pause().resume();
            assertEquals(1, awaitStarted(PayResultActivity.class).getIntExtra("extra_type", 0));
        } finally {
            for (JsonObject ch : SERVER.store().list("pay_channels")) {
                ch.addProperty("channel_code", "joinpay");
            }
        }
    }

    /** WeChat Pay's answer comes in through WXPayEntryActivity as the payment broadcast and opens the result. */
    @Test
    public void weChatPayAnswerReachesTheApp() {
        contract(false);
        Router.getInstance().getShareService().shareVideo(host, "2002");
        OrderPrepayActivity prepay = start(OrderPrepayActivity.class);
        RecyclerView ways = prepay.findViewById(R.id.rv_pay_way);
        await("channels", () -> ways.getAdapter().getItemCount() == 2);
        await("prepay info", () -> text(prepay, R.id.tv_title).length() > 0);
        // Measured and laid out by hand so the view holder at position 1 exists to click.
        ways.measure(0, 0);
        ways.layout(0, 0, 480, 800);
        ways.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ada_rb_choose_pay_way).performClick();
        prepay.findViewById(R.id.footer_btn_submit).performClick();
        // WeChat is not installed under Robolectric, so the app shows this toast and the entry
        // activity is driven by hand below.
        await("WeChat not installed", () -> ShadowToast.showedToast("您的微信版本过低，暂时无法使用微信支付"));
        // Only created, not resumed; onResp is called directly with a PayResp, whose type is the
        // pay command, so the broadcast path runs.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        // Error code 0 goes out as the string "0", the paid answer.
        resp.errCode = 0;
        entry.onResp(resp);
        assertEquals(1, awaitStarted(PayResultActivity.class).getIntExtra("extra_type", 0));
    }

    /** The result screen and its ways on: course details, question bank, order list, learning tab, main. */
    @Test
    public void payResultWaysOn() {
        // Type 1 leads back to course details; type 5 below leads to the bundle list and 100 to
        // the order list.
        PayResultActivity.start(host, "2001", 1, "7701");
        PayResultActivity course = start(PayResultActivity.class);
        assertEquals("订单支付成功!", text(course, R.id.tv_message));
        assertEquals("返回详情", text(course, R.id.btn_back_details));
        course.findViewById(R.id.btn_back_details).performClick();
        // awaitStarted(null) takes the next intent of any class, and the target is then checked by
        // class name alone.
        assertEquals("com.torlavex.module.college.activity.CourseDetailsActivity", awaitStarted(null).getComponent().getClassName());
        course.findViewById(R.id.btn_back_my_study).performClick();
        // The study button opens MainActivity with params 3.
        assertEquals(3, awaitStarted(com.torlavex.saasplatform.activity.MainActivity.class).getIntExtra("params", -1));
        PayResultActivity.start(host, "7001", 5, "1");
        PayResultActivity exam = start(PayResultActivity.class);
        assertEquals("返回题库", text(exam, R.id.btn_back_details));
        exam.findViewById(R.id.btn_back_details).performClick();
        assertEquals("com.torlavex.module.college.activity.CourseBundleListActivity", awaitStarted(null).getComponent().getClassName());
        PayResultActivity.start(host, "", 100, "1");
        PayResultActivity orders = start(PayResultActivity.class);
        orders.findViewById(R.id.btn_back_details).performClick();
        awaitStarted(OrderListActivity.class);
        // Back from the result screen goes to MainActivity rather than to the previous screen.
        orders.onBackPressed();
        awaitStarted(com.torlavex.saasplatform.activity.MainActivity.class);
    }

    /** My orders by status (tab 1 unpaid), cancel one. */
    @Test
    public void ordersByStatusAndCancel() {
        // The order is placed over HTTP so it exists before the list loads.
        String id = createOrder("order-course/create", "course_id", "2004");
        Router.getInstance().getShareService().registerShare(host);
        OrderListActivity list = start(OrderListActivity.class);
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        RecyclerView rv = awaitList(list, 1);
        assertEquals("市场周评直播课", text(rv.getChildAt(0), R.id.item_tv_goods_title));
        rv.getChildAt(0).findViewById(R.id.item_btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("cancelled", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status 1020 is what a cancelled order carries in the store.
        assertEquals(1020, Json.i(SERVER.store().find("orders", "order_id", id), "order_status"));
    }

    /** An unpaid order from the list: its pay info, and (contract on, not signed) on to signing. */
    @Test
    public void payExistingUnpaidOrder() {
        String id = createOrder("order-exam/create", "subject_id", "7002");
        Router.getInstance().getShareService().registerShare(host);
        OrderListActivity list = start(OrderListActivity.class);
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        RecyclerView rv = awaitList(list, 1);
        rv.getChildAt(0).findViewById(R.id.item_btn_again_pay).performClick();
        OrderPayActivity pay = start(OrderPayActivity.class);
        RecyclerView info = pay.findViewById(R.id.rv_payment_info);
        await("pay info", () -> text(pay, R.id.tv_title).length() > 0);
        // Ten key and value rows of pay info, the first being the order number.
        assertEquals(10, info.getAdapter().getItemCount());
        info.measure(0, 0);
        info.layout(0, 0, 480, 800);
        assertEquals("订单编号:", text(info.getChildAt(0), R.id.item_tv_key));
        // Contract on and not yet signed makes the footer show the next-step text.
        await("not signed", () -> pay.getString(R.string.pay_text_next_step).equals(text(pay, R.id.footer_btn_submit)));
        pay.findViewById(R.id.footer_btn_submit).performClick();
        Intent sign = awaitStarted(SignatureActivity.class);
        assertEquals(id, sign.getStringExtra("id2"));
        // Type 5 marks a question-bank order.
        assertEquals(5, sign.getIntExtra("type", 0));
    }

    /** Sign the purchase contract: the messages for a missing ID number and signature, the preview, then signed and on to pay. */
    @Test
    public void signPurchaseContract() {
        String id = createOrder("order-course/create", "course_id", "2004");
        // Opens signing directly for the new order, with the first stored pay channel converted by
        // channel(0).
        SignatureActivity.start2(host, id, "2004", 1, 49, channel(0), false);
        SignatureActivity sign = start(SignatureActivity.class);
        ((EditText) sign.findViewById(R.id.et_real_name)).setText("演示用户");
        // The name is filled, so the first refusal is the missing ID number.
        sign.findViewById(R.id.footer_btn_submit).performClick();
        assertEquals("请输入身份证号", latestToast());
        ((EditText) sign.findViewById(R.id.et_id_card)).setText("110101199001011234");
        sign.findViewById(R.id.footer_btn_submit).performClick();
        // With the ID number in, the missing signature is refused next.
        assertEquals("请本人签字", latestToast());
        sign.findViewById(R.id.tv_text_view_contract).performClick();
        awaitStarted(WebViewActivity.class);
        assertTrue(WebViewActivity.pendingHtml.contains("课程服务协议"));
        draw(sign);
        sign.findViewById(R.id.footer_btn_submit).performClick();
        // Submitting creates the contract row for this order.
        await("signed", () -> SERVER.store().find("contracts", "order_id", id) != null);
        assertEquals(1, Json.i(SERVER.store().find("contracts", "order_id", id), "signature_status"));
        // Signing moves straight on to paying, which ends in the cancel toast because no pay
        // result is set.
        await("on to pay (stand-in: not paid)", () -> ShadowToast.showedToast("支付取消"));
    }

    /** Sign an unsigned contract from My Contracts (ReSignActivity), the result goes back as OK. */
    @Test
    public void signContractFromMyContracts() {
        String id = createOrder("order-course/create", "course_id", "2004");
        // An unsigned contract, signature_status 0, tied to the new order.
        SERVER.store().insert("contracts", Json.obj("contract_id", "9901", "user_id", "10001", "order_id", id,
                "order_no", "NO9901", "content_title", "市场周评直播课 服务协议", "signature_status", 0));
        // shareImage is what opens ReSignActivity for contract 9901 here.
        Router.getInstance().getShareService().shareImage(host, 1, "9901", 2);
        ReSignActivity sign = start(ReSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_real_name)).setText("演示用户");
        sign.findViewById(R.id.footer_btn_submit).performClick();
        assertEquals("请输入身份证号", latestToast());
        ((EditText) sign.findViewById(R.id.et_id_card)).setText("110101199001011234");
        draw(sign);
        sign.findViewById(R.id.footer_btn_submit).performClick();
        // The screen finishes once the signature is submitted.
        await("submitted", () -> sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals(1, Json.i(SERVER.store().find("contracts", "contract_id", "9901"), "signature_status"));
    }

    /** Offline payment: search the target, an amount of zero or a lone point is refused, then pay. */
    @Test
    public void offlinePayment() {
        Router.getInstance().getShareService().initShare(host);
        OffLinePaymentActivity offline = start(OffLinePaymentActivity.class);
        offline.findViewById(R.id.tv_offline_target).performClick();
        // Search runs as its own activity; its result is handed back by hand through
        // receiveResult.
        Intent searchIntent = awaitStarted(SearchOffLinePaymentContentActivity.class);
        SearchOffLinePaymentContentActivity search = Robolectric.buildActivity(SearchOffLinePaymentContentActivity.class, searchIntent).setup().get();
        EditText entry = search.findViewById(R.id.et_entry_condition);
        entry.setText("理财");
        // The search is set off by the keyboard action, not a button.
        entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.rv_content);
        // Waits for both the adapter count and a laid-out child so getChildAt(0) exists.
        await("search", () -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        shadowOf(offline).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("[ 套餐 ]理财全能包", text(offline, R.id.tv_offline_target));
        await("channels", () -> ((RecyclerView) offline.findViewById(R.id.rv_pay_way)).getAdapter().getItemCount() == 2);
        ((EditText) offline.findViewById(R.id.et_offline_amount)).setText("0");
        // Zero is refused with the same message as an empty amount.
        offline.findViewById(R.id.footer_btn_submit).performClick();
        assertEquals("请输入付款金额", latestToast());
        ((EditText) offline.findViewById(R.id.et_offline_amount)).setText(".");
        offline.findViewById(R.id.footer_btn_submit).performClick();
        // A lone point is refused the same way.
        assertEquals("请输入付款金额", latestToast());
        // From here payment calls answer as paid.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        ((EditText) offline.findViewById(R.id.et_offline_amount)).setText("120");
        offline.findViewById(R.id.footer_btn_submit).performClick();
        assertEquals(100, awaitStarted(PayResultActivity.class).getIntExtra("extra_type", 0));
        // Exactly one order for 6001 with pay_need 120, so the refused attempts created none.
        List<JsonObject> made = SERVER.store().where("orders", o -> Json.d(o, "pay_need") == 120 && Json.s(o, "target_id").equals("6001"));
        assertEquals(1, made.size());
    }

    // ---- helpers ----

    private void contract(boolean on) {
        // Stores a copy of the tenant config in preferences with system_contract_status "1" for on
        // or "2" for off; the store's own row is left unchanged.
        JsonObject config = SERVER.store().single("tenant_config").deepCopy();
        config.addProperty("system_contract_status", on ? "1" : "2");
        PreferenceUtil.getInstance().put("tenant_config", config.toString());
    }

    private static com.torlavex.library.payment.data.entity.PrepayOrderBean.PayChannel channel(int i) {
        // Converts a stored channel row into the app's PayChannel type through Gson.
        return new com.google.gson.Gson().fromJson(SERVER.store().list("pay_channels").get(i),
                com.torlavex.library.payment.data.entity.PrepayOrderBean.PayChannel.class);
    }

    /** Places an unpaid order as another client would (form POST with the session token). */
    private String createOrder(String path, String key, String value) {
        try {
            // Posts straight to the server, bypassing the app, with the same bearer token the app
            // uses.
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "saas-payment/endpoint/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                // Always sends channel_id=1 together with the one given key.
                out.write((key + "=" + URLEncoder.encode(value, "UTF-8") + "&channel_id=1").getBytes(StandardCharsets.UTF_8));
            }
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Reads data.order_id from the JSON reply; any I/O or parse failure fails the test as
            // an AssertionError.
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("order_id").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the drawing screen from the signing screen, draws a stroke, saves it and hands the result back. */
    private void draw(Activity sign) {
        sign.findViewById(R.id.tv_go_signature).performClick();
        Intent paint = awaitStarted(GridPaintActivity.class);
        GridPaintActivity grid = Robolectric.buildActivity(GridPaintActivity.class, paint).setup().get();
        // The content root's first child is the drawing canvas and its second child holds the
        // buttons, of which index 1 saves.
        ViewGroup root = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = root.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), move to (60,40) and up at (90,20) draw one stroke; all three events
        // share one timestamp.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 20, 0));
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        // Hands the drawing screen's result to the signing screen, since Robolectric does not
        // deliver it on its own.
        shadowOf(sign).receiveResult(paint, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    private RecyclerView awaitList(Activity list, int page) {
        // An array, because the lambda cannot assign a local variable.
        final RecyclerView[] rv = new RecyclerView[1];
        await("orders of tab " + page, () -> {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
                // Tab fragments are matched by their "type" argument; the last match wins, and the
                // wait lasts until its list has a child.
                if (f.getArguments() != null && f.getArguments().getInt("type") == page && f.getView() != null) {
                    rv[0] = f.getView().findViewById(R.id.rv_content);
                }
            }
            return rv[0] != null && rv[0].getChildCount() > 0;
        });
        return rv[0];
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Class<T> type) {
        // Waits for the next started intent of this class and builds that activity from it.
        return Robolectric.buildActivity(type, awaitStarted(type)).setup().get();
    }

    /** The next started activity of the given class (any class when null). */
    private Intent awaitStarted(Class<?> type) {
        final Intent[] found = new Intent[1];
        await("started " + type, () -> {
            Intent i;
            // Intents of other classes are taken off the queue and dropped while looking, so a
            // later awaitStarted cannot see them.
            while ((i = shadowOf(host).getNextStartedActivity()) != null) {
                if (type == null || type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void await(String what, BooleanSupplier done) {
        // Up to 200 polls 50 ms apart, about 10 seconds, each idling the main looper first so
        // posted callbacks run.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The latest toast is added because refusals in these screens show up as toasts.
        fail("timed out waiting for " + what + "; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static String latestToast() {
        // Idles first so a toast posted by the last click has been shown before it is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
