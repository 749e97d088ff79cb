/*
 * Shows child category labels and checks one of them, picked by selectType from three separately
 * stored positions. getSelectedPosition maps selectType 0 to allPosition, 1 to type1Position and 2
 * to type2Position. convert then checks the row whose index equals that result. Setting any of the
 * three positions rebinds all rows; setSelectType does not.
 */
package com.torlavex.module.college.adapter;

import android.view.View;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import java.util.List;

public class CourseChildLabelAdapter extends HLQuickAdapter<TypeBean> {

    private int allPosition = 0;
    /**
     * A value of -1 matches no row, so no label is checked while that type is selected.
     */
    private int type2Position = -1;
    private int type1Position = -1;
    private int selectType;

    private int getSelectedPosition() {
        if (selectType == 1) {
            return type1Position;
        }

        if (selectType == 0) {
            return allPosition;
        }

        if (selectType == 2) {
            return type2Position;
        }

        // Any other selectType value is returned as is and compared directly as a row index.
        return selectType;
    }

    public void setType2Position(int type2Position) {
        this.type2Position = type2Position;
        notifyDataSetChanged();
    }

    public void setAllPosition(int allPosition) {
        this.allPosition = allPosition;
        notifyDataSetChanged();
    }


    @Override
    public void setNewData(List<TypeBean> data) {
        // A new list resets the type 1 and type 2 selections to -1 but keeps allPosition, so with
        // selectType 0 the same index stays checked.
        type1Position = -1;
        type2Position = -1;
        super.setNewData(data);
    }

    /**
     * Does not notify, so the new selection shows only on the next rebind.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setType1Position(int type1Position) {
        this.type1Position = type1Position;
        notifyDataSetChanged();
    }

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_course_child_label;
    }

    @Override
    public void convert(HLViewHolder holder, TypeBean item, int position) {
        holder.setChecked2(R.id.item_tv_child_label, getSelectedPosition() == position)
                .setVisibility2(R.id.item_img_label, item.getTitle().equals("全部") ? View.VISIBLE : View.GONE)
                .setTextString(R.id.item_tv_child_label, item.getTitle());
    }
}
