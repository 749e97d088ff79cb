/*
 * Shows one invite activity: how many users have been invited, a progress bar, the prize list and
 * a countdown. start puts the activity id and join id into the intent, loadData reads them back
 * and asks InvitedUserViewModel for details, and the details observer redraws the screen on each
 * result, storing it in activityDetails. The click handlers read that field, so they need a first
 * successful load; the countdown observer fills the digit views from each Countdown the view model
 * emits. A successful action result or integer result triggers a fresh details load.
 */
package com.torlavex.module.activities.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.activities.R;
import com.torlavex.module.activities.adapter.ActPrizeAdapter;
import com.torlavex.module.activities.adapter.InvitedUserAdapter;
import com.torlavex.module.activities.data.entity.ActPrizeBean;
import com.torlavex.module.activities.data.entity.ActivityDetailsBean;
import com.torlavex.module.activities.view.InvitedUserProgressView;
import com.torlavex.module.activities.viewmodel.InvitedUserViewModel;

import app.util.ToastUtils;
import app.route.Router;
import ui.rule.dialog.RuleDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 已邀请用户
 */
public class InvitedUserDetailsActivity extends BaseActivity {

    /**
     * Scrolled to the free-course hint when the invite button is pressed while the status is 1020.
     */
    private NestedScrollView mainScrollView;


    private TextView tvHintInviteNewUser;

    private TextView tvTextInvitedProgress;
    private TextView tvHeaderRule;
    private HeaderLayout headerLayout;
    private Button btnGoInvite;
    private TextView tvInviteRule;
    /**
     * Made visible when a details load finds the activity not ended, and hidden when a countdown
     * reports state 0.
     */
    private ImageView tvTitleCountDown;
    /**
     * Hundreds, tens and ones digits of the remaining days, filled by bindCountdown.
     */
    private TextView tvHundredDay;
    private TextView tvTenDay;
    private TextView tvOneDay;
    /**
     * Holds the day digits; shown only while at least one day remains, in place of containerHms.
     */
    private LinearLayout containerDay;
    /**
     * Two-digit hour, minute and second views, used once less than one day remains.
     */
    private TextView tvTenHour;
    private TextView tvOneHour;
    private TextView tvTenMinute;
    private TextView tvOneMinute;
    private TextView tvTenSecond;
    private TextView tvOneSecond;
    private LinearLayout containerHms;


    /**
     * Grid of invited users, padded with blank entries up to the needed count.
     */
    private RecyclerView rvUserList;
    /**
     * Receives the joined count divided by the needed count on each details load.
     */
    private InvitedUserProgressView invitedProgress;
    private TextView tvHintAbleGetFreeCourse;
    private RecyclerView rvCourseList;

    private InvitedUserViewModel viewModel;
    /**
     * Null until the first details load succeeds; onViewClicked and the prize child handler read
     * it.
     */
    private ActivityDetailsBean activityDetails;

