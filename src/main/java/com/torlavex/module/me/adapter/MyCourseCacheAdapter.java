/*
 * Binds a cached course to a row showing its rounded cover, its title, and the count of downloaded
 * children in a fixed text template.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.me.R;

public class MyCourseCacheAdapter extends HLQuickAdapter<DBCourseBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_course_cache;
    }

    @Override
    public void convert(HLViewHolder holder, DBCourseBean item, int position) {
        HttpImageView imgCover = holder.getView(R.id.item_course_cover);
        imgCover.loadRounded(item.getCoverUrl());
        // getChildCount is inserted as it is, so a child count of 3 shows 共下载3个.
        holder.setText(R.id.item_course_title,item.getTitle())
              .setText(R.id.item_tv_file_count,String.format("共下载%s个",item.getChildCount()));
    }

}
