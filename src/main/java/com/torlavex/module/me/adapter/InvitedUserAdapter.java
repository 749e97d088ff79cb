/*
 * Binds an invited user into a row: an avatar, a name line with the name enlarged and any link
 * appended, and lines for ID, total spending, commission and course count.
 */
package com.torlavex.module.me.adapter;

import android.text.TextUtils;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.InvitedUserBean;

import app.util.TextHighlighter;

/**
 * 已邀请的用户 适配器
 * */
public class InvitedUserAdapter extends HLQuickAdapter<InvitedUserBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_invited_user;
    }

    @Override
    public void convert(HLViewHolder holder, InvitedUserBean bean, int position) {
        HttpImageView imgHeadPortrait = holder.getView(R.id.item_img_head_portrait);
        imgHeadPortrait.loadAvatar(bean.getHeadPortrait());
        //高亮用户的 用户名
        String allText = String.format("%s%s",bean.getUserName(),TextUtils.isEmpty(bean.getLink()) ? "" : bean.getLink());
        // Only the first name-length characters are enlarged 1.3 times; in abcxy those are
        // characters 0 to 3, which is abc.
        CharSequence highlightText = TextHighlighter.highlightSize(allText,1.3f,0,bean.getUserName().length());
        holder.setSpannableText(R.id.item_tv_teacher_name,highlightText)
              .setText(R.id.item_tv_user_number, String.format("ID:%s",bean.getUserNumber()))
              .setText(R.id.item_tv_total_charges,String.format("总消费:%s",bean.getTotalPurchased()))
              .setText(R.id.item_tv_total_commission,String.format("获得佣金:%s",bean.getTotalCommission()))
              .setText(R.id.item_tv_total_course_number,String.format("正在学习:%s",bean.getCountCourse()));
    }

}
