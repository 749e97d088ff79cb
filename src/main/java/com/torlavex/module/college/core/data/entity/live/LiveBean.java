/*
 * Gives callers one model for three kinds of live item. The static clone overloads copy a
 * LivingBean, LiveAdvanceBean, LiveRecordBean or HomeLiveAdvanceBean into a LiveBean and tag it
 * with TYPE_LIVING, TYPE_ADVANCE or TYPE_RECORD. getConvertBeginTime then turns beginTime into
 * elapsed time, a countdown, or a date with a duration, depending on that tag. buildLiveTime
 * prefixes such text and styles its numbers. Parcelable support lets instances pass between
 * Android components, and the nested HomeLiveDate holds date labels that the caller sets.
 */
package com.torlavex.module.college.core.data.entity.live;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;
import com.torlavex.module.college.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.ResourceUtils;

public class LiveBean implements Parcelable
{
    /**
     * Type tags stored in liveType; getConvertBeginTime and buildLiveTime branch on them.
     */
    public static int TYPE_LIVING = 0;
    public static int TYPE_ADVANCE = 1;
    public static int TYPE_RECORD = 2;

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>()
    {
        @Override
        public LiveBean createFromParcel(Parcel in)
        {
            return new LiveBean(in);
        }

        @Override
        public LiveBean[] newArray(int size)
        {
            return new LiveBean[size];
        }
    };

    /**
     * Has no SerializedName, so Gson uses the field's own name for this and the other unannotated
     * fields; the clone methods set them directly.
     */
    private String id;

    /**
     * Comes from room_summary when Gson parses a LiveBean directly; clone copies the source bean's
     * title instead.
     */
    @SerializedName(value = "room_summary")
    private String title;

    @SerializedName(value = "teacher_name")
    private String teacherName;

    private String desc;

    private String beginTime;

    /**
     * Length in minutes. Only clone(LiveRecordBean) sets it, so other types keep 0.
     */
    private int totalTime;

    /**
     * -1 matches none of the TYPE constants, so an untagged bean falls through every type branch
     * of getConvertBeginTime.
     */
    private int liveType = -1;

    private String tag;

    private int firstPosition;

    /**
     * Not written to the Parcel, so, like firstPosition, it comes back null (0 for firstPosition)
     * after a round trip.
     */
    private HomeLiveDate liveDate;


    public LiveBean()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value. firstPosition and liveDate are not read and keep their defaults.
     */
    public LiveBean(Parcel parcel)
    {
        id = parcel.readString();
        title = parcel.readString();
        teacherName = parcel.readString();
        beginTime = parcel.readString();
        totalTime = parcel.readInt();
        tag = parcel.readString();
        desc = parcel.readString();
        liveType = parcel.readInt();
    }

    /**
     * Copies a broadcast in progress; totalTime stays 0, and tag, firstPosition and liveDate are
     * left unset.
     */
    public static LiveBean clone(LivingBean living)
    {
        LiveBean liveBean = new LiveBean();
        liveBean.setBeginTime(living.getBeginTime());
        liveBean.setDesc(living.getDesc());
        liveBean.setId(living.getId());
        liveBean.setLiveType(TYPE_LIVING);
        liveBean.setTeacherName(living.getTeacherName());
        liveBean.setTitle(living.getTitle());
        return liveBean;
    }

    /**
     * desc takes the section title, and id takes the course id.
     */
    public static LiveBean clone(LiveAdvanceBean teaser)
    {
        LiveBean liveBean = new LiveBean();
        liveBean.setBeginTime(teaser.getBeginTime());
        liveBean.setDesc(teaser.getDesc());
        liveBean.setId(teaser.getCourseId());
        liveBean.setLiveType(TYPE_ADVANCE);
        liveBean.setTeacherName(teaser.getTeacherName());
        liveBean.setTitle(teaser.getTitle());
        return liveBean;
    }

