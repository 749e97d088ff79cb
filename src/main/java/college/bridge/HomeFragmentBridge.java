/*
 * Implements AppService by delegating to the activities module. Web pages open in
 * InvitedUserDetailsActivity, the home fragment is a new ActHomeFragment, and attaching refreshes
 * it.
 */
package college.bridge;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.route.api.AppService;
import com.torlavex.module.activities.activity.InvitedUserDetailsActivity;
import com.torlavex.module.activities.fragment.ActHomeFragment;

public class HomeFragmentBridge implements AppService {

    @Override
    public void openWebPage(Context context, String url, String title) {
        InvitedUserDetailsActivity.start(context, url, title);
    }

    @Override
    public Fragment createFragment() {
        return new ActHomeFragment();
    }

    @Override
    public void attachFragment(Fragment fragment) {
        // Any other fragment type is ignored without error.
        if (fragment instanceof ActHomeFragment) {
            ((ActHomeFragment)fragment).onRefresh();
        }
    }
}
