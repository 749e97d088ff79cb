/*
 * Binds one LiveBean into a two-span row. The background of the first connecting line depends on
 * whether the bean names this adapter position as its first. The live type, 0, 1 or 2, selects
 * which dates, point, lines and begin time are visible and what they show: type 0 shows only a
 * begin time, type 1 shows a day and hour pair plus the begin time, and type 2 shows a year date
 * and total time without a begin time. Title, description and teacher name are set for every type.
 */
package college.item;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.live.LiveBean;

import app.ui.list.item.ListItem;
import app.util.ResourceUtils;

public class LiveItem implements ListItem {

    private LiveBean live;

    public LiveItem(LiveBean live) {
        this.live = live;
    }

    public LiveBean getLive() {
        return live;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {

        // The bean's first position is compared with the adapter position passed to this bind, so
        // the bean must hold the index it is bound at. A match paints the line white; any other
        // position paints it color_summary. Both branches set the color so a reused row is always
        // repainted.
        if (live.getFirstPosition() == position) {
            holder.setBackgroundColor2(R.id.item_live_tv_first_view_line, ResourceUtils.getColor
                    (holder.getContext(), R.color.white));
        } else {
            holder.setBackgroundColor2(R.id.item_live_tv_first_view_line, ResourceUtils.getColor
                    (holder.getContext(), R.color.color_summary));
        }

        // The teacher label is a fixed string. The remaining three texts come from the bean on
        // every bind, whatever the live type.
        holder.setTextString(R.id.item_live_item_tv_text_teacher, "老师")
                .setTextString(R.id.item_live_item_tv_title, live.getTitle())
                .setTextString(R.id.item_live_item_tv_desc, live.getDesc())
                .setTextString(R.id.item_live_item_teacher_name, live.getTeacherName());

        // Each numbered case sets the visibility of the same seven views, so changing type on a
        // reused row leaves none of them in an earlier state.
        switch (live.getLiveType()) {
            case 0:
                // Type 0 hides both dates, the point and both connecting lines, including the
                // first line whose color was set above. Only the begin time shows, built in mode 0
                // from the converted begin time.
                holder.setVisibility2(R.id.item_live_tv_date1, View.GONE)
                        .setVisibility2(R.id.item_live_tv_date2, View.GONE)
                        .setVisibility2(R.id.item_live_tv_first_view_line, View.GONE)
                        .setVisibility2(R.id.item_live_tv_view_point, View.GONE)
                        .setVisibility2(R.id.item_live_item_tv_begin_time, View.VISIBLE)
                        .setVisibility2(R.id.item_live_item_line, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_view_line_content, View.GONE)
                        .setText2(R.id.item_live_item_tv_begin_time, LiveBean.buildLiveTime
                                (holder.getContext(), 0, live.getConvertBeginTime()));
                break;
            case 1:
                // Type 1 shows all seven views. date1 gets the day and date2 the hour from
                // getLiveDate(), date2 is colored color_title, and the begin time is built in mode
                // 1. getLiveDate() is dereferenced, so it must be non-null for this type.
                holder.setVisibility2(R.id.item_live_tv_date1, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_date2, View.VISIBLE)
                        .setTextColor2(R.id.item_live_tv_date2, ResourceUtils.getColor(holder
                                .getContext
                                        (), R.color.color_title))
                        .setTextString(R.id.item_live_tv_date1, live.getLiveDate().getDayData())
                        .setTextString(R.id.item_live_tv_date2, live.getLiveDate().getHourDate())
                        .setVisibility2(R.id.item_live_tv_first_view_line, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_view_point, View.VISIBLE)
                        .setVisibility2(R.id.item_live_item_tv_begin_time, View.VISIBLE)
                        .setVisibility2(R.id.item_live_item_line, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_view_line_content, View.VISIBLE)
                        .setText2(R.id.item_live_item_tv_begin_time, LiveBean.buildLiveTime
                                (holder.getContext(), 1, live.getConvertBeginTime()));
                break;
            case 2:
                // Type 2 hides the begin time and its line. date1 shows the year date and date2
                // shows the total time, tinted colorPrimary instead of color_title. getLiveDate()
                // must be non-null here as well.
                holder.setVisibility2(R.id.item_live_tv_date1, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_date2, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_first_view_line, View.VISIBLE)
                        .setVisibility2(R.id.item_live_tv_view_point, View.VISIBLE)
                        .setVisibility2(R.id.item_live_item_tv_begin_time, View.GONE)
                        .setVisibility2(R.id.item_live_item_line, View.GONE)
                        .setVisibility2(R.id.item_live_tv_view_line_content, View.VISIBLE)

                        .setTextColor2(R.id.item_live_tv_date2, ResourceUtils.getColor(holder
                                .getContext
                                        (), R.color.colorPrimary))
                        .setTextString(R.id.item_live_tv_date1, live.getLiveDate().getYearDate())
                        .setTextString(R.id.item_live_tv_date2, live.getTotalTime());
                break;
            // Any other type changes no visibility, date text or date color, so those keep
            // whatever the previous bind of this view set.
            default:
                break;
        }
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_live_template;
    }

    /**
     * The row reports a span size of 2.
     */
    @Override
    public int getSpanSize() {
        return 2;
    }
}