    /**
     * Integer division truncates the duration, so 125 seconds becomes 2 minutes.
     */
    public static LiveBean clone(LiveRecordBean record)
    {
        LiveBean liveBean = new LiveBean();
        liveBean.setBeginTime(record.getBeginTime());
        liveBean.setDesc(record.getDesc());
        liveBean.setId(record.getId());
        liveBean.setLiveType(TYPE_RECORD);
        liveBean.setTeacherName(record.getTeacherName());
        liveBean.setTitle(record.getTitle());
        // 时间从秒转成分钟
        liveBean.setTotalTime(record.getDuration() / 60);
        return liveBean;
    }

    /**
     * Maps time to beginTime and summary to desc; the result is advance-type, like
     * clone(LiveAdvanceBean).
     */
    public static LiveBean clone(HomeLiveAdvanceBean advance)
    {
        LiveBean liveBean = new LiveBean();
        liveBean.setBeginTime(advance.getTime());
        liveBean.setDesc(advance.getSummary());
        liveBean.setId(advance.getCourseId());
        liveBean.setLiveType(TYPE_ADVANCE);
        liveBean.setTeacherName(advance.getTeacherName());
        liveBean.setTitle(advance.getTitle());
        return liveBean;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    /**
     * A parse failure falls back to the current time, so the result keeps its usual shape.
     */
    public String getConvertBeginTime()
    {
        // Living items give elapsed hours and minutes. Advance items give a countdown in days and
        // hours, or in hours and minutes. Records give the start date plus totalTime minutes. Any
        // other liveType gives 0小时0分钟.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The trailing space in this pattern, plus the tab in the format string, separates the
        // date from the duration in record text.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd ");
        Date nowDate = new Date();
        Date liveDate = null;
        try
        {
            // Expects beginTime shaped like yyyy-MM-dd HH:mm:ss. With the fallback, both living
            // and advance items print 0小时0分钟.
            liveDate = format.parse(beginTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            liveDate = nowDate;
        }
        // These stay 0 for any liveType outside the three tags.
        long minute = 0L;
        long hour = 0L;
        long day = 0L;
        if (liveType == TYPE_LIVING)
        {
            // 正在直播的时间
            long liveMill = nowDate.getTime() - liveDate.getTime();
            // Example: a start 90 minutes ago gives liveMill 5,400,000, hour 1 and minute 30, so
            // 1小时30分钟. Hours are not split into days on this path.
            hour = liveMill / 1000 / 60 / 60;
            minute = liveMill / 1000 / 60 % 60;
        }
        else if (liveType == TYPE_ADVANCE)
        {
            // 预告直播的时间
            long advanceMills = liveDate.getTime() - nowDate.getTime();
            // Example: 2 days 3 hours 10 minutes ahead is 184,200,000 ms, giving day 2, hour 3 and
            // minute 10. A start already past yields negative numbers.
            day = advanceMills / 1000 / 60 / 60 / 24;
            hour = advanceMills / 1000 / 60 / 60 % 24;
            minute = advanceMills / 1000 / 60 % 60;
        }
        else if (liveType == TYPE_RECORD)
        {
            // 回放：日期加时长
            return String.format("%s\t%s分钟", format1.format(liveDate), totalTime);
        }

        // Once there is a whole day, minutes are dropped, so the example above prints 2天3小时; under
        // one day the text shows hours and minutes.
        if (day >= 1)
        {
            if (day >= 7)
            {
                // From seven whole days on, only a day count is printed, one higher than day; for
                // example, 8 days 5 hours ahead gives 9天.
                return String.format("%s天", day + 1);
            }
            // Recomputes the same hour-of-day value the advance branch already produced.
            hour = (liveDate.getTime() - nowDate.getTime()) / 1000 / 60 / 60 % 24;
            return String.format("%s天%s小时", day, hour);
        }
        return String.format("%s小时%s分钟", hour, minute);
    }

    public String getDesc()
    {
        return desc;
    }

    public int getFirstPosition()
    {
        return firstPosition;
    }

    public String getId()
    {
        return id;
    }

    public HomeLiveDate getLiveDate()
    {
        return liveDate;
    }

    public int getLiveType()
    {
        return liveType;
    }

    public String getTag()
    {
        return tag;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Formats the minutes with a duration prefix; for example, 45 gives 时长45分钟, and non-record
     * items show 0.
     */
    public String getTotalTime()
    {
        return String.format("时长%s分钟", totalTime);
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setFirstPosition(int firstPosition)
    {
        this.firstPosition = firstPosition;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLiveDate(HomeLiveDate liveDate)
    {
        this.liveDate = liveDate;
    }

    public void setLiveType(int liveType)
    {
        this.liveType = liveType;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setTeacherName(String teacherName)
    {
        this.teacherName = teacherName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTotalTime(int totalTime)
    {
        this.totalTime = totalTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must mirror the Parcel constructor; firstPosition and liveDate are not
        // written.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(teacherName);
        dest.writeString(beginTime);
        dest.writeInt(totalTime);
        dest.writeString(tag);
        dest.writeString(desc);
        dest.writeInt(liveType);
    }

    /**
     * Expects liveTime in the day or hour-minute shapes that getConvertBeginTime gives for living
     * and advance items. Returns the prefixed text with its numbers enlarged 1.3 times and tinted
     * with colorPrimary.
     */
    public static SpannableString buildLiveTime(Context cxt, int type, String liveTime)
    {
        StringBuffer head = new StringBuffer(type == TYPE_LIVING ? "已开播" : "距开播");
        String date = head.append(liveTime).toString();
        // Both prefixes are three characters ending in this character, so startPos is 2 and the
        // numbers start at index 3.
        int startPos = date.indexOf("播");
        SpannableString content = new SpannableString(date);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(cxt, R.color.colorPrimary));
        // Separate span objects are needed because setting a span that is already attached to the
        // same text moves it instead of adding a second one.
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ResourceUtils.getColor(cxt, R.color.colorPrimary));
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.3f);
        if (date.contains("天"))
        {
            // Example: 距开播2天3小时 gets index 3 (2) styled, then the range after 天 up to 小, which is
            // index 5 (3). For 距开播9天 there is no 小, so only the day count is styled.
            int noNumberIndex = date.indexOf("天");
            int nowIndex = date.indexOf("小");
            content.setSpan(sizeSpan, startPos + 1, noNumberIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(colorSpan, startPos + 1, noNumberIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (nowIndex != -1)
            {
                content.setSpan(sizeSpan2, noNumberIndex + 1, nowIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(colorSpan2, noNumberIndex + 1, nowIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        else
        {
            // Example: 已开播1小时30分钟 gets 1 styled between 播 and 小. The +2 then skips the two
            // characters 小时, and 30 is styled up to 分.
            int noNumberIndex = date.indexOf("小");
            int nowIndex = date.indexOf("分");
            content.setSpan(sizeSpan, startPos + 1, noNumberIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(colorSpan, startPos + 1, noNumberIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(sizeSpan2, noNumberIndex + 2, nowIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(colorSpan2, noNumberIndex + 2, nowIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return content;
    }

    /**
     * Date labels that the caller fills. setYearDate has to run before setDayData, or positions
     * from 2 on copy a null yearDate.
     */
    public static class HomeLiveDate
    {
        private String yearDate;

        private String hourDate;

        private String dayData;

        public String getDayData()
        {
            return dayData;
        }

        public String getHourDate()
        {
            return hourDate;
        }

        public String getYearDate()
        {
            return yearDate;
        }

        /**
         * Position 0 maps to the today label and 1 to the tomorrow label; any other value,
         * negatives included, maps to yearDate.
         */
        public void setDayData(int position)
        {
            if (position == 0)
            {
                dayData = "今天";
            }
            else if (position == 1)
            {
                dayData = "明天";
            }
            else
            {
                dayData = yearDate;
            }
        }

        public void setHourDate(String hourDate)
        {
            this.hourDate = hourDate;
        }

        public void setYearDate(String yearDate)
        {
            this.yearDate = yearDate;
        }
    }
}
