/*
 * Binds comment rows with avatar, author, text, time, like and reply counts, a like icon and, when
 * replies are enabled, a nested list of the comment's replies. Each bind creates a fresh
 * ReplyCommentAdapter for the nested RecyclerView and appends a footer view tagged with the
 * comment's position. The shared footerClickListener can read that tag to tell which comment's
 * footer was tapped. The like and reply views are registered through bindDefaultClick on this
 * adapter.
 */
package com.torlavex.module.college.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.CommentBean;

import java.util.List;

public class CommentAdapter extends HLQuickAdapter<CommentBean> {

    /**
     * Fixed at construction; when false, convert hides the reply list for every row.
     */
    private boolean showReplies;
    /**
     * Shared by every footer view; stays null when the single-argument constructor is used.
     */
    private View.OnClickListener footerClickListener;

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_course_comment;
    }

    public CommentAdapter(boolean showComments) {
        this.showReplies = showComments;
    }


    public CommentAdapter(boolean showReplies, View.OnClickListener footerClickListener) {
        this.showReplies = showReplies;
        this.footerClickListener = footerClickListener;
    }

    @Override
    public void convert(HLViewHolder holder, CommentBean item, int position) {
        HttpImageView img = (HttpImageView) holder.getView(R.id.comment_item_img_head_portrait);
        img.loadAvatar(item.getUserHeadPortrait());

        // The like icon is reset to the unliked drawable on every bind. item.ableClickLike sets
        // both clickable and enabled on the like icon and the like count, so a recycled holder
        // does not carry over the previous row's state.
        holder.setTextString(R.id.comment_item_tv_user_name, item.getUserName())
                .setTextString(R.id.comment_item_tv_content, item.getContent())
                .setTextString(R.id.comment_item_tv_create_time, item.getCreateTime())
                .setTextString(R.id.comment_item_tv_total_like, String.valueOf(item.getLikeTotal()))
                .setTextString(R.id.comment_item_tv_total_reply, String.valueOf(item.getReplyTotal()))
                .setImageResource2(R.id.comment_item_img_like, R.drawable.college_ic_un_like)
                .bindDefaultClick(R.id.comment_item_img_like)
                .bindDefaultClick(R.id.comment_item_tv_total_like)
                .bindDefaultClick(R.id.comment_item_img_reply)
                .bindDefaultClick(R.id.comment_item_tv_total_reply)
                .setClickable2(R.id.comment_item_tv_total_like, item.ableClickLike)
                .setEnabled2(R.id.comment_item_tv_total_like, item.ableClickLike)
                .setClickable2(R.id.comment_item_img_like, item.ableClickLike)
                .setEnabled2(R.id.comment_item_img_like, item.ableClickLike)
        ;

        // Only a getIsLike() value of 1010 switches the icon to the liked drawable; any other
        // value keeps the unliked one set above.
        if (item.getIsLike() == 1010) {
            holder.setImageResource2(R.id.comment_item_img_like, R.drawable.college_ic_like);
        }

        final RecyclerView replyList = (RecyclerView) holder.getView(R.id.comment_item_rv_reply);
        if (showReplies) {
            List<CommentBean.ReplyBean> replies = item.getReplyBeanPageBean();
            // The reply list must be non-null, since isEmpty is called on it directly; an empty
            // list hides the nested view.
            if (!replies.isEmpty()) {
                replyList.setVisibility(View.VISIBLE);
                replyList.setLayoutManager(new LinearLayoutManager(holder.getContext()));
                // Nested scrolling is disabled so the inner list does not scroll on its own inside
                // the outer comment list.
                replyList.setNestedScrollingEnabled(false);

                HLQuickAdapter<CommentBean.ReplyBean> adapter = new ReplyCommentAdapter();
                View footerView = LayoutInflater.from(holder.getContext()).inflate(R.layout.college_item_reply_footer_layout, null);
                // The tag holds this comment's adapter position, letting the listener map a footer
                // tap back to its comment.
                footerView.setTag(position);
                footerView.setOnClickListener(footerClickListener);

                adapter.addFooterView(footerView);

                replyList.setAdapter(adapter);

                adapter.setNewData(replies);


            } else {
                replyList.setVisibility(View.GONE);
            }
        } else {
            replyList.setVisibility(View.GONE);
        }
    }

    // 评论的回复列表
    public static class ReplyCommentAdapter extends HLQuickAdapter<CommentBean.ReplyBean> {

        /**
         * Line cap applied to each reply's text, 3 by default; a value of 0 leaves the TextView's
         * limit as it is.
         */
        private int maxLines = 3;

        @Override
        public int onLoadLayout() {
            return R.layout.college_item_course_reply_comment;
        }

        public ReplyCommentAdapter() {

        }

        public ReplyCommentAdapter(int maxLines) {
            this.maxLines = 0;
        }

        @Override
        public void convert(HLViewHolder holder, CommentBean.ReplyBean item, int position) {
            if (maxLines != 0)
                ((AppCompatTextView) holder.getView(R.id.comment_item_tv_reply_content)).setMaxLines(maxLines);
            // The author name gets a trailing full-width colon so it reads as a prefix to the
            // reply content.
            holder.setTextString(R.id.comment_item_tv_reply_content, item.getContent())
                    .setTextString(R.id.comment_item_tv_user_name, String.format("%s：", item.getNickName()));
        }
    }


}
