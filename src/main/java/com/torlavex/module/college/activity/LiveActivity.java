/*
 * Plays one live session, identified by the id extra, in a SuperPlayerView above a tabbed pager of
 * detail pages. initView sizes the player to 16:9 and hooks its callbacks. initListener creates
 * the ViewModel and observes the details, the message state and the tenant logo, and initData
 * reads the id and starts both loads. A successful message state hands its string to the player,
 * while a 400 or 401 error opens a no-permission page and closes this one. A one-minute timer,
 * restarted at each first video frame, reports study time while playing, and rotation switches
 * between a portrait layout with tabs and a full-screen landscape player.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.LiveDetailsPagerAdapter;
import com.torlavex.module.college.core.data.entity.live.LivingDetailsBean;
import com.torlavex.module.college.viewmodel.LiveDetailsViewModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.ui.listener.MyTxPlayerEventObserver;

import app.core.MusicPlayer;
import app.util.ScreenUtils;
import app.route.callback.ResultCallback;

import app.log.Logger;

/**
 * 直播界面
 */
public class LiveActivity extends BaseActivity implements ResultCallback {

    /**
     * Pauses the shared MusicPlayer before starting the activity, so its audio is not left playing
     * alongside the live session. The id extra is what initData later reads.
     */
    public static void launch(Context context, String id) {
        MusicPlayer.getInstance(context).pause();
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SuperPlayerView player;
    private String liveId;
    private HttpImageView logoImage;
    private LiveDetailsViewModel viewModel;

    /**
     * Player event hook. Progress is only passed on, and each first frame restarts the study-time
     * timer.
     */
    private MyTxPlayerEventObserver playerEventObserver = new MyTxPlayerEventObserver() {
        @Override
        public void onPlayProgress(long current, long duration) {
            super.onPlayProgress(current, duration);
        }

        @Override
        public void onShowFirstFrame() {
            super.onShowFirstFrame();
            // Cancelling before start makes a repeated first frame count a fresh full minute from
            // that frame.
            countdownTimer.cancel();
            countdownTimer.start();
        }
    };

    /**
     * Reports study time every 60 s while the player is playing; onFinish restarts itself, so it
     * keeps running until cancelled in onDestroy.
     */
    private final CountDownTimer countdownTimer = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Reports only when the player is in PLAYING state. A minute spent paused or stopped
            // passes with no report, but the timer still restarts.
            if (player != null && player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
                viewModel.reportStudyTime(liveId);
            }
            countdownTimer.start();
        }
    };

    @Override
    public void updateAudioController() {

    }

    /**
     * Receives the online member count and writes it into the second tab's label; for example, 25
     * gives 成员(25). Nothing changes if there are fewer than two tabs or that tab is null.
     */
    @Override
    public void onResult(int onlinePeople) {
        if (tabLayout.getTabCount() > 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.setText(String.format("成员(%s)", onlinePeople));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustForOrientation();
    }

    /**
     * Reapplies the layout for the current orientation. Portrait brings back black system bars,
     * clears the fullscreen flag, sets the player to 9/16 of the screen width and shows the tabs
     * and pager. Landscape hides the tabs and pager and lets the player fill its parent.
     */
    private void adjustForOrientation() {
        if (player != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                immersionBar
                        .fitsSystemWindows(true)
                        .barColor(R.color.black)
                        .init();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                player.setSystemUiVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                // For a 1080-pixel-wide screen, 9 × 1080 / 16 = 607.5, which is truncated to 607
                // pixels.
                layoutParams.height = (int) (9.0f * ScreenUtils.getScreenWidth(this) / 16.0f);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                immersionBar.fitsSystemWindows(false).init();
                // The fullscreen window flag and immersive system UI are skipped on devices
                // matched by isStrangeDevice. Those devices still get the hidden tabs and the
                // full-size player.
                if (!isStrangeDevice()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    player.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = player.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * 判断是否为横屏时不设置全屏标志的特殊机型。
     *
     * @return true表示特殊机型，false表示正常手机。
     */
    public boolean isStrangeDevice() {
        // Compares Build.DEVICE case-insensitively against a fixed list. Two of the entries also
        // require a given Build.MANUFACTURER, so the same device name from another maker does not
        // match.
        String deviceModel = Build.DEVICE;
        boolean isStrange = ("mx5".equalsIgnoreCase(deviceModel)
                || "Redmi Note2".equalsIgnoreCase(deviceModel)
                || "Z00A_1".equalsIgnoreCase(deviceModel)
                || "hwH60-L02".equalsIgnoreCase(deviceModel)
                || "hermes".equalsIgnoreCase(deviceModel)
                || ("V4".equalsIgnoreCase(deviceModel)
                && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(deviceModel)
                && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)));
        Logger.e(" Build.Device = " + deviceModel + " , isStrange = " + isStrange);
        return isStrange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is added to the window before super.onCreate, so it covers the whole time
        // this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so that onFinish cannot schedule another report once the
        // player is released.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (player != null) {
            player.release();
            if (player.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                player.resetPlayer();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // In FLOAT mode, playback is left running when the activity pauses.
        if (player.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            player.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a paused player is resumed. If it is in FLOAT mode at that point, it is also
        // switched back to WINDOW mode.
        if (player.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {
            player.onResume();
            if (player.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                player.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
    }

    @Override
    public void initData() {
        liveId = getIntent().getStringExtra("id");
        LiveDetailsPagerAdapter adapter = new LiveDetailsPagerAdapter(getSupportFragmentManager(), liveId);
        // A limit of 2 keeps up to two pages on each side of the current one alive in the
        // ViewPager.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // The details load supplies the title. The message-state load supplies the string the
        // player plays, or a permission error.
        viewModel.loadLivingDetails(liveId);
        viewModel.loadMessageState(liveId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_live;
    }

    @Override
    public void initListener() {
        // The ViewModel is created here and is used by initData and by the study timer.
        viewModel = new BaseViewModelProvider(this).get(LiveDetailsViewModel.class);
        viewModel.getLivingDetails().observe(this, new SimpleObserver<LivingDetailsBean>(this) {
            @Override
            public void onSuccess(LivingDetailsBean bean) {
                super.onSuccess(bean);
                player.updateTitle(bean.getTitle());
            }
        });
        viewModel.getMessageState().observe(this, new SimpleObserver<String>() {

            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                // A 400 or 401 from the message-state load opens the no-permission page with the
                // same id and finishes this activity. Other errors get only the base handling.
                if (errCode == 401 || errCode == 400) {
                    String id = getIntent().getStringExtra("id");
                    LiveNoPermissionActivity.start(LiveActivity.this, id);
                    finish();
                }
            }

            @Override
            public void onSuccess(String bean) {
                super.onSuccess(bean);
                // Playback starts only here, once the message state succeeds. The first rendered
                // frame then starts the study timer through the event observer.
                player.play(bean);
            }
        });
        TenantConfigBean.onGetTenantConfigResult().observe(this, new Observer<TenantConfigBean>() {
            @Override
            public void onChanged(TenantConfigBean bean) {
                // The tenant logo is loaded into the view initView set to 75% opacity, with
                // ic_default_logo as the placeholder.
                logoImage.loadWithPlaceholder(bean.getSystem_tenant_logo(), R.drawable.ic_default_logo);
            }
        });
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_content);
        logoImage = findViewById(R.id.img_logo);
        tabLayout.setupWithViewPager(viewPager);
        player = findViewById(R.id.player_view);
        logoImage.setAlpha(0.75f);
        ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
        // Initial player height, following the same 16:9 rule as the portrait branch of
        // adjustForOrientation.
        layoutParams.height = (int) (9.0f * ScreenUtils.getScreenWidth(this) / 16.0f);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        player.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {

            }

            @Override
            public void onStopFullScreenPlay() {

            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            // Of these player callbacks, only the small return button acts, by closing the
            // activity.
            @Override
            public void onClickSmallReturnBtn() {
                finish();
            }

            @Override
            public void onStartFloatWindowPlay() {

            }
        });
        // Hooks the event observer that restarts the study timer at each first frame.
        player.setMyPlayerEventObserver(playerEventObserver);
    }

    @Override
    public void initImmersionBar() {
        // Stores the builder in the inherited immersionBar field, which adjustForOrientation
        // reconfigures on each rotation.
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .barColor(R.color.black)
                .init();
    }
}
