/*
 * Section heading row that shows the text given at construction.
 */
package college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

/**
 * 课程-热门课程标题
 */
public class HotTitleItem implements ListItem {

    private String title;

    public HotTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_hot_title;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // Binding only sets text, so the title stays as constructed for the item's whole life.
        holder.setTextString(R.id.item_tv_title, title);
    }
}
