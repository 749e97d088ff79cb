/*
 * List row for one section in the download picker. It binds the section's title, duration and
 * learning status, then picks the right-hand label, the progress bar and the checkbox state from
 * downloadState and downloadProgress. Callers set the state, progress and selection through the
 * setters and rebind the row to show them. The other stored fields are kept for callers and are
 * never read in bind.
 */
package college.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

/**
 * 缓存视频的-课件
 */
public class DownloadSectionItem implements ListItem {

    /**
     * Only these three values are tested by bindViewHolder, and the state defaults to
     * STATE_NOT_DOWNLOADED.
     */
    public static final int STATE_NOT_DOWNLOADED = 0;  // 该课件章节资源未下载
    public static final int STATE_DOWNLOADED = 1;  // 该课件章节资源已下载
    public static final int STATE_WAITING = 2;  // 该课件章节资源等待下载(下载中)

    private ChapterBean.SectionBean section;

    private int sortOrder;
    private int groupIndex;
    private int pageNumber;
    private int indentLevel;
    private int downloadState;
    /**
     * Percentage shown on the bar and the label, so 37 displays as 37%. It is only consulted once
     * the state is neither not-downloaded nor downloaded.
     */
    private int downloadProgress;

    private String sectionKey;

    private boolean selected;

    public DownloadSectionItem(ChapterBean.SectionBean section) {
        this.section = section;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_download_content;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // Media time in seconds is split for display, so 75 becomes 1分钟15秒.
        int m = section.getMediaTime() / 60;
        int s = section.getMediaTime() % 60;

        // The checkbox gets the holder's default click handling, and its checked state mirrors
        // selected.
        HLViewHolder viewHolder = holder.bindDefaultClick(R.id.item_cb_selected);
        viewHolder.setChecked2(R.id.item_cb_selected, selected)
                .setTextString(R.id.item_tv_title, section.getTitle()) // 标题
                .setTextString(R.id.item_tv_time, String.format("%s分钟%s秒", Integer.valueOf(m), Integer.valueOf(s))) // 时间: 分钟 秒
                .setTextString(R.id.item_tv_learning_progress, section.getProgressStatusText()); // 学习状态
        // Only a section that is not yet downloaded keeps the checkbox clickable and enabled, with
        // the label showing the size from byteToMB. Every other branch disables the checkbox.
        if (downloadState == STATE_NOT_DOWNLOADED) { // 该课件章节资源是否已下载
            holder.setTextString(R.id.item_tv_go_play, section.byteToMB())
                    .setVisibility2(R.id.item_progress_bar, View.GONE)
                    .setClickable2(R.id.item_cb_selected, true)
                    .setEnabled2(R.id.item_cb_selected, true);
        } else if (downloadState == STATE_DOWNLOADED) { // 该课件章节已经下载完成
            holder.setTextString(R.id.item_tv_go_play, "已下载")
                    .setVisibility2(R.id.item_progress_bar, View.GONE)
                    .setClickable2(R.id.item_cb_selected, false)
                    .setEnabled2(R.id.item_cb_selected, false);
        } else if (downloadProgress == 0 && downloadState == STATE_WAITING) { // 该课件章节已经加入下载队列, 等待下载
            holder.setTextString(R.id.item_tv_go_play, "等待中") // 等待中
                    .setVisibility2(R.id.item_progress_bar, View.GONE)
                    .setClickable2(R.id.item_cb_selected, false)
                    .setEnabled2(R.id.item_cb_selected, false);
        } else if (downloadProgress > 0) { // 正在下载
            holder.setVisibility2(R.id.item_progress_bar, View.VISIBLE)
                    .setClickable2(R.id.item_cb_selected, false)
                    .setEnabled2(R.id.item_cb_selected, false)
                    .setProgress2(R.id.item_progress_bar, downloadProgress)
                    .setTextString(R.id.item_tv_go_play, String.format("%s%s", downloadProgress, "%"));
        }
    }

    public ChapterBean.SectionBean getSection() { return section; }

    public int getDownloadState() { return downloadState; }

    public int getIndentLevel() { return indentLevel; }

    public int getDownloadProgress() { return downloadProgress; }

    public int getPageNumber() { return pageNumber; }

    public String getSectionKey() { return sectionKey; }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setIndentLevel(int indentLevel) { this.indentLevel = indentLevel; }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    /**
     * Writes the course id into the wrapped section bean rather than into this item.
     */
    public void setCourseId(String courseId) { section.setCourseId(courseId); }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
