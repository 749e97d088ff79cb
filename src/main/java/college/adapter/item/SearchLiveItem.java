/*
 * Search-result row for one LiveBean. It shows the teacher name and the HTML title in
 * college_item_search_live next to a fixed teacher label, and limits the description view to two
 * lines.
 */
package college.adapter.item;

import android.text.Html;
import android.widget.TextView;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.live.LiveBean;

import app.ui.list.item.ListItem;

public class SearchLiveItem implements ListItem {

    private LiveBean liveBean;

    public SearchLiveItem(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        TextView tvDesc = (TextView) holder.getView(R.id.item_live_item_tv_desc);
        // setSingleLine(false) has to come before setMaxLines(2) because switching single-line
        // mode off resets the line limit. In the reverse order the two-line cap would be lost.
        tvDesc.setSingleLine(false);
        tvDesc.setMaxLines(2);
        holder.setTextString(R.id.item_live_item_teacher_name, liveBean.getTeacherName())
                .setCharSequence(R.id.item_live_item_tv_title, Html.fromHtml(liveBean.getTitle()))
                .setTextString(R.id.item_live_item_tv_text_teacher,"老师");
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_search_live;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
