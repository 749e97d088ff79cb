package com.torlavex.module.community.adapter;

import android.view.View;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;

import java.util.List;

/**
 * Chip list of child labels. Exactly one position is drawn as checked, and selectMode decides
 * which index that is. A title of "全部" also shows the item_img_label icon.
 */
public class ChildLabelAdapter extends HLQuickAdapter<TypeBean> {

    /**
     * 子标签默认选中的标签下标
     */
    private int defaultIndex = 0;
    /**
     * 子标签选中的标签下标
     */
    private int selectedIndex = -1;
    /**
     * 子标签选中模式：
     * 0 使用默认下标
     * 1 使用选中下标
     * 其他值直接作为选中下标
     */
    private int selectMode;

    /**
     * For example, mode 1 with selectedIndex 2 checks row 2, and mode 0 checks defaultIndex. Mode
     * 5 checks row 5 directly, because any value other than 0 or 1 is itself the index.
     */
    private int getCurrentPosition() {
        if (selectMode == 1) {
            return selectedIndex;
        }
        if (selectMode == 0) {
            return defaultIndex;
        }

        return selectMode;
    }

    @Override
    public void convert(HLViewHolder helper, TypeBean childType, int position) {
        // getTitle() must not be null, because equals is called on it.
        helper.setChecked2(R.id.item_tv_child_label, getCurrentPosition() == position)
                .setVisibility2(R.id.item_img_label, childType.getTitle().equals("全部") ? View.VISIBLE : View.GONE)
                .setTextString(R.id.item_tv_child_label, childType.getTitle());
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;

        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so a mode change appears only after the next notify, such as from
     * setSelectedIndex or setDefaultIndex.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        notifyDataSetChanged();
    }

    @Override
    public int onLoadLayout() {
        return R.layout.community_item_course_child_label;
    }

    @Override
    public void setNewData(List<TypeBean> data) {
        // Resets the selection to -1, so in mode 1 no row is checked until setSelectedIndex is
        // called again.
        this.selectedIndex = -1;

        super.setNewData(data);
    }
}
