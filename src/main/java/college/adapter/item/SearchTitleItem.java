/*
 * Section header for search results. It shows a TitleBean's title and a "共%s条" total label whose
 * count is drawn in the skin's primary color.
 */
package college.adapter.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.TitleBean;

import app.ui.list.item.ListItem;
import app.util.TextHighlighter;
import skin.support.content.res.SkinCompatResources;

public class SearchTitleItem implements ListItem {

    private TitleBean titleBean;

    public SearchTitleItem(TitleBean titleBean) {
        this.titleBean = titleBean;
    }

    public TitleBean getTitleBean() {
        return titleBean;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The total is formatted with %s, so its string form is printed. A total of 25 gives
        // "共25条", which is four characters long.
        String totalRowStr=String.format("共%s条",titleBean.getTotalRow());
        // The highlight runs from 1 to length−1, which skips the first and last character; for
        // "共25条" that is 1 to 3, around the digits "25". SkinCompatResources reads colorPrimary
        // through the skin library, so the color follows the active skin.
        holder.setTextString(R.id.item_tv_title,titleBean.getTitle())
                .bindDefaultClick(R.id.item_tv_total_row)
                .setCharSequence(R.id.item_tv_total_row,
                        TextHighlighter.highlight(totalRowStr,
                                SkinCompatResources.getColor(holder.getContext(), R.color.colorPrimary),
                                1,totalRowStr.length()-1));
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_search_title;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
