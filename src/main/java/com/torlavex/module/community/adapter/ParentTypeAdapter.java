package com.torlavex.module.community.adapter;

import android.content.Context;
import android.view.View;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Horizontal tab list of parent types. The tab at selectedIndex is drawn in the skin's primary
 * color and the others in the title color. Row 0 is selected by default, and a title of "全部" also
 * shows the label icon.
 */
public class ParentTypeAdapter extends HLQuickAdapter<TypeBean> {

    private int selectedIndex = 0;
    private int selectedColor;
    private int normalColor;

    /**
     * Both colors are resolved once here through the skin library, and convert reuses them for
     * every row.
     */
    public ParentTypeAdapter(Context context) {
        selectedColor = SkinCompatResources.getColor(context, R.color.colorPrimary);
        normalColor = SkinCompatResources.getColor(context, R.color.color_title);
    }

    @Override
    public void convert(HLViewHolder helper, TypeBean labelType, int position) {
        // getTitle() must not be null, because equals is called on it.
        helper.setVisibility2(R.id.item_img_label, labelType.getTitle().equals("全部") ? View.VISIBLE : View.GONE)
                .setTextString(R.id.item_tv_tab_title, labelType.getTitle());

        if (position == selectedIndex) {
            helper.setTextColor2(R.id.item_tv_tab_title, selectedColor);
        } else {
            helper.setTextColor2(R.id.item_tv_tab_title, normalColor);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int onLoadLayout() {
        return R.layout.community_item_course_parent_type;
    }

    /**
     * Refreshes every row so that both the old tab and the new tab are redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        notifyDataSetChanged();
    }
}
