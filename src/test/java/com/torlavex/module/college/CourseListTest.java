/*
 * Covers the course and bundle list screen, reached two ways. The first test taps the first
 * function-grid entry, waits for four titles, then opens the type selector and picks the second
 * tab and second child label, expecting two courses. The second test finds the home title row with
 * a given id, taps its more link, and expects the list to hold just one bundle. titles() joins the
 * course and bundle titles of a list with ';' so one string comparison checks both contents and
 * order.
 */
package com.torlavex.module.college;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.module.college.activity.CourseBundleListActivity;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.list.item.ListItem;
import college.item.BundleTemplate2Item;
import college.item.CourseTemplate2Item;
import college.item.TitleItem;
import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The course list and the bundle list, by category. */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    /** The rows' titles, for the course and bundle rows of a list. */
    static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (ListItem item : ((HLAdapter) list.getAdapter()).getData()) {
            if (item instanceof CourseTemplate2Item) {
                out.append(((CourseTemplate2Item) item).getCourse().getTitle()).append(';');
            } else if (item instanceof BundleTemplate2Item) {
                out.append(((BundleTemplate2Item) item).getBundle().getTitle()).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void courseTabListsAllCoursesThenOneCategory() throws Exception {
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = view(shell, "rv_func_entry");
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        tapRow(grid, 0);

        CourseBundleListActivity list = next(shell, CourseBundleListActivity.class);
        RecyclerView rows = view(list, "rv_content");
        // "a;b;c;d;".split(";") drops the trailing empty string and gives length 4. An empty
        // string gives length 1, so the wait cannot pass on an empty list.
        waitUntil(() -> titles(rows).split(";").length == 4);
        tap(list.getWindow().getDecorView(), "btn_select_type");
        // tapRow takes a RecyclerView, so tab_layout must resolve to one here.
        tapRow(view(list, "tab_layout"), 1);
        tapRow(view(list, "rv_child_label"), 1);
        // The wait passes only once the filtered list holds exactly these two courses, in this
        // order.
        waitUntil(() -> titles(rows).equals("股票入门;市场周评直播课;"));
    }

    @Test
    public void bundleModuleOpensTheBundleList() throws Exception {
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView content = view(shell, "rv_content");
        waitUntil(() -> ((HLAdapter) content.getAdapter()).getData().get(0) instanceof TitleItem);
        int bundles = -1;
        java.util.List<ListItem> items = ((HLAdapter) content.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TitleItem
                    && ((TitleItem) items.get(i)).getTitleBean().getId().equals("1000000000100000200")) {
                bundles = i;
            }
        }
        // Requiring > 0 also rules out the module being the first row.
        assertTrue(bundles > 0);
        // tap() searches inside the laid-out row for item_tv_more.
        tap(row(content, bundles), "item_tv_more");

        CourseBundleListActivity list = next(shell, CourseBundleListActivity.class);
        RecyclerView rows = view(list, "rv_content");
        waitUntil(() -> titles(rows).equals("理财全能包;"));
        // A count of 1 shows the list holds no other rows, such as headers, beside the one bundle.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
