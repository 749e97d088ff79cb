/*
 * Binds one CourseBean into a two-span course row. When the course carries a highlight summary,
 * that summary and the title are parsed as HTML; otherwise the plain description and title are set
 * as text. The new-course marker, info line, price or free label, rounded cover with placeholder,
 * and old price are set on every bind.
 */
package college.item;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.CourseBean;

import app.ui.list.item.ListItem;
import app.util.TextHighlighter;

public class CourseTemplate2Item implements ListItem {

    private CourseBean course;

    public CourseTemplate2Item(CourseBean course) {
        this.course = course;
    }

    public CourseBean getCourse() {
        return course;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {

        // Both visibility branches are needed so the marker from a previous course does not remain
        // on a reused view.
        if (course.isNew()) {
            holder.setVisibility2(R.id.item_img_corner_marker, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.item_img_corner_marker, View.GONE);
        }
        // The info line takes the total sections and then the total count. A price of exactly 0 is
        // shown as the free label.
        holder.setTextString(R.id.item_tv_info, String.format(holder
                        .getContext().getString(R.string.college_format_item_list_info),
                course.getTotalSection(), course.getTotalCount()))
                .setTextString(R.id.item_tv_course_price, course.getPrice() != 0 ?
                        String.format(holder.getContext().getString(R.string.college_format_price), course.getPrice())
                        : "免费");

        HttpImageView view = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        view.loadRoundedWithPlaceholder(course.getCoverUrl(), R.drawable.ic_default_course);

        // A differing old price is formatted like the price and struck through. Equal prices blank
        // the field.
        if (course.getOldPrice() != course.getPrice()) {
            int oldPrice = R.id.item_tv_course_old_price;
            holder.setTextString(oldPrice,
                    String.format(holder.getContext().getString(R.string.college_format_price), course.getOldPrice()));
            TextHighlighter.strikeThrough((TextView) holder.getView(oldPrice));
        } else {
            holder.setTextString(R.id.item_tv_course_old_price, "");
        }

        // TextUtils.isEmpty treats both null and an empty string as no highlight, so either
        // selects the plain branch. Only in the highlight branch is the title also run through
        // Html.fromHtml, so any tags in it are rendered there but shown literally in the plain
        // branch.
        if (!TextUtils.isEmpty(course.getHighlightSummary())) {
            holder.setText2(R.id.item_tv_course_desc, Html.fromHtml(course.getHighlightSummary()))
                    .setText2(R.id.item_tv_course_title, Html.fromHtml(course.getTitle()));
        } else {
            holder.setTextString(R.id.item_tv_course_desc, course.getDesc())
                    .setTextString(R.id.item_tv_course_title, course.getTitle());
        }
    }


    @Override
    public int getViewType() {
        return R.layout.college_item_course_template_2;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
