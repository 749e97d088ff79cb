/*
 * Builds the personal-center screen: a profile header, score and commission, two grids of
 * entrances, and a logout button. HomeViewModel supplies both entrance lists, UserCache supplies
 * the profile values, and each grid's click listener maps an entrance id to a screen or a Router
 * service. loadData stores the share and lifecycle services in fields, so the entrance, logout and
 * refresh handlers that use them expect loadData to have run first. Logout asks for confirmation,
 * then finishes the activity, calls logout on the view model and hands the activity to the
 * lifecycle service's onAppStart.
 */
package com.torlavex.module.me.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.activity.AboutUsActivity;
import com.torlavex.module.me.activity.FollowTeacherActivity;
import com.torlavex.module.me.activity.HierarchicalActivity;
import com.torlavex.module.me.activity.MyCacheCourseActivity;
import com.torlavex.module.me.activity.MyCommissionActivity;
import com.torlavex.module.me.activity.MyContractActivity;
import com.torlavex.module.me.activity.MyInvitationCodeActivity;
import com.torlavex.module.me.activity.MyJoinActivitiesActivity;
import com.torlavex.module.me.activity.MyScoreActivity;
import com.torlavex.module.me.activity.PersonalInfoActivity;
import com.torlavex.module.me.activity.SystemNoticeActivity;
import com.torlavex.module.me.activity.WithDrawActivity;
import com.torlavex.module.me.activity.WorkTogetherActivity;
import com.torlavex.module.me.viewmodel.HomeViewModel;

import app.platform.LoginCallback;
import app.platform.ThirdPartyConfig;
import app.route.Router;
import app.route.api.LifecycleService;
import app.route.api.ShareService;

import java.util.List;

