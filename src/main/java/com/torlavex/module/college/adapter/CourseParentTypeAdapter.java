/*
 * Lists parent category tabs, colouring the title at selectedPosition with the primary colour and
 * all others with the title colour. Both colours are resolved once from the Context in the
 * constructor. setSelectedPosition rebinds every row so the highlight moves, and rows titled "全部"
 * also show the label image.
 */
package com.torlavex.module.college.adapter;

import android.content.Context;
import android.view.View;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.util.ResourceUtils;

public class CourseParentTypeAdapter extends HLQuickAdapter<TypeBean> {
    private final int selectedColor, normalColor;
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_course_parent_type;
    }

    public CourseParentTypeAdapter(Context context) {
        selectedColor = ResourceUtils.getColor(context, R.color.colorPrimary);
        normalColor = ResourceUtils.getColor(context, R.color.color_title);
    }

    @Override
    public void convert(HLViewHolder holder, TypeBean item, int position) {
        holder.setVisibility2(R.id.item_img_label, item.getTitle().equals("全部") ? View.VISIBLE : View.GONE)
                .setTextString(R.id.item_tv_tab_title, item.getTitle());
        // Both branches set a colour because a recycled holder would otherwise keep the previous
        // row's colour.
        if (position == selectedPosition) {
            holder.setTextColor2(R.id.item_tv_tab_title, selectedColor);
        } else {
            holder.setTextColor2(R.id.item_tv_tab_title, normalColor);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
