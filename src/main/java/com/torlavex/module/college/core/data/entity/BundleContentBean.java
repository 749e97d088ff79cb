/*
 * Holds one item inside a bundle as Gson reads it from the item_* and price_* keys; it has only
 * getters, so its values stay as parsed.
 */
package com.torlavex.module.college.core.data.entity;

import com.google.gson.annotations.SerializedName;

public class BundleContentBean {

    @SerializedName("item_id")
    private String id;
    /**
     * Raw item_type code from the server, passed on unchanged by getType.
     */
    @SerializedName("item_type")
    private int type;
    @SerializedName("item_title")
    private String title;
    @SerializedName("price_new")
    private double price;
    @SerializedName("price_old")
    private double oldPrice;
    @SerializedName("item_poster")
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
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
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }
}
