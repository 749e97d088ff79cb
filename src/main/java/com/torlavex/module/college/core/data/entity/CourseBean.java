/*
 * Holds one course as the server lists it, filled by Gson from the course_*, price_* and count_*
 * keys, and passed between Android components as a Parcelable that carries its section list.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, which is what lets
 * the Parcel be read back by position. CREATOR is what Android calls to rebuild it. Only
 * sectionBeans has a setter, so the other values stay as parsed or unparcelled.
 */
package com.torlavex.module.college.core.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseBean implements Parcelable {

    @SerializedName("course_id")
    private String id;
    @SerializedName("count_sale")
    private int totalCount;
    @SerializedName("count_section")
    private int totalSection;
    @SerializedName("course_title")
    private String title;
    @SerializedName("course_summary")
    private String desc;
    @SerializedName("course_poster")
    private String coverUrl;
    @SerializedName("price_new")
    private double price;
    @SerializedName("course_discount_price")
    private double discountPrice;
    @SerializedName("price_old")
    private double oldPrice;
    @SerializedName("count_time")
    private int duration;
    /**
     * Read from the payCount key and kept as a String, not a number.
     */
    @SerializedName("payCount")
    private String pageViews;
    @SerializedName("section_list")
    private List<HomeSectionBean> sectionBeans;
    @SerializedName("course_desc")
    private String introduce;
    /**
     * Raw course_status code; isNew turns it into a boolean that is true only for 1.
     */
    @SerializedName("course_status")
    private int isNew;
    @SerializedName("is_own")
    private int isOwn;
    @SerializedName("teacher_name")
    private String teacherName;
    @SerializedName("highlight_summary")
    private String highlightSummary;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getDuration() {
        return duration;
    }

    public String getHighlightSummary() {
        // Falls back to the plain summary when there is no highlighted one, e.g. a null or empty
        // highlightSummary with desc "Intro" returns "Intro"; desc itself may still be null.
        if (TextUtils.isEmpty(highlightSummary)) {
            return desc;
        } else {
            return highlightSummary;
        }
    }

    public String getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public String getPageViews() {
        return pageViews;
    }

    public double getPrice() {
        return price;
    }

    public List<HomeSectionBean> getSectionBeans() {
        return sectionBeans;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalSection() {
        return totalSection;
    }

    public boolean isNew() {
        return isNew == 1;
    }

    public void setSectionBeans(List<HomeSectionBean> sectionBeans) {
        this.sectionBeans = sectionBeans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout: the constructor reads strings, doubles and ints
        // back in the same sequence, so reordering or adding a field here without doing the same
        // there garbles every later value.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.coverUrl);
        dest.writeDouble(this.price);
        dest.writeString(this.pageViews);
        dest.writeString(this.introduce);
        dest.writeInt(this.isNew);
        dest.writeInt(this.isOwn);
        dest.writeString(this.teacherName);
        dest.writeString(this.highlightSummary);
        dest.writeDouble(this.discountPrice);
        dest.writeDouble(this.oldPrice);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.totalSection);
        dest.writeInt(this.duration);
        // The list goes last; each element must be a type Parcel.writeList can write, and a null
        // list is written as null.
        dest.writeList(this.sectionBeans);
    }

    public CourseBean() {
    }

    public CourseBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.coverUrl = in.readString();
        this.price = in.readDouble();
        this.pageViews = in.readString();
        this.introduce = in.readString();
        this.isNew = in.readInt();
        this.isOwn = in.readInt();
        this.teacherName = in.readString();
        this.highlightSummary = in.readString();
        this.discountPrice = in.readDouble();
        this.oldPrice = in.readDouble();
        this.totalCount = in.readInt();
        this.totalSection = in.readInt();
        this.duration = in.readInt();
        // Starts from an empty list because readList appends into the list it is given, so after
        // unparcelling sectionBeans is non-null, empty when a null list was written.
        this.sectionBeans = new ArrayList<>();
        // HomeSectionBean's class loader lets the Parcel recreate those elements.
        in.readList(this.sectionBeans, HomeSectionBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseBean> CREATOR = new Parcelable.Creator<CourseBean>() {
        @Override
        public CourseBean createFromParcel(Parcel source) {
            return new CourseBean(source);
        }

        @Override
        public CourseBean[] newArray(int size) {
            return new CourseBean[size];
        }
    };
}
