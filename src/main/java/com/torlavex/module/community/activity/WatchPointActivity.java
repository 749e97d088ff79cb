/*
 * The feed screen. It sets the header title and back action, then synchronously places a
 * WatchPointFragment into container_info. Its send view opens a two-item dialog, and the chosen
 * item decides whether SendWatchPointActivity starts in picture mode or video mode.
 */
package com.torlavex.module.community.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.fragment.WatchPointFragment;

public class WatchPointActivity extends BaseActivity {

    private HeaderLayout header;
    private TextView sendView;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Item index 0 maps to picture mode and any other index to video mode. The cancel button has
     * no listener, so it only dismisses the dialog.
     */
    private void showSendTypeDialog(View view) {
        String[] datas = {"发布图文", "发布视频"};
        new AlertDialog.Builder(this)
                .setItems(datas, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SendWatchPointActivity.start(WatchPointActivity.this, which == 0 ? SendWatchPointActivity.TYPE_PICTURE : SendWatchPointActivity.TYPE_VIDEO);
                    }
                })
                .setPositiveButton("取消", null)
                .show();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_watch_point;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        sendView = findViewById(R.id.tv_send_watch_point);
        header.setTitle("看点");
        header.setOnBackClickListener(view -> onBackClick(view));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // commitNow attaches the fragment before initView returns, and the class's simple name is
        // the tag, so a lookup by tag finds it. replace swaps out whatever already sits in
        // container_info.
        WatchPointFragment watchPointFragment = WatchPointFragment.newInstance();
        fragmentTransaction.replace(R.id.container_info, watchPointFragment, WatchPointFragment.class.getSimpleName());
        fragmentTransaction.commitNow();

        // 发布按钮
        sendView.setOnClickListener(view -> showSendTypeDialog(view));
    }
}
