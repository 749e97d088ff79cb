/*
 * Shows an audio player screen for one course section and keeps its cover, title, seek bar, time
 * labels and buttons in step with a shared MusicPlayer and ChapterManager. A section comes in
 * through the activity-scoped ChapterDetailsViewModel. On success the player gets the media URL
 * and the start of study is reported, and from then on playback events drive the views and report
 * progress. Controls stay unclickable from resetTimeViews until onPlayBegin or the
 * audio_controller path turns them on. When playback stops, PlayCompleteDialog offers next or
 * repeat. onDestroyView undoes the listener and observer this fragment set.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.viewmodel.ChapterDetailsViewModel;
import com.torlavex.module.college.viewmodel.UpdateSectionStatusViewModel;
import com.tencent.liteav.demo.superplayer.ui.listener.MyTxPlayerEventObserver;

import app.college.dialog.PlayCompleteDialog;
import app.core.ChapterManager;
import app.core.MusicPlayer;
import app.ui.widget.loading.LoadingDialog;
import app.util.ToastUtils;
import app.util.TimeUtils;
import timber.log.Timber;

public class AudioFragment extends BaseFragment implements View.OnClickListener
{

    private SeekBar         progressBar;
    private HttpImageView   coverImage;
    private TextView        titleText, currentTimeText, totalTimeText;
    private CardView        playPauseContainer;
    private ImageView       playPauseButton, previousButton, nextButton;
    private MusicPlayer player;

    private LoadingDialog loadingDialog;
    private ChapterManager      playerManager;
    private PlayCompleteDialog  controller;
    private ChapterDetailsViewModel    chapterViewModel;
    private UpdateSectionStatusViewModel statusViewModel;

    /**
     * Treats the value as seconds and drops the hour field when it is zero: 125 gives "02:05",
     * while 3725 gives 1 h, 2 min and 5 s, so "01:02:05".
     */
    public  String formatTime(long time)
    {
        long hour = time / 3600;
        long min= (time % 3600) / 60;
        long sec= time  % 60;
        return hour == 0 ?padTwoDigits(min)+ ":" + padTwoDigits(sec) : padTwoDigits(hour) + ":"+ padTwoDigits(min) +":" + padTwoDigits(sec);
    }

    /**
     * Pads to at least two digits only: 7 becomes "07", and 123 stays "123".
     */
    public  String padTwoDigits(long num)
    {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * Shows the play icon while paused, so a tap resumes, and the pause icon otherwise.
     */
    private void updatePlayButton()
    {
        Timber.e("==========changePlayBtnText============= %s",player.isPaused());
        if(player.isPaused())
        {
            playPauseButton.setImageResource(R.drawable.college_ic_playstate_play);
        }
        else
        {
            playPauseButton.setImageResource(R.drawable.college_ic_playstate_pause);
        }
    }

    /**
     * Fetches the singletons lazily and registers this fragment's chapter listener. If the manager
     * is already active, it shows the loading dialog, so loadingDialog must already exist. Each
     * call builds a new observer and stores it in playerObserver, so onDestroyView's identity
     * check matches the observer most recently set.
     */
    private void setupPlayer()
    {
        if(playerManager == null) playerManager = ChapterManager.getInstance();
        playerManager.setListener(playerListener);
        if(playerManager.isActive()) loadingDialog.show();
        if(player == null) player = MusicPlayer.getInstance(getContext());
        playerObserver = new MyTxPlayerEventObserver()
        {
            @Override
            public void onPlayBegin(String title)
            {
                super.onPlayBegin(title);
                loadingDialog.dismiss();
                // Controls turned off by resetTimeViews come back only here, once audio has
                // actually started.
                enableControls();
            }

            @Override
            public void onPlayLoading()
            {
                super.onPlayLoading();
                loadingDialog.show();
            }

            @Override
            public void onPlayProgress(long current, long duration)
            {
                super.onPlayProgress(current, duration);
                // The seek bar range and position use the same units as the player's progress
                // callback, cast to int, so onStopTrackingTouch can hand them straight back to
                // seekTo.
                progressBar.setMax((int)duration);
                totalTimeText.setText(formatTime(duration));
                progressBar.setProgress((int)current);
                currentTimeText.setText(formatTime(current));

                // Reports the current position on every progress callback, under the course and
                // section ids currently held by the shared view model.
                statusViewModel.reportStudyDuration(chapterViewModel.getCourseId(),chapterViewModel.getSectionId(),current);
            }

            @Override
            public void onPlayStop()
            {
                super.onPlayStop();
                // The dialog is created in loadData, so a stop that arrives earlier shows nothing.
                if(controller!=null) controller.show();
            }
        };
        player.setObserver(playerObserver);
    }

    /**
     * Puts the screen back to its "nothing loaded" state, and it also blocks taps on play/pause,
     * next and previous until playback begins again.
     */
    private void resetTimeViews()
    {
        currentTimeText.setText("00:00");
        totalTimeText.setText("00:00");
        progressBar.setMax(0);
        playPauseContainer.setClickable(false);
        nextButton.setClickable(false);
        previousButton.setClickable(false);
    }

    private void enableControls()
    {
        playPauseContainer.setClickable(true);
        nextButton.setClickable(true);
        previousButton.setClickable(true);
        updatePlayButton();
    }

    private final   SeekBar.OnSeekBarChangeListener seekListener        = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags update the label here; programmatic updates from onPlayProgress
            // already set it themselves.
            if(fromUser)
            {
                currentTimeText.setText(TimeUtils.format(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            //根据拖动的进度改变音乐播放进度
            player.seekTo(seekBar.getProgress());
        }
    };

    /**
     * Handles the two choices of the dialog shown when playback stops: moving on through the
     * manager, or clearing the views and replaying the same source.
     */
    private final  PlayCompleteDialog.PlayCompleteListener controllerListener = new PlayCompleteDialog.PlayCompleteListener()
    {
        @Override
        public void onPlayNext()
        {
            playerManager.playNext();
        }

        @Override
        public void onRepeat()
        {
            resetTimeViews();
            player.play();
        }
    };

    private MyTxPlayerEventObserver playerObserver;

    /**
     * A section change clears the views and requests the new section. Its details then come back
     * through the observeDetails callback in initListener, which rebuilds the player binding.
     */
    private final ChapterManager.ChapterListener playerListener  = new ChapterManager.ChapterListener()
    {
        @Override
        public void onSectionChanged(ChapterBean.SectionBean data)
        {
            resetTimeViews();
            chapterViewModel.loadSection(data.getId());
        }

        @Override
        public void onComplete()
        {
            ToastUtils.showToast("课程全部播放完毕");
        }
    };

    public static Fragment newInstance()
    {
        return new AudioFragment();
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.college_fragment_audio;
    }

    @Override
    public void initListener()
    {

        // The activity scope shares this view model and its course/section ids with the other
        // fragments of the same activity, while the status view model below belongs to this
        // fragment alone.
        chapterViewModel = new BaseViewModelProvider(getActivity())
                .get(ChapterDetailsViewModel.class);

        statusViewModel = new BaseViewModelProvider(this)
                .get(UpdateSectionStatusViewModel.class);

        chapterViewModel.observeDetails().observe(this, new SimpleObserver<ChapterDetailsBean>()
        {
            @Override
            public void onSuccess(ChapterDetailsBean bean)
            {
                super.onSuccess(bean);

                // setupPlayer runs first so that player is non-null before the data source is set
                // a few lines below.
                setupPlayer();

                statusViewModel.markStarted(
                        chapterViewModel.getCourseId(),
                        bean.getSectionId(),bean.getLearningStatus());

                // deactivate is called right after markStarted, before any other status call in
                // this callback.
                statusViewModel.deactivate();

                coverImage.loadRounded(bean.getCoverUrl());
                titleText.setText(bean.getTitle());
                player.setDataSource(bean.getMediaUrl());
                ChapterManager.getInstance().setInfo(bean.getCoverUrl(),bean.getTitle());
            }
        });
    }

    @Override
    public void initView(View contentView)
    {
        coverImage = contentView.findViewById(R.id.img_cover);
        titleText = contentView.findViewById(R.id.tv_title);
        playPauseButton = contentView.findViewById(R.id.btn_pause_and_resume);
        playPauseContainer = contentView.findViewById(R.id.container_pause_and_resume);
        previousButton = contentView.findViewById(R.id.btn_previous);
        nextButton = contentView.findViewById(R.id.btn_next);
        currentTimeText = contentView.findViewById(R.id.tv_current_time);
        totalTimeText = contentView.findViewById(R.id.tv_total_time);
        progressBar = contentView.findViewById(R.id.progress);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseContainer.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(seekListener);

        // Must be created before setupPlayer below, which may show it.
        loadingDialog = new LoadingDialog(getActivity());

        resetTimeViews();

        // Launched with this extra, the screen binds to the player that is already running and
        // enables controls at once instead of waiting for onPlayBegin.
        if(getActivity().getIntent().hasExtra("audio_controller"))
        {
            setupPlayer();
            enableControls();
        }
        else if(player != null)
        {
            // The view was rebuilt after onDestroyView, so the player is attached to it again.
            setupPlayer();
        }
    }

    @Override
    public void loadData()
    {
        // Created here and not in a field initializer because it needs the host activity.
        controller = new PlayCompleteDialog(getActivity(),controllerListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        if(v ==  nextButton)
        {
            playerManager.playNext();
        }
        else if(v == previousButton)
        {
            playerManager.playPrevious();
        }
        else if(v == playPauseContainer)
        {
            // The icon is refreshed from isPaused right after the toggle, so it follows whatever
            // state the player now reports.
            if(player.isPaused())
            {
                player.resume();
            }
            else
            {
                player.pause();
            }
            updatePlayButton();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with setFreeMode(true) in onResume.
        playerManager.setFreeMode(false);
        // Only what this fragment set is cleared; a screen resumed meanwhile may have set its own.
        if(playerManager.getListener() == playerListener) playerManager.setListener(null);
        if(player != null && player.getObserver() == playerObserver) player.setObserver(null);
        super.onDestroyView();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // onResume can run before setupPlayer, so the manager may still be unset here.
        if(playerManager == null) playerManager = ChapterManager.getInstance();
        playerManager.setFreeMode(true);
    }
}
