/*
 * Implements MainService for the home module. openMain signals the home screen through a local
 * broadcast with a fixed action, and the create methods return new LearningHomeFragment and
 * MeHomeFragment instances. attachMainFragment refreshes a fragment only when it is a
 * LearningHomeFragment.
 */
package app.home;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlavex.module.me.fragment.LearningHomeFragment;
import com.torlavex.module.me.fragment.MeHomeFragment;

import app.route.api.MainService;

import timber.log.Timber;

public class HomeFragmentProvider implements MainService {
    @Override
    public void openMain(Context context) {
        // 通过本地广播通知首页
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction("androidx.multidex.ActHomeFragment");
        // sendBroadcast returns true only if a registered receiver matched the action; the result
        // is only logged, and nothing else depends on it.
        boolean result = broadcastManager.sendBroadcast(intent);
        Timber.d("sendBroadcast:%s", result);
    }

    @Override
    public Fragment createMainFragment() {
        return new LearningHomeFragment();
    }

    @Override
    public void attachMainFragment(Fragment fragment) {
        // Any other fragment type is ignored and gets no refresh.
        if (fragment instanceof LearningHomeFragment) {
            ((LearningHomeFragment) fragment).onRefresh();
        }
    }


    @Override
    public Fragment createMineFragment() {
        return new MeHomeFragment();
    }
}
