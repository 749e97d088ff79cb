/*
 * Holds a user's id, name, phone, avatar and platform details, mapped from JSON keys through
 * Gson's @SerializedName. It implements Parcelable so it can pass between Android components.
 * writeToParcel and the Parcel constructor handle the seven fields in the same order, and CREATOR
 * uses that constructor to rebuild instances.
 */
package com.torlavex.saasplatform.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 平台
 */
public class PlatformBean implements Parcelable {
    private String id;
    @SerializedName("user_name")
    private String userName;//用户名
    @SerializedName("telephone")
    private String phoneNumber;//手机号码
    @SerializedName("user_avatar")
    private String headPortrait;//头像
    @SerializedName("tenant_name")
    private String platformName;//平台名
    @SerializedName("tenant_id")
    private String tenantId;//平台Id
    @SerializedName("deploy_own")
    private int independentApp;//独立APP

    public PlatformBean() {
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getId() {
        return id;
    }

    public boolean getIndependentApp() {
        return independentApp == 1;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Android looks up this static field by the name CREATOR; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<PlatformBean> CREATOR = new Creator<PlatformBean>() {
        @Override
        public PlatformBean createFromParcel(Parcel source) {
            return new PlatformBean(source);
        }

        @Override
        public PlatformBean[] newArray(int size) {
            return new PlatformBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in PlatformBean(Parcel) exactly, because Parcel
        // values are read back by position. A new field must be appended at the same point in both
        // methods.
        dest.writeString(this.id);
        dest.writeString(this.userName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.headPortrait);
        dest.writeString(this.platformName);
        dest.writeString(this.tenantId);
        dest.writeInt(this.independentApp);
    }

    public PlatformBean(Parcel parcel) {
        this.id = parcel.readString();
        this.userName = parcel.readString();
        this.phoneNumber = parcel.readString();
        this.headPortrait = parcel.readString();
        this.platformName = parcel.readString();
        this.tenantId = parcel.readString();
        this.independentApp = parcel.readInt();
    }
}
