/*
 * Provides the IM module's screens to the FragmentService router. Creating by name always returns
 * a ChatRoomFragment with that name, and tab fragments are always MemberListFragment instances.
 * popFragment starts MainActivity instead of popping a back stack.
 */
package im.nav;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torlavex.library.im.activity.MainActivity;
import com.torlavex.library.im.fragment.ChatRoomFragment;
import com.torlavex.library.im.fragment.MemberListFragment;

import app.route.api.FragmentService;

public class NavigationProvider implements FragmentService {
    @Override
    public Fragment createFragmentByName(String name) {
        return ChatRoomFragment.newInstance(name);
    }

    @Override
    public void popFragment(Context context) {
        // Starts MainActivity from the given context and leaves the current screen in place.
        Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
    }

    @Override
    public Fragment createTabFragment(String tabName) {
        return MemberListFragment.newInstance(tabName);
    }
}
