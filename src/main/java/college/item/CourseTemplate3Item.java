/*
 * Binds one CourseBean into a one-span course card that contains a nested list of its sections.
 * The constructor builds a SectionInHomeAdapter for the course id with false as its flag and loads
 * the section beans into it once. Each bind then fills the card's texts and cover, attaches that
 * same adapter to the inner RecyclerView when sections exist, and sends section clicks to
 * CourseDetailsActivity with the adapter's section title.
 */
package college.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.adapter.SectionInHomeAdapter;
import com.torlavex.module.college.core.data.entity.CourseBean;

import app.ui.list.item.ListItem;
import app.util.TextHighlighter;

public class CourseTemplate3Item implements ListItem {

    private CourseBean course;
    public int itemPosition;
    public int itemCount;

    /**
     * Created once per item in the constructor, so binding the item again reuses the section data
     * instead of rebuilding the adapter.
     */
    private SectionInHomeAdapter sectionAdapter;

    public CourseTemplate3Item(CourseBean course) {
        this.course = course;
        // The second argument is false here, where CourseTemplate4Item passes true.
        sectionAdapter = new SectionInHomeAdapter(course.getId(), false);
        sectionAdapter.setNewData(course.getSectionBeans());
    }

    public CourseBean getCourse() {
        return course;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The marker is set in both branches so a reused card does not keep the state of a
        // previous course.
        if (course.isNew()) {
            holder.setVisibility2(R.id.item_img_corner_marker, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.item_img_corner_marker, View.GONE);
        }
        // A price of 0 becomes the free label. The info format gets the total sections, then the
        // total count.
        holder.setTextString(R.id.item_tv_course_title, course.getTitle())
                .setTextString(R.id.item_tv_course_price, course.getPrice() != 0 ?
                        String.format(holder.getContext().getString(R.string.college_format_price), course.getPrice())
                        : "免费")
                .setTextString(R.id.item_tv_info, String.format(holder
                                .getContext().getString(R.string.college_format_item_list_info),
                        course.getTotalSection(), course.getTotalCount()))
                .setTextString(R.id.item_tv_course_desc, course.getDesc());

        // The old price is shown struck through only when it differs from the price, and is
        // otherwise emptied.
        if (course.getOldPrice() != course.getPrice()) {
            int oldPrice = R.id.item_tv_course_old_price;
            holder.setTextString(oldPrice,
                    String.format(holder.getContext().getString(R.string.college_format_price), course.getOldPrice()));
            TextHighlighter.strikeThrough((TextView) holder.getView(oldPrice));
        } else {
            holder.setTextString(R.id.item_tv_course_old_price, "");
        }

        HttpImageView view = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        view.loadRoundedWithPlaceholder(course.getCoverUrl(), R.drawable.ic_default_course);

        // getSectionBeans() is dereferenced here, so it must be non-null; the constructor already
        // passed the same list to the adapter. With sections, the list and college_view are shown
        // and the adapter is attached; with none, both are hidden and no adapter is set.
        RecyclerView recyclerView = ((RecyclerView) holder.getView(R.id.item_rv_section));
        if (!course.getSectionBeans().isEmpty()) {
            recyclerView.setAdapter(sectionAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            holder.setVisibility2(R.id.college_view, View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            holder.setVisibility2(R.id.college_view, View.GONE);
        }
        // The same listener field instance is attached on each bind, so repeating this call leaves
        // a single handler in place.
        sectionAdapter.setOnItemClickListener(sectionClickListener);
    }

    /**
     * The clicked position is ignored. The title passed to CourseDetailsActivity.start comes only
     * from the adapter's getSectionTitle, using the context of the tapped view.
     */
    private HLQuickAdapter.OnItemClickListener sectionClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            CourseDetailsActivity.start(view.getContext(), ((SectionInHomeAdapter) adapter)
                    .getSectionTitle());
        }
    };

    @Override
    public int getViewType() {
        return R.layout.college_item_course_template_3;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
