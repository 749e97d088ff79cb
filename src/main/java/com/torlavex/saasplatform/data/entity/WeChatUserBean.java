/*
 * Combines an Info object, read from the weixin_user_info key, with a list of PlatformBean
 * accounts read from tenant_user_list. As a Parcelable it writes only the tenant list, through
 * writeTypedList. The Parcel constructor rebuilds that list, building each entry with
 * PlatformBean.CREATOR.
 */
package com.torlavex.saasplatform.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeChatUserBean implements Parcelable {
    @SerializedName("weixin_user_info")
    private Info weChatInfo;
    @SerializedName("tenant_user_list")
    private ArrayList<PlatformBean> tenantList;

    public WeChatUserBean(Parcel parcel) {
        // createTypedArrayList reads the count and each entry that writeTypedList wrote, and a
        // null list written out comes back as null.
        tenantList = parcel.createTypedArrayList(PlatformBean.CREATOR);
    }

    public ArrayList<PlatformBean> getTenantList() {
        return tenantList;
    }

    public Info getWeChatInfo() {
        return weChatInfo;
    }

    public void setTenantList(ArrayList<PlatformBean> tenantList) {
        this.tenantList = tenantList;
    }

    public static final Creator<WeChatUserBean> CREATOR = new Creator<WeChatUserBean>() {
        @Override
        public WeChatUserBean createFromParcel(Parcel source) {
            return new WeChatUserBean(source);
        }

        @Override
        public WeChatUserBean[] newArray(int size) {
            return new WeChatUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tenantList);
    }

    /**
     * Holds the open_id and union_id values from the weixin_user_info object. It has only getters,
     * so its values come from deserialisation.
     */
    public class Info {
        @SerializedName("open_id")
        private String openId;
        @SerializedName("union_id")
        private String unionId;

        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }
    }
}
