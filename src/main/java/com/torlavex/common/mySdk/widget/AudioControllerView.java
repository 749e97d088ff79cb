/*
 * A floating card that shows the current audio chapter, toggles playback, and slides mostly off
 * screen when idle. refresh runs on attach and binds the shared MusicPlayer to the card. The
 * player's progress callback drives the progress bar and the periodic study-time reports, and a
 * section change reports the start of study. Show and hide run as messages on a main-thread
 * Handler, which animates a relative horizontal move by slideDistance while expanded tracks the
 * card's side. The card auto-hides four seconds after it is attached or shown.
 */
package com.torlavex.common.mySdk.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.http.bean.HttpBean;
import com.torlavex.library.room.entity.ChapterBean;
import com.tencent.liteav.demo.superplayer.ui.listener.MyTxPlayerEventObserver;

import app.core.ChapterManager;
import app.core.MusicPlayer;
import app.net.api.ApiClient;
import app.route.Router;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;
import skin.support.widget.SkinCompatProgressBar;

public class AudioControllerView extends CardView implements View.OnClickListener {
    private static final String LOG_TAG = "MusicControllerView";

    private MusicPlayer player;
    private ImageView coverImage;
    private ImageView controlImage;
    private TextView titleView;
    private TextView descView;
    private ChapterManager chapterManager;
    private SkinCompatProgressBar progressBar;

    /**
     * Called on each progress tick from the player. Both values are cast to int for the bar, and p
     * is also passed on to the study-time report, which decides by itself whether to send.
     */
    private MyTxPlayerEventObserver playProgressObserver = new MyTxPlayerEventObserver() {
        @Override
        public void onPlayProgress(long p, long duration) {
            super.onPlayProgress(p, duration);
            progressBar.setMax((int) duration);
            progressBar.setProgress((int) p);

            reportStudyTime(chapterManager.getCourseId(), chapterManager.getSectionId(), p);
        }
    };
    private ImageView backImage;
    private final int MSG_SHOW = 0;
    private final int MSG_HIDE = 1;

    private boolean expanded = true;
    /**
     * Runs on the main looper, so the animations start on the UI thread whatever thread posts the
     * message. The moves are relative, so each show must be paired with a hide. expanded becomes
     * false only when a hide animation ends, while show sets it true before its message is
     * handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_SHOW) {
                expanded = true;
                // Moving right by slideDistance brings the card back, and the auto-hide timer
                // restarts when this slide ends.
                animate().translationXBy(slideDistance).setDuration(800)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                backImage.setImageResource(R.drawable.ic_delete_x);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                scheduleAutoHide();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            } else if (msg.what == MSG_HIDE) {
                // Moving left by the same distance leaves only the control strip on screen. The
                // back icon switches to an arrow at the start, so tapping it now means show.
                animate().translationXBy(-slideDistance).setDuration(800)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                backImage.setImageResource(R.drawable.ic_right_gary_arrow);

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                expanded = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            }

        }
    };

    public AudioControllerView(Context context) {
        super(context);
        this.initViews();
    }

    public AudioControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    /**
     * Shows the play icon while paused and the pause icon while playing, so it must be called
     * after every state change. player must already be set by refresh.
     */
    private void updatePlayButton() {
        if (player.isPaused()) {
            Timber.e("==========changePlayBtnStatus=============播放");
            controlImage.setImageResource(R.drawable.library_ic_audio_control_play);
        } else {
            Timber.e("==========changePlayBtnStatus=============暂停" );
            controlImage.setImageResource(R.drawable.library_ic_audio_control_pause);
        }
    }

