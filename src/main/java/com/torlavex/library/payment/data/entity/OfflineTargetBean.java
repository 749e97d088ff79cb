/*
 * Describes an offline payment target (id, numeric type, title) that can travel in a Parcel.
 * getTypeText turns the type into the bracketed label that OffLinePaymentContentAdapter shows.
 */
package com.torlavex.library.payment.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineTargetBean implements Parcelable {

    private String id;
    private int type;
    private String title;

    /**
     * Rebuilds beans through the Parcel constructor.
     */
    public static final Creator<OfflineTargetBean> CREATOR = new Creator<OfflineTargetBean>() {
        @Override
        public OfflineTargetBean createFromParcel(Parcel in) {
            return new OfflineTargetBean(in);
        }

        @Override
        public OfflineTargetBean[] newArray(int size) {
            return new OfflineTargetBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypeText() {
        // Type 1 gives "[ 课程 ]", 2 gives "[ 套餐 ]" and 3 gives "[ 题库 ]". Any other value appends
        // nothing between the brackets, leaving "[  ]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ ");
        if (type == 1) {
            buffer.append("课程");
        } else if (type == 2) {
            buffer.append("套餐");
        } else if (type == 3) {
            buffer.append("题库");
        }
        buffer.append(" ]");
        return buffer.toString();
    }

    public OfflineTargetBean(Parcel in) {
        // Reads id, type and title in exactly the order writeToParcel writes them. Changing the
        // order on one side only would misalign every field after it.
        id = in.readString();
        type = in.readInt();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
    }
}
