/*
 * Shows one quick-function tab as an icon above its title.
 */
package college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.room.entity.FuncTabBean;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

/**
 * 课程-快捷功能入口
 */
public class FuncTabItem implements ListItem {

    private FuncTabBean tab;

    public FuncTabItem(FuncTabBean tab) {
        this.tab = tab;
    }

    public FuncTabBean getTab() {
        return tab;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_func_tab;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView img = (HttpImageView) holder.getView(R.id.item_img_func_tab);
        // A target type of -1 shows the built-in more icon from resources, and any other tab loads
        // its icon from the value in the bean.
        if (tab.getTargetType() == -1) {
            img.setImageResource(R.drawable.college_ic_home_func_more);
        } else {
            img.loadPlain(tab.getIcon());
        }
        // Backgrounds on both views are cleared to null on each bind, so a recycled view never
        // shows one left over.
        holder.setBackground2(R.id.item_tv_func_tab, null)
                .setBackground2(R.id.item_img_func_tab, null)
                .setTextString(R.id.item_tv_func_tab, tab.getTitle());
    }
}
