/*
 * Renders a question row with its asker, time and answer count and, when it has an answer with
 * content, that answer and a line with the answerer, time and thumb count. A null answer bean or
 * empty content instead shows the tip text with the answer views hidden. Both branches set the
 * visibility of all four toggled views, so a recycled row never keeps the other state's views.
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

public class InterlocutorAnswerSummaryItem implements ListItem {

    private QuestionBean question;

    public InterlocutorAnswerSummaryItem(QuestionBean question) {
        this.question = question;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_interlocutor_question;
    }

    /**
     * Shares its layout with InterlocutorQuestionItem, which does not set the description view's
     * visibility.
     */
    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.item_tv_question_title, question.getTitle())
                .setVisibility2(R.id.item_tv_desc, View.VISIBLE)
                .setTextString(R.id.item_tv_desc, String.format("%s | %s | %s条回答", question.getAskUser(), question.getCreateTimeInMyList(), question.getAmountOfAnswer()));

        AnswerBean answerBean = question.getAnswerBean();
        if (answerBean != null && !TextUtils.isEmpty(answerBean.getContent())) {
            ExpandableTextView expandableTextView = ((ExpandableTextView) holder.getView(R.id.item_tv_answer_content));
            expandableTextView.setContent(answerBean.getContent(), position);
            CharSequence desc;
            // Status 0 means not adopted; any other value gets a three-character suffix appended
            // after a separator.
            if (answerBean.getAdoptionStatus() == 0) {
                desc = String.format("%s | %s | %s人赞", answerBean.getUserNameInList(), answerBean.getCreateTime(), answerBean.getAmountOfThumb());
            } else {
                desc = String.format("%s | %s | %s人赞 | 已采纳", answerBean.getUserNameInList(), answerBean.getCreateTime(), answerBean.getAmountOfThumb());
                // Highlights from length minus 3 to length, which is exactly that suffix; for a
                // 20-character line, characters 17 to 20 take the skin's primary color. The casts
                // hold because desc still refers to the String built just above.
                desc = TextHighlighter.highlight((String) desc, SkinCompatResources.getColor(holder.getContext(), R.color.colorPrimary), ((String) desc).length() - 3, ((String) desc).length());
            }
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
