/*
 * Plays a course section with a SuperPlayerView. The chapter-details view model is shared with the
 * host activity, while the study-status and play-record view models belong to this fragment. Each
 * details result requests the saved position and sets the title and cover. Then it either plays
 * chapter type 5 as a sequence of record URLs or marks the section started and plays a built
 * model. Progress ticks save the position and report study time. The saved position is applied on
 * prepare or when it arrives during playback. When playback ends, a dialog offers the next section
 * through ChapterManager or a replay; in landscape the screen is first turned to portrait and the
 * dialog is shown once the rotation lands.
 */
package com.torlavex.module.college.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.viewmodel.ChapterDetailsViewModel;
import com.torlavex.module.college.viewmodel.PlayerRecordViewModel;
import com.torlavex.module.college.viewmodel.UpdateSectionStatusViewModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.ui.listener.MyTxPlayerEventObserver;

import app.core.ChapterManager;
import app.util.ToastUtils;
import app.college.dialog.PlayCompleteDialog;

import java.util.List;
import java.util.Objects;

import app.log.Logger;

/**
 * @Description: 视频播放
 */
public class Video2Fragment extends BaseFragment {

    /**
     * Scoped to the activity, so course id, section id and chapter type are shared with the host
     * activity.
     */
    private ChapterDetailsViewModel chapterDetailsViewModel;
    private UpdateSectionStatusViewModel updateStatusViewModel;
    private PlayerRecordViewModel playerRecordViewModel;
    private ChapterManager chapterManager;
    /**
     * Created in loadData. The null checks in showCompleteDialog and onConfigurationChanged cover
     * stop events and rotations that come before that.
     */
    private PlayCompleteDialog playCompleteDialog;

    private SuperPlayerView playerView;
    private HttpImageView coverImage;
    private HttpImageView logoImage;
    private ViewGroup loadingContainer;

    /**
     * 横屏时播放完毕,先置为true并切回竖屏,在onConfigurationChanged中再显示dialog.
     */
    private boolean pendingShowDialog;

    /**
     * 恢复播放位置,默认为0
     */
    private long seekPosition;

    /**
     * 保存多条回放的一些逻辑变量;
     */
    private List<ChapterDetailsBean.RecordInfo> recordInfos;
    /**
     * This is the index of the next record to play, not the current one: playNextRecord plays
     * recordInfos[playIndex] and then increments it. For example, with 3 records it is 1 once the
     * first starts and 3 once the third starts, so the next stop shows the dialog.
     */
    private int playIndex;

    private final MyTxPlayerEventObserver playerEventObserver = new MyTxPlayerEventObserver() {

        @Override
        public void onPlayProgress(long progress, long total) {
            super.onPlayProgress(progress, total);
            // Each tick saves the position and reports the progress value, together with the
            // current course and section ids, as study duration.
            playerRecordViewModel.setPlayPosition(progress);
            updateStatusViewModel.reportStudyDuration(chapterDetailsViewModel.getCourseId(), chapterDetailsViewModel.getSectionId(), progress);
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            //视频播放完毕
            handlePlayStop();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            Logger.e("======onPrepared=======");
            // The saved position is applied here if it has already arrived. The position observer
            // handles the case where it comes after prepare.
            if (seekPosition > 0) {
                playerView.seek((int) seekPosition);
            }
        }

        @Override
        public void onShowFirstFrame() {
            super.onShowFirstFrame();
            Logger.e("======onShowFirstFrame=======");
            // The cover and loading views stay over the player until the first frame is drawn.
            if (coverImage.getVisibility() == View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
            }
            if (loadingContainer.getVisibility() == View.VISIBLE) {
                loadingContainer.setVisibility(View.GONE);
            }
        }
    };


    public static Fragment newInstance() {
        return new Video2Fragment();
    }

    private void handlePlayStop() {
        // Chapter type 5 moves on through its record list, and the dialog appears only after the
        // last record. All other types show the dialog straight away.
        if (chapterDetailsViewModel.getChapterType() == 5) {
            //如果是回放类型;可以播放下一个
            playNextRecord();
        } else {
            showCompleteDialog();
        }
    }

    private void playNextRecord() {
        // recordInfos is only assigned in the type-5 branch of the details observer, which also
        // resets playIndex to 0 before the first call.
        if (playIndex < recordInfos.size()) {
            //可以播放下一条
            playerView.play(recordInfos.get(playIndex).getMediaUrl());
            playIndex++;
        } else {
            showCompleteDialog();
        }
    }

