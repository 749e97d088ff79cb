/*
 * Tab adapter that inflates one library_item_nav_switch row per item and styles it by selection
 * state. Unselected items get 14 sp regular text, with a divider after every item except the last.
 * The selected item gets 16 sp bold text, with the same title.
 */
package ui.tab.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;

import java.util.List;

public class NavigationAdapter extends HLCommonNavigation.TabAdapter<HLCommonNavigation.TabItem> {

    public NavigationAdapter(List<HLCommonNavigation.TabItem> items) {
        super(items);
    }

    @Override
    public HLCommonNavigation.ViewHolder createViewHolder(ViewGroup container, int position) {
        return new HLCommonNavigation.ViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.library_item_nav_switch, container, false));
    }

    @Override
    public void bindNormalItem(HLCommonNavigation.ViewHolder holder, HLCommonNavigation.TabItem item, int position) {
        TextView textView = (TextView) holder.findView(R.id.item_tv_title);
        View lineView = holder.findView(R.id.item_view_line);
        textView.setText(item.getTitle());
        // The unselected text color is whatever getIconRes() returns, passed straight to
        // setTextColor as a color value.
        textView.setTextColor(item.getIconRes());
        // setTextSize without a unit uses sp.
        textView.setTextSize(14);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // items is the superclass list; with 3 items, only position 2 hides its divider.
        if(position == items.size() - 1){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindSelectedItem(HLCommonNavigation.ViewHolder holder, HLCommonNavigation.TabItem item, int position) {
        // Leaves the divider's visibility as an earlier binding set it.
        TextView textView = (TextView) holder.findView(R.id.item_tv_title);
        textView.setText(item.getTitle());
        textView.setTextColor(item.getNormalColor());
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
