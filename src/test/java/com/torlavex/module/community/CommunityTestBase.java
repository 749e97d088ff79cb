/*
 * Base for the community tests. Each test gets its own BackendServer, and the token, tenant and
 * cached user are written straight into the app's storage instead of going through a login call. A
 * content provider registered under the media authority serves the files listed in MEDIA. The
 * helpers open activities, follow the intent an activity recorded, reach MainActivity tabs and
 * poll with waitFor while idling the main looper. pickAll combines them for attachments: it taps
 * the add cell, runs the Matisse picker on the recorded request, checks every listed item and
 * hands the picker's result back to the starting activity.
 */
package com.torlavex.module.community;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.saasplatform.activity.MainActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.net.api.ApiClient;
import app.util.PreferenceUtil;
import server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tests: one backend stand-in, a signed-in user, a device media store, UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class CommunityTestBase {
    /** A fresh stand-in for each test, so one test's posts and likes don't reach another. */
    static BackendServer SERVER;

    /** The device's pictures and videos, as MediaStore lists them: {name, path, "video"?}. */
    static final List<String[]> MEDIA = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The previous test's server is stopped before a new one starts, so each test begins from
        // the server's initial data; the last server is left running.
        if (SERVER != null) {
            SERVER.stop();
        }
        SERVER = BackendServer.start();
        System.setProperty("api.base.url", SERVER.baseUrl());
        // The property is set first and the cached service cleared after, so the next API call
        // goes to this test's server.
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, null);
        // Must follow the server start, because the token is issued by the new server's store.
        signIn("10001");
        // MEDIA is static and shared across tests; clearing it keeps files added by an earlier
        // test out of the provider.
        MEDIA.clear();
        // "media" is the MediaStore authority, so the app's and the picker's MediaStore queries
        // reach the Media provider below.
        Robolectric.setupContentProvider(Media.class, "media");
        // Granted up front so the picker and save paths don't stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in as the app does after login: token, tenant and the cached user. */
    static void signIn(String userId) {
        // issueToken gives a token the server accepts for this user, so no login request is made.
        PreferenceUtil.getInstance().put("token", SERVER.store().issueToken(userId));
        PreferenceUtil.getInstance().put("tenant_id", "1000");
        JsonObject row = SERVER.store().find("users", "user_id", userId);
        // Gson maps the user row to UserBean by field name; an id with no row gives a null row,
        // which Gson turns into a null bean.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).saveUserCache(new Gson().fromJson(row, UserBean.class));
    }

    static JsonObject row(String table, String key, String value) {
        return SERVER.store().find(table, key, value);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // Unlike the study base, no controller is kept, so these activities are never taken
        // through pause, stop or destroy.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the activity the given one started last, checking its class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the recorded intent out of the queue, so each started activity is opened at most
        // once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", i);
        // The started class name is the assertion message, so a wrong screen shows which one was
        // actually started.
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(type.getName()));
        return open(type, i);
    }

    /** The fragment shown on a MainActivity tab. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(int index, Class<T> type) {
        // Each call builds a new MainActivity; fragments from earlier calls are never reused.
        MainActivity main = open(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(com.torlavex.saasplatform.R.id.vp_content);
        // Switching without smooth scroll and then idling lets the pager create the tab's
        // fragment. The first fragment of the requested class is returned, which could also be a
        // neighbouring page the pager keeps.
        pager.setCurrentItem(index, false);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets io threads and the main looper run until the condition holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier cond) {
        for (int i = 0; i < 200; i++) {
            idle();
            // Unlike the study base, an exception thrown by the condition is not retried and ends
            // the wait at once.
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    /** Rows of an HLAdapter list of the given layout. */
    static int rows(RecyclerView rv, int layout) {
        int n = 0;
        // Layout ids are compared with view types, so the count relies on HLAdapter using each
        // row's layout as its view type; a null adapter counts 0.
        HLAdapter adapter = (HLAdapter) rv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            n += adapter.getItemViewType(i) == layout ? 1 : 0;
        }
        return n;
    }

    /** The row's view once laid out (or a child of it when childId != 0). */
    static View row(RecyclerView rv, int position, int childId) {
        // A fixed 1080×8000 measure and layout makes the rows inside that height bind; positions
        // past it have no holder and fail the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return childId == 0 ? h.itemView : h.itemView.findViewById(childId);
    }

    static void clickRow(RecyclerView rv, int position, int childId) {
        assertTrue(row(rv, position, childId).performClick());
        idle();
    }

    /** Puts a file on the device and in its media store. */
    static void addMedia(String name, boolean video) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds three arbitrary bytes, so it is listed and picked by path but is not
            // a decodable image.
            out.write(new byte[]{1, 2, 3});
        }
        // The third element is the path segment the provider matches: "images" or "video".
        MEDIA.add(new String[]{name, file.getPath(), video ? "video" : "images"});
    }

    /** Taps the picture cell, checks every item in the Matisse picker and returns its result. */
    static void pickAll(Activity from, RecyclerView pictures) {
        // The last adapter position is the cell tapped to add pictures; its cover view carries the
        // click.
        clickRow(pictures, pictures.getAdapter().getItemCount() - 1, R.id.item_img_cover);
        // The picker is started for a result, so its request is read from the result queue, not
        // the plain started-activity queue.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("picker", request);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        // The picker's screen is walked by child index: child 1 of its root is the item list, and
        // the second child of child 0 is the confirm button. A change to that layout breaks these
        // casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, true);
        }
        ((Button) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).performClick();
        // The result is handed back by hand; passing request.intent lets the shadow find the
        // request code the activity used.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The media store: lists by kind for the picker, and the file path of one item for the app. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A numeric last segment means one item by id. For example, segments
            // external/images/media/3 give item 3, which is MEDIA index 2. Otherwise the kind is
            // the second-to-last segment, so external/images/media gives "images".
            String last = uri.getLastPathSegment();
            boolean one = last.matches("\\d+");
            String kind = uri.getPathSegments().get(one ? 1 : uri.getPathSegments().size() - 2);
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < MEDIA.size(); i++) {
                String[] m = MEDIA.get(i);
                // Ids are 1-based positions in MEDIA; a single-item query ignores the kind.
                if (one ? Integer.parseInt(last) == i + 1 : kind.equals(m[2])) {
                    Object[] values = new Object[projection.length];
                    for (int p = 0; p < projection.length; p++) {
                        // _id gets the position and _data the file path; every other requested
                        // column, such as a display name, gets the file name.
                        values[p] = projection[p].equals("_id") ? (Object) (i + 1)
                                : projection[p].equals("_data") ? m[1] : m[0];
                    }
                    c.addRow(values);
                }
            }
            return c;
        }

        /**
         * Nothing is ever written through this provider: type lookups give null and insert, delete
         * and update change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
