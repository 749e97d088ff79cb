/*
 * Row holding one search-record string. The string is shown in the single title view of
 * college_item_search_record and can be read back through getRecordTitle.
 */
package college.adapter.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class SearchRecordItem implements ListItem {

    private String recordTitle;

    public SearchRecordItem(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.search_item_tv_record_title, recordTitle);
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_search_record;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
