/*
 * Shows one chapter's detail screen, with a player area on top and a details fragment underneath.
 * initView wires the header buttons and gives the player container a 16:9 height. initData reads
 * the launch extras, puts a ChapterDetailsFragment into the info container, then configures the
 * view model and asks it to load. initListener creates the view model and observes it. When
 * details arrive, it picks a video or audio player fragment from ChapterManager's section type and
 * sets the title. Each dialog shown or dismissed by the view model re-hides the system bars.
 * Rotation switches between a portrait layout (header, info and scrolling on) and a landscape
 * layout where the player fills the screen.
 */
package com.torlavex.module.college.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.LockableNestedScrollView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.fragment.AudioFragment;
import com.torlavex.module.college.fragment.ChapterDetailsFragment;
import com.torlavex.module.college.fragment.Video2Fragment;
import com.torlavex.module.college.viewmodel.ChapterDetailsViewModel;

import app.core.MusicPlayer;
import app.core.ChapterManager;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.log.Logger;

/**
 * 章节详情
 */

public class ChapterDetailsActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Tag for every player fragment added to container_content, so each replace swaps out the
     * previous player rather than stacking another one.
     */
    private static final String PLAYER_TAG = "com.torlavex.module.college.player";

    private ViewGroup headerLayout;
    private TextView tvTitle;
    private FrameLayout contentContainer;
    private FrameLayout infoContainer;

    private ImageView downloadVideo;
    private ImageView imgShare;
    private ImageView imgBack;

    private LockableNestedScrollView scrollView;

    private ChapterDetailsViewModel viewModel;


    @Override
    public int getLayoutId() {
        return R.layout.college_activity_chapter_details;
    }


    @Override
    public void initView() {
        scrollView = findViewById(R.id.container_scroll);
        downloadVideo = findViewById(R.id.header_download_video);
        imgShare = findViewById(R.id.header_img_share);
        imgBack = findViewById(R.id.img_back);
        contentContainer = findViewById(R.id.container_content);
        infoContainer = findViewById(R.id.container_info);
        tvTitle = findViewById(R.id.tv_header_title);
        headerLayout = findViewById(R.id.container_header);

        imgBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        downloadVideo.setOnClickListener(this);

        tvTitle.setText("章节详情");

        // Width -1 is MATCH_PARENT and height is 9/16 of the screen width: a 1080-pixel-wide
        // screen gives (int) 607.5 = 607. This sets the player area's size before any player
        // fragment is loaded.
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(this) * 9f / 16);
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an intent there are no IDs to load. The toast tells the caller to use the static
        // start methods, and the screen closes before any fragment or view model work.
        if (intent == null) {
            ToastUtils.show("请调用 静态方法 startActivity");
            finish();
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ChapterDetailsFragment detailsFragment = new ChapterDetailsFragment();
        String infoTag = ChapterDetailsFragment.class.getSimpleName();
        // The details fragment is tagged with its simple class name. It is committed
        // asynchronously, unlike the player fragment.
        transaction.replace(R.id.container_info, detailsFragment, infoTag);
        transaction.commit();

        // Missing extras fall back to these defaults. startAudioChapter never puts "status", so it
        // arrives as false. "params" is true only when started through startChapterWithStatus.
        int type = intent.getIntExtra("type", -1);
        String courseId = intent.getStringExtra("id");
        String sectionId = intent.getStringExtra("id2");
        boolean hasHearTime = intent.getBooleanExtra("params", false);
        boolean isComplete = intent.getBooleanExtra("status", false);

        // viewModel is assigned in initListener, so that method must run before this one or this
        // call fails on null.
        viewModel.configure(type, courseId, sectionId, hasHearTime, isComplete);
        viewModel.loadDetails();
    }

    @Override
    public void initListener() {
        BaseViewModelProvider provider = new BaseViewModelProvider(this);
        viewModel = provider.get(ChapterDetailsViewModel.class);

        viewModel.observeDetails()
                .observe(this, new SimpleObserver<ChapterDetailsBean>(this) {
                    @Override
                    public void onSuccess(ChapterDetailsBean data) {
                        super.onSuccess(data);
                        // The player is chosen from ChapterManager's section type, not from the
                        // "type" extra or the loaded bean.
                        int sectionType = ChapterManager.getInstance().getSectionType();
                        setPlayerType(ChapterDetailsActivity.this, sectionType);
                        getTitleView(ChapterDetailsActivity.this).setText(data.getTitle());
                    }
                });

        viewModel.observeDismissDialog()
                .observe(this, new Observer<Dialog>() {
                    @Override
                    public void onChanged(Dialog dialog) {
                        // Showing or dismissing a dialog can bring the system bars back. Both
                        // events reapply the immersive flags, whatever the orientation.
                        refreshImmersiveUi(ChapterDetailsActivity.this);
                    }
                });

        viewModel.observeShowDialog()
                .observe(this, new Observer<Dialog>() {
                    @Override
                    public void onChanged(Dialog dialog) {
                        refreshImmersiveUi(ChapterDetailsActivity.this);
                    }
                });
    }


    @Override
    public void updateAudioController() {

    }


    public static void noOp() {
    }


    /**
     * Starts a chapter with "params" false. It differs from startChapterWithStatus only in that
     * flag.
     */
    public static void startChapter(Context context, String course, String section,
                                    int type, boolean isRecord) {
        Intent intent = new Intent(context, ChapterDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", course);
        intent.putExtra("id2", section);
        intent.putExtra("params", false);
        intent.putExtra("status", isRecord);
        context.startActivity(intent);
    }

    public static void startChapterWithStatus(Context context, String course,
                                              String section, int type, boolean isRecord) {
        Intent intent = new Intent(context, ChapterDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", course);
        intent.putExtra("id2", section);
        intent.putExtra("params", true);
        intent.putExtra("status", isRecord);
        context.startActivity(intent);
    }

    /**
     * Always uses type 2, which loadPlayerFragment maps to the audio player.
     */
    public static void startAudioChapter(Context context, String course, String section) {
        Intent intent = new Intent(context, ChapterDetailsActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", course);
        intent.putExtra("id2", section);
        intent.putExtra("params", false);
        intent.putExtra("audio_controller", true);
        context.startActivity(intent);
    }


    /**
     * Maps type to a player: 1 and 5 give a video fragment at 16:9 height, and 2 gives the audio
     * fragment at WRAP_CONTENT (-2) height. Any other value installs an empty Fragment and leaves
     * the height as it was.
     */
    private void loadPlayerFragment(int type) {
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        layoutParams.width = -1;
        Fragment playerFragment = new Fragment();
        if (type == 1) {
            // The shared MusicPlayer is released before a video player is installed, so audio from
            // an earlier chapter stops.
            MusicPlayer.getInstance(getApplicationContext()).release();
            playerFragment = Video2Fragment.newInstance();
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(this) * 9f / 16);
        } else if (type == 2) {
            playerFragment = AudioFragment.newInstance();
            layoutParams.height = -2;

        } else if (type == 5) {
            MusicPlayer.getInstance(getApplicationContext()).release();
            playerFragment = Video2Fragment.newInstance();
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(this) * 9f / 16);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container_content, playerFragment, PLAYER_TAG);
        // commitNow attaches the player synchronously. The replace under PLAYER_TAG removes
        // whatever player was there before.
        transaction.commitNow();
    }

    public static void setPlayerType(ChapterDetailsActivity activity, int type) {
        activity.loadPlayerFragment(type);
    }


    public static TextView getTitleView(ChapterDetailsActivity activity) {
        return activity.tvTitle;
    }


    public static void refreshImmersiveUi(ChapterDetailsActivity activity) {
        activity.setImmersiveUi();
    }


    private void setImmersiveUi() {
        View decorView = getWindow().getDecorView();
        // Hides both the status and navigation bars and lays content out beneath them. With
        // SYSTEM_UI_FLAG_IMMERSIVE, a swipe reveals the bars without clearing these flags.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(option);
    }


    private void setFullscreenUi() {
        View decorView = getWindow().getDecorView();
        // Clears the hiding flags, so the bars are visible again, while content still lays out
        // behind them.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(option);
    }


    /**
     * Returns true when Build.DEVICE matches one of a fixed list, compared without case. Two of
     * the entries also require a particular Build.MANUFACTURER. Every call logs the result at
     * error level.
     */
    public boolean isStrangeDevice() {
        String device = Build.DEVICE;
        boolean isStrange = false;
        if ("mx5".equalsIgnoreCase(device)
                || "Redmi Note2".equalsIgnoreCase(device)
                || "Z00A_1".equalsIgnoreCase(device)
                || "hwH60-L02".equalsIgnoreCase(device)
                || "hermes".equalsIgnoreCase(device)
                || ("V4".equalsIgnoreCase(device) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(device)) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            isStrange = true;
        }
        Logger.e(" Build.Device = " + device + " , isStrange = " + isStrange);
        return isStrange;
    }


    @Override
    public void onClick(View view) {
        if (view == imgShare) {

        } else if (view == downloadVideo) {

        } else if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is derived from the resources' current configuration rather than from
        // newConfig.
        updateLayoutForOrientation();
    }

    private void updateLayoutForOrientation() {
        // Only portrait and landscape are handled. Any other orientation value leaves the layout
        // untouched.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreenUi();
            // immersionBar comes from BaseActivity. In portrait the content fits inside the system
            // windows and the bars are white.
            immersionBar.fitsSystemWindows(true)
                    .barColor(R.color.white)
                    .init();
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            // This matches the 16:9 height set in initView, so returning from landscape restores
            // the original player size.
            int height = (int) (ScreenUtils.getScreenWidth(this) * 9f / 16);
            layoutParams.height = height;
            layoutParams.width = -1;
            infoContainer.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            scrollView.setScrollable(true);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the scroll view is locked and the player is sized to the full screen
            // width and height. The header and info sections are removed from layout with GONE.
            immersionBar.fitsSystemWindows(false).init();
            scrollView.setScrollable(false);
            setImmersiveUi();
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            layoutParams.height = ScreenUtils.getScreenHeight(this);
            infoContainer.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }

}