public class MeHomeFragment extends BaseFragment implements View.OnClickListener,
        MyRefreshLayout.RefreshListener {

    private HttpImageView avatarImage;

    private TextView nameText;

    private TextView descText;

    private Button logoutButton;

    private HomeViewModel viewModel;

    /**
     * Adapter for the first grid; the ids of its items drive mainEntranceClickListener.
     */
    private EntranceBean.EntranceGridAdapter mainEntranceAdapter;

    /**
     * The second grid is dispatched by secondaryEntranceClickListener with its own id numbering,
     * so id 1 here is not id 1 in the first grid.
     */
    private EntranceBean.EntranceGridAdapter secondaryEntranceAdapter;

    private MyRefreshLayout refreshLayout;

    private TextView scoreText;

    private TextView commissionText;

    private ImageView arrowImage;

    /**
     * Set in loadData from Router and null until then.
     */
    private ShareService shareHelper;

    /**
     * Also set in loadData; both logout and onRefresh use it.
     */
    private LifecycleService accountHelper;


    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_home;
    }

    @Override
    public void initListener() {
        /**
         * 获取入口图标的数据
         */
        viewModel = new BaseViewModelProvider(this).get(HomeViewModel.class);
        /**
         * 个人中心的主要入口
         */
        viewModel.getEntrances().observe(this, new Observer<List<EntranceBean>>() {
            @Override
            public void onChanged(List<EntranceBean> entranceBeans) {
                // Each emission replaces the whole first grid rather than appending to it.
                mainEntranceAdapter.setNewData(entranceBeans);
            }
        });

        /**
         * 个人中心的第二组入口
         */
        viewModel.getAboutEntrances().observe(this, new Observer<List<EntranceBean>>() {
            @Override
            public void onChanged(List<EntranceBean> entranceBeans) {
                secondaryEntranceAdapter.setNewData(entranceBeans);
            }
        });


        /**
         * 用户信息
         */
        UserCache.onUserChange().observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                // Runs on every cached user change and fills the header plus the score and
                // commission, so those numbers are not loaded anywhere else in this fragment.
                avatarImage.loadAvatar(userBean.getHeadPortrait());
                nameText.setText(userBean.getName());
                // The user code is inserted into the me_format_user_code string resource as its
                // format argument.
                descText.setText(String.format(getString(R.string.me_format_user_code), userBean.getUserCode()));
                scoreText.setText(String.valueOf(userBean.getScore()));
                commissionText.setText(String.valueOf(userBean.getCommission()));
            }
        });
    }

    @Override
    public void initView(View root) {
        refreshLayout = (MyRefreshLayout) root.findViewById(R.id.container_refresh);
        avatarImage = (HttpImageView) root.findViewById(R.id.img_head_portrait);
        nameText = (TextView) root.findViewById(R.id.tv_title);
        descText = (TextView) root.findViewById(R.id.tv_desc);
        RecyclerView mainRv = (RecyclerView) root.findViewById(R.id.rv_entrance_1);
        RecyclerView secondRv = (RecyclerView) root.findViewById(R.id.rv_entrance_2);
        logoutButton = (Button) root.findViewById(R.id.btn_logout);
        commissionText = (TextView) root.findViewById(R.id.tv_my_commission);
        scoreText = (TextView) root.findViewById(R.id.tv_my_score);
        arrowImage = (ImageView) root.findViewById(R.id.img_go_personal_info);
        refreshLayout.setOnMyRefreshListener(this);

        mainEntranceAdapter = new EntranceBean.EntranceGridAdapter();
        secondaryEntranceAdapter = new EntranceBean.EntranceGridAdapter();
        mainRv.setAdapter(mainEntranceAdapter);
        secondRv.setAdapter(secondaryEntranceAdapter);
        // Both listeners are field initialisers, which run at construction, so they are already
        // non-null when initView attaches them.
        mainEntranceAdapter.setOnItemClickListener(mainEntranceClickListener);
        secondaryEntranceAdapter.setOnItemClickListener(secondaryEntranceClickListener);
        arrowImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        shareHelper = Router.getInstance().getShareService();
        accountHelper = Router.getInstance().getLifecycleService();
        // Both entrance lists are requested before, and regardless of, the login check below.
        viewModel.loadEntrances();
        viewModel.loadAboutEntrances();
        // requireLogin is given a callback whose onLoggedIn does nothing, so a completed login
        // adds no work in this fragment.
        ThirdPartyConfig.getInstance().requireLogin(getContext(), new LoginCallback() {
            @Override
            public void onLoggedIn() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity; the arrow and the avatar lead to the same
        // screen.
        if (v == logoutButton) {
            new AlertDialog.Builder(getActivity()).setMessage("确定要退出登录么?")
                    .setPositiveButton(R.string.common_text_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish() only schedules the activity to close, so getActivity() in
                            // the next lines still returns it while the fragment stays attached.
                            if (null != getActivity()) {
                                getActivity().finish();
                            }
                            viewModel.logout();
                            // onAppStart receives the activity that has just been told to finish.
                            accountHelper.onAppStart(getActivity());
                        }
                    }).setNegativeButton(R.string.common_text_cancel, null).create().show();
        } else if (v == arrowImage || v == avatarImage) {
            openActivity(PersonalInfoActivity.class);
        }
    }

    private HLQuickAdapter.OnItemClickListener mainEntranceClickListener
            = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            EntranceBean bean = mainEntranceAdapter.getItem(position);
            // Ids 1 to 12 each map to one action, and any other id is ignored. For example, id 3
            // uses shareHelper from loadData, while id 11 fetches the share service from Router
            // afresh.
            if (bean.getId() == 1) {
                openActivity(MyJoinActivitiesActivity.class);
            } else if (bean.getId() == 2) {
                openActivity(MyCacheCourseActivity.class);
            } else if (bean.getId() == 3) {
                shareHelper.registerShare(getActivity());
            } else if (bean.getId() == 4) {
                openActivity(MyInvitationCodeActivity.class);
            } else if (bean.getId() == 5) {
                openActivity(HierarchicalActivity.class);
            } else if (bean.getId() == 6) {
                openActivity(MyScoreActivity.class);
            } else if (bean.getId() == 7) {
                openActivity(MyCommissionActivity.class);
            } else if (bean.getId() == 8) {
                openActivity(WithDrawActivity.class);
            } else if (bean.getId() == 9) {
                openActivity(FollowTeacherActivity.class);
            } else if (bean.getId() == 10) {
                // Id 10 opens the login screen through the nav service rather than through an
                // activity class.
                Router.getInstance().getNavService().openLogin(getContext());
            } else if (bean.getId() == 11) {
                Router.getInstance().getShareService().initShare(getContext());
            } else if (bean.getId() == 12) {
                openActivity(MyContractActivity.class);
            }
        }
    };

    /**
     * Secondary ids 1 to 3 open screens. All other ids, including 4, cause no navigation.
     */
    private HLQuickAdapter.OnItemClickListener secondaryEntranceClickListener
            = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            EntranceBean info = secondaryEntranceAdapter.getItem(position);
            if (info.getId() == 1) {
                openActivity(AboutUsActivity.class);
            } else if (info.getId() == 2) {
                openActivity(WorkTogetherActivity.class);
            } else if (info.getId() == 3) {
                openActivity(SystemNoticeActivity.class);
            } else if (info.getId() != 4) {
                // 其余入口不做跳转
                info.getId();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh reloads neither the entrances nor the user info here; it only notifies the
        // lifecycle service and closes the indicator through finishRefresh(2000), whatever the
        // outcome.
        accountHelper.onFragmentAttach(this);
        refreshLayout.finishRefresh(2000);
    }
}
