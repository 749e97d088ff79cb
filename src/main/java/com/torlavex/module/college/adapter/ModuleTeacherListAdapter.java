/*
 * Binds each teacher to a row that shows the avatar loaded from the head-portrait URL and the
 * teacher's name.
 */
package com.torlavex.module.college.adapter;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;

public class ModuleTeacherListAdapter extends HLQuickAdapter<TeacherBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.college_item_module_teacher_introduce;
    }

    @Override
    public void convert(HLViewHolder holder, TeacherBean item, int position) {
        HttpImageView imageView = (HttpImageView) holder.getView(R.id.img_teacher_head_portrait);
        imageView.loadAvatar(item.getHeadPortrait());
        holder.setTextString(R.id.img_teacher_name, item.getName());
    }
}
