/*
 * Carries share data that can pass between Android components as a Parcelable: a share URL and a
 * learned-course count from JSON, plus two resource ids set through the two-int constructor.
 * writeToParcel and the Parcel constructor must keep the same order, one string then three ints.
 * If that order changes, values are read back into the wrong fields.
 */
package com.torlavex.module.me.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareCodeBean implements Parcelable
{
    public static final Creator<ShareCodeBean> CREATOR = new Creator<ShareCodeBean>()
    {
        @Override
        public ShareCodeBean createFromParcel(Parcel in)
        {
            return new ShareCodeBean(in);
        }

        @Override
        public ShareCodeBean[] newArray(int size)
        {
            return new ShareCodeBean[size];
        }
    };

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("study_count")
    private int totalLearnedCourse;

    /**
     * Has no annotation; its value comes from the two-int constructor or from a parcel.
     */
    private int contentRes;

    private int sloganRes;

    /**
     * Leaves every field at its default: a null URL and zero for the count and both ids.
     */
    public ShareCodeBean() { }

    public int getContentRes()
    {
        return contentRes;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public int getSloganRes()
    {
        return sloganRes;
    }

    public int getTotalLearnedCourse()
    {
        return totalLearnedCourse;
    }

    public ShareCodeBean(int contentRes, int sloganRes)
    {
        this.contentRes = contentRes;
        this.sloganRes = sloganRes;
    }

    public ShareCodeBean(Parcel in)
    {
        shareUrl = in.readString();
        totalLearnedCourse = in.readInt();
        contentRes = in.readInt();
        sloganRes = in.readInt();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(shareUrl);
        dest.writeInt(totalLearnedCourse);
        dest.writeInt(contentRes);
        dest.writeInt(sloganRes);
    }
}
