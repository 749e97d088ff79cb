/*
 * Row for one message notice, showing its title, its time and a marker driven by getIsLook.
 */
package college.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.MessageNoticeBean;

import app.ui.list.item.ListItem;

/**
 * 消息通知-列表
 */
public class NoticeItem implements ListItem {

    private MessageNoticeBean notice;

    public MessageNoticeBean getNotice() {
        return notice;
    }

    public NoticeItem(MessageNoticeBean notice) {
        this.notice = notice;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_message_notice;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The item_tv_is_look marker is visible only while getIsLook is false and is removed from
        // layout once it is true. Rebind after changing the bean to update it.
        holder.setTextString(R.id.item_tv_title, notice.getTitle())
                .setTextString(R.id.item_tv_date, notice.getTime())
                .setVisibility2(R.id.item_tv_is_look, notice.getIsLook() ? View.GONE : View.VISIBLE);
    }
}
