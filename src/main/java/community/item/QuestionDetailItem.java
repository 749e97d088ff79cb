/*
 * Renders the head of a question detail screen: the asker's avatar and name, creation time with
 * answer count, title, body, and a submit-answer button registered through bindDefaultClick. When
 * the question has images they go into a nine-image grid. A tap there opens a preview at the
 * tapped index over the question's image list.
 */
package community.item;

import android.content.Context;
import android.widget.ImageView;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.ninegridimageview.NineGridImageView;
import com.torlavex.module.community.R;
import com.torlavex.module.community.activity.PreviewActivity;
import com.torlavex.module.community.core.data.entity.QuestionBean;

import app.ui.common.image.BaseImageAdapter;
import app.ui.list.item.ListItem;

import java.util.List;

public class QuestionDetailItem implements ListItem {

    private QuestionBean question;

    /**
     * Created per item; it reads the question field when called, and its bindImage cast requires
     * the grid's views to be HttpImageView.
     */
    private BaseImageAdapter<String> imageAdapter = new BaseImageAdapter<String>() {

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        @Override
        public void onPreview(Context context, ImageView imageView, int position, List<String> list) {
            PreviewActivity.startAtPosition(context, question.getImagePath(), position);
        }

        @Override
        public void bindImage(Context context, ImageView imageView, String uri) {
            ((HttpImageView) imageView).loadRounded(uri);
        }

        @Override
        public boolean onLongPress(Context context, ImageView imageView, int position, List<String> list) {
            return false;
        }
    };

    public QuestionDetailItem(QuestionBean question) {
        this.question = question;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_question_detail_info;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        ((HttpImageView) holder.getView(R.id.item_img_header_portrait)).loadAvatar(question.getAskUserHeaderPortrait());
        // The user-desc line puts a tab between the creation time and the answer-count text.
        holder.setTextString(R.id.item_tv_user_name, question.getUserNameInDetail())
                .setTextString(R.id.item_tv_user_desc, String.format("%s\t%s人回答", question.getCreateTime(), question.getAmountOfAnswer()))
                .setTextString(R.id.item_tv_question_title, question.getTitle())
                .setTextString(R.id.item_tv_question_content, question.getContent())
                .bindDefaultClick(R.id.item_btn_submit_answer);
        // isEmpty is called on the list directly, so the bean must return a non-null image list.
        if (!question.getImagePath().isEmpty()) {
            NineGridImageView nineGridImageView = (NineGridImageView) holder.getView(R.id.item_container_nine_grid);
            nineGridImageView.setAdapter(imageAdapter);
            nineGridImageView.setImages(question.getImagePath(), 0);
        }
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
