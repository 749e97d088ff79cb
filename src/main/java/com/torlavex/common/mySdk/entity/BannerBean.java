/*
 * Gson-mapped banner entry that carries only the poster image address, read from the JSON key
 * banner_poster.
 */
package com.torlavex.common.mySdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A banner of saas-general/endpoint/banner-info/list.
 */
public class BannerBean {

    @SerializedName("banner_poster")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
