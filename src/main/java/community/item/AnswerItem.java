/*
 * Renders one answer in a question's detail list and lets the screen flip its thumb and adoption
 * state in place. bindViewHolder reads the AnswerBean on every call, and toggleThumb and
 * toggleAdoption change that same bean. A caller must rebind the row after a toggle for the change
 * to show. The owner flag, fixed at construction, decides how the adoption control appears.
 */
package community.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.ExpandableTextView;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.ninegridimageview.NineGridImageView;
import com.torlavex.module.community.R;
import com.torlavex.module.community.activity.PreviewActivity;
import com.torlavex.module.community.core.data.entity.AnswerBean;

import app.ui.common.image.BaseImageAdapter;
import app.ui.list.item.ListItem;

import java.util.List;

public class AnswerItem implements ListItem {

    private AnswerBean answer;
    private boolean owner;

    /**
     * Created per item; it reads the answer field when called, not when built, so previews use the
     * bean's current image list.
     */
    private BaseImageAdapter<String> imageAdapter = new BaseImageAdapter<String>() {

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        @Override
        public void onPreview(Context context, ImageView imageView, int position, List<String> list) {
            PreviewActivity.startAtPosition(context, answer.getImagePath(), position);
        }

        // The cast requires the grid's image views to be HttpImageView; any other view type throws
        // ClassCastException here.
        @Override
        public void bindImage(Context context, ImageView imageView, String uri) {
            ((HttpImageView) imageView).loadRounded(uri);
        }

        @Override
        public boolean onLongPress(Context context, ImageView imageView, int position, List<String> list) {
            return false;
        }
    };

    public AnswerItem(AnswerBean answer, boolean owner) {
        this.answer = answer;
        this.owner = owner;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_question_details_answer;
    }

    /**
     * A status of 1 selects the adoption label and shows the filled thumb icon; any other value
     * shows them unselected. The thumb container and adoption label are only registered through
     * bindDefaultClick.
     */
    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        ((HttpImageView) holder.getView(R.id.item_img_header_portrait)).loadAvatar(answer.getHeadPortrait());

        ExpandableTextView expandableTextView = ((ExpandableTextView) holder.getView(R.id.item_tv_answer_content));
        expandableTextView.setContent(answer.getContent(), position);

        holder.setTextString(R.id.item_tv_user_desc, answer.getCreateTime())
                .setTextString(R.id.item_tv_user_name, answer.getUserNameInDetail())
                .setTextString(R.id.item_tv_amount_of_thumb, String.valueOf(answer.getAmountOfThumb()))
                .setSelected2(R.id.item_tv_adoption, answer.getAdoptionStatus() == 1)
                .bindDefaultClick(R.id.item_container_thumb)
                .bindDefaultClick(R.id.item_tv_adoption)
                .setImageResource2(R.id.item_img_thumb, answer.getThumbStatus() == 1 ? R.drawable.community_ic_answer_thumb : R.drawable.community_ic_answer_un_thumb);

        // The grid is only set when images exist and is hidden otherwise, so a recycled view that
        // last showed images does not keep them.
        NineGridImageView nineGridImageView = (NineGridImageView) holder.getView(R.id.item_container_nine_grid);
        if (!answer.getImagePath().isEmpty()) {
            nineGridImageView.setVisibility(View.VISIBLE);
            nineGridImageView.setAdapter(imageAdapter);
            nineGridImageView.setImages(answer.getImagePath(), 0);
        } else {
            nineGridImageView.setVisibility(View.GONE);
        }

        // Only the owner can toggle adoption; others just see the badge of an adopted answer
        boolean clickable = true;
        boolean enabled = true;
        int visibility = View.VISIBLE;
        // Owner: label shown, clickable and enabled. Non-owner with any non-zero status: shown but
        // neither clickable nor enabled. Non-owner with status 0: hidden.
        if (!owner) {
            if (answer.getAdoptionStatus() != 0) {
                clickable = false;
                enabled = false;
            } else {
                visibility = View.GONE;
            }
        }
        holder.setVisibility2(R.id.item_tv_adoption, visibility)
                .setClickable2(R.id.item_tv_adoption, clickable)
                .setEnabled2(R.id.item_tv_adoption, enabled);
    }

    /**
     * 0 becomes 1 and any other value becomes 0; only the bean changes.
     */
    public void toggleAdoption() {
        answer.setAdoptionStatus(answer.getAdoptionStatus() == 0 ? 1 : 0);
    }

    /**
     * Keeps the count in step with the flag: status 0 with 5 thumbs becomes 1 with 6, and any
     * other status becomes 0 with the count one lower.
     */
    public void toggleThumb() {
        if (answer.getThumbStatus() == 0) {
            answer.setThumbStatus(1);
            answer.setAmountOfThumb(answer.getAmountOfThumb() + 1);
        } else {
            answer.setThumbStatus(0);
            answer.setAmountOfThumb(answer.getAmountOfThumb() - 1);
        }
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
