/*
 * Checks the learning tab of the main screen and the courses of a bought bundle. page() finds a
 * child page of LearningHomeFragment by type, and list() takes that page's rv_content. One test
 * waits for the summary, bought-course and exam rows and follows an exam row to the exam screen.
 * The other seeds a bundle purchase for 10001, checks its two courses and always removes the
 * purchase again.
 */
package com.torlavex.module.me;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.activity.ExaminationActivity;
import com.torlavex.module.college.fragment.MyOwnLiveFragment;
import com.torlavex.module.me.activity.MyCourseInBundleActivity;
import com.torlavex.module.me.fragment.BoughtCourseFragment;
import com.torlavex.module.me.fragment.LearningHomeFragment;
import com.torlavex.module.me.fragment.MyBundleFragment;
import com.torlavex.module.me.fragment.MyExamFragment;

import org.junit.Test;

import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learning tab, a bought bundle's courses, opening a bought exam. */
public class LearningTest extends MeTestBase {

    static <F extends Fragment> F page(LearningHomeFragment home, Class<F> type) {
        // Only searches pages already attached to the child fragment manager; the first instance
        // of the type wins, and none at all fails the test.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.rv_content);
    }

    @Test
    public void learningTabShowsSummaryCoursesExamsAndLiveSchedule() {
        LearningHomeFragment home = mainTab(3, LearningHomeFragment.class);
        waitFor("summary", () -> "1".equals(text(home.getView(), R.id.tv_total_course)));
        RecyclerView courses = list(page(home, BoughtCourseFragment.class));
        waitFor("bought courses", () -> count(courses) == 1);
        RecyclerView exams = list(page(home, MyExamFragment.class));
        waitFor("exams", () -> count(exams) == 1);
        // Called only for its check that the live-schedule page is attached.
        page(home, MyOwnLiveFragment.class);
        clickRow(exams, 0, 0);
        // Reads the intent the exam row started without opening the screen.
        Intent exam = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ExaminationActivity.class.getName(), exam.getComponent().getClassName());
    }

    @Test
    public void boughtBundleListsItsCourses() throws Exception {
        SERVER.store().insert("purchases", Json.obj("user_id", "10001", "target_type", "package", "target_id", "6001",
                "expire_time", "2099-01-01 00:00:00", "order_id", ""));
        // The purchase is removed in finally, so later tests on the shared backend never see the
        // bundle, even when an assertion here fails.
        try {
            LearningHomeFragment home = mainTab(3, LearningHomeFragment.class);
            RecyclerView bundles = list(page(home, MyBundleFragment.class));
            waitFor("bundles", () -> count(bundles) == 1);
            clickRow(bundles, 0, 0);
            MyCourseInBundleActivity inBundle = (MyCourseInBundleActivity) next(home.getActivity());
            RecyclerView courses = inBundle.findViewById(R.id.rv_content);
            waitFor("courses in bundle", () -> count(courses) == 2);
            // The first course row has to show a non-empty title.
            assertTrue(text(row(courses, 0, 0), R.id.item_tv_title).length() > 0);
        } finally {
            // Removes every purchase whose target is 6001, not only the row inserted here.
            SERVER.store().list("purchases").removeIf(p -> Json.s(p, "target_id").equals("6001"));
        }
    }
}
