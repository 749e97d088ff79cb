/*
 * Builds the fixed menu lists for the personal home screen and clears the stored login state on
 * logout. loadEntrances and loadAboutEntrances each build a new list of EntranceBean items, each
 * with a numeric id, a label and a drawable. Each method publishes its list through its own
 * LiveData, which screens read via getEntrances and getAboutEntrances. logout touches no LiveData
 * and only clears the user cache and preference keys.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.module.me.R;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends MeViewModel {

    private MutableLiveData<List<EntranceBean>> entrances = new MutableLiveData<>();
    private MutableLiveData<List<EntranceBean>> aboutEntrances = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Creates twelve entries with ids 1 to 12 in display order and publishes them with postValue,
     * so it may be called from any thread. Each call publishes a fresh list and does not append to
     * the previous one.
     */
    public void loadEntrances() {
        List<EntranceBean> entranceList = new ArrayList<>();
        EntranceBean bean = new EntranceBean(
                1, "我的活动", R.drawable.me_ic_my_join_activity
        );
        entranceList.add(bean);
        bean = new EntranceBean(2, "我的缓存", R.drawable.me_ic_my_cache);
        entranceList.add(bean);
        bean = new EntranceBean(3, "我的订单", R.drawable.me_ic_order);
        entranceList.add(bean);
        bean = new EntranceBean(4, "推荐好友", R.drawable.me_ic_recommend_friend);
        entranceList.add(bean);
        bean = new EntranceBean(5, "层级架构", R.drawable.me_ic_hierarchy);
        entranceList.add(bean);
        bean = new EntranceBean(6, "积分明细", R.drawable.me_ic_score_details);
        entranceList.add(bean);
        bean = new EntranceBean(7, "佣金明细", R.drawable.me_ic_commission_details);
        entranceList.add(bean);
        bean = new EntranceBean(8, "我要提现", R.drawable.me_ic_withdraw);
        entranceList.add(bean);
        bean = new EntranceBean(9, "我的关注", R.drawable.me_ic_subscribe_teacher);
        entranceList.add(bean);
        bean = new EntranceBean(10, "我的问答", R.drawable.me_ic_interlocution);
        entranceList.add(bean);
        bean = new EntranceBean(11, "线下支付", R.drawable.me_ic_offline_pay);
        entranceList.add(bean);
        bean = new EntranceBean(12, "我的合同", R.drawable.me_ic_my_contract);
        entranceList.add(bean);
        // 更新数据
        entrances.postValue(entranceList);
    }

    /**
     * Same pattern with three entries, ids 1 to 3. The ids restart at 1, so they are unique only
     * within this list, not across both lists.
     */
    public void loadAboutEntrances() {
        List<EntranceBean> aboutEntranceList = new ArrayList<>();
        EntranceBean bean = new EntranceBean(
                1, "关于我们", R.drawable.me_ic_about_us
        );
        aboutEntranceList.add(bean);
        bean = new EntranceBean(2, "合作意向", R.drawable.me_ic_work_together);
        aboutEntranceList.add(bean);
        bean = new EntranceBean(3, "系统通知", R.drawable.me_ic_system_notice);
        aboutEntranceList.add(bean);
        // 更新数据
        aboutEntrances.postValue(aboutEntranceList);
    }

    /**
     * Clears the cached user info and overwrites the stored token. The tenant id is blanked only
     * when ThirdPartyConfig reports the default platform; otherwise the stored tenant id is kept.
     */
    public void logout() {
        // 清除登录态
        // cache
        UserCache cache = UserCache.getInstance(getApplication());
        cache.clearUserInfo();
        // token
        PreferenceUtil.getInstance().put("token", "");
        // tenant id
        if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
            PreferenceUtil.getInstance().put("tenant_id", "");
        }
    }

    public LiveData<List<EntranceBean>> getEntrances() {
        return entrances;
    }

    public LiveData<List<EntranceBean>> getAboutEntrances() {
        return aboutEntrances;
    }
}
