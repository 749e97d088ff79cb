/*
 * Drives the exam screens end to end under Robolectric. examList starts the exam list from a bare
 * activity, opens whatever activity that started, and waits until the exam home fragment's web
 * view has loaded the all-types subject list. Each test then gets the page's JavaScript bridge
 * from the shadow web view's registered "android" interface and calls it as the page's script
 * would. It checks the screens, dialogs, intents and toasts that follow. Token, user and backend
 * rows all come from the sign-in StudyTestBase runs before each test.
 */
package com.torlavex.module.college.study;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.torlavex.library.payment.activity.ExaminationPaymentActivity;
import com.torlavex.library.payment.activity.OrderPrepayActivity;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseBundleListActivity;
import com.torlavex.module.college.activity.ExaminationActivity;
import com.torlavex.module.college.fragment.ExamHomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.college.bridge.WebAppBridge;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam list and exam pages are the tenant's H5 pages, with WebAppBridge as their `android` object. */
public class ExamJobTest extends StudyTestBase {
    /**
     * Base of every page URL the tests expect; the list and subject URLs are built on it, so it
     * has to match the site the app is given for the tenant.
     */
    private static final String SITE = "https://demo.platform.example";

    /** The exam list opens the tenant's subject list page, all types ("全部", id 0) first. */
    private static WebView examList() throws Exception {
        // A bare, set-up activity serves only as the launcher: startExamList needs a context, and
        // next reads the intent recorded on its shadow.
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        CourseBundleListActivity.startExamList(from, "");
        CourseBundleListActivity list = (CourseBundleListActivity) next(from);
        // Polled rather than asserted at once, because the page URL is loaded only after data
        // arrives from the backend; type_id=0 is the all-types tab.
        waitFor("exam page", () -> (SITE + "/h5/pages/list/subject?type_id=0").equals(shadowOf(examWeb(list)).getLastLoadedUrl()));
        return examWeb(list);
    }

    private static WebView examWeb(CourseBundleListActivity list) {
        // The fragment is looked up with its simple class name as tag; under any other tag home is
        // null and getView throws a NullPointerException.
        Fragment home = list.getSupportFragmentManager().findFragmentByTag(ExamHomeFragment.class.getSimpleName());
        return home.getView().findViewById(R.id.container_web_view);
    }

    private static WebAppBridge bridge(WebView web) {
        // Returns the object the web view registered under "android"; the cast fails if something
        // other than WebAppBridge was registered under that name.
        return (WebAppBridge) ((ShadowWebView) shadowOf(web)).getJavascriptInterface("android");
    }

    @Test
    public void examListIsTheTenantsPage() throws Exception {
        WebView web = examList();
        // Both values are read through the bridge as the page reads them; the token must be the
        // very one the sign-in stored in preferences.
        assertEquals(2, bridge(web).getPlatform());
        assertEquals(PreferenceUtil.getInstance().getString("token"), bridge(web).getToken());
    }

    @Test
    public void takeAnExam() throws Exception {
        WebView list = examList();
        // the page links to a subject: it opens in the exam screen, with the bridge
        String subject = SITE + "/h5/pages/exam/details/subject?subjectId=7001";
        // A true result means the client handled the link itself, here by starting the exam
        // screen, instead of loading it in the list's own web view.
        assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, subject));
        // The web view's context is the hosting list activity, so the started intent is recorded
        // on that activity's shadow.
        ExaminationActivity exam = (ExaminationActivity) next((Activity) list.getContext());
        WebView web = exam.findViewById(R.id.container_web_view);
        assertEquals(subject, shadowOf(web).getLastLoadedUrl());
        WebAppBridge android = bridge(web);
        assertEquals(PreferenceUtil.getInstance().getString("token"), android.getToken());
        assertTrue(android.getUserInfo().contains("演示用户"));

        // goNativePage starts another screen carrying the URL in its "params" extra; next(exam)
        // opens it so that extra can be read back.
        android.goNativePage(SITE + "/h5/pages/exam/paper?paperId=1");
        assertEquals(SITE + "/h5/pages/exam/paper?paperId=1", next(exam).getIntent().getStringExtra("params"));

        // the customer-service line: a dialog, then the dialer
        android.openDialPlane();
        // The dialog is shown through the main looper, so the looper must run before
        // getLatestDialog can return it.
        idle();
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button starts the dialer; the expected action is ACTION_DIAL, which
        // opens the dialer with the number instead of placing the call.
        click(dial.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(exam).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // saving the page's picture needs the storage permission
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
        android.savePicture(png);
        // The first save runs without WRITE_EXTERNAL_STORAGE and must be refused with a toast;
        // granting it on the application's shadow lets the same call succeed.
        waitToast("您必须同意权限才能正常使用");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.savePicture(png);
        waitToast("保存成功，请在相册中查看");
    }

    @Test
    public void buyAnExamFromThePage() throws Exception {
        WebAppBridge android = bridge(examList());
        // The activity hosting the bridge is the list screen, whose shadow records the intents the
        // bridge starts.
        Activity list = WebAppBridge.getActivity(android);
        android.startExamOrderPrepayActivity("7001");
        Intent prepay = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderPrepayActivity.class.getName(), prepay.getComponent().getClassName());
        assertEquals("7001", prepay.getStringExtra("extra_id"));
        // getIntExtra defaults to 0 here, so a missing extra fails the check instead of passing by
        // chance.
        assertEquals(5, prepay.getIntExtra("extra_type", 0));

        android.paymentExamination("7001", "29.00");
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(ExaminationPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // Creating the payment screen from the recorded intent checks that it starts with exactly
        // those extras.
        open(ExaminationPaymentActivity.class, pay);
    }
}
