/*
 * Fills a module heading row with the bean's title and subtitle, and shows the more view only when
 * isShowMore() is true.
 */
package college.item;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.TitleBean;

import app.ui.list.item.ListItem;

/**
 * 模块标题部分
 */
public class TitleItem implements ListItem {

    private TitleBean titleBean;

    public TitleItem(TitleBean titleBean) {
        this.titleBean = titleBean;
    }

    public TitleBean getTitleBean() {
        return titleBean;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The default click is bound even when the more view is then set GONE; a gone view
        // receives no taps, so the binding only takes effect while it is shown.
        holder.bindDefaultClick(R.id.item_tv_more)
                .setVisibility2(R.id.item_tv_more, titleBean.isShowMore() ? View.VISIBLE : View.GONE)
                .setTextString(R.id.item_tv_module_main_title, titleBean.getTitle())
                .setTextString(R.id.item_tv_module_sub_title, titleBean.getSubTitle());
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_module_title;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