    private InvitedUserAdapter invitedUserAdapter;
    private ActPrizeAdapter prizeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_activity_invited_user;
    }

    /**
     * The prize child handler set up here uses viewModel and activityDetails, which only
     * initListener and a successful details load assign.
     */
    @Override
    public void initView() {
        tvHintInviteNewUser = findViewById(R.id.tv_hint_invite_new_user);

        mainScrollView = findViewById(R.id.container_main_scroll);
        tvTextInvitedProgress = findViewById(R.id.tv_text_invited_progress);
        tvHeaderRule = findViewById(R.id.tv_header_rule);
        headerLayout = findViewById(R.id.container_header);
        btnGoInvite = findViewById(R.id.btn_go_invite);
        tvInviteRule = findViewById(R.id.tv_invite_rule);
        tvTitleCountDown = findViewById(R.id.tv_title_count_down);

        tvHundredDay = findViewById(R.id.tv_hundred_day);
        tvTenDay = findViewById(R.id.tv_ten_day);
        tvOneDay = findViewById(R.id.tv_one_day);

        tvTenHour = findViewById(R.id.tv_ten_hour);
        tvOneHour = findViewById(R.id.tv_one_hour);
        tvTenMinute = findViewById(R.id.tv_ten_minute);
        tvOneMinute = findViewById(R.id.tv_one_minute);
        tvTenSecond = findViewById(R.id.tv_ten_second);
        tvOneSecond = findViewById(R.id.tv_one_second);
        containerDay = findViewById(R.id.container_day);
        containerHms = findViewById(R.id.container_hms);

        rvUserList = findViewById(R.id.rv_user_list);
        invitedProgress = findViewById(R.id.invited_progress);
        tvHintAbleGetFreeCourse = findViewById(R.id.tv_hint_able_get_free_course);
        rvCourseList = findViewById(R.id.rv_course_list);

        // The header back button and both rule views share onViewClicked, which tells them apart
        // by view id.
        tvHeaderRule.setOnClickListener(this::onViewClicked);
        headerLayout.setOnBackClickListener(this::onViewClicked);
        tvInviteRule.setOnClickListener(this::onViewClicked);
        btnGoInvite.setOnClickListener(this::onViewClicked);

        invitedUserAdapter = new InvitedUserAdapter();

        {
            tvHeaderRule.setText("规则");

            invitedUserAdapter = new InvitedUserAdapter();
            prizeAdapter = new ActPrizeAdapter(getApplicationContext());

            headerLayout.setTitle("活动详情");

            rvUserList.setAdapter(invitedUserAdapter);
            invitedUserAdapter.setOnItemClickListener((adapter, view, position) -> onUserItemClick(adapter, view, position));

            rvCourseList.addItemDecoration(new ListMarginDecoration(this));
            rvCourseList.setLayoutManager(new LinearLayoutManager(this));
            rvCourseList.setAdapter(prizeAdapter);
            // Tapping a prize row opens it regardless of ownership or activity status.
            prizeAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                    ActPrizeBean item = prizeAdapter.getItem(position);
                    openPrize(view.getContext(), item);
                }
            });
            prizeAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                    ActPrizeBean item = prizeAdapter.getItem(position);
                    // An owned prize opens like a row tap; an unowned one can only be claimed
                    // while the status is 1020, otherwise a toast says the activity is not
                    // finished.
                    if (item.getIsOwn()) {
                        openPrize(view.getContext(), item);
                    } else {
                        if (activityDetails.getActInfo().getActStatus() == 1020) {
                            // The first non-empty id among course, bundle and question bank picks
                            // the view model call, each sent with the joined id and the row
                            // position; a prize with none of the three ids does nothing.
                            if (!TextUtils.isEmpty(item.getCourseId())) {
                                viewModel.approveUser(item.getCourseId(),activityDetails.getActInfo().getJoinedId(),position);
                            } else if (!TextUtils.isEmpty(item.getBundleId())) {
                                viewModel.rejectUser(item.getBundleId(),activityDetails.getActInfo().getJoinedId(),position);
                            } else if (!TextUtils.isEmpty(item.getQuestionBankId())) {
                                viewModel.removeUser(item.getQuestionBankId(),activityDetails.getActInfo().getJoinedId(),position);
                            }
                        } else {
                            ToastUtils.show("活动未完成,无法领取");
                        }
                    }
                }
            });
        }
    }

    /**
     * Any tile, including the blank padding entries, starts the invitation share.
     */
    private void onUserItemClick(HLQuickAdapter adapter, View view, int position) {
        viewModel.shareInvitation(this);
    }


    /**
     * Requests details, then fills the disclaimer with the tenant name from TenantInfoBean's
     * cached data.
     */
    @Override
    public void initData() {
        loadData();
        tvHintInviteNewUser.setText(String.format("一切最终解释权归%s所有", TenantInfoBean.getCacheData().getTenant_name()));

    }

    /**
     * Reads back the two extras that start writes and requests details; viewModel must already be
     * assigned by initListener. Also used to reload after a successful integer result, so it
     * reuses the ids the screen was opened with.
     */
    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            String detailsId = intent.getStringExtra("id");
            String joinId = intent.getStringExtra("id2");

            viewModel.loadActivityDetail(detailsId, joinId);
        }
    }

    @Override
    public void initListener() {
        // Created before any observer is attached; loadData also depends on it.
        viewModel = new BaseViewModelProvider(this).get(InvitedUserViewModel.class);
        /**
         * 参与活动
         */
        viewModel.getActionState().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                // After a successful action, reloads by the activity's own id with join id "0"
                // rather than the intent's join id, then shows a success toast.
                viewModel.loadActivityDetail(activityDetails.getActInfo().getId(), "0");

                ToastUtils.show("参与成功");
            }
        });

        viewModel.getDetailState().observe(this, new SimpleObserver<ActivityDetailsBean>(this) {
            @Override
            public void onSuccess(ActivityDetailsBean activityDetailsBean) {
                super.onSuccess(activityDetailsBean);

                // Stored before anything else because the click handlers read it.
                activityDetails = activityDetailsBean;

                int needPeopleCount = activityDetails.getActInfo().getNeedPeopleCount();
                int actStatus = activityDetails.getActInfo().getActStatus();
                prizeAdapter.setStatus(actStatus);
                prizeAdapter.setNewData(activityDetails.getPrizeList());

                // Example: a time limit of 7 and 3 needed people gives "规则：7日内邀请3人注册，即可兑换课程。".
                tvInviteRule.setText(String.format("规则：%s日内邀请%s人注册，即可兑换课程。",
                        activityDetails.getActInfo().getTimeLimit(),
                        needPeopleCount));

                // An ended activity disables the button and starts no countdown; tvTitleCountDown
                // keeps whatever visibility it had.
                if (viewModel.isEnded()) {
                    btnGoInvite.setText("活动已过期");
                    btnGoInvite.setClickable(false);
                    btnGoInvite.setEnabled(false);
                } else {
                    tvTitleCountDown.setVisibility(View.VISIBLE);
                    btnGoInvite.setClickable(true);
                    btnGoInvite.setEnabled(true);
                    // Status -1 skips the user list and progress views and instead shows the
                    // free-course text with a countdown to the activity end time.
                    if (actStatus != -1) {
                        rvUserList.setVisibility(View.VISIBLE);
                        invitedProgress.setVisibility(View.VISIBLE);
                        tvTextInvitedProgress.setVisibility(View.VISIBLE);

                        // Which deadline the countdown targets: an expired join, 2020 and 2010
                        // count down to the activity end time, while 1020 and any other status
                        // count down to the join expiry.
                        if (viewModel.isJoinedExpired()) {
                            viewModel.startCountdown(activityDetails.getActInfo().getActEndTime());
                            btnGoInvite.setText("已超时\t重新参与");
                        } else {
                            if (actStatus == 1020) {
                                viewModel.startCountdown(activityDetails.getActInfo().getJoinedExpireTime());
                                btnGoInvite.setText("活动完成\t兑换课程");
                            } else if (actStatus == 2020) {
                                viewModel.startCountdown(activityDetails.getActInfo().getActEndTime());
                                btnGoInvite.setText("已取消\t重新参与");
                            } else if (actStatus == 2010) {
                                viewModel.startCountdown(activityDetails.getActInfo().getActEndTime());
                                btnGoInvite.setText("兑换完成\t重新参与");
                            } else {
                                viewModel.startCountdown(activityDetails.getActInfo().getJoinedExpireTime());
                                btnGoInvite.setText("分享好友");
                            }
                        }

                        // With no user list, the grid, progress bar and progress text keep what
                        // they showed before.
                        if (activityDetails.getUserList() != null) {
                            int joinedPeopleCount = activityDetails.getUserList().size();
                            // At most five columns: 8 needed people gives 5 columns over 2 rows, 3
                            // needed gives 3 columns.
                            int spanCount = Math.min(needPeopleCount, 5);
                            // A new layout manager is set on each load so the column count follows
                            // the current needed count.
                            GridLayoutManager layoutManager = new GridLayoutManager(InvitedUserDetailsActivity.this, spanCount);
                            rvUserList.setLayoutManager(layoutManager);

                            List<ActivityDetailsBean.JoinedUserInfo> viewList = new ArrayList<>(activityDetails.getUserList());
                            // Pads with blank entries so the grid shows needPeopleCount cells when
                            // fewer have joined; 5 needed and 2 joined adds 3 blanks.
                            for (int i = 0; i < activityDetails.getActInfo().getNeedPeopleCount() - joinedPeopleCount; i++) {
                                ActivityDetailsBean.JoinedUserInfo userInfo = new ActivityDetailsBean.JoinedUserInfo();
                                viewList.add(userInfo);
                            }

                            invitedUserAdapter.setNewData(viewList);

                            // Fraction of the goal, e.g. 2 of 5 gives 0.4; the float cast keeps it
                            // from being integer division.
                            invitedProgress.setProgress((float) joinedPeopleCount / needPeopleCount);

                            String s = String.format("你已经邀请%s人，还差%s人", joinedPeopleCount, (needPeopleCount - joinedPeopleCount));
                            SpannableString textSpannable = new SpannableString(s);
                            ForegroundColorSpan span1 = new ForegroundColorSpan(SkinCompatResources.getColor(InvitedUserDetailsActivity.this.getApplicationContext(), R.color.colorPrimary));
                            ForegroundColorSpan span2 = new ForegroundColorSpan(SkinCompatResources.getColor(InvitedUserDetailsActivity.this.getApplicationContext(), R.color.colorPrimary));
                            // Each span colours the single character right after 请 and after 差,
                            // where each number starts; with 2 joined, 请 is at index 4, so index
                            // 5, the digit 2, is coloured.
                            int i1 = s.indexOf("请")+1;
                            int i2 = s.indexOf("差")+1;
                            textSpannable.setSpan(span1, i1, i1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            textSpannable.setSpan(span2, i2, i2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvTextInvitedProgress.setText(textSpannable);
                        }

                    } else {
                        btnGoInvite.setText(getString(R.string.act_text_get_free_course));
                        viewModel.startCountdown(activityDetails.getActInfo().getActEndTime());
                    }
                }
            }
        });

        // State 0 hides the whole timer and disables the button; any other state redraws the
        // digits.
        viewModel.getCountdownState().observe(this, new Observer<InvitedUserViewModel.Countdown>() {
            @Override
            public void onChanged(InvitedUserViewModel.Countdown countdown) {
                if (countdown.state == 0) {
                    tvTitleCountDown.setVisibility(View.GONE);
                    containerDay.setVisibility(View.GONE);
                    containerHms.setVisibility(View.GONE);

                    btnGoInvite.setEnabled(false);
                    btnGoInvite.setClickable(false);
                    btnGoInvite.setText("活动已过期");
                } else {
                    bindCountdown(countdown);
                }
            }
        });

        // A successful integer result shows a toast, then reloads details from the intent's ids.
        viewModel.getIntegerState().observe(this, new SimpleObserver<Integer>(this) {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                ToastUtils.show("领取成功");
                loadData();
            }
        });
    }

    /**
     * Back is matched on id img_back before the null check, so it works before details load; the
     * invite button scrolls to the free-course hint at status 1020 and otherwise enters the
     * activity.
     */
    public void onViewClicked(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (activityDetails == null) {
            return;
        } else if (v.getId() == R.id.btn_go_invite) {
            if (activityDetails.getActInfo().getActStatus() == 1020) {
                mainScrollView.smoothScrollTo(0, tvHintAbleGetFreeCourse.getTop());
            } else {
                viewModel.enterActivity(this);
            }
        } else if (v.getId() == R.id.tv_invite_rule || v.getId() == R.id.tv_header_rule) {
            // This reads activityDetails, so a click before the first details load does nothing.
            new RuleDialog(this).showInviteRule(activityDetails.getActInfo().getDesc());
        }
    }

    /**
     * Chooses the Router user service call by the first non-empty id among course, bundle and
     * question bank; nothing happens if all three are empty.
     */
    private void openPrize(Context context, ActPrizeBean item) {
        if (!TextUtils.isEmpty(item.getCourseId())) {
            Router.getInstance().getUserService().openSettings(context,item.getCourseId());
        } else if (!TextUtils.isEmpty(item.getBundleId())) {
            Router.getInstance().getUserService().openMessage(context,item.getBundleId());
        } else if (!TextUtils.isEmpty(item.getQuestionBankId())) {
            Router.getInstance().getUserService().login(context,item.getQuestionBankId());
        }
    }

    /**
     * 给文本赋值当前日期截至还差多少时间
     */
    private void bindCountdown(InvitedUserViewModel.Countdown countdown) {

        // The day and time views are exclusive: with at least one day left only the three day
        // digits show, otherwise hours, minutes and seconds.
        if (countdown.days > 0) {
            containerDay.setVisibility(View.VISIBLE);
            containerHms.setVisibility(View.GONE);
            // Digits are split with division and modulo: 123 days gives 1, 2, 3; 45 gives 0, 4, 5;
            // 7 gives 0, 0, 7.
            if (countdown.days < 10) {
                tvHundredDay.setText("0");
                tvTenDay.setText("0");
                tvOneDay.setText(String.valueOf(countdown.days));
            } else {
                if (countdown.days >= 100) {
                    tvHundredDay.setText(String.valueOf(countdown.days / 100 % 10));
                    tvTenDay.setText(String.valueOf(countdown.days / 10 % 10));
                    tvOneDay.setText(String.valueOf(countdown.days % 10));
                } else {
                    tvHundredDay.setText("0");
                    tvTenDay.setText(String.valueOf(countdown.days / 10 % 10));
                    tvOneDay.setText(String.valueOf(countdown.days % 10));
                }
            }
        } else {
            containerDay.setVisibility(View.GONE);
            containerHms.setVisibility(View.VISIBLE);

            // Each unit is padded to two digits, e.g. 9 hours shows 0 and 9, while 14 shows 1 and
            // 4.
            if (countdown.hours < 10) {
                tvTenHour.setText("0");
                tvOneHour.setText(String.valueOf(countdown.hours));
            } else {
                tvTenHour.setText(String.valueOf(countdown.hours / 10));
                tvOneHour.setText(String.valueOf(countdown.hours % 10));
            }

            if (countdown.minutes < 10) {
                tvTenMinute.setText("0");
                tvOneMinute.setText(String.valueOf(countdown.minutes));
            } else {

                tvTenMinute.setText(String.valueOf(countdown.minutes / 10));
                tvOneMinute.setText(String.valueOf(countdown.minutes % 10));
            }

            if (countdown.seconds < 10) {
                tvTenSecond.setText("0");
                tvOneSecond.setText(String.valueOf(countdown.seconds));
            } else {
                tvTenSecond.setText(String.valueOf(countdown.seconds / 10));
                tvOneSecond.setText(String.valueOf(countdown.seconds % 10));
            }
        }

    }

    /**
     * The extras written here under "id" and "id2" are the ones loadData reads back.
     */
    public static void start(Context context, String id, String joinInviteId) {
        Intent intent = new Intent(context, InvitedUserDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("id2", joinInviteId);
        context.startActivity(intent);
    }
}
