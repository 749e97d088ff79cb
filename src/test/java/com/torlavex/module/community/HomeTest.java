/*
 * Opens MainActivity's community tab and checks its feed against the test backend's data. The feed
 * should show three section titles, three news rows, two watch points and two questions, plus one
 * banner and three entrances. The test then calls the refresh listener directly and waits for
 * every section to fill in again. Finally it taps the third entrance to reach the question list.
 */
package com.torlavex.module.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.kit.banner.LovePagerAdapter;
import com.torlavex.common.mySdk.kit.vp.SuperViewPager;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.community.activity.InterlocutorListActivity;
import com.torlavex.module.community.fragment.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The community tab shows its banner, three entrances and the news, watch point and question sections. */
public class HomeTest extends CommunityTestBase {

    @Test
    public void communityTabShowsBannerEntrancesAndFeed() throws Exception {
        HomeFragment home = tab(1, HomeFragment.class);
        View root = home.getView();
        RecyclerView feed = root.findViewById(R.id.rv_content);
        // The titles are waited on first, since sections arrive separately; the other counts are
        // then read without waiting.
        waitFor("feed sections", () -> rows(feed, R.layout.community_item_title) == 3);
        assertEquals(3, rows(feed, R.layout.community_item_trade_info));
        assertEquals(2, rows(feed, R.layout.community_item_watch_point));
        assertEquals(2, rows(feed, R.layout.community_item_interlocutor_question));
        SuperViewPager banners = root.findViewById(R.id.container_loop_vp);
        waitFor("banner", () -> banners.getAdapter() != null);
        // only the banner placed on the community tab (target_position 2)
        assertEquals(1, ((LovePagerAdapter<?>) banners.getAdapter()).getType());
        RecyclerView entrances = root.findViewById(R.id.rv_func_entry);
        // The entrance list is read at once, relying on it having loaded together with the feed.
        assertEquals(3, entrances.getAdapter().getItemCount());

        // pulling down puts placeholders in place of every section, which then all load again
        MyRefreshLayout refresh = root.findViewById(R.id.container_refresh);
        // The listener sits in a private field of MyRefreshLayout and is called directly, which
        // runs a refresh without any pull gesture.
        java.lang.reflect.Field listener = MyRefreshLayout.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((MyRefreshLayout.RefreshListener) listener.get(refresh)).onRefresh();
        waitFor("feed sections again", () -> rows(feed, R.layout.community_item_watch_point) == 2
                && rows(feed, R.layout.community_item_trade_info) == 3);
        // Questions are awaited on their own after the other two sections, as they may arrive
        // later.
        waitFor("questions again", () -> rows(feed, R.layout.community_item_interlocutor_question) == 2);
        assertEquals(3, rows(feed, R.layout.community_item_title));

        // Position 2 is the third entrance, and childId 0 clicks the whole row.
        clickRow(entrances, 2, 0);
        next(home.getActivity(), InterlocutorListActivity.class);
    }
}
