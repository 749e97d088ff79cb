/*
 * Renders chat room messages as text rows of the form "sender : text", with the sender part drawn
 * in the skin's summary color.
 */
package com.torlavex.library.im.adapter;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.im.R;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import skin.support.content.res.SkinCompatResources;

public class ChatRoomMessageAdapter extends HLQuickAdapter<Message> {
    /**
     * One span instance, colored once when the adapter is built, is reused for every row.
     */
    private ForegroundColorSpan summarySpan = new ForegroundColorSpan(SkinCompatResources.getColor(BaseApp.getAppContext(), R.color.color_summary));

    @Override
    public int onLoadLayout() {
        return R.layout.im_item_chat_room_message;
    }

    @Override
    public void convert(HLViewHolder holder, Message item, int position) {
        // The cast requires every message content to be a TextMessage, and any other content type
        // throws ClassCastException.
        TextMessage message = (TextMessage) item.getContent();
        String summaryText = String.format("%s : %s", message.getUserInfo().getName(), message.getContent());
        // The first colon ends the colored range: for "Ann : hi" it is 4, so "Ann " is colored,
        // while a sender name that contains a colon ends the color at that colon.
        int summaryEnd = summaryText.indexOf(":");
        SpannableString spanString = new SpannableString(summaryText);
        spanString.setSpan(summarySpan, 0, summaryEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText2(R.id.item_tv_content, spanString);
    }
}
