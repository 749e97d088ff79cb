/*
 * Reaches "我的问答" from the Me tab by finding the entrance whose id is 10. It then checks the two
 * pages of MyInterlocutorActivity: the questions page lists user 10001's one question, and the
 * answers page lists the one question that user answered. Tapping the answers tab switches the
 * pager, and tapping that row opens the question detail with the answered question's id.
 */
package com.torlavex.module.community;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.module.community.activity.MyInterlocutorActivity;
import com.torlavex.module.community.activity.QuestionDetailActivity;
import com.torlavex.module.community.fragment.MyInterlocutorFragment;
import com.torlavex.module.me.fragment.MeHomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My questions and my answers, opened from the Me tab's "我的问答" entrance. */
public class MyInterlocutorTest extends CommunityTestBase {

    @Test
    public void myQuestionsAndAnswersFromMeTab() {
        MeHomeFragment me = tab(4, MeHomeFragment.class);
        RecyclerView entrances = me.getView().findViewById(com.torlavex.module.me.R.id.rv_entrance_1);
        EntranceBean.EntranceGridAdapter adapter = (EntranceBean.EntranceGridAdapter) entrances.getAdapter();
        int pos = 0;
        // The entrance is found by id rather than a fixed position, and the loop has no bound, so
        // a missing id 10 ends in the adapter's own exception.
        while (adapter.getItem(pos).getId() != 10) {
            pos++;
        }
        clickRow(entrances, pos, 0);
        MyInterlocutorActivity mine = next(me.getActivity(), MyInterlocutorActivity.class);
        RecyclerView questions = list(mine, 0);
        // Both lists are looked up before the tab switch, which needs the pager to have created
        // both page fragments already.
        RecyclerView answers = list(mine, 1);
        // user 10001 asked 9502 and answered 9501
        waitFor("my question", () -> rows(questions, R.layout.community_item_my_question) == 1);
        waitFor("my answer", () -> rows(answers, R.layout.community_item_interlocutor_question) == 1);
        mine.findViewById(R.id.rb_tab_my_answer).performClick();
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.vp_content)).getCurrentItem());
        clickRow(answers, 0, 0);
        QuestionDetailActivity detail = next(mine, QuestionDetailActivity.class);
        // The detail screen is identified by the "id" extra its intent carries.
        assertEquals("9501", detail.getIntent().getStringExtra("id"));
    }

    /**
     * Pages are told apart by their "type" argument: 0 for questions, 1 for answers.
     */
    private static RecyclerView list(MyInterlocutorActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyInterlocutorFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError("no page " + type);
    }
}
