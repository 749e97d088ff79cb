/*
 * Lists the available video definitions and checks the one at selectedIndex, which starts at 0 so
 * the first definition is selected by default.
 */
package com.torlavex.module.college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;

public class VideoDefinitionAdapter extends HLQuickAdapter<ChapterDetailsBean.VideoDefinitionBean> {

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_video_definitaion;
    }

    private int selectedIndex = 0;

    @Override
    public void convert(HLViewHolder holder, ChapterDetailsBean.VideoDefinitionBean item, int position) {
        holder.setChecked2(R.id.item_tv_title, selectedIndex == position)
                .setTextString(R.id.item_tv_title, item.getName());
    }

    /**
     * Does not notify, so the checked row changes only after the list is rebound, while
     * getSelectedItem reads the new index at once.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ChapterDetailsBean.VideoDefinitionBean getSelectedItem() {
        return getItem(selectedIndex);
    }
}