    private void showCompleteDialog() {
        // Skipped while the dialog is already showing, so repeated stop events do not show it
        // again.
        if (playCompleteDialog != null && !playCompleteDialog.isShowing()) {
            //播放完毕后,如果是横屏状态,先转成竖屏状态,再显示dialog.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // onConfigurationChanged consumes this flag once the rotation to portrait has
                // taken effect.
                pendingShowDialog = true;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                playCompleteDialog.show();
            }
        }
    }

    private final PlayCompleteDialog.PlayCompleteListener playCompleteListener = new PlayCompleteDialog.PlayCompleteListener() {
        @Override
        public void onPlayNext() {
            // Resetting to 0 stops onPrepared from seeking the next section to the old section's
            // position.
            seekPosition = 0;
            //播放下一节
            chapterManager.playNext();
        }

        @Override
        public void onRepeat() {
            seekPosition = 0;
            playerView.reStart();
        }
    };

    /**
     * Registered in onResume. A section change closes the dialog and loads the new section, and
     * its details come back through the observeDetails observer, which starts playback.
     */
    private final ChapterManager.ChapterListener chapterListener = new ChapterManager.ChapterListener() {
        @Override
        public void onSectionChanged(ChapterBean.SectionBean section) {
            ToastUtils.show("播放下一节");
            playCompleteDialog.cancel();
            chapterDetailsViewModel.loadSection(section.getId());
        }

        @Override
        public void onComplete() {
            ToastUtils.show("课程全部播放完毕");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_video2;
    }

    @Override
    public void initListener() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        ViewModelProvider provider = new BaseViewModelProvider(activity);
        ViewModelProvider selfProvider = new BaseViewModelProvider(this);
        // There are two providers: a fragment-scoped one for status and play record, and an
        // activity-scoped one for chapter details.
        updateStatusViewModel = selfProvider.get(UpdateSectionStatusViewModel.class);
        playerRecordViewModel = selfProvider.get(PlayerRecordViewModel.class);
        chapterDetailsViewModel = provider.get(ChapterDetailsViewModel.class);
        chapterDetailsViewModel.observeDetails().observe(this, new SimpleObserver<ChapterDetailsBean>() {
            @Override
            public void onSuccess(ChapterDetailsBean result) {
                super.onSuccess(result);
                // The media id is set and the saved position requested before playback starts; the
                // answer arrives through the getPosition observer.
                playerRecordViewModel.setMediaId(result.getSectionId());
                playerRecordViewModel.requestPosition(result.getSectionId());
                playerView.updateTitle(result.getTitle());
                coverImage.loadPlain(result.getCoverUrl());
                if (chapterDetailsViewModel.getChapterType() == 5) {
                    List<ChapterDetailsBean.RecordInfo> infoList = result.getRecordInfoList();
                    // A type-5 chapter with a null or empty record list shows a toast and finishes
                    // the activity.
                    if (infoList == null || infoList.isEmpty()) {
                        ToastUtils.show("暂无回放信息,请联系客服");
                        Objects.requireNonNull(Video2Fragment.this.getActivity()).finish();
                    } else {
                        //可以播放
                        recordInfos = infoList;
                        //开始播放视频
                        playIndex = 0;
                        playNextRecord();
                    }
                } else {
                    // Sections that are not type 5 are marked started with their current learning
                    // status before the player is given a model built from the details.
                    updateStatusViewModel.markStarted(chapterDetailsViewModel.getCourseId(), result.getSectionId(), result.getLearningStatus());
                    updateStatusViewModel.deactivate();
                    playerView.playWithModel(result.buildSuperPlayerModel());
                }
            }
        });
        playerRecordViewModel.getPosition().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long recordPosition) {
                // Each new value replaces seekPosition, including 0, which turns off seeking in
                // onPrepared.
                seekPosition = recordPosition;
                // The saved position can arrive after onPrepared (a quickly prepared source); then
                // it is applied here.
                if (seekPosition > 0 && playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
                    playerView.seek((int) seekPosition);
                }
            }
        });

        //获取logo
        TenantConfigBean.onGetTenantConfigResult().observe(this, new Observer<TenantConfigBean>() {
            @Override
            public void onChanged(TenantConfigBean bean) {
                // The tenant logo loads with the default logo drawable as placeholder.
                logoImage.loadWithPlaceholder(bean.getSystem_tenant_logo(), R.drawable.ic_default_logo);
            }
        });
    }

    @Override
    public void initView(View view) {
        playerView = view.findViewById(R.id.video_view);
        coverImage = view.findViewById(R.id.img_cover);
        logoImage = view.findViewById(R.id.img_logo);
        loadingContainer = view.findViewById(R.id.container_loading);
        // The event observer is attached before any details arrive, so the first prepare and
        // progress events are seen.
        playerView.setMyPlayerEventObserver(playerEventObserver);
        // Only the small return button does anything, and it finishes the host activity; the other
        // callbacks are left empty.
        playerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {

            }

            @Override
            public void onStopFullScreenPlay() {

            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {
                Objects.requireNonNull(getActivity()).finish();
            }

            @Override
            public void onStartFloatWindowPlay() {

            }
        });
    }

    @Override
    public void loadData() {
        chapterManager = ChapterManager.getInstance();
        // ChapterManager is taken from its shared instance here. Until then, onResume's null check
        // skips registering the listener.
        playCompleteDialog = new PlayCompleteDialog((Activity) Objects.requireNonNull(getActivity()), playCompleteListener);
    }

    /**
     * 旋转屏幕回来时,show complete dialog
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This reads the current resource configuration rather than newConfig. The dialog is shown
        // at most once per pending flag, which is cleared first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playCompleteDialog != null && pendingShowDialog) {
                pendingShowDialog = false;
                playCompleteDialog.show();
                Logger.e("==========onConfigurationChanged show????============");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The play record is saved before the player is released. Free mode is turned off to match
        // onResume turning it on, and in float mode resetPlayer is skipped.
        playerRecordViewModel.saveRecord();
        chapterManager.setFreeMode(false);
        if (playerView != null) {
            playerView.release();
            if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.resetPlayer();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // In float mode the player is not paused along with the fragment.
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Free mode and the listener are set on every resume, so the shared ChapterManager calls
        // back into this fragment while it is visible.
        if (chapterManager != null) {
            chapterManager.setFreeMode(true);
            chapterManager.setListener(chapterListener);
        }
        // Only a paused player is resumed, and a player in float mode is switched back to window
        // mode.
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {
            playerView.onResume();
            if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
    }
}
