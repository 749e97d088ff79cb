/*
 * Fallback LifecycleService that Router stores when no other one is set. Every callback ignores
 * its arguments and returns at once, so lifecycle events reach no handler until
 * setLifecycleService installs another implementation.
 */
package app.route.impl;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.route.api.LifecycleService;

/**
 * LifecycleService 默认实现
 * 未设置实现时使用此缺省实现
 */
public class DefaultLifecycleService implements LifecycleService {

    @Override
    public void onFragmentAttach(Fragment fragment) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void onAppStart(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void onAppResume(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void onAppPause(Context context) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * The level value is accepted and dropped, with no range check.
     */
    @Override
    public void onAppTrimMemory(Context context,int level) {
        // 使用缺省实现：不做任何操作
    }


    @Override
    public void onAppStop(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void onAppLowMemory(Context context) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * Receives the activity but keeps no reference to it.
     */
    @Override
    public void onActivityCreated(AppCompatActivity activity) {
        // 使用缺省实现：不做任何操作
    }


    @Override
    public void onConfigChanged(Context context) {
        // 使用缺省实现：不做任何操作
    }
}
