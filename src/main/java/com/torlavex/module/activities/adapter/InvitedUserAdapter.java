/*
 * Binds each invited-user row with the user's avatar and name.
 */
package com.torlavex.module.activities.adapter;

import android.text.TextUtils;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.activities.R;
import com.torlavex.module.activities.data.entity.ActivityDetailsBean;

public class InvitedUserAdapter extends HLQuickAdapter<ActivityDetailsBean.JoinedUserInfo> {
    @Override
    public int onLoadLayout() {
        return R.layout.act_item_invited_user;
    }

    @Override
    public void convert(HLViewHolder holder, ActivityDetailsBean.JoinedUserInfo data, int position) {
        final int imgUserHandle = R.id.item_img_user_head_portrait;
        // The cast requires the avatar view in the layout to be an HttpImageView, and loadAvatar
        // is given the raw URL from the record.
        HttpImageView imgUser = (HttpImageView) holder.getView(imgUserHandle);
        imgUser.loadAvatar(data.getHeadPortrait());

        // TextUtils.isEmpty treats null and "" the same way, so a record without a name shows the
        // invite-friends placeholder text.
        holder.setTextString(R.id.item_tv_user_name,
                TextUtils.isEmpty(data.getUserName())
                        ? "邀请好友"
                        : data.getUserName());
    }
}
