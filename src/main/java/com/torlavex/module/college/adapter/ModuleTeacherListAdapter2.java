/*
 * Binds teachers to rows showing avatar and name, and forces every row to the width given at
 * construction.
 */
package com.torlavex.module.college.adapter;

import android.view.ViewGroup;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;

public class ModuleTeacherListAdapter2 extends HLQuickAdapter<TeacherBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.college_item_module_teacher_introduce2;
    }

    /**
     * Width in pixels, written straight into each row's LayoutParams.
     */
    private int itemWidth;

    public ModuleTeacherListAdapter2(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(HLViewHolder holder, TeacherBean item, int position) {
        // Applied on every bind, because recycled rows would otherwise keep whatever width their
        // layout params hold.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = itemWidth;
        holder.itemView.setLayoutParams(lp);
        HttpImageView imageView = (HttpImageView) holder.getView(R.id.img_teacher_head_portrait);
        imageView.loadAvatar(item.getHeadPortrait());
        holder.setTextString(R.id.img_teacher_name, item.getName());
    }
}
