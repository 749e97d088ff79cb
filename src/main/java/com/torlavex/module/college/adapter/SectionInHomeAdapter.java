/*
 * Lists the entries of one home section with a title and a label image per row, and keeps the
 * section's title and an expanded flag given at construction.
 */
package com.torlavex.module.college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.HomeSectionBean;

public class SectionInHomeAdapter extends HLQuickAdapter<HomeSectionBean> {

    private boolean expanded;
    private String sectionTitle;

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_home_course_section;
    }

    public SectionInHomeAdapter(String sectionTitle, boolean expanded) {
        this.expanded = expanded;
        this.sectionTitle = sectionTitle;
    }

    @Override
    public void convert(HLViewHolder holder, HomeSectionBean item, int position) {

        // The last row gets the new label and every other row the play label. With 3 items, rows 0
        // and 1 show play and row 2 shows new, and a single item always shows new.
        int resId = getData().size() == 1 ? R.drawable.college_ic_label_new : (getData().size() - 1 == position ? R.drawable.college_ic_label_new : R.drawable.college_ic_label_play);
        holder.setTextString(R.id.item_tv_title, item.getTitle())
                .setImageResource2(R.id.item_img_label, resId);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }
}
