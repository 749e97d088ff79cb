/*
 * Lists four fixed ways to earn points, built in the constructor. For each, it fills an icon, a
 * title, an action label and a description whose point value comes from cached tenant
 * configuration. The point number inside the description is highlighted in the skin's primary
 * colour.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;

import app.util.TextHighlighter;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取积分的途径 适配器
 * */
public class GetScoreWayAdapter extends HLQuickAdapter<EntranceBean> {
    /**
     * This is read once at construction. convert takes reward values from it, so it reflects the
     * cache as it was when the adapter was created.
     */
    private TenantConfigBean tenantConfig;

    public GetScoreWayAdapter(){
        tenantConfig = TenantConfigBean.getCacheData();
        // Ids 1 to 4 select the action label and reward template in convert, so a new entry needs
        // a matching case there.
        List<EntranceBean> list = new ArrayList<>();
        list.add(new EntranceBean(1,"每日签到",R.drawable.me_ic_get_score_by_sign_in));
        list.add(new EntranceBean(2,"分享课程链接",R.drawable.me_ic_get_score_by_share));
        list.add(new EntranceBean(3,"学习课程",R.drawable.me_ic_get_score_by_learn_course));
        list.add(new EntranceBean(4,"邀请新人注册",R.drawable.me_ic_get_score_by_invite_user));
        setNewData(list);
    }

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_get_score_way;
    }

    @Override
    public void convert(HLViewHolder holder, EntranceBean bean, int position) {
        holder.setImageResource(R.id.item_img_icon, bean.getImgRes())
              .setText(R.id.item_tv_title,bean.getTitle());
       String desc;
       switch (bean.getId()){
           case 1:
               holder.setText(R.id.item_tv_function,"去签到");
               desc = String.format("立即签到可获得%s积分",tenantConfig.getReward_score_daily_sign());
               break;
           case 2:
               holder.setText(R.id.item_tv_function,"去分享");
               desc = String.format("分享课程链接可获得%s积分",tenantConfig.getReward_score_share_course());
               break;
           case 3:
               holder.setText(R.id.item_tv_function,"去学习");
               desc = String.format("每日学习课程可获得%s积分",tenantConfig.getReward_score_course_study_complete());
               break;
           case 4:
               holder.setText(R.id.item_tv_function,"去邀请");
               desc = String.format("邀请新人注册学习可获得%s积分",tenantConfig.getReward_score_invitation_reward());
               break;
           default:
               desc = "";
               break;
       }
       // Each template places the value between the character 得 and the first 积. For a reward of
       // 5, the text 立即签到可获得5积分 gives start just after 得 and end at 积, so only 5 is highlighted.
       int start = desc.indexOf("得") + 1;
       int end = desc.indexOf("积");
       holder.setSpannableText(R.id.item_tv_desc, TextHighlighter.highlightColor(desc,
                SkinCompatResources.getColor(holder.getContext(),R.color.colorPrimary),start,end));
    }
}
