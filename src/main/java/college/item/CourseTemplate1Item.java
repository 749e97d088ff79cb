/*
 * Binds one CourseBean into a one-span course card: new-course corner marker, title, price or free
 * label, an info line with section and item totals, description, an optional struck-through old
 * price, and a rounded cover with a placeholder. Each view with a choice is set in both branches
 * on every bind.
 */
package college.item;

import android.view.View;
import android.widget.TextView;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.CourseBean;

import app.ui.list.item.ListItem;
import app.util.TextHighlighter;

public class CourseTemplate1Item implements ListItem {

    private CourseBean course;
    public int itemPosition;
    public int itemCount;


    public CourseTemplate1Item(CourseBean course) {
        this.course = course;
    }

    public CourseBean getCourse() {
        return course;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The marker is hidden explicitly for courses that are not new, so a reused view that
        // showed it is reset.
        if (course.isNew()) {
            holder.setVisibility2(R.id.item_img_corner_marker, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.item_img_corner_marker, View.GONE);
        }
        // The info format receives the total section count first, then the total count. A price of
        // 0 shows the free label.
        holder.setTextString(R.id.item_tv_course_title, course.getTitle())
                .setTextString(R.id.item_tv_course_price, course.getPrice() != 0 ?
                        String.format(holder.getContext().getString(R.string.college_format_price), course.getPrice())
                        : "免费")
                .setTextString(R.id.item_tv_info, String.format(holder
                                .getContext().getString(R.string.college_format_item_list_info),
                        course.getTotalSection(), course.getTotalCount()))
                .setTextString(R.id.item_tv_course_desc, course.getDesc());

        // The old price appears struck through only when it differs from the price. Otherwise it
        // is cleared to an empty string.
        if (course.getOldPrice() != course.getPrice()) {
            int oldPrice = R.id.item_tv_course_old_price;
            holder.setTextString(oldPrice,
                    String.format(holder.getContext().getString(R.string.college_format_price), course.getOldPrice()));
            TextHighlighter.strikeThrough((TextView) holder.getView(oldPrice));
        } else {
            holder.setTextString(R.id.item_tv_course_old_price, "");
        }

        HttpImageView view = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        // The cover is loaded rounded, with ic_default_course passed as its placeholder drawable.
        view.loadRoundedWithPlaceholder(course.getCoverUrl(), R.drawable.ic_default_course);
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_course_template_1;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
