/*
 * Besides the fixed start-up order, the class keeps an optional audio-controller card, added to
 * the window's content frame. The card is re-checked against ChapterManager on every resume.
 * Subclasses supply the layout and the two abstract hooks, and override initImmersionBar,
 * initListener, updateAudioController or getMarginDp16 to change the defaults.
 */
package com.torlavex.common.mySdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.widget.AudioControllerView;

import app.core.ChapterManager;

/**
 * Base screen: sets the layout from getLayoutId(), then runs initView, initImmersionBar,
 * initListener and initData in that order; shows the floating audio controller while an audio
 * section plays.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by the default initImmersionBar. It stays null if an override does not call super.
     */
    protected ImmersionBar immersionBar;
    /**
     * The card this screen added, kept so later resumes can refresh or remove the same view.
     */
    private AudioControllerView audioController;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initView runs before the bar and the listeners, so the later hooks can use the views it
        // finds.
        initView();
        initImmersionBar();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Coming back from another screen shows, refreshes or hides the card
        // according to ChapterManager's current state.
        updateAudioController();
    }

    /**
     * Default bar: dark status-bar text; screens override it for their own look.
     */
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Adds the audio controller card while an audio section is active and removes it otherwise.
     * Player screens override this to show none.
     */
    public void updateAudioController() {
        ChapterManager chapterManager = ChapterManager.getInstance();
        // Only an active audio section shows the card; an active video section does not.
        boolean audioActive = chapterManager.isActive() && !chapterManager.isVideo();
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (audioActive) {
            // A missing card, or one removed earlier, is replaced by a new view rather than
            // re-added.
            if (audioController == null || audioController.getParent() == null) {
                audioController = new AudioControllerView(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                // At density 3, the default margin is 48 px above the bottom edge of the content
                // frame.
                params.bottomMargin = getMarginDp16();
                content.addView(audioController, params);
            } else {
                audioController.refresh();
            }
        } else if (audioController != null && audioController.getParent() != null) {
            // The reference is kept after removal. Its null parent makes the next active resume
            // build a new card.
            content.removeView(audioController);
        }
    }

    /**
     * Bottom margin of the audio controller, in pixels (16dp unless a screen needs more room).
     */
    public int getMarginDp16() {
        // Rounded to the nearest pixel, as in ScreenUtils.dp2px. At density 2.75 this gives 44.
        return (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void initListener() {
    }

    /**
     * Starts the target with a plain intent that carries no extras or flags.
     */
    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Same as openActivity.
     */
    public void openPage(Class<?> clazz) {
        openActivity(clazz);
    }
}
