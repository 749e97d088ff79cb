/*
 * Holds one section title that Gson fills from JSON and that travels through a Parcel as a single
 * string.
 */
package com.torlavex.module.college.core.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A section shown under a course on the home page (CourseBean's "section_list"); parcelled with
 * its course.
 */
public class HomeSectionBean implements Parcelable {

    @SerializedName("section_title")
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the title is written, and the Parcel constructor reads it back in this order, so
        // any new field must be added to both.
        dest.writeString(this.title);
    }

    public HomeSectionBean() {
    }

    /**
     * Used by CREATOR; reads back the one string written by writeToParcel, null included.
     */
    protected HomeSectionBean(Parcel in) {
        this.title = in.readString();
    }

    /**
     * Android's Parcelable contract looks for this public static field named CREATOR to rebuild
     * instances and arrays.
     */
    public static final Parcelable.Creator<HomeSectionBean> CREATOR = new Parcelable.Creator<HomeSectionBean>() {
        @Override
        public HomeSectionBean createFromParcel(Parcel source) {
            return new HomeSectionBean(source);
        }

        @Override
        public HomeSectionBean[] newArray(int size) {
            return new HomeSectionBean[size];
        }
    };
}
