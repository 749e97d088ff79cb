/*
 * Turns one live-broadcast record into a full-width list row. The constructor does all the time
 * work once. formatElapsed parses the begin time, measures how long ago it was, and stores the
 * month-day label as a side effect. buildTitleSpan then styles the elapsed text. bindViewHolder
 * only copies these precomputed values and the record's fields into the views. The elapsed time
 * shown therefore stays at the value computed when the item was built, and dateLabel is set
 * nowhere else.
 */
package college.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.live.LivingBean;

import app.ui.list.item.ListItem;
import app.util.ResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 直播条目
 */
public class LivingItem implements ListItem {
    /**
     * 直播实体
     */
    private LivingBean living;
    /**
     * 开始直播时间
     */
    private SpannableString beginTimeSpan;
    /**
     * 日期标签
     */
    private String dateLabel;

    public LivingItem(LivingBean living) {
        this.living = living;
        String formattedTime = formatElapsed(living.getBeginTime());
        beginTimeSpan = buildTitleSpan(BaseApp.getAppContext(), formattedTime);
    }

    /**
     * 构建直播开始的时间
     */
    private SpannableString buildTitleSpan(Context context, String formattedTime) {
        StringBuffer sb = new StringBuffer();
        sb.append("已开播").append(formattedTime);
        // The prefix 已开播 is three characters and 播 sits at index 2, so anchorIndex is 3, the first
        // digit of the hour count.
        int anchorIndex = sb.indexOf("播") + 1;
        String title = sb.toString();
        SpannableString spanTemplate = new SpannableString(title);
        RelativeSizeSpan spanSizeTime = new RelativeSizeSpan(1.3f);
        ForegroundColorSpan spanColorTime = new ForegroundColorSpan(
                ResourceUtils.getColor(context, R.color.colorPrimary));
        if (title.contains("日")) {
            int sizeDate = title.indexOf("日");
            spanTemplate.setSpan(spanSizeTime, anchorIndex, sizeDate, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanTemplate.setSpan(spanColorTime, anchorIndex, sizeDate, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // For 已开播2小时5分钟30秒 the indexes are 小 4, 分 7 and 秒 11, giving styled ranges [3,4) for
            // the hours, [6,7) for the minutes and [9,11) for the seconds, while the unit words
            // stay plain.
            int sizeHour = title.indexOf("小");
            int sizeMin = title.indexOf("分");
            int sizeSec = title.indexOf("秒");
            // Every range gets its own span objects, because calling setSpan with an object
            // already attached to this text moves it rather than adding a second range.
            ForegroundColorSpan spanColorHour = new ForegroundColorSpan(
                    ResourceUtils.getColor(context, R.color.colorPrimary));
            RelativeSizeSpan spanSizeMin = new RelativeSizeSpan(1.3f);
            ForegroundColorSpan spanColorMin = new ForegroundColorSpan(
                    ResourceUtils.getColor(context, R.color.colorPrimary));
            RelativeSizeSpan spanSizeSec = new RelativeSizeSpan(1.3f);
            spanTemplate.setSpan(spanSizeTime, anchorIndex, sizeHour, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanTemplate.setSpan(spanColorTime, anchorIndex, sizeHour, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            // The +2 skips the two characters 小时, and the seconds range below likewise skips the
            // two characters 分钟.
            spanTemplate.setSpan(spanSizeMin, sizeHour + 2, sizeMin, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanTemplate.setSpan(spanColorHour, sizeHour + 2, sizeMin, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanTemplate.setSpan(spanColorMin, sizeMin + 2, sizeSec, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanTemplate.setSpan(spanSizeSec, sizeMin + 2, sizeSec, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanTemplate;
    }

    /**
     * 流逝的时间
     */
    private String formatElapsed(String beginTime) {
        String format = "yyyy-MM-dd HH:mm:ss";
        String date = "yyyy-MM-dd ";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        SimpleDateFormat sdf_date = new SimpleDateFormat(date);
        Date now = new Date();
        Date beginTimeDate = null;
        try {
            // An unparseable beginTime only prints the stack trace here and leaves beginTimeDate
            // null, so the subtraction below then throws a NullPointerException.
            beginTimeDate = simpleDateFormat.parse(beginTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With a begin time 2 h 5 min 30 s ago, l is 7,530,000 ms, giving hour 2, min 125 % 60 = 5
        // and sec 7,530 % 60 = 30. Hours are not wrapped at 24, so a broadcast running a day and a
        // half shows 36小时.
        long l = now.getTime() - beginTimeDate.getTime();
        long hour = l / (60 * 60 * 1000);
        long min = ((l / (60 * 1000)) % 60);
        long sec = (l / 1000 % 60);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginTimeDate);
        // Calendar.MONTH counts from zero, hence the +1; neither part is zero-padded, so the
        // seventh day of March gives 3-7.
        dateLabel = String.format("%s-%s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar
                .DAY_OF_MONTH));
        return String.format("%s小时%s分钟%s秒", hour, min, sec);
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView imgCover = (HttpImageView) holder.getView(R.id.item_img_cover);
        // The appended query asks the image service for a 320 by 180 fill resize of the cover
        // before it is loaded.
        imgCover.loadRoundedGrayscale(living.getCoverUrl() + "?x-oss-process=image/resize," +
                "m_fill,w_320,h_180");
        // The info format receives total sections, total pay and teacher name in that order, so
        // the string resource's placeholders must follow that same order.
        holder.setTextString(R.id.item_tv_title, living.getTitle())
                .setTextString(R.id.item_tv_info, String.format(holder.getContext().getString(R
                        .string.college_format_item_living_info), living.getTotalSection(),
                        living.getTotalPay(), living.getTeacherName()))
                .setTextString(R.id.item_tv_desc, living.getDesc())
                .setTextString(R.id.item_tv_date, dateLabel)
                .setText2(R.id.item_tv_begin_time, beginTimeSpan);
    }

    public LivingBean getLiving() {
        return living;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_living_template;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
