package com.torlavex.module.me;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.module.me.activity.MyCacheCourseActivity;
import com.torlavex.module.me.fragment.MeHomeFragment;
import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** E1: the Me tab shows the signed-in user's profile, score, commission and every entrance. */
public class MeHomeTest extends MeTestBase {

    static MeHomeFragment meTab() {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_content);
        pager.setCurrentItem(4, false);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeHomeFragment) {
                return (MeHomeFragment) f;
            }
        }
        throw new AssertionError("no Me tab");
    }

    @Test
    public void meTabShowsProfileAndOpensCacheEntrance() {
        MeHomeFragment tab = meTab();
        View root = tab.getView();
        waitFor("profile", () -> "演示用户".equals(text(root, R.id.tv_title)));
        assertEquals("500", text(root, R.id.tv_my_score));
        assertEquals("88.5", text(root, R.id.tv_my_commission));
        RecyclerView entrances = root.findViewById(R.id.rv_entrance_1);
        assertEquals(12, count(entrances));
        assertEquals("我的缓存", text(row(entrances, 1, 0), R.id.item_tv_title));
        clickRow(entrances, 1, 0);
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(MyCacheCourseActivity.class.getName(), next.getComponent().getClassName());
    }
}
