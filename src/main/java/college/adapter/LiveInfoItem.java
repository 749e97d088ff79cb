/*
 * Row for one live session in the booking list. The constructor formats the start time and builds
 * the styled total-time text once. bindViewHolder reuses both, along with the bean's title,
 * description and teacher name. What the begin-time slot shows depends on the live type.
 */
package college.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.live.LiveBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.list.item.ListItem;
import app.util.ResourceUtils;

/**
 * 直播预约列表
 */
public class LiveInfoItem implements ListItem {

    private LiveBean      live;
    /**
     * Styled total-time text, built once and shown only for TYPE_RECORD rows.
     */
    private SpannableString totalTimeSpan;
    private String          beginTimeText; // 开始时间

    public LiveInfoItem(LiveBean live) {
        this.live = live;
        this.beginTimeText = formatBeginTime();
        buildTimeSpans();
    }

    @Override
    public int getViewType() { return R.layout.college_item_live_info; }

    @Override
    public int getSpanSize() { return 0; }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.live_item_tv_text_teacher, "老师")
                .setTextString(R.id.live_item_tv_title, live.getTitle()) // 标题
                .setTextString(R.id.live_item_tv_desc, live.getDesc()) // 描述
                .setTextString(R.id.live_item_tv_date, beginTimeText) // 开始时间
                .setTextString(R.id.live_item_teacher_name, live.getTeacherName());

        int liveType = live.getLiveType();
        if (liveType == LiveBean.TYPE_LIVING) { // 正在直播
            // Living and upcoming rows build their text on each bind from the converted begin
            // time, passing 0 and 1 respectively as the second argument.
            holder.setText2(R.id.live_item_tv_begin_time, LiveBean.buildLiveTime(holder.getContext(), 0, live.getConvertBeginTime()));
        } else if (liveType == LiveBean.TYPE_RECORD) { // 直播已结束
            holder.setText2(R.id.live_item_tv_begin_time, totalTimeSpan);
        } else if (liveType == LiveBean.TYPE_ADVANCE) { // 即将直播
            holder.setText2(R.id.live_item_tv_begin_time, LiveBean.buildLiveTime(holder.getContext(), 1, live.getConvertBeginTime()));
        }
    }

    public LiveBean getLive() { return live; }

    private String formatBeginTime() {
        // Parses the full timestamp and re-formats it without the year or seconds. An unparsable
        // value prints the stack trace and yields an empty string.
        SimpleDateFormat sdf          = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat stringFormat = new SimpleDateFormat("MM-dd HH:mm");
        try {
            Date date = sdf.parse(live.getBeginTime());
            return stringFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void buildTimeSpans() {
        // Characters from index 2 up to the first 分 are enlarged 1.3 times and drawn in the
        // primary colour; with 分 at index 4, only indices 2 and 3 change. The colour comes from
        // the application context because no view exists yet.
        String tt = new StringBuffer(live.getTotalTime()).toString();
        totalTimeSpan = new SpannableString(tt);
        int it = tt.indexOf("分");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(BaseApp.getAppContext(), R.color.colorPrimary));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f); // 1.3倍字体大小
        totalTimeSpan.setSpan(sizeSpan, 2, it, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalTimeSpan.setSpan(colorSpan, 2, it, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
