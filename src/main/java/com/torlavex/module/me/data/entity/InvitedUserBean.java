/*
 * Models an invited user from JSON via Gson and makes it Parcelable. Several getters format raw
 * fields for display instead of returning them as stored. Dates fall back to "--" when empty,
 * amounts are fixed to two decimals, roles are joined into one comma-separated string, and the
 * link is built from the parent user's name.
 */
package com.torlavex.module.me.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils;

import java.util.List;

/**
 * 邀请用户
 */
public class InvitedUserBean implements Parcelable {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("count_score")
    private long countScore;
    @SerializedName("count_commission")
    private double totalCommission;
    @SerializedName("user_name")
    private String userName;


    @SerializedName("last_time")
    private String latestLoginDate;
    @SerializedName("user_avatar")
    private String headPortrait;
    @SerializedName("count_children")
    private int countChildren;
    @SerializedName("user_code")
    private long userNumber;
    @SerializedName("total_consumption")
    private double totalPurchased;

    private String link;
    @SerializedName("register_time")
    private String registerDate;
    @SerializedName("identity")
    private List<String> role;
    @SerializedName("user_parent_name")
    private String parentUserName;
    @SerializedName("count_course")
    private int countCourse;

    public int getCountChildren() {
        return countChildren;
    }

    public int getCountCourse() {
        return countCourse;
    }

    public long getCountScore() {
        return countScore;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getLatestLoginDate() {
        // Empty or null date strings give "--" before DateUtils.formatTime sees them.
        if (TextUtils.isEmpty(latestLoginDate)) return "--";
        return DateUtils.formatTime(latestLoginDate);
    }

    public String getLink() {
        // Built from parentUserName, e.g. "A" gives "←A".
        return String.format("←%s", parentUserName);
    }

    public String getRegisterDate() {
        if (TextUtils.isEmpty(registerDate)) return "--";
        return DateUtils.formatTime(registerDate);
    }

    public String getRole() {
        StringBuffer buffer = new StringBuffer();
        // Expects role to be non-null, since a null list throws NullPointerException here.
        // ["a","b"] becomes "a,b"; an empty list gives "" because the trailing-comma removal is
        // skipped.
        for (String str : role) {
            buffer.append(str);
            buffer.append(",");
        }
        // 去掉末尾多余的逗号
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    public String getTotalCommission() {
        // Two fixed decimals in the default locale, e.g. 12.5 gives "12.50".
        return String.format("%.2f", totalCommission);
    }

    public String getTotalPurchased() {
        return String.format("%.2f", totalPurchased);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserNumber() {
        return userNumber;
    }


    /**
     * Reads values in the same order and with the same types as writeToParcel; the long, double
     * and int reads must line up with their writes, or every later field is corrupted.
     */
    public InvitedUserBean(Parcel in) {
        userId = in.readString();
        countScore = in.readLong();
        totalCommission = in.readDouble();
        userName = in.readString();
        headPortrait = in.readString();
        countChildren = in.readInt();
        userNumber = in.readLong();
        totalPurchased = in.readDouble();
        link = in.readString();
        registerDate = in.readString();
        // Pairs with writeStringList; a null list round-trips as null.
        role = in.createStringArrayList();
        parentUserName = in.readString();
        countCourse = in.readInt();
    }

    public static final Creator<InvitedUserBean> CREATOR = new Creator<InvitedUserBean>() {
        @Override
        public InvitedUserBean createFromParcel(Parcel in) {
            return new InvitedUserBean(in);
        }

        @Override
        public InvitedUserBean[] newArray(int size) {
            return new InvitedUserBean[size];
        }
    };

    /**
     * No-arg constructor used when the object is created empty, e.g. by Gson.
     */
    public InvitedUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeLong(countScore);
        dest.writeDouble(totalCommission);
        dest.writeString(userName);
        dest.writeString(headPortrait);
        dest.writeInt(countChildren);
        dest.writeLong(userNumber);
        dest.writeDouble(totalPurchased);
        dest.writeString(link);
        dest.writeString(registerDate);
        dest.writeStringList(role);
        dest.writeString(parentUserName);
        dest.writeInt(countCourse);
    }
}
