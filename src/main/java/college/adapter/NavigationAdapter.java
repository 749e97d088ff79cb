/*
 * Draws the tabs of a navigation switcher. The base class calls bindNormalView or bindSelectedView
 * for each tab, and the two differ only in text colour, size and weight.
 */
package college.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.module.college.R;

import java.util.List;

/**
 * 导航切换标签
 */
public class NavigationAdapter extends HLCommonNavigation.TabAdapter<HLCommonNavigation.TabItem> {

    public NavigationAdapter(List<HLCommonNavigation.TabItem> list) {
        super(list);
    }

    @Override
    public HLCommonNavigation.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new HLCommonNavigation.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.college_item_nav_switch, parent, false));
    }

    @Override
    public void bindNormalView(HLCommonNavigation.ViewHolder holder, HLCommonNavigation.TabItem item, int position) {
        TextView t = (TextView) holder.findView(R.id.item_tv_title);
        View     l = holder.findView(R.id.item_view_line);
        t.setText(item.getTitle());
        // Unselected tabs take their colour from getIconRes and use 14 sp normal text.
        t.setTextColor(item.getIconRes());
        t.setTextSize(14);
        t.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // The divider is hidden after the last tab and shown after every other one, so each tab
        // gets an explicit value on every bind.
        if (position == items.size() - 1) {
            l.setVisibility(View.GONE);
        } else {
            l.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindSelectedView(HLCommonNavigation.ViewHolder holder, HLCommonNavigation.TabItem item, int position) {
        TextView t = (TextView) holder.findView(R.id.item_tv_title);
        t.setText(item.getTitle());
        // The selected tab takes its colour from getNormalColor and grows to 16 sp bold, so
        // switching tabs changes size as well as colour.
        t.setTextColor(item.getNormalColor());
        t.setTextSize(16);
        t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        View l = holder.findView(R.id.item_view_line);
        if (position == items.size() - 1) {
            l.setVisibility(View.GONE);
        } else {
            l.setVisibility(View.VISIBLE);
        }
    }
}
