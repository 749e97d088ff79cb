/*
 * Runs four live scenarios on top of LiveTestBase, which signs in user 10001 before each test.
 * Most tests first call own("2004"), because the no-permission test shows that live 5002 is
 * unlocked by course 2004. Each test opens an activity, reads its view model or fragment views,
 * and polls with waitFor until the data from the backend shows up. The tests that navigate then
 * read the intent of the activity that was started.
 */
package com.torlavex.module.college.live;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.library.im.fragment.ChatRoomFragment;
import com.torlavex.library.im.fragment.MemberListFragment;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.activity.LiveListActivity;
import com.torlavex.module.college.activity.LiveNoPermissionActivity;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.fragment.LiveCalendarFragment;
import com.torlavex.module.college.fragment.LiveIntroduceFragment;
import com.torlavex.module.college.fragment.MyOwnLiveFragment;
import com.torlavex.module.college.fragment.TodayLiveListFragment;
import com.torlavex.module.college.viewmodel.LiveDetailsViewModel;
import com.torlavex.module.college.viewmodel.LiveListViewModel;
import com.torlavex.module.me.fragment.LearningHomeFragment;
import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import college.adapter.LiveInfoItem;
import college.item.CourseTemplate2Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveTest extends LiveTestBase {

    /** Live list (from a live notice) — running-live banner, subscription state, today's lists, calendar, a replay. */
    @Test
    public void liveListCalendarAndReplay() {
        // The course is granted before the activity is opened, so the first load already sees the
        // ownership.
        own("2004");
        LiveListActivity a = open(LiveListActivity.class, new Intent().putExtra(LiveListActivity.EXTRA_ID, "5002"));
        // The provider is built on the activity, so the test reads the same subscription state
        // that the list screen shows.
        LiveListViewModel vm = new BaseViewModelProvider(a).get(LiveListViewModel.class);
        ViewPager banner = a.findViewById(R.id.vp_banner_of_info);
        waitFor("banner", () -> banner.getAdapter().getCount() == 1);
        waitFor("subscription", () -> Boolean.TRUE.equals(vm.getSubscribeState().getValue().getData()));
        RecyclerView today = fragment(a, TodayLiveListFragment.class).getView().findViewById(R.id.rv_today_live_list);
        waitFor("today's lives", () -> count(today) == 5); // teasers title + 2, replays title + 1
        // childId 0 returns the whole row, and text() then finds the title inside it.
        assertEquals("直播预告", text(row(today, 0, 0), R.id.item_tv_module_main_title));

        ((RadioButton) a.findViewById(R.id.radio_tab_calendar)).performClick();
        // Lets the page switch caused by the calendar radio button settle before the pager
        // position is read.
        idle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
        LiveCalendarFragment calendar = fragment(a, LiveCalendarFragment.class);
        RecyclerView day = calendar.getView().findViewById(R.id.live_rv_selected_day_list);
        waitFor("today's entry", () -> count(day) == 1 && ((HLAdapter) day.getAdapter()).getItem(0) instanceof LiveInfoItem);
        assertEquals("今晚直播：市场展望", text(row(day, 0, 0), R.id.live_item_tv_desc));
        // Two clicks move the calendar back two days; the wait then expects a single recorded
        // live, and the title below confirms the offset.
        calendar.getView().findViewById(R.id.live_img_previous_day).performClick();
        calendar.getView().findViewById(R.id.live_img_previous_day).performClick();
        waitFor("the replay two days ago", () -> count(day) == 1
                && ((HLAdapter) day.getAdapter()).getItem(0) instanceof LiveInfoItem
                && ((LiveInfoItem) ((HLAdapter) day.getAdapter()).getItem(0)).getLive().getLiveType() == LiveBean.TYPE_RECORD);
        assertEquals("2天前", text(calendar.getView(), R.id.live_tv_date_title));
        clickRow(day, 0, 0);
        Intent[] player = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue once it has been returned.
        waitFor("player", () -> (player[0] = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(TxSimplePlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals("https://files.media-host.example/5003_part1.mp4", player[0].getStringArrayListExtra("urls").get(0));
    }

    /** Watch a running live — pull stream, tabs from the IM fragment service, introduction, study time report. */
    @Test
    public void watchLive() {
        own("2004");
        // Read before watching, so the wait at the end can check for an increase of exactly one.
        int before = user("10001").get("study_time").getAsInt();
        LiveActivity a = open(LiveActivity.class, new Intent().putExtra("id", "5002"));
        LiveDetailsViewModel vm = new BaseViewModelProvider(a).get(LiveDetailsViewModel.class);
        waitFor("stream", () -> vm.getMessageState().getValue() != null && vm.getMessageState().getValue().isSuccess());
        assertEquals("rtmp://127.0.0.1/live/5002", vm.getMessageState().getValue().getData());
        // Three pages, with the chat, member and introduction fragments each found below;
        // fragment() fails the test if one of them is missing.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_content)).getAdapter().getCount());
        fragment(a, ChatRoomFragment.class);
        fragment(a, MemberListFragment.class);
        LiveIntroduceFragment intro = fragment(a, LiveIntroduceFragment.class);
        waitFor("teacher", () -> "王老师".equals(text(intro.getView(), R.id.tv_teacher_name)));
        RecyclerView courses = intro.getView().findViewById(R.id.rv_content);
        waitFor("teacher's courses", () -> count(courses) == 3);

        // Moves the main looper's clock forward 61 s at once, past one minute of watching, and the
        // wait then expects one unit of study time recorded on the server.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitFor("study time", () -> user("10001").get("study_time").getAsInt() == before + 1);
    }

    /** A live the user hasn't bought opens the no-permission page with the courses that unlock it. */
    @Test
    public void liveWithoutPermission() {
        // Replaces the token set by the @Before method with one for user 10002, who doesn't own
        // course 2004.
        signInAs("10002");
        LiveActivity a = open(LiveActivity.class, new Intent().putExtra("id", "5002"));
        // Without permission the live activity finishes itself, and the page it started is read
        // from its queue.
        waitFor("closed", a::isFinishing);
        Intent i = started(a);
        assertEquals(LiveNoPermissionActivity.class.getName(), i.getComponent().getClassName());
        LiveNoPermissionActivity np = open(LiveNoPermissionActivity.class, i);
        RecyclerView rv = np.findViewById(R.id.rv_content);
        HLAdapter adapter = (HLAdapter) rv.getAdapter();
        waitFor("courses", () -> count(rv) > 1);
        int pos = -1;
        // The loop keeps the last matching position. pos > 0 requires the course to be found
        // somewhere after the first row.
        for (int p = 0; p < count(rv); p++) {
            if (adapter.getItem(p) instanceof CourseTemplate2Item
                    && "2004".equals(((CourseTemplate2Item) adapter.getItem(p)).getCourse().getId())) {
                pos = p;
            }
        }
        assertTrue("the live's course is offered", pos > 0);
        clickRow(rv, pos, 0);
        Intent details = started(np);
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /** The learning tab's live schedule lists the user's own lives and opens a running one. */
    @Test
    public void ownLiveSchedule() {
        own("2004");
        MainActivity main = open(MainActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(3, false);
        idle();
        LearningHomeFragment learning = fragment(main, LearningHomeFragment.class);
        ((ViewPager) learning.getView().findViewById(R.id.vp_content)).setCurrentItem(2, false);
        idle();
        MyOwnLiveFragment mine = fragment(main, MyOwnLiveFragment.class);
        RecyclerView rv = fragment(main, TodayLiveListFragment.class).getView().findViewById(R.id.rv_today_live_list);
        waitFor("own lives", () -> count(rv) == 7); // running, teasers and replays, each with a title
        fragment(main, LiveCalendarFragment.class);
        // Row 1 is the first entry after the running section's title, and the test expects it to
        // open live 5002.
        clickRow(rv, 1, 0);
        // mine.getActivity() is the main activity, so this reads the same start queue that the
        // main activity uses.
        Intent live = started(mine.getActivity());
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("5002", live.getStringExtra("id"));
    }
}
