/*
 * Binds chat room members to rows with a name, an avatar and mute and block buttons, shown
 * according to both the listed member's role and the viewer's role given to setRole.
 */
package com.torlavex.library.im.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.im.R;

import im.bean.ChatRoomMember;

public class MemberAdapter extends HLQuickAdapter<ChatRoomMember> {
    // role of the current user, decides which action buttons are shown
    private int role = 3;

    @Override
    public int onLoadLayout() {
        return R.layout.im_item_member;
    }

    @Override
    public void convert(HLViewHolder holder, ChatRoomMember item, int position) {
        // This local is the listed member's role, while this.role is the viewer's.
        int role = item.getRole();
        String muteText = "", blockText = "";
        int blockVisibility = View.GONE, muteVisibility = View.GONE;
        // Only role-3 members get buttons: a viewer with role 1 sees mute only, role 2 or 4 sees
        // both, and any other viewer role, including the default 3, sees neither, so other members
        // keep empty labels and hidden buttons.
        if (role == 3) {
            switch (this.role) {
                case 1:
                    muteVisibility = View.VISIBLE;
                    break;
                case 2:
                case 4:
                    muteVisibility = View.VISIBLE;
                    blockVisibility = View.VISIBLE;
            }

            // Status 0 shows the action label, and any other value shows the undo label.
            muteText = item.getMuteStatus() == 0 ? "禁言" : "解禁";
            blockText = item.getBlockStatus() == 0 ? "封禁" : "解封";
        }

        holder.setTextString(R.id.item_tv_title, item.getDisplayName())
                .setTextString(R.id.item_btn_mute, muteText)
                .setTextString(R.id.item_btn_block, blockText)
                .bindDefaultClick(R.id.item_btn_mute)
                .bindDefaultClick(R.id.item_btn_block)
                .setVisibility2(R.id.item_btn_mute, muteVisibility)
                .setVisibility2(R.id.item_btn_block, blockVisibility);

        HttpImageView imageView = (HttpImageView) holder.getView(R.id.item_img_head_portrait);
        imageView.loadAvatar(item.getAvatarUrl());
    }

    /**
     * Rows already bound keep their old buttons until the adapter is notified, as
     * MemberListFragment does after calling this.
     */
    public void setRole(int role) {
        this.role = role;
    }
}
