/*
 * Shows PlatformBean rows, each with an avatar, a user name and a platform name, and tracks a
 * single selected row. Clicking a row or one of its child views stores that position and redraws
 * the list. convert then paints the selected row gray with its checkbox ticked, and paints every
 * other row white and unticked. getSelectedItem and getSelectedPosition expose the choice.
 */
package com.torlavex.saasplatform.adapter;

import android.view.View;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import skin.support.content.res.SkinCompatResources;

public class UserPlatformAdapter extends HLQuickAdapter<PlatformBean> {


    /**
     * -1 means no row has been clicked yet, and getSelectedItem passes this value to getItem
     * unchanged.
     */
    private int selectedPosition = -1;
    /**
     * Both colors are resolved once, through SkinCompatResources with the app context, and then
     * reused for every row.
     */
    private final int grayColor;
    private final int whiteColor;

    public UserPlatformAdapter() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                // A full refresh is needed because the row selected before must also be repainted
                // white, not only the newly clicked row.
                notifyDataSetChanged();
            }
        });
        // Handled the same way as a row click, so the selection follows whichever listener fires.
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        grayColor = SkinCompatResources.getColor(BaseApp.getAppContext(), R.color.nice_gray);
        whiteColor = SkinCompatResources.getColor(BaseApp.getAppContext(), R.color.white);
    }

    @Override
    public int onLoadLayout() {
        return R.layout.app_item_platform;
    }

    @Override
    public void convert(HLViewHolder helper, PlatformBean item, int position) {
        // Both branches set the background and the checkbox state, so a recycled view never keeps
        // the look of the row it showed before.
        if (selectedPosition == position) {
            helper.setBackgroundColor2(R.id.item_container_platform, grayColor)
                    .setChecked2(R.id.item_cb_platform, true);
        } else {
            helper.setBackgroundColor2(R.id.item_container_platform, whiteColor)
                    .setChecked2(R.id.item_cb_platform, false);

        }
        ((HttpImageView) helper.getView(R.id.item_img_photo)).loadAvatar(item.getHeadPortrait());
        helper.setTextString(R.id.item_tv_user_name, item.getUserName())
                .setTextString(R.id.item_tv_platform, item.getPlatformName())
                .bindDefaultClick(R.id.item_cb_platform);
    }

    public PlatformBean getSelectedItem() {
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
