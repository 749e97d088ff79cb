/*
 * Hosts a single chat room screen: initView adds a ChatRoomFragment for a fixed room id into the
 * container view, while initData and initListener do nothing.
 */
package com.torlavex.library.im.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.library.im.R;
import com.torlavex.library.im.fragment.ChatRoomFragment;

public class MainActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.im_activity_main;
    }

    @Override
    public void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The room id string is passed as is, and the fragment stores it under its "id" argument.
        Fragment fragment = ChatRoomFragment.newInstance("1384775226818424834");
        // The fragment is tagged with its simple class name, "ChatRoomFragment".
        fragmentTransaction.add(R.id.container_main, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
