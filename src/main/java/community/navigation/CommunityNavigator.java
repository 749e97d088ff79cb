/*
 * Implements NavService by turning each navigation request into a concrete screen of the community
 * module. Three methods start an activity with a plain Intent, two hand off to static starters on
 * PreviewActivity and NewsDetailsActivity, and two return new fragments for the caller to attach.
 * The class keeps no state, so its methods can be called in any order and on any instance.
 */
package community.navigation;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torlavex.module.community.activity.MyInterlocutorActivity;
import com.torlavex.module.community.activity.NewsDetailsActivity;
import com.torlavex.module.community.activity.NewsListActivity;
import com.torlavex.module.community.activity.PreviewActivity;
import com.torlavex.module.community.activity.WatchPointActivity;
import com.torlavex.module.community.fragment.HomeFragment;
import com.torlavex.module.community.fragment.WatchPointFragment;

import app.route.api.NavService;

import java.util.List;

public class CommunityNavigator implements NavService {
    @Override
    public void openImagePreview(Context context, List<String> sources, int current) {
        // The sources list and the current index go through unchanged; this method does no bounds
        // check on current.
        PreviewActivity.startAtPosition(context, sources, current);
    }

    @Override
    public Fragment createWebFragment(String id) {
        // The id passes through unchanged, and the fragment returned is not attached here, so the
        // caller must add it to a container.
        return WatchPointFragment.newInstanceWithId(id);
    }

    @Override
    public Fragment createHomeFragment() {
        return new HomeFragment();
    }

    @Override
    public void openHome(Context context) {
        context.startActivity(new Intent(context, NewsListActivity.class));
    }

    @Override
    public void openLogin(Context context) {
        context.startActivity(new Intent(context, MyInterlocutorActivity.class));
    }

    @Override
    public void openWeb(Context context, String urlOrId) {
        NewsDetailsActivity.start(context, urlOrId);
    }

    @Override
    public void openBack(Context context) {
        context.startActivity(new Intent(context, WatchPointActivity.class));
    }
}
