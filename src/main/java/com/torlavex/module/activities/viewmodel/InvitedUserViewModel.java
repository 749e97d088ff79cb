/*
 * Backs an invited-user activity screen. It loads an activity's details and a paged activity list
 * through httpHelper, runs user actions, builds a share invitation and drives a countdown,
 * publishing each outcome through its own LiveData. loadActivityDetail must succeed before
 * enterActivity, because it stores activityDetails and derives the ended and joinedExpired flags
 * that enterActivity reads. For the countdown, a java.util.Timer thread decrements
 * remainingSeconds, and the Handler moves each update onto its looper, where tickRunnable fills
 * the shared Countdown and emits it.
 */
package com.torlavex.module.activities.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.activities.data.entity.ActivitiesBean;
import com.torlavex.module.activities.data.entity.ActivityDetailsBean;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.share.dialog.ShareDialog;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class InvitedUserViewModel extends ActViewModel {
    private GregorianCalendar calendar = new GregorianCalendar();
    private ActivityDetailsBean activityDetails;
    /**
     * Posted through handler on every timer tick, so that countdownLiveData.setValue runs on the
     * handler's looper thread instead of the Timer thread.
     */
    private Runnable tickRunnable;
    private Timer timer;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the ViewModel.
     */
    private Handler handler = new Handler();
    /**
     * Holds the next page to request; loadPage(true) resets it to 1, and each successful response
     * advances it by one.
     */
    private int pageIndex;
    private boolean ended;
    private boolean joinedExpired;

    /**
     * A single instance is mutated and re-emitted on each tick and at the finish, so observers
     * always receive the same object.
     */
    private Countdown countdown = new Countdown();
    /**
     * One-element holder for the seconds left; the Timer thread writes it and tickRunnable reads
     * it.
     */
    private final long[] remainingSeconds = new long[1];
    /**
     * Posted 100 ms after the counter reaches zero, so it lands after the last tick and the final
     * emission is the finished state.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            countdown.state = Countdown.STATE_FINISHED;
            countdownLiveData.postValue(countdown);
        }
    };

    private MutableLiveData<UIState<PageBean<ActivitiesBean>>> pagesLiveData = new MutableLiveData<>();
    private MutableLiveData<UIState<ActivityDetailsBean>> detailLiveData = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> actionLiveData = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> integerLiveData = new MutableLiveData<>();
    private MutableLiveData<Countdown> countdownLiveData = new MutableLiveData<>();

    public InvitedUserViewModel(@NonNull Application application) {
        super(application);

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Splits the total into fields; for example, 90061 seconds gives 1 day, 25 % 24 =
                // 1 hour, 1501 % 60 = 1 minute and 1 second.
                long day = remainingSeconds[0] / 60 / 60 / 24;
                long hours = (remainingSeconds[0]) / 60 / 60 % 24;
                long minutes = (remainingSeconds[0]) / 60 % 60;
                long second = (remainingSeconds[0]) % 60;

                countdown.state = Countdown.STATE_RUNNING;
                countdown.days = day;
                countdown.hours = hours;
                countdown.minutes = minutes;
                countdown.seconds = second;

                // setValue must run on the main thread, so this relies on handler being bound to
                // the main looper.
                countdownLiveData.setValue(countdown);

                Timber.d("天 %s 小时 %s 分%s 秒%s", day, hours, minutes, second);
            }
        };
    }

    private void fetchActivityState() {
        addDisposable(httpHelper.getParticipation(activityDetails.getActInfo().getId()).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> state) throws Exception {
                actionLiveData.setValue(state);
            }
        }));
    }

    public LiveData<UIState<Integer>> getIntegerState() {
        return integerLiveData;
    }

    public LiveData<UIState<ActivityDetailsBean>> getDetailState() {
        return detailLiveData;
    }

    public LiveData<UIState<Object>> getActionState() {
        return actionLiveData;
    }

    public LiveData<UIState<PageBean<ActivitiesBean>>> getPageState() {
        return pagesLiveData;
    }

    /**
     * Without refresh it continues from the current pageIndex. The two flags set on the PageBean
     * tell the observer whether to replace or append, and whether more pages remain.
     */
    public void loadPage(final boolean refresh) {
        if (refresh) pageIndex = 1;

        addDisposable(httpHelper.getActivityPage(pageIndex, 1010).subscribe(new Consumer<UIState<PageBean<ActivitiesBean>>>() {
            @Override
            public void accept(UIState<PageBean<ActivitiesBean>> state) throws Exception {
                if (state.isSuccess()) {
                    // The next request uses the incremented index, so the list is complete once the
                    // page about to be fetched lies past the total page count.
                    pageIndex++;
                    PageBean<ActivitiesBean> pageBean = state.getData();
                    pageBean.setFirstPage(refresh);
                    // For example, with totalPage 3, fetching page 3 moves pageIndex to 4, and 4 >
                    // 3 marks it the last page. A failed response leaves pageIndex unchanged, so
                    // the same page is requested again.
                    pageBean.setLastPage(pageIndex > pageBean.getTotalPage());
                }

                pagesLiveData.setValue(state);
            }
        }));
    }

    /**
     * The dialog opens only once the logo load ends, whether it succeeds or fails, and it shares a
     * link built from the cached tenant website and the user's invitation code.
     */
    public void shareInvitation(Activity activity) {
        final TenantInfoBean tenantInfo = TenantInfoBean.getCacheData();
        final TenantConfigBean tenantConfig = TenantConfigBean.getCacheData();
        final UserBean userBean = UserCache.getInstance(getApplication()).getUserCache();
        final String invitationUrl = String.format("%s/h5?invitation_code=%s", tenantInfo.getWebSite(), userBean.getInvitationCode());
        HttpImageView.loadBitmap(activity, tenantConfig.getSystem_tenant_logo(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                new ShareDialog.ShareInfo().setContent(invitationUrl)
                        .setBitmap(bitmap)
                        .setUrl(tenantInfo.getTenant_name())
                        .setImageUrl(String.format("【邀请你一起学习！】%s", tenantConfig.getSystem_tenant_slogan()))
                        .show(activity, 0).show();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without a loadable tenant logo the link is still shared; WeChatTool then uses the
                // launcher icon as the thumbnail.
                onResourceReady(null, null);
            }
        });
    }

    /**
     * All three user actions post to integerLiveData. The actionType passed through state.clone is
     * what lets the observer tell which action a result belongs to.
     */
    public void approveUser(@NonNull String activityId,
                            @NonNull String userId,
                            final Integer actionType) {
        addDisposable(httpHelper.exchangeCourse(userId, activityId)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> state) throws Exception {
                        integerLiveData.postValue(state.clone(actionType));
                    }
                }));
    }

    public void rejectUser(@NonNull String activityId,
                           @NonNull String userId,
                           final Integer actionType) {
        addDisposable(httpHelper.exchangePackage(userId, activityId)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> state) throws Exception {
                        integerLiveData.postValue(state.clone(actionType));
                    }
                }));
    }

    public void removeUser(@NonNull String activityId,
                           @NonNull String userId,
                           final Integer actionType) {
        addDisposable(httpHelper.exchangeSubject(userId, activityId)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> state) throws Exception {
                        integerLiveData.postValue(state.clone(actionType));
                    }
                }));
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Without this, the Timer thread would keep decrementing and posting after the ViewModel
        // is cleared.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Needs activityDetails from a successful loadActivityDetail. An ended activity is ignored.
     * Status 1010 with joinedExpired false leads to sharing, and every other case fetches the
     * participation state instead.
     */
    public void enterActivity(Activity activity) {
        if (ended) return;

        if (activityDetails.getActInfo().getActStatus() == 1010 && !isJoinedExpired()) {
            shareInvitation(activity);
        } else {
            fetchActivityState();
        }
    }

    /**
     * Returns without emitting anything when the end time is not in the future. Otherwise it
     * replaces any running countdown.
     */
    public void startCountdown(Date endTime) {
        long currentMill = new Date().getTime();
        calendar.setTime(endTime);

        long endMill = calendar.getTime().getTime();
        long remainingSecond = (endMill - currentMill) / 1000;

        if (remainingSecond <= 0) return;

        remainingSeconds[0] = remainingSecond;

        if (timer != null) timer.cancel();

        // Counts down once per second; on reaching zero the finished state is posted shortly after.
        timer = new Timer();
        // With a delay of 0 the first tick fires at once and already decrements, so with 90
        // seconds left the first emission shows 1 minute 29 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainingSeconds[0] = remainingSeconds[0] - 1;
                if (remainingSeconds[0] == 0) {
                    timer.cancel();
                    handler.postDelayed(finishRunnable, 100);
                }

                handler.post(tickRunnable);
            }
        }, 0, 1000);
    }

    /**
     * Stores the details and recomputes the flags before emitting, so a detailLiveData observer
     * that reads isEnded or isJoinedExpired sees values for this response. A failed response
     * changes nothing but is still emitted.
     */
    public void loadActivityDetail(@NonNull String activityId,
                                   @NonNull String queryUserId) {
        addDisposable(httpHelper.getActivityDetails(activityId, queryUserId)
                .subscribe(new Consumer<UIState<ActivityDetailsBean>>() {
                    @Override
                    public void accept(UIState<ActivityDetailsBean> state) throws Exception {
                        if (state.isSuccess()) {
                            activityDetails = state.getData();

                            Date currentDate = new Date();
                            ended = activityDetails.getActInfo().getActEndTime().before(currentDate);

                            int actStatus = activityDetails.getActInfo().getActStatus();
                            // When the status is -1, the join expiry is not read and joinedExpired
                            // keeps its previous value.
                            if (actStatus != -1) {
                                joinedExpired = activityDetails.getActInfo().getJoinedExpireTime().before(currentDate);
                            }
                        }

                        detailLiveData.setValue(state);
                    }
                }));
    }

    public ActivityDetailsBean getActivityDetails() {
        return activityDetails;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isJoinedExpired() {
        return joinedExpired;
    }

    public LiveData<Countdown> getCountdownState() {
        return countdownLiveData;
    }

    /**
     * state is STATE_RUNNING while ticking and STATE_FINISHED after zero; once finished, the time
     * fields keep their last tick's values.
     */
    public class Countdown {
        public static final int STATE_RUNNING = 1;
        public static final int STATE_FINISHED = 0;
        public int state;
        public long days,
                hours,
                minutes,
                seconds;
    }
}
