/*
 * Covers the course details screen. The first test taps course 2002's template-1 row on the home,
 * then waits on the details activity for the title, one teacher page, a non-empty chapter list,
 * the comment fragment and three related items. Tapping a related row must start another details
 * activity for 2001, and buying must start prepay with the extras 2002 and 1. The second test
 * opens details for 2002 through CourseDetailsActivity.start and clicks the first section with
 * audition 0. It expects the not-bought toast and no started activity.
 */
package com.torlavex.module.college;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.library.payment.activity.OrderPrepayActivity;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.fragment.CommentFragment;
import com.torlavex.module.college.fragment.HotRecommendFragment;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.list.item.ListItem;
import com.torlavex.library.room.entity.ChapterBean;
import college.item.CourseTemplate1Item;
import college.item.CourseTemplate2Item;
import college.item.TitleItem;
import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course from the home opens its details (intro, chapters, teachers, comments, related courses); buying hands on to payment. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Test
    public void homeCourseShowsDetailsAndBuyOpensPrepay() throws Exception {
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView content = view(shell, "rv_content");
        waitUntil(() -> ((HLAdapter) content.getAdapter()).getData().get(0) instanceof TitleItem);
        List<ListItem> items = ((HLAdapter) content.getAdapter()).getData();
        // row keeps the last matching index, and stays -1 when no item matches.
        int row = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CourseTemplate1Item && ((CourseTemplate1Item) items.get(i)).getCourse().getId().equals("2002")) {
                row = i;
            }
        }
        tapRow(content, row);

        CourseDetailsActivity details = next(shell, CourseDetailsActivity.class);
        TextView title = view(details, "tv_title");
        waitUntil(() -> "基金定投实战".equals(title.getText().toString()));
        ViewPager teachers = view(details, "container_vp_teacher");
        waitUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1);
        // The chapter list is looked up again on every round because it may not be in the window
        // yet. The null check and holds() keep an early lookup from failing the test.
        waitUntil(() -> view(details, "chapter_expand_list") != null
                && ((ExpandableListView) view(details, "chapter_expand_list")).getExpandableListAdapter().getGroupCount() > 0);
        // Fragments are found by a tag equal to their simple class name.
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag(CommentFragment.class.getSimpleName()));
        RecyclerView related = view(details.getSupportFragmentManager()
                .findFragmentByTag(HotRecommendFragment.class.getSimpleName()).getView(), "rv_content");
        // The count is 3 but only two titles are collected, so one of the three items is not a
        // CourseTemplate2Item.
        waitUntil(() -> related.getAdapter().getItemCount() == 3);
        StringBuilder relatedTitles = new StringBuilder();
        for (ListItem item : ((HLAdapter) related.getAdapter()).getData()) {
            if (item instanceof CourseTemplate2Item) {
                relatedTitles.append(((CourseTemplate2Item) item).getCourse().getTitle()).append(';');
            }
        }
        assertEquals("股票入门;市场周评直播课;", relatedTitles.toString());
        tapRow(related, 1);
        // next(details, ...) takes the related-course intent off details' queue. That is why the
        // later getNextStartedActivity sees only the prepay intent.
        assertEquals("[2001]", extras(next(details, CourseDetailsActivity.class).getIntent()));

        tap(details.getWindow().getDecorView(), "btn_bottom_buy");
        Intent prepay = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderPrepayActivity.class.getName(), prepay.getComponent().getClassName());
        // The extras in key order are the course id 2002 and the value 1.
        assertEquals("[2002, 1]", extras(prepay));
    }

    @Test
    public void notBoughtCourseOpensOnlyTrialSections() throws Exception {
        login(SERVER);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // start is given the shell as its context; next() then picks up the intent it started.
        CourseDetailsActivity.start(shell, "2002");
        CourseDetailsActivity details = next(shell, CourseDetailsActivity.class);
        waitUntil(() -> view(details, "chapter_expand_list") != null
                && ((ExpandableListView) view(details, "chapter_expand_list")).getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListView chapters = view(details, "chapter_expand_list");
        ExpandableListAdapter adapter = chapters.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group is expanded first because getFlatListPosition only maps children of
            // expanded groups to a list position.
            chapters.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((ChapterBean.SectionBean) adapter.getChild(g, c)).getAudition() == 0) {
                    // performItemClick with a flat position routes the click to the list's child
                    // click handling, as a tap on that row would.
                    chapters.performItemClick(null, chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    idle();
                    assertEquals(details.getString(R.string.college_hint_not_buy), ShadowToast.getTextOfLatestToast());
                    // A null here means the click started no activity.
                    assertEquals(null, shadowOf(details).getNextStartedActivity());
                    return;
                }
            }
        }
        // This line is reached only when every section has a non-zero audition value, so the
        // fixture must hold at least one with 0.
        throw new AssertionError("no section outside the trial");
    }
}
