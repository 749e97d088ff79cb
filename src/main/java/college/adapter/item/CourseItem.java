/*
 * Course row whose fields Gson fills from the JSON keys named in @SerializedName. bindViewHolder
 * writes the poster, title, summary and both prices into the college_item_course_template_2
 * layout, and the getters hand the parsed values back to callers.
 */
package college.adapter.item;

import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;
import app.util.TextHighlighter;

public class CourseItem implements ListItem {
    @SerializedName("course_title")
    private String title;
    @SerializedName("course_summary")
    private String summary;
    @SerializedName("course_poster_path")
    private String posterPath;
    private String courseId;
    @SerializedName("price_old")
    private double oldPrice;
    @SerializedName("price_new")
    private double newPrice;

    public String getCourseId() {
        return courseId;
    }

    public String getPosterPath() {
        return posterPath;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        ((HttpImageView) holder.getView(R.id.item_img_course_cover))
                .loadRounded(posterPath);
        // Each setTextString returns the holder, which lets the four texts chain. Both prices use
        // the same college_format_price pattern, with the double as its only argument.
        holder.setTextString(R.id.item_tv_course_title, title)
                .setTextString(R.id.item_tv_course_desc, summary)
                .setTextString(R.id.item_tv_course_old_price,
                        String.format(holder.getContext().getString(R.string.college_format_price), oldPrice))
                .setTextString(R.id.item_tv_course_price,
                        String.format(holder.getContext().getString(R.string.college_format_price), newPrice));
        // This step only marks the old price view with a strike-through; the new price view is
        // left plain.
        TextHighlighter.setStrikeThrough((TextView) holder.getView(R.id.item_tv_course_old_price));
    }

    public double getNewPrice() {
        return newPrice;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_course_template_2;
    }

    /**
     * Returns 2, while the search items in this package return 0.
     */
    @Override
    public int getSpanSize() {
        return 2;
    }

}
