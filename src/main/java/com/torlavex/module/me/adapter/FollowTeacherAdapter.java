/*
 * Binds a followed teacher's avatar, name and summary into a row, always labels the follow button
 * as followed, and registers that button for clicks.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;

/**
 * 关注的老师 适配器
 * */
public class FollowTeacherAdapter extends HLQuickAdapter<TeacherBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_followed;
    }

    @Override
    public void convert(HLViewHolder holder, TeacherBean bean, int position) {
        HttpImageView imgHeadPortrait = holder.getView(R.id.img_teacher_head_portrait);
        imgHeadPortrait.loadAvatar(bean.getHeadPortrait());
        // The button label is set on every bind rather than taken from the bean, so each row shows
        // the followed state.
        holder.setText(R.id.tv_teacher_name,bean.getName())
                .setText(R.id.tv_teacher_desc,bean.getSummary())
                .setText(R.id.teacher_details_btn_follow,"已关注")
                .addOnClickListener(R.id.teacher_details_btn_follow);
    }
}
