/*
 * Shows the user's learning summary above a tabbed pager of learning lists, with pull-to-refresh.
 * Profile fields come from UserCache, while the course count and learning duration come from
 * LearningInfoViewModel, which both loadData and onRefresh request. onRefresh also fires the
 * activity-scoped LearningRefreshViewModel, so anything sharing that activity's instance can
 * react. A local broadcast of ACTION_HOME_TAB switches the pager to its first tab; the receiver is
 * registered in initView and unregistered in onDestroyView.
 */
package com.torlavex.module.me.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.LearningPagerAdapter;
import com.torlavex.module.me.viewmodel.LearningInfoViewModel;
import com.torlavex.module.me.viewmodel.LearningRefreshViewModel;

import app.platform.ThirdPartyConfig;
import ui.tab.adapter.NavigationAdapter;
import app.util.TextHighlighter;
import app.route.Router;

import java.lang.ref.WeakReference;
import java.util.List;

import app.util.ResourceUtils;
import timber.log.Timber;

public class LearningHomeFragment extends BaseFragment implements MyRefreshLayout.RefreshListener {

    /**
     * The same string is used for the intent filter and is checked again in HomeTabReceiver, so
     * senders must use this exact action.
     */
    public static final String ACTION_HOME_TAB = "androidx.multidex.ActHomeFragment";

    private HttpImageView avatarImage;

    private MyRefreshLayout refreshLayout;

    private TextView titleText;

    private TextView descText;

    private TextView durationText;

    private TextView courseCountText;

    private LearningInfoViewModel infoViewModel;

    private ViewPager viewPager;

    private HLCommonNavigation tabLayout;

    private LearningRefreshViewModel refreshViewModel;

    private HomeTabReceiver receiver;

    private LocalBroadcastManager broadcastManager;

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_learning_home;
    }

    @Override
    public void initListener() {
        // Scoped to the activity, so every component that asks for it from the same activity gets
        // this instance; infoViewModel below is scoped to this fragment alone.
        refreshViewModel = new BaseViewModelProvider(getActivity()).get(LearningRefreshViewModel.class);
        infoViewModel = new BaseViewModelProvider(this).get(LearningInfoViewModel.class);
        infoViewModel.getUserInfo().observe(this, new SimpleObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                super.onSuccess(userBean);
                // The refresh indicator is closed here with finishAll(true) once user info
                // arrives; this observer overrides no error handler.
                refreshLayout.finishAll(true);
                courseCountText.setText(String.valueOf(userBean.getAmountCourse()));
                String learn = userBean.getLearnDuration();
                int length = learn.length();
                // 放大时长数字，末尾的单位字符保持原大小
                durationText.setText(TextHighlighter.scaleText(learn, 1.3f, 0, length - 1));
            }
        });

        UserCache.onUserChange().observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                // Fires on each cached user change and fills the avatar, name and user code
                // independently of the info request.
                avatarImage.loadAvatar(userBean.getHeadPortrait());
                titleText.setText(userBean.getName());
                descText.setText(String.format(getString(R.string.me_format_user_code), userBean.getUserCode()));
            }
        });
    }

    @Override
    public void initView(View root) {
        HeaderLayout header = (HeaderLayout) root.findViewById(R.id.container_header);
        header.setTitle("我的学习");
        header.hideBackButton();
        avatarImage = (HttpImageView) root.findViewById(R.id.img_head_portrait);
        refreshLayout = (MyRefreshLayout) root.findViewById(R.id.container_refresh);
        titleText = (TextView) root.findViewById(R.id.tv_title);
        descText = (TextView) root.findViewById(R.id.tv_desc);
        durationText = (TextView) root.findViewById(R.id.tv_total_duration);
        courseCountText = (TextView) root.findViewById(R.id.tv_total_course);
        tabLayout = (HLCommonNavigation) root.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) root.findViewById(R.id.vp_content);
        // Keeps up to three pages on each side of the current one, so with at most four tabs no
        // page falls outside the kept range.
        viewPager.setOffscreenPageLimit(3);

        // The receiver holds the fragment only through a WeakReference, so the registration alone
        // does not keep the fragment alive.
        receiver = new HomeTabReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HOME_TAB);
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.registerReceiver(receiver, filter);

        refreshLayout.setOnMyRefreshListener(this);
    }

    @Override
    public void loadData() {
        // This flag picks three titles without 直播课表 or four with it, and the same flag is passed
        // to LearningPagerAdapter; the color arrays stay four long either way.
        boolean hasFeatures = ThirdPartyConfig.getInstance().isFeatureAllowed();
        int defColor = ResourceUtils.getColor(getContext(), R.color.color_title);
        int highlightColor = ResourceUtils.getColor(getContext(), R.color.colorPrimary);
        List<HLCommonNavigation.TabItem> items = new HLCommonNavigation.TabItem.Builder()
                .setIconResArray(new int[]{defColor, defColor, defColor, defColor})
                .setSelectedColorArray(new int[]{highlightColor, highlightColor, highlightColor, highlightColor})
                .setTitles(hasFeatures ? new String[]{"课程", "套餐", "题库"} : new String[]{"课程", "套餐", "直播课表", "题库"})
                .build();
        NavigationAdapter adapter = new NavigationAdapter(items);
        tabLayout.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        LearningPagerAdapter pagerAdapter = new LearningPagerAdapter(getChildFragmentManager(), hasFeatures);
        viewPager.setAdapter(pagerAdapter);

        infoViewModel.loadUserInfo();
    }

    @Override
    public void onDestroyView() {
        // broadcastManager is set only in initView, so the null check skips unregistering when the
        // view setup never ran.
        if (broadcastManager != null) {
            Timber.e("==================解绑=================");
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshViewModel.triggerRefresh();
        infoViewModel.loadUserInfo();
        // Refresh also notifies the lifecycle service with this fragment after the two reloads.
        Router.getInstance().getLifecycleService().onFragmentAttach(this);
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public static class HomeTabReceiver extends BroadcastReceiver {

        private WeakReference<LearningHomeFragment> fragmentRef;

        public HomeTabReceiver(LearningHomeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked for null first; any other action is ignored.
            if (action != null && action.equals(ACTION_HOME_TAB)) {
                LearningHomeFragment fragment = fragmentRef.get();
                // If the fragment has already been collected, the broadcast does nothing.
                if (null != fragment) {
                    fragment.setCurrentTab(0);
                }
            }
        }
    }
}
