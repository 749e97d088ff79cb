/*
 * Binds the prize rows for an activity, and each row shows a title, a teacher name, an action
 * button and a cover. The button's look depends on two inputs: the row's own ownership flag and
 * the activity-wide status set through setStatus. Callers should set the status before rows are
 * bound, or refresh the rows after changing it.
 */
package com.torlavex.module.activities.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.activities.R;
import com.torlavex.module.activities.data.entity.ActPrizeBean;
import com.torlavex.module.activities.data.entity.ActivityDetailsBean;
import skin.support.content.res.SkinCompatResources;

public class ActPrizeAdapter extends HLQuickAdapter<ActPrizeBean> {
    /**
     * These are resolved once in the constructor through the skin-aware resource lookup and reused
     * for every row, not looked up on each bind.
     */
    private Drawable grayBackground, lightPrimaryBackground, primaryBackground;
    private int whiteTextColor, primaryTextColor, descTextColor;
    /**
     * Activity status that is compared with ActivityDetailsBean.COMPLETED. It stays 0 until
     * setStatus is called, and 0 does not match COMPLETED, so unowned rows get the gray style.
     */
    private int status;

    public ActPrizeAdapter(Context context) {
        grayBackground = SkinCompatResources.getDrawableCompat(context, R.drawable.common_shape_cfcfcf_dp6);
        lightPrimaryBackground = SkinCompatResources.getDrawableCompat(context, R.drawable.common_shape_primary_light_dp6);
        primaryBackground = SkinCompatResources.getDrawableCompat(context, R.drawable.common_shape_primary_dp6);
        whiteTextColor = SkinCompatResources.getColor(context, R.color.white);
        primaryTextColor = SkinCompatResources.getColor(context, R.color.colorPrimary);
        descTextColor = SkinCompatResources.getColor(context, R.color.color_desc);
    }

    @Override
    public int onLoadLayout() {
        return R.layout.act_item_gift_course;
    }

    @Override
    public void convert(HLViewHolder holder, ActPrizeBean data, int position) {
        final int tvActionHandle = R.id.item_tv_course_price;
        TextView tvAction = (AppCompatTextView) holder.getView(tvActionHandle);
        // Owned prizes always get the filled primary style. Otherwise a completed activity gives
        // the light primary style and every other status gives the gray one. Example: isOwn 0 with
        // status 1020 gives light primary, and isOwn 0 with status 1010 gives gray.
        if (data.getIsOwn()) {
            tvAction.setBackground(primaryBackground);
            tvAction.setTextColor(whiteTextColor);
        } else {
            if (status == ActivityDetailsBean.COMPLETED) {
                tvAction.setTextColor(primaryTextColor);
                tvAction.setBackground(lightPrimaryBackground);
            } else {
                tvAction.setTextColor(descTextColor);
                tvAction.setBackground(grayBackground);
            }
        }

        // The button label switches between the study text for owned prizes and the exchange text
        // for the rest.
        holder.setTextString(R.id.item_tv_course_title, data.getTitle())
                .setTextString(tvActionHandle, data.getIsOwn() ? "学习" : "兑换")
                .setTextString(R.id.item_tv_text_teacher_name, "老师")
                .setTextString(R.id.item_tv_teacher_name, data.getTeacherName())
                .bindDefaultClick(tvActionHandle);

        HttpImageView imageView = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        // Question-bank prizes have no remote cover here, so they show a bundled poster. Other
        // prizes load their course or bundle cover URL with rounded corners, and that URL may be
        // an empty string when neither id is set.
        if (TextUtils.isEmpty(data.getQuestionBankId())) {
            imageView.loadRounded(data.getCoverUrl());
        } else {
            imageView.setImageResource(R.drawable.ic_local_exam_poster);
        }
    }

    /**
     * Only stores the value, so rows already on screen keep their styling until they are bound
     * again.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
