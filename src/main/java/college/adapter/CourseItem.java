/*
 * List row for one course that shows its rounded cover image, title and description, with the
 * description cut to the line count given at construction.
 */
package college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.CourseBean;

import app.ui.list.item.ListItem;

public class CourseItem implements ListItem {

    private CourseBean course;
    /**
     * Line limit for the description, applied on every bind.
     */
    private int maxLines;

    public CourseItem(CourseBean course, int maxLines) {
        this.course = course;
        this.maxLines = maxLines;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_course_template_2;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView cover = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        cover.loadRounded(course.getCoverUrl());
        // The slot with the price id always shows the fixed label 进入学习, whatever the course data
        // holds.
        holder.setTextString(R.id.item_tv_course_title, course.getTitle())
                .setTextString(R.id.item_tv_course_desc, course.getDesc())
                .setMaxLines2(R.id.item_tv_course_desc, maxLines)
                .setTextString(R.id.item_tv_course_price, "进入学习");
    }
}
