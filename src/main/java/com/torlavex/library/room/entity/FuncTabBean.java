/*
 * Describes one function tab entry parsed from JSON and stored by Room in a table named after the
 * class. The table is keyed by the menu title rather than by id. Visibility is an int flag
 * switched by show and hide, and getMoreBean builds a local "更多" entry. Equality and hashing
 * compare only title, icon and targetType, so changes to id or visibility don't affect set or map
 * lookups.
 */
package com.torlavex.library.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Entity
public class FuncTabBean implements Parcelable {

    @SerializedName("id")
    private String id;
    /**
     * Title is the primary key, so two entries with the same menu name share one row, and it must
     * not be null.
     */
    @SerializedName("menu_name")
    @NonNull
    @PrimaryKey
    private String title;
    @SerializedName("menu_logo")
    private String icon;
    @SerializedName("target_type")
    private int targetType;
    /**
     * 1 means shown and 0 hidden, as set by show and hide. With no SerializedName, Gson reads it
     * from a JSON key named isShow.
     */
    private int isShow;

    public FuncTabBean() {
    }

    public static FuncTabBean getMoreBean() {
        // Builds the "更多" tab with targetType -1, an empty icon and shown state; its id stays
        // null.
        FuncTabBean bean = new FuncTabBean();
        bean.setTargetType(-1);
        bean.setTitle("更多");
        bean.setIcon("");
        bean.show();
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FuncTabBean that = (FuncTabBean) o;
        return targetType == that.targetType &&
                Objects.equals(title, that.title) &&
                Objects.equals(icon, that.icon);
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, icon, targetType);
    }

    public void hide() {
        isShow = 0;
    }

    public int isShow() {
        return isShow;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        this.isShow = 1;
    }

    @Override
    public String toString() {
        return "FuncTabBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", isShow=" + isShow +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the reads in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeInt(this.targetType);
        dest.writeInt(this.isShow);
    }

    public FuncTabBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.targetType = in.readInt();
        this.isShow = in.readInt();
    }

    public static final Parcelable.Creator<FuncTabBean> CREATOR = new Parcelable.Creator<FuncTabBean>() {
        @Override
        public FuncTabBean createFromParcel(Parcel source) {
            return new FuncTabBean(source);
        }

        @Override
        public FuncTabBean[] newArray(int size) {
            return new FuncTabBean[size];
        }
    };
}
