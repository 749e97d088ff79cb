/*
 * Renders a question row with its asker and creation time and, when an answer with content exists,
 * that answer plus a line with the answer count. Without one, the answer views are hidden and the
 * tip text is shown.
 */
package community.item;

import android.text.TextUtils;
import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.ExpandableTextView;
import com.torlavex.module.community.R;
import com.torlavex.module.community.core.data.entity.AnswerBean;
import com.torlavex.module.community.core.data.entity.QuestionBean;

import app.ui.list.item.ListItem;
import app.util.TextHighlighter;
import skin.support.content.res.SkinCompatResources;

public class InterlocutorQuestionItem implements ListItem {

    private QuestionBean question;

    public InterlocutorQuestionItem(QuestionBean question) {
        this.question = question;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_interlocutor_question;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.item_tv_question_title, question.getTitle())
                .setTextString(R.id.item_tv_desc, String.format("%s | %s", question.getAskUser(), question.getCreateTime()));
        AnswerBean answerBean = question.getAnswerBean();
        if (answerBean != null && !TextUtils.isEmpty(answerBean.getContent())) {
            ExpandableTextView expandableTextView = ((ExpandableTextView) holder.getView(R.id.item_tv_answer_content));
            expandableTextView.setContent(answerBean.getContent(), position);
            // Status 0 gives only the answer-count text. Any other status adds a three-character
            // prefix and highlights characters 0 to 3, that prefix, in the skin's primary color,
            // resolved through the holder's context.
            CharSequence desc = answerBean.getAdoptionStatus() == 0 ?
                    String.format("查看%s条回答", question.getAmountOfAnswer()) :
                    TextHighlighter.highlight(String.format("已采纳 | 查看%s条回答", question.getAmountOfAnswer()),
                            SkinCompatResources.getColor(holder.getContext(), R.color.colorPrimary), 0, 3);
            // Visibility for all four views is set in both branches, so a recycled row shows only
            // the current state's views.
            holder.setVisibility2(R.id.item_tv_answer_content, View.VISIBLE)
                    .setVisibility2(R.id.item_tv_answer_barge, View.VISIBLE)
                    .setVisibility2(R.id.item_tv_answer_desc, View.VISIBLE)
                    .setVisibility2(R.id.item_tv_tip_text, View.GONE)
                    .setText2(R.id.item_tv_answer_desc, desc);
        } else {
            holder.setVisibility2(R.id.item_tv_answer_content, View.GONE)
                    .setVisibility2(R.id.item_tv_answer_barge, View.GONE)
                    .setVisibility2(R.id.item_tv_answer_desc, View.GONE)
                    .setVisibility2(R.id.item_tv_tip_text, View.VISIBLE);
        }
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
