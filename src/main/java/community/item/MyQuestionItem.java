/*
 * Shows one of the user's own questions as a title plus a line joining its creation time and
 * answer count.
 */
package community.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;
import com.torlavex.module.community.core.data.entity.QuestionBean;

import app.ui.list.item.ListItem;

public class MyQuestionItem implements ListItem {

    private QuestionBean question;

    public MyQuestionItem(QuestionBean question) {
        this.question = question;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_my_question;
    }

    /**
     * Both texts are rewritten on every bind, so a recycled row holds no earlier question's text.
     */
    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.item_tv_question_title, question.getTitle())
                .setTextString(R.id.item_tv_desc, String.format("%s | %s条回答", question.getCreateTime(), question.getAmountOfAnswer()));
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
