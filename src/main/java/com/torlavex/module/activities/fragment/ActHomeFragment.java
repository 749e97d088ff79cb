/*
 * Shows the activities home screen: the user's avatar, name and joined-activity count, a sign-in
 * button, and a tabbed pager of child pages. User info and sign-in results come from a
 * fragment-scoped ActHomeViewModel, whose LiveData is observed in initListener. Pull-to-refresh
 * reloads the user info and fires the activity-scoped ActRefreshViewModel trigger, which list
 * pages under the same activity observe. The listeners use the views bound in initView, so
 * initView must run before any result arrives.
 */
package com.torlavex.module.activities.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.activities.R;
import com.torlavex.module.activities.adapter.ActivitiesPagerAdapter;
import com.torlavex.module.activities.viewmodel.ActHomeViewModel;
import com.torlavex.module.activities.viewmodel.ActRefreshViewModel;

import app.util.ToastUtils;
import app.route.Router;

public class ActHomeFragment extends BaseFragment implements View.OnClickListener, MyRefreshLayout.RefreshListener {
    private HeaderLayout headerLayout;

    private MyRefreshLayout refreshLayout;

    // 用户信息
    private HttpImageView avatarView;
    private TextView titleView;
    private TextView descView;
    private Button signInButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    private ActHomeViewModel viewModel;
    private ActRefreshViewModel refreshViewModel;


    /**
     * The button is both made unclickable and disabled, so a second sign-in request cannot be
     * sent. It is reached from a successful sign-in or from user info whose sign-in status is 1.
     */
    private void disableSignIn() {
        signInButton.setText("已签到");
        signInButton.setClickable(false);
        signInButton.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_fragment_home;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ActHomeViewModel.class);
        // The refresh model is scoped to the host activity rather than this fragment, so child
        // pages that also get it from getActivity() share the same instance and receive its
        // trigger.
        refreshViewModel = new BaseViewModelProvider(getActivity()).get(ActRefreshViewModel.class);

        // 签到
        viewModel.getSignInState()
                .observe(this, new SimpleObserver<Object>(getActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        ToastUtils.show("签到成功");
                        disableSignIn();
                    }
                });

        // 加载用户信息
        viewModel.getUserState()
                .observe(this, new SimpleObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        super.onSuccess(data);
                        // The refresh indicator is stopped only on success, with true passed to
                        // finishAll.
                        refreshLayout.finishAll(true);
                        avatarView.loadAvatar(data.getHeadPortrait());
                        titleView.setText(data.getName());
                        descView.setText(String.format(getString(R.string.act_format_amount_join_activity),
                                data.getAmountJoinActivity()));

                        // A status of 1 means the user has already signed in, so the button starts
                        // disabled. Any other value leaves it as it is.
                        if (data.getSignInStatus() == 1) {
                            disableSignIn();
                        }
                    }
                });
    }

    @Override
    public void initView(View view) {
        headerLayout = view.findViewById(R.id.container_header);
        refreshLayout = view.findViewById(R.id.container_refresh);
        headerLayout.hideBackButton();
        headerLayout.setTitle("活动");

        // 用户信息
        avatarView = view.findViewById(R.id.img_head_portrait);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        signInButton = view.findViewById(R.id.btn_sign_in);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.vp_content);

        signInButton.setOnClickListener(this);
        refreshLayout.setOnMyRefreshListener(this);
    }

    @Override
    public void loadData() {
        viewModel.loadUserInfo();
        // The pager adapter uses the child fragment manager, so its pages belong to this fragment.
        // setupWithViewPager builds the tabs from that adapter.
        ActivitiesPagerAdapter adapter = new ActivitiesPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is registered with this listener, so other views never reach
        // this method.
        if (v == signInButton) {
            viewModel.signIn();
        }
    }

    @Override
    public void onRefresh() {
        viewModel.loadUserInfo();
        // 触发刷新事件
        refreshViewModel.refresh();
        Router.getInstance().getLifecycleService().onFragmentAttach(this);
    }
}
