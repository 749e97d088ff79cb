/*
 * Holds a teacher's profile parsed from JSON by Gson through the SerializedName keys, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order. Only six fields travel through the parcel;
 * desc and detailsId are not written, so a bean rebuilt from a parcel has them null.
 */
package com.torlavex.common.mySdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 讲师信息
 */

public class TeacherBean implements Parcelable {
    @SerializedName("teacher_id")
    private String id;
    @SerializedName("teacher_name")
    private String name;
    @SerializedName("teacher_photo")
    private String headPortrait;
    @SerializedName("teacher_summary")
    private String summary;
    @SerializedName("attention_status")
    private int isFollow;
    @SerializedName("teacher_detail")
    private String desc;
    @SerializedName("highlight_summary")
    private String highlightSummary;
    @SerializedName("id")
    private String detailsId;

    public String getDesc() {
        return desc;
    }

    public String getDetailsId() {
        return detailsId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getHighlightSummary() {
        return highlightSummary;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isFollow() {
        // The follow status is an integer code, and only the value 2 counts as followed. So 0, 1
        // or any other value reads as not followed.
        return isFollow == 2;
    }

    public void setHighlightSummary(String highlightSummary) {
        this.highlightSummary = highlightSummary;
    }

    public TeacherBean(){

    }

    public TeacherBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        headPortrait = in.readString();
        summary = in.readString();
        isFollow = in.readInt();
        highlightSummary = in.readString();
    }

    public static final Creator<TeacherBean> CREATOR = new Creator<TeacherBean>() {
        @Override
        public TeacherBean createFromParcel(Parcel in) {
            return new TeacherBean(in);
        }

        @Override
        public TeacherBean[] newArray(int size) {
            return new TeacherBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly: id, name, headPortrait, summary,
        // isFollow, highlightSummary. Reordering either side shifts every later value into the
        // wrong field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(headPortrait);
        dest.writeString(summary);
        dest.writeInt(isFollow);
        dest.writeString(highlightSummary);
    }
}
