/*
 * Holds one bundle as the server lists it, filled by Gson from the package_*, count_* and price_*
 * keys, and lets it travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle fields in the same order, because a Parcel is read back by
 * position and not by name. CREATOR is the hook Android calls to rebuild an instance from a
 * Parcel.
 */
package com.torlavex.module.college.core.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BundleBean implements Parcelable {

    @SerializedName("package_id")
    private String id;
    @SerializedName("package_title")
    private String title;
    @SerializedName("package_summary")
    private String summary;
    @SerializedName("package_poster")
    private String coverUrl;
    /**
     * No SerializedName, so Gson fills this from a JSON key named tag itself.
     */
    private String tag;
    @SerializedName("count_course")
    private int totalCourse;
    @SerializedName("count_subject")
    private int amountOfSubject;
    @SerializedName("price_new")
    private double price;
    @SerializedName("price_old")
    private double oldPrice;
    @SerializedName("count_sale")
    private int saleCount;
    @SerializedName("highlight_summary")
    private String highlightSummary;

    /**
     * Public fields with no JSON key name of their own that are not part of the Parcel, so a copy
     * rebuilt from one starts with both at zero.
     */
    public int firstPosition, lastPosition;

    public int getAmountOfSubject() {
        return amountOfSubject;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHighlightSummary() {
        return highlightSummary;
    }

    public String getId() {
        return id;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Adds courses and subjects, e.g. 4 courses and 2 subjects give 6.
     */
    public int getTotalContent() {
        return totalCourse + amountOfSubject;
    }

    public int getTotalCourse() {
        return totalCourse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the Parcel layout, and the constructor reads the same sequence, so a
        // field added or moved here must be added or moved there too.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.totalCourse);
        dest.writeInt(this.amountOfSubject);
        dest.writeDouble(this.price);
        dest.writeInt(this.saleCount);
        dest.writeString(this.tag);
        dest.writeString(this.highlightSummary);
    }

    public BundleBean() {
    }

    /**
     * Reads back in the order writeToParcel wrote; reading a String where an int was written would
     * shift every later field.
     */
    public BundleBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.coverUrl = in.readString();
        this.totalCourse = in.readInt();
        this.amountOfSubject = in.readInt();
        this.price = in.readDouble();
        this.saleCount = in.readInt();
        this.tag = in.readString();
        this.highlightSummary = in.readString();
    }

    public static final Parcelable.Creator<BundleBean> CREATOR = new Parcelable.Creator<BundleBean>() {
        @Override
        public BundleBean createFromParcel(Parcel source) {
            return new BundleBean(source);
        }

        @Override
        public BundleBean[] newArray(int size) {
            return new BundleBean[size];
        }
    };
}
