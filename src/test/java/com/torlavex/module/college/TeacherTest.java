/*
 * Runs Robolectric UI tests for the teacher screens against a local backend that is started once
 * for the class. Its base URL is placed in the system property api.base.url. Helpers from
 * CatalogueSupport (login, view, tap, tapRow, next, waitUntil) find views by id name, tap them,
 * pick up the next started activity and poll until a condition holds. The first test goes from the
 * home list to the teacher list, filters it, opens one teacher, checks the content tabs and
 * follows twice. The other two tests use a teacher opened directly, without a login: one checks
 * that follow is refused, the other that recreation keeps the introduction.
 */
package com.torlavex.module.college;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.module.college.activity.TeacherDetailsActivity;
import com.torlavex.module.college.activity.TeacherListActivity;
import com.torlavex.module.college.fragment.TeacherContentListFragment;
import com.torlavex.module.college.fragment.WebIntroduceFragment;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.item.ListItem;
import college.adapter.LiveInfoItem;
import college.adapter.TeacherItem;
import college.item.CourseTemplate2Item;
import college.item.TitleItem;
import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teacher list from the home, filtered by type; a teacher's details, courses, and follow/unfollow. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    /**
     * One server, started when the class loads, is shared by every test here.
     */
    static final BackendServer SERVER = BackendServer.start();

    static {
        // Static initialisers run in textual order, so SERVER is already started when this block
        // runs; placing this block above the field would call baseUrl on null.
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    /**
     * Joins the names of the TeacherItem rows, each followed by ';', and skips every other row
     * kind such as titles. The result therefore checks both order and count: teachers A then B
     * give "A;B;", and no teachers give an empty string.
     */
    static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Assumes the list's adapter is an HLAdapter; any other adapter makes this cast throw.
        for (ListItem item : ((HLAdapter) list.getAdapter()).getData()) {
            if (item instanceof TeacherItem) {
                out.append(((TeacherItem) item).getTeacher().getName()).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void teacherListFiltersAndDetailsFollow() throws Exception {
        // This is the only test here that logs in, and the login happens before the shell is
        // built.
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView content = view(shell, "rv_content");
        // A title as the first row means the home content has arrived.
        waitUntil(() -> ((HLAdapter) content.getAdapter()).getData().get(0) instanceof TitleItem);
        List<ListItem> items = ((HLAdapter) content.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            // The loop does not stop at a match, so every title with this id has its more button
            // tapped; the next line expects this tap to have started the teacher list.
            if (items.get(i) instanceof TitleItem && ((TitleItem) items.get(i)).getTitleBean().getId().equals("1000000000100000900")) {
                tap(row(content, i), "item_tv_more");
            }
        }
        TeacherListActivity list = next(shell, TeacherListActivity.class);
        RecyclerView rows = view(list, "rv_content");
        // The unfiltered list must hold exactly these two teachers, in this order.
        waitUntil(() -> names(rows).equals("王老师;李老师;"));
        tap(list.getWindow().getDecorView(), "btn_select_type");
        // Picks the second type tab and then the first label under it; the filter must narrow the
        // list to one teacher.
        tapRow(view(list, "tab_layout"), 1);
        tapRow(view(list, "rv_child_label"), 0);
        waitUntil(() -> names(rows).equals("王老师;"));
        tapRow(rows, 0);

        TeacherDetailsActivity details = next(list, TeacherDetailsActivity.class);
        TextView name = view(details, "tv_teacher_name");
        TextView follow = view(details, "tv_follow");
        waitUntil(() -> "王老师".equals(name.getText().toString()));
        // The logged-in user already follows this teacher in the backend data, so the label starts
        // in the followed state.
        assertEquals("已关注", follow.getText().toString());
        assertEquals(4, ((ViewPager) view(details, "vp_content")).getAdapter().getCount());
        List<RecyclerView> tabs = new ArrayList<>();
        // Fragments attach and create their views asynchronously, so each poll rebuilds the list;
        // clearing first keeps earlier polls from adding duplicates.
        waitUntil(() -> {
            tabs.clear();
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                if (f instanceof TeacherContentListFragment && f.getView() != null) {
                    tabs.add(view(f.getView(), "rv_content"));
                }
            }
            // The size check must come before get(1): the second tab needs at least two rows, with
            // a live item second, while the first tab must begin with a course item.
            return tabs.size() == 2 && ((HLAdapter) tabs.get(0).getAdapter()).getData().get(0) instanceof CourseTemplate2Item
                    && ((HLAdapter) tabs.get(1).getAdapter()).getData().size() > 1
                    && ((HLAdapter) tabs.get(1).getAdapter()).getData().get(1) instanceof LiveInfoItem;
        });
        assertEquals("股票入门", ((CourseTemplate2Item) ((HLAdapter) tabs.get(0).getAdapter()).getData().get(0)).getCourse().getTitle());

        // The first tap unfollows because the teacher starts out followed, and the second tap
        // follows again. The label is awaited before each toast is read, so the toast checked is
        // the one from that request.
        tap(details.getWindow().getDecorView(), "btn_follow");
        waitUntil(() -> "关注".equals(follow.getText().toString()));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        tap(details.getWindow().getDecorView(), "btn_follow");
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followNeedsALogin() {
        // There is no login here, and the follow tap is expected to be refused with a toast.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        TeacherDetailsActivity.start(shell, "4002");
        TeacherDetailsActivity details = next(shell, TeacherDetailsActivity.class);
        TextView follow = view(details, "tv_follow");
        waitUntil(() -> "李老师".equals(((TextView) view(details, "tv_teacher_name")).getText().toString()));
        tap(details.getWindow().getDecorView(), "btn_follow");
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The label must stay in the unfollowed state after the refusal.
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void detailsKeepTheIntroductionWhenRecreated() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        TeacherDetailsActivity.start(shell, "4002");
        // The details activity is built from the intent the shell started, through a controller so
        // that the test can recreate it.
        ActivityController<TeacherDetailsActivity> details = Robolectric.buildActivity(TeacherDetailsActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup();
        waitUntil(() -> "李老师".equals(((TextView) view(details.get(), "tv_teacher_name")).getText().toString()));
        // Recreating destroys the activity and builds it again, and the fragment manager restores
        // the fragments.
        details.recreate();
        WebIntroduceFragment intro = null;
        // Keeps the last WebIntroduceFragment found; if there is none, intro stays null and the
        // next statement throws.
        for (Fragment f : details.get().getSupportFragmentManager().getFragments()) {
            intro = f instanceof WebIntroduceFragment ? (WebIntroduceFragment) f : intro;
        }
        WebView page = (WebView) ((ViewGroup) view(intro.getView(), "container_introduce")).getChildAt(0);
        // The HTML loaded into the web view must still be the teacher's introduction after
        // recreation.
        assertEquals("<p>李老师，专注职场效率提升。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
