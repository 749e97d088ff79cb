/*
 * Holds one section's media as Gson reads it and turns its stored relative paths into playable
 * addresses. getMediaUrl, RecordInfo.getMediaUrl, VideoDefinitionBean.getPath and
 * buildSuperPlayerModel each put fileHost() in front of a stored path. Quality choices come by two
 * routes: getDefinitionList yields labelled VideoDefinitionBean entries, and buildSuperPlayerModel
 * fills a SuperPlayerModel with labelled URLs. Both try the HD, SD and LD streams in that order
 * and fall back to media_path when none is set.
 */
package com.torlavex.module.college.core.data.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;

import java.util.ArrayList;
import java.util.List;

public class ChapterDetailsBean {

    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("section_title")
    private String title;
    @SerializedName("media_text")
    private String desc;
    @SerializedName("media_path")
    private String mediaUrl;
    @SerializedName("media_poster")
    private String coverUrl;
    @SerializedName("study_status")
    private int learningStatus;
    @SerializedName("media_length")
    private int videoDuration;
    @SerializedName("media_m3u8_hd")
    private String videoUrlHD;
    @SerializedName("media_m3u8_ld")
    private String videoUrlLD;
    @SerializedName("media_m3u8_sd")
    private String videoUrlSD;
    @SerializedName("media_info")
    private List<RecordInfo> recordInfoList;
    @SerializedName("teaser_id")
    private String teaserId;
    /**
     * Has no SerializedName; getDefinitionList fills it on first use and then returns that same
     * list.
     */
    private List<VideoDefinitionBean> definitionList;

    /**
     * The media files' host; the setting media.base.url points it elsewhere (the tests point it at
     * the local backend stand-in).
     */
    static String fileHost() {
        return System.getProperty("media.base.url", "https://files.example/");
    }

    public String getCoverUrl() {
        return coverUrl;
    }
    public List<VideoDefinitionBean> getDefinitionList() {
        // Built only on the first call; later calls return the same list object, so a caller that
        // edits it changes what every later caller sees.
        if (definitionList == null) {
            definitionList = new ArrayList<>();
            if (!TextUtils.isEmpty(videoUrlHD)) definitionList.add(new VideoDefinitionBean("超清", videoUrlHD));
            if (!TextUtils.isEmpty(videoUrlSD)) definitionList.add(new VideoDefinitionBean("高清", videoUrlSD));
            if (!TextUtils.isEmpty(videoUrlLD)) definitionList.add(new VideoDefinitionBean("流畅", videoUrlLD));
        }
        // Checked on every call, but once the fallback entry is in the list is no longer empty, so
        // it is added at most once; it keeps the raw media path, which getPath prefixes with the
        // host.
        if (definitionList.isEmpty())
            definitionList.add(new VideoDefinitionBean("超清", mediaUrl));
        return definitionList;
    }
    public String getDesc() {
        return desc;
    }
    public int getLearningStatus() {
        return learningStatus;
    }
    public String getMediaUrl() {
        // The host and the stored path are joined as they are, e.g. a stored path v/1.mp4 comes
        // back as the host followed by v/1.mp4.
        return fileHost() + mediaUrl;
    }
    public List<RecordInfo> getRecordInfoList() {
        return recordInfoList;
    }
    public String getSectionId() {
        return sectionId;
    }
    public String getTeaserId() {
        return teaserId;
    }
    public String getTitle() {
        // Replaces a null or empty title with an empty string and keeps it, so this getter never
        // returns null.
        if (TextUtils.isEmpty(title)) title = "";
        return title;
    }
    public int getVideoDuration() {
        return videoDuration;
    }
    public String getVideoUrlHD() {
        return videoUrlHD;
    }
    public String getVideoUrlLD() {
        return videoUrlLD;
    }
    public String getVideoUrlSD() {
        return videoUrlSD;
    }

    public SuperPlayerModel buildSuperPlayerModel() {
        SuperPlayerModel superPlayerModel = new SuperPlayerModel();
        superPlayerModel.multiURLs = new ArrayList<>();
        if (!TextUtils.isEmpty(videoUrlHD))
            superPlayerModel.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(fileHost() + videoUrlHD, "超清"));
        if (!TextUtils.isEmpty(videoUrlSD))
            superPlayerModel.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(fileHost() + videoUrlSD, "高清"));
        if (!TextUtils.isEmpty(videoUrlLD))
            superPlayerModel.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(fileHost() + videoUrlLD, "流畅"));
        // Only when no graded stream exists does the plain media path become the single entry.
        if (superPlayerModel.multiURLs.isEmpty())
            superPlayerModel.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(fileHost() + mediaUrl ,"原画"));
        return superPlayerModel;
    }

    /**
     * Holds one media_info entry; its link is stored relative and gets the host prefix when read.
     */
    public class RecordInfo {
        @SerializedName("mediaLink")
        private String mediaUrl;
        @SerializedName("mediaLength")
        private long mediaLength;
        public long getMediaLength() {
            return mediaLength;
        }
        public String getMediaUrl() {
            return fileHost() + mediaUrl;
        }
    }

    @Deprecated
    public static class VideoDefinitionBean {
        private String name;
        private String path;
        public VideoDefinitionBean(String name, String path) {
            this.name = name;
            this.path = path;
        }
        public String getName() {
            return name;
        }
        public String getPath() { return fileHost() + path; }
    }
}