    /**
     * Posts a hide four seconds ahead, but only while expanded, so calling it on a hidden card
     * does nothing.
     */
    private void scheduleAutoHide() {
        if (expanded) {
            handler.sendEmptyMessageDelayed(MSG_HIDE, 4000);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.library_view_music_controller, this);
        final float r = getResources().getDimension(R.dimen.dp_4);
        setCardElevation(r);
        setRadius(r);
        setClickable(true);

        coverImage = findViewById(R.id.img_cover);
        backImage = findViewById(R.id.img_back);
        controlImage = findViewById(R.id.img_control);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        progressBar = findViewById(R.id.progress);
        backImage.setOnClickListener(this);
        controlImage.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        // distance the card slides so that only the control strip stays visible
        int controlWidth = (int) getResources().getDimensionPixelOffset(R.dimen.dp_56);
        // slideDistance is in pixels: screen width minus the dp_56 strip. For example, a 1080 px
        // screen with a 168 px strip slides 912 px.
        slideDistance = getResources().getDisplayMetrics().widthPixels- controlWidth;
        chapterManager = ChapterManager.getInstance();
        // Each section change reports the start of study for the new section; whether it is sent
        // depends on that section's progress status.
        chapterManager.setListener(new ChapterManager.ChapterListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSectionChanged(ChapterBean.SectionBean sectionBean) {
                reportStudyBegin(chapterManager.getCourseId(), sectionBean.getId(), sectionBean.getProgressStatus());
            }
        });
    }

    private int slideDistance;

    /**
     * Does nothing when already expanded. Otherwise it marks the card expanded at once, so a
     * second tap before the animation cannot post another show.
     */
    private void show() {
        if (!expanded) {
            expanded = true;
            handler.sendEmptyMessage(MSG_SHOW);
        }
    }

    private boolean studyStarted = false;
    /**
     * Wall-clock time of the last study-time report in milliseconds; starting at 0 lets the first
     * qualifying tick through.
     */
    private long lastReportTime = 0;

    public void reportStudyTime(String courseId, String sectionId, long progress) {
        // Reports only when progress is above 3 and an exact multiple of 60, and more than 30
        // seconds of wall time have passed since the last report. Example: progress 120 with the
        // last report 40 s ago sends and stores the new time, while progress 180 arriving 10 s
        // later is skipped.
        if (progress > 3 && progress % 60 == 0) {
            long start = System.currentTimeMillis();
            if (start - lastReportTime > 30 * 1000) {
                lastReportTime = start;

                OkHttpClient client = ApiClient.createHttpClient();
                String url = String.format("%s%s", ApiClient.getBaseUrl(), "saas-user/endpoint/user-study/record");
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("course_id", courseId)
                        .add("section_id", sectionId);
                // The call runs on OkHttp's background threads, so the callback must not touch
                // views; it only logs success.
                client.newCall(new Request.Builder().url(url).post(builder.build()).build())
                        .enqueue(new Callback() {

                            @Override
                            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                                // Body read failures and JSON parsing errors are caught and
                                // printed, and a non-successful HTTP status is ignored.
                                try {
                                    if (response.isSuccessful()) {
                                        String responseText = response.body().string();
                                        HttpBean<Map<String, String>> httpBean = new Gson().fromJson(responseText, new TypeToken<HttpBean<Map<String, String>>>() {
                                        }.getType());
                                        if (httpBean.isSuccess()) {
                                            Timber.d("音频背放    添加学习时长成功");
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                            }
                        });
            }


        }

    }

    /**
     * Binds the shared player to this card by installing the progress observer. It then fills the
     * cover from the chapter title value, the title text from the subtitle, and the play button
     * from the player state.
     */
    public void refresh() {
        player = MusicPlayer.getInstance(getContext());
        player.setObserver(playProgressObserver);
        HttpImageView.load(chapterManager.getTitle(), coverImage);
        titleView.setText(chapterManager.getSubtitle());
        updatePlayButton();
    }

    public void reportStudyBegin(String courseId, String sectionId, int progressStatus) {
        // Only a section whose progress status is 0 triggers the begin request; any other status
        // sends nothing.
        if (progressStatus == 0) {
            OkHttpClient client = ApiClient.createHttpClient();
            String url = String.format("%s%s", ApiClient.getBaseUrl(), "saas-user/endpoint/user-study/begin");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("course_id", courseId)
                    .add("section_id", sectionId);
            client.newCall(new Request.Builder().url(url).post(builder.build()).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                            if (response.isSuccessful()) {
                                String responseText = response.body().string();
                                HttpBean<Map<String, String>> httpBean = new Gson().fromJson(responseText, new TypeToken<HttpBean<Map<String, String>>>() {
                                }.getType());
                                if (httpBean.isSuccess()) {
                                    Timber.d("音频背放   更新学习状态为开始学习");
                                }


                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {

                        }
                    });
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // refresh must come first so that player is set before any click or button update. The
        // auto-hide then fires because the card starts expanded.
        refresh();
        scheduleAutoHide();
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            // While expanded, the back button ends playback: it clears the chapter manager's video
            // flag, releases the player and removes this card from its parent, which must be a
            // ViewGroup. While hidden, the same button only shows the card.
            if (expanded) {
                Timber.e("========删除=========");
                ChapterManager.getInstance().setVideo(false);
                player.release();
                ((ViewGroup) getParent()).removeView(AudioControllerView.this);
            } else {
                show();
            }

        } else if (v == controlImage) {
            if (player.isPaused())
                player.resume();
            else
                player.pause();
            updatePlayButton();
        } else if (v == coverImage) {
            // Tapping the cover hands the current course and section ids to the user service's
            // shareText.
            Router.getInstance().getUserService().shareText(getContext(), chapterManager.getCourseId(),
                    chapterManager.getSectionId());
        }
    }
}
