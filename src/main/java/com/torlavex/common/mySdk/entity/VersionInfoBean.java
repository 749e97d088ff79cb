/*
 * Gson-mapped release record that can also compare its version code with the installed app's. The
 * platform string is matched case-insensitively, so "Android" and "ANDROID" both count as Android.
 */
package com.torlavex.common.mySdk.entity;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.gson.annotations.SerializedName;

/**
 * A released app version of saas-general/endpoint/version-info/pager.
 */
public class VersionInfoBean {

    @SerializedName("platform")
    private String platform;
    @SerializedName("version_code")
    private int code;
    @SerializedName("version_desc")
    private String desc;
    @SerializedName("download_url")
    private String url;

    public boolean isAndroid() {
        return "android".equalsIgnoreCase(platform);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when this version is newer than the installed one.
     */
    public boolean isHaveNewVersion(Context context) {
        try {
            // Reads this app's own package info. PackageInfoCompat gives the full long version
            // code on every API level, so the int from JSON is widened for the comparison.
            long installed = PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            // The comparison is strict: with 13 published and 12 installed this is true, and with
            // both at 12 it is false.
            return code > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
