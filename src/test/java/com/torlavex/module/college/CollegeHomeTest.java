/*
 * Checks the home tab of the main screen against the test backend. After login it switches a home
 * block in the store to another template before the screen loads. It then checks the first
 * module's title and card, the five-cell function grid ending in "更多", the banner pager, and an
 * unread count of 2. Finally it triggers a refresh by calling the refresh layout's private
 * listener, and waits until the teacher row is back at the same position holding a new item
 * object.
 */
package com.torlavex.module.college;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import college.item.CourseTemplate3Item;
import college.item.TeacherContainerItem;
import college.item.TitleItem;
import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The college home tab of the main screen — banners, function grid, template modules with their sections, unread count. */
@RunWith(RobolectricTestRunner.class)
public class CollegeHomeTest {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Test
    public void homeTabShowsBannersGridModulesAndUnreadCount() throws Exception {
        login(SERVER);
        // the tenant shows its courses as template-3 cards (template id ...124), each with its first sections
        SERVER.store().find("home_blocks", "type_id", "1000000000100000100").addProperty("template_id", "1000000000100000124");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        RecyclerView content = view(home, "rv_content");
        waitUntil(() -> content.getAdapter() != null && ((HLAdapter) content.getAdapter()).getData().get(0) instanceof TitleItem);
        HLAdapter modules = (HLAdapter) content.getAdapter();
        assertEquals("精选课程", ((TitleItem) modules.getData().get(0)).getTitleBean().getTitle());
        assertTrue(modules.getData().get(1) instanceof CourseTemplate3Item);
        // row() lays the list out so position 1 has a holder; shows() then searches that card's
        // visible text.
        assertTrue(shows(row(content, 1), "什么是股票"));

        RecyclerView grid = view(home, "rv_func_entry");
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        // Position 4 is the fifth and last grid cell.
        assertTrue(shows(row(grid, 4), "更多"));

        androidx.viewpager.widget.ViewPager banners = view(home, "container_loop_vp");
        waitUntil(() -> banners.getAdapter() != null);
        TextView unread = view(home, "tv_message_number");
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());

        // pulling down rebuilds the modules; the new teacher card binds into the recycled teacher row
        int teachers = teacherRow(modules);
        Object before = modules.getData().get(teachers);
        assertTrue(shows(row(content, teachers), "王老师"));
        MyRefreshLayout refresh = view(home, "container_refresh");
        // The listener is read through reflection and called directly instead of simulating a pull
        // gesture.
        java.lang.reflect.Field listener = MyRefreshLayout.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((MyRefreshLayout.RefreshListener) listener.get(refresh)).onRefresh();
        // A reference comparison with before shows the item was replaced rather than kept. Because
        // the same modules adapter is read again, the refresh must refill that adapter rather than
        // set a new one.
        waitUntil(() -> teacherRow(modules) == teachers && modules.getData().get(teachers) != before);
        assertTrue(modules.getData().get(1) instanceof CourseTemplate3Item);
        assertTrue(shows(row(content, teachers), "王老师"));
    }

    /**
     * Returns the first index holding a TeacherContainerItem, or -1 if there is none.
     */
    private static int teacherRow(HLAdapter modules) {
        for (int i = 0; i < modules.getData().size(); i++) {
            if (modules.getData().get(i) instanceof TeacherContainerItem) {
                return i;
            }
        }
        return -1;
    }
}
