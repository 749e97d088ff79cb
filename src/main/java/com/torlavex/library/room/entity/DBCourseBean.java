/*
 * Stores a course row in the Room table db_course_bean keyed by a non-null id, with a title, cover
 * URL and child count, and lets it travel in a Parcel. The no-arg constructor is hidden from Room
 * with Ignore.
 */
package com.torlavex.library.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "db_course_bean")
public class DBCourseBean implements Parcelable {

    @NonNull
    @PrimaryKey
    private String id;
    private String title;
    private String coverUrl;
    private int childCount;

    @Ignore
    public DBCourseBean() {
    }

    /**
     * childCount is not a parameter here; it stays zero until setChildCount is called.
     */
    public DBCourseBean(String id, String title, String coverUrl) {
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
    }

    public int getChildCount() {
        return childCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(@NonNull String id) {
        this.id = id;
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
        // The write order id, title, coverUrl, childCount must match the reads in the Parcel
        // constructor, or fields come back shifted.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.childCount);
    }

    public DBCourseBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.childCount = in.readInt();
    }

    public static final Parcelable.Creator<DBCourseBean> CREATOR = new Parcelable.Creator<DBCourseBean>() {
        @Override
        public DBCourseBean createFromParcel(Parcel source) {
            return new DBCourseBean(source);
        }

        @Override
        public DBCourseBean[] newArray(int size) {
            return new DBCourseBean[size];
        }
    };
}
