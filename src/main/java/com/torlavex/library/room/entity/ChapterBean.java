/*
 * Holds a chapter and its sections as parsed from JSON by Gson, with JSON keys mapped through
 * SerializedName. The nested SectionBean is also a Room entity stored in db_section_bean, and both
 * types can be passed through a Parcel. Beyond plain accessors, SectionBean turns raw fields into
 * display text: a scaled file size, the time elapsed since teaserTime, a study status label and a
 * media type label. It also builds a local file path under a cache directory that is chosen anew
 * on each call.
 */
package com.torlavex.library.room.entity;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChapterBean implements Parcelable {

    @SerializedName("chapter_id")
    private String id;
    @SerializedName("chapter_title")
    private String title;
    @SerializedName("chapter_title_extension")
    private String subTitle;
    @SerializedName("try_count")
    private int advanceLookCount;
    /**
     * Stays null when the JSON has no section_list, because Gson leaves absent fields unset.
     */
    @SerializedName("section_list")
    private List<SectionBean> sectionBeans;

    public int getAdvanceLookCount() {
        return advanceLookCount;
    }

    public String getId() {
        return id;
    }

    public List<SectionBean> getSectionBeans() {
        return sectionBeans;
    }

    public String getTitle() {
        // A non-empty subTitle is appended in 【】 brackets, so title "Intro" with subTitle "Part 1"
        // gives "Intro【Part 1】". A null or empty subTitle returns title unchanged. subTitle has no
        // setter, so it is filled only from JSON.
        if (!TextUtils.isEmpty(subTitle)) {
            return String.format("%s【%s】", title, subTitle);
        }
        return title;
    }

    public void setAdvanceLookCount(int advanceLookCount) {
        this.advanceLookCount = advanceLookCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSectionBeans(List<SectionBean> sectionBeans) {
        this.sectionBeans = sectionBeans;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, title, section list, and the Parcel constructor must
        // read them back in exactly that order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeTypedList(this.sectionBeans);
    }

    public ChapterBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        // createTypedArrayList rebuilds each section through SectionBean.CREATOR, so the section
        // write and read orders must also agree.
        this.sectionBeans = in.createTypedArrayList(SectionBean.CREATOR);
    }

    public static final Parcelable.Creator<ChapterBean> CREATOR = new Parcelable.Creator<ChapterBean>() {
        @Override
        public ChapterBean createFromParcel(Parcel source) {
            return new ChapterBean(source);
        }

        @Override
        public ChapterBean[] newArray(int size) {
            return new ChapterBean[size];
        }
    };

    /**
     * Fields marked Ignore (audition, studyPercent, teaserTime, isSelected) are kept only in
     * memory and are not columns. courseId and chapterTitle carry no SerializedName, so Gson maps
     * them by their own field names, and they are stored in the table.
     */
    @Entity(tableName = "db_section_bean")
    public static class SectionBean implements Parcelable {

        /**
         * The section id is the primary key and must be non-null, so it alone identifies a row in
         * db_section_bean.
         */
        @SerializedName("section_id")
        @NonNull
        @PrimaryKey
        private String id;
        @SerializedName("section_title")
        private String title;
        @SerializedName("chapter_id")
        private String chapterId;
        @SerializedName("study_status")
        private int progressStatus;
        @SerializedName("target_type")
        private int type;
        @SerializedName("media_length")
        private int mediaTime;
        @SerializedName("attachment_size")
        private long fileSize;
        @SerializedName("try_status")
        @Ignore
        private int audition;
        @SerializedName("study_percent")
        @Ignore
        private double studyPercent;
        @SerializedName("teaser_time")
        @Ignore
        private String teaserTime;

        private String courseId;
        private String chapterTitle;

        @Ignore
        private boolean isSelected;

        public SectionBean() {

        }

        private String getDefaultSaveRootPath(Context context) {
            // Uses the app's external cache directory only when it exists, external storage is
            // mounted and it reports free space; otherwise it falls back to the internal cache
            // directory.
            return (context.getExternalCacheDir() != null
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && Environment.getExternalStorageDirectory().getFreeSpace() > 0) ?
                    context.getExternalCacheDir().getAbsolutePath() :
                    context.getCacheDir().getAbsolutePath();
        }

        //转化文件大小
        public String byteToMB() {
            // fileSize is divided by the largest power of 1024 it reaches and printed with that
            // unit. 1536 bytes gives "1.5 KB", and 150 MB worth of bytes gives "150 MB" because
            // values above 100 drop the decimal. String.format uses the default locale for the
            // decimal mark.
            String sizeStr;
            final long sizeGB = 1024 * 1024 * 1024;
            final long sizeMB = 1024 * 1024;
            final long sizeKB = 1024;
            float temp;
            if (fileSize >= sizeGB) {
                temp = (float) fileSize / sizeGB;
                sizeStr = String.format("%.1f GB", temp);    // 保留一位小数
            } else if (fileSize >= sizeMB) {
                temp = (float) fileSize / sizeMB;
                sizeStr = String.format(temp > 100 ? "%.0f MB" : "%.1f MB", temp); // 取整或者保留一位小数
            } else if (fileSize > sizeKB) {
                temp = (float) fileSize / sizeKB;
                sizeStr = String.format(temp > 100 ? "%.0f KB" : "%.1f KB", temp); // 取整或者保留一位小数
            } else {
                sizeStr = String.format("%d B", fileSize); // 不超过1KB，按B算
            }
            return sizeStr;
        }

        public int getAudition() {
            return audition;
        }

        public String getChapterId() {
            return chapterId;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public String getCourseId() {
            return courseId;
        }

        public long getFileSize() {
            return fileSize;
        }

        @NonNull
        public String getId() {
            return id;
        }

        public String getLivingTime() {
            String livingTime;
            // Returns null when there is no teaser time. When the text cannot be parsed, the catch
            // block returns the raw teaserTime string instead.
            if (teaserTime == null) {
                return null;
            }
            // Parsed in the device's default time zone, so the elapsed time depends on that zone
            // matching the one the string was written in.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = df.parse(teaserTime);
                long diff = new Date().getTime() - date.getTime();
                // Hours are not wrapped at 24; only minutes and seconds take a modulo 60. An
                // elapsed 3,725,000 ms gives 1, 2 and 5, which are padded to "01:02:05", while 100
                // hours prints as "100".
                long hours = diff / (1000 * 60 * 60);
                long minutes = (diff / (1000 * 60)) % 60;
                long sec = (diff / 1000) % 60;
                livingTime = String.format("%s:%s:%s",
                        hours < 10 ? String.format("0%s", hours) : String.valueOf(hours),
                        minutes < 10 ? String.format("0%s", minutes) : String.valueOf(minutes),
                        sec < 10 ? String.format("0%s", sec) : String.valueOf(sec));
            } catch (ParseException exception) {
                livingTime = teaserTime;
                exception.printStackTrace();
            }
            return livingTime;
        }

        public String getLocalPath(Context context) {
            // The file goes inside the root directory. Any type other than AUDIO gets ".mp4".
            return String.format("%s/%s%s", getDefaultSaveRootPath(context), title, type == ChapterType.AUDIO ? ".mp3" : ".mp4");
        }

        public int getMediaTime() {
            return mediaTime;
        }

        public int getProgressStatus() {
            return progressStatus;
        }

        public String getProgressStatusText() {
            // Status codes 0, 1010 and 2010 map to labels, and any other value gives an empty
            // string. For 1010 the percent is studyPercent times 100, truncated, so 0.456 shows
            // "学习中(45%)".
            if (progressStatus == 0) {
                return "未学习";
            } else if (progressStatus == 1010) {
                return String.format("学习中(%s%s)", (int) (studyPercent * 100), "%");
            } else if (progressStatus == 2010) {
                return "已完成";
            }
            return "";
        }

        public String getTeaserTime() {
            return teaserTime;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getTypeText() {
            // Matches type against the ChapterType codes; a type outside 1 to 5 leaves the empty
            // string.
            String typeStr = "";
            if (type == ChapterType.VIDEO) {
                typeStr = "视频录播";
            } else if (type == ChapterType.AUDIO) {
                typeStr = "音频录播";
            } else if (type == ChapterType.LIVE_ADV) {
                typeStr = "直播预告";
            } else if (type == ChapterType.LIVING) {
                typeStr = "直播中";
            } else if (type == ChapterType.LIVE_RECORD) {
                typeStr = "直播回放";
            }
            return typeStr;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setAudition(int audition) {
            this.audition = audition;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public void setChapterTitle(String chapterTitle) {
            this.chapterTitle = chapterTitle;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setId(@NonNull String id) {
            this.id = id;
        }

        public void setMediaTime(int mediaTime) {
            this.mediaTime = mediaTime;
        }

        public void setProgressStatus(int progressStatus) {
            this.progressStatus = progressStatus;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "SectionBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", chapterId='" + chapterId + '\'' +
                    ", progressStatus=" + progressStatus +
                    ", type=" + type +
                    ", mediaTime=" + mediaTime +
                    ", fileSize=" + fileSize +
                    ", audition=" + audition +
                    ", courseId='" + courseId + '\'' +
                    ", chapterTitle='" + chapterTitle + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight fields are written in this order, and the Parcel constructor reads the same
            // eight in the same order. courseId, chapterTitle, studyPercent, teaserTime and
            // isSelected are not carried, so a rebuilt section has them null, zero or false.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.chapterId);
            dest.writeInt(this.progressStatus);
            dest.writeInt(this.type);
            dest.writeInt(this.mediaTime);
            dest.writeLong(this.fileSize);
            dest.writeInt(this.audition);
        }

        public SectionBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.chapterId = in.readString();
            this.progressStatus = in.readInt();
            this.type = in.readInt();
            this.mediaTime = in.readInt();
            this.fileSize = in.readLong();
            this.audition = in.readInt();
        }

        /**
         * ChapterBean's Parcel constructor uses this creator through createTypedArrayList to
         * rebuild each section.
         */
        public static final Creator<SectionBean> CREATOR = new Creator<SectionBean>() {
            @Override
            public SectionBean createFromParcel(Parcel source) {
                return new SectionBean(source);
            }

            @Override
            public SectionBean[] newArray(int size) {
                return new SectionBean[size];
            }
        };
    }
}
