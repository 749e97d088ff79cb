/*
 * Binds cached sections into rows with a type-prefixed title, media length and size, plus a
 * selection checkbox that appears only in edit mode. Switching edit mode through setEditMode
 * rebinds every row.
 */
package com.torlavex.module.me.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.me.R;

import app.util.TextHighlighter;

import skin.support.content.res.SkinCompatResources;

import timber.log.Timber;

/**
 * 缓存的课程 适配器
 * */
public class MyCacheAdapter extends HLQuickAdapter<ChapterBean.SectionBean> {
    /**
     * False by default, so checkboxes start hidden.
     */
    private boolean editMode;

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_cache;
    }

    @Override
    public void convert(HLViewHolder holder, ChapterBean.SectionBean bean, int position) {
        // Media time is taken as seconds: 125 gives 2 minutes and 5 seconds.
        int minutes = bean.getMediaTime() / 60;
        int seconds = bean.getMediaTime() % 60;
        Timber.d("getLocalPath : %s",bean.getLocalPath(holder.getContext()));
        String title = String.format("[%s]%s--%s",bean.getType() == 1 ? "视频" : "音频",
                bean.getChapterTitle(),bean.getTitle());
        // The highlight covers the bracketed type prefix. For a video, the title starts with [视频],
        // where "]" sits at index 3, so endIndex is 4 and only that prefix is coloured.
        int endIndex = title.indexOf("]") + 1;
        holder.addOnClickListener(R.id.item_cb_selected)
              .addOnClickListener(R.id.item_tv_go_play)
              .setVisibility(R.id.item_cb_selected, editMode ? View.VISIBLE : View.GONE)
              .setChecked(R.id.item_cb_selected,bean.isSelected())
              .setSpannableText(R.id.item_tv_title, TextHighlighter.highlightColor(title, SkinCompatResources.getColor(holder.getContext(),
                        R.color.colorPrimary), 0, endIndex))
              .setText(R.id.item_tv_time, String.format("%s分钟%s秒", minutes, seconds))
              .setText(R.id.item_tv_learning_progress,bean.byteToMB());
    }

    /**
     * 设置是否是编辑模式
     * */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because every row's checkbox visibility depends on this one
        // flag.
        notifyDataSetChanged();
    }
}
