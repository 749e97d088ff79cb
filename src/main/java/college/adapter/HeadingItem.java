/*
 * Header row for one chapter in the download selection list, with a title and a checkbox that
 * mirrors selected.
 */
package college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

/**
 * 选择下载课程-List-标头部分
 */
public class HeadingItem implements ListItem {

    /**
     * position, index and count are only stored here for callers, and nothing in this class reads
     * them.
     */
    private int     position;
    private int     index;
    private int     count;

    private boolean selected;
    private String  title;

    public HeadingItem(ChapterBean chapter) {
        // Copies the title once, so a later change to the chapter's title does not reach this row.
        this.title = chapter.getTitle();
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_download_heading;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The checkbox is wired to the holder's default click handling and set from selected.
        // Callers flip selected and rebind the row to change it.
        holder.setTextString(R.id.item_tv_title, title)
                .bindDefaultClick(R.id.item_cb_selected)
                .setChecked2(R.id.item_cb_selected, selected);
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
