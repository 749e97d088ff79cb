/*
 * Binds one CourseBean into a two-span course row that contains a nested section list. The
 * constructor builds a SectionInHomeAdapter for the course id with true as its flag and fills it
 * once with the course's sections. Each bind sets the marker, info, price, cover and old price,
 * and then uses either HTML-highlighted or plain description and title. It shows the inner list
 * with that adapter only when sections exist, and opens CourseDetailsActivity from section clicks.
 */
package college.item;

import android.text.Html;
import android.text.TextUtils;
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

public class CourseTemplate4Item implements ListItem {

    private CourseBean course;

    /**
     * Owned by this item and built once, so every bind reattaches the same adapter and the same
     * section data.
     */
    private SectionInHomeAdapter sectionAdapter;

    public CourseTemplate4Item(CourseBean course) {
        this.course = course;
        // Unlike CourseTemplate3Item, which passes false, this adapter receives true as its second
        // argument.
        sectionAdapter = new SectionInHomeAdapter(course.getId(), true);
        sectionAdapter.setNewData(course.getSectionBeans());
    }

    public CourseBean getCourse() {
        return course;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {

        // Both branches set the marker so a recycled row from a new course does not keep it
        // visible.
        if (course.isNew()) {
            holder.setVisibility2(R.id.item_img_corner_marker, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.item_img_corner_marker, View.GONE);
        }
        // The section total comes before the total count in the info format. A zero price shows
        // the free label.
        holder.setTextString(R.id.item_tv_info, String.format(holder
                        .getContext().getString(R.string.college_format_item_list_info),
                course.getTotalSection(), course.getTotalCount()))
                .setTextString(R.id.item_tv_course_price, course.getPrice() != 0 ?
                        String.format(holder.getContext().getString(R.string.college_format_price), course.getPrice())
                        : "免费")
        ;

        HttpImageView view = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        view.loadRoundedWithPlaceholder(course.getCoverUrl(), R.drawable.ic_default_course);
        // When the prices are equal, the old-price text is set to empty instead of being left from
        // an earlier bind.
        if (course.getOldPrice() != course.getPrice()) {
            int oldPrice = R.id.item_tv_course_old_price;
            holder.setTextString(oldPrice,
                    String.format(holder.getContext().getString(R.string.college_format_price), course.getOldPrice()));
            TextHighlighter.strikeThrough((TextView) holder.getView(oldPrice));
        } else {
            holder.setTextString(R.id.item_tv_course_old_price, "");
        }

        // A null or empty highlight summary falls back to plain text. With a summary, both the
        // summary and the title are parsed by Html.fromHtml, so markup in the title only renders
        // in this branch.
        if (!TextUtils.isEmpty(course.getHighlightSummary())) {
            holder.setText2(R.id.item_tv_course_desc, Html.fromHtml(course.getHighlightSummary()))
                    .setText2(R.id.item_tv_course_title, Html.fromHtml(course.getTitle()));
        } else {
            holder.setTextString(R.id.item_tv_course_desc, course.getDesc())
                    .setTextString(R.id.item_tv_course_title, course.getTitle());
        }

        // getSectionBeans() must be non-null because isEmpty is called on it. An empty list hides
        // both the inner RecyclerView and college_view and skips attaching the adapter; a
        // non-empty list shows both and attaches it.
        RecyclerView recyclerView = ((RecyclerView) holder.getView(R.id.item_rv_section));
        if (!course.getSectionBeans().isEmpty()) {
            recyclerView.setAdapter(sectionAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            holder.setVisibility2(R.id.college_view, View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            holder.setVisibility2(R.id.college_view, View.GONE);
        }
        // The listener is the same field each time, so rebinding replaces it with itself.
        sectionAdapter.setOnItemClickListener(sectionClickListener);
    }

    /**
     * The position argument is not used. Navigation passes the section title reported by the
     * adapter, with the tapped view's context.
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
        return R.layout.college_item_course_template_4;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
