/*
 * Holds one home-screen block whose block_data shape varies by block, so data is kept untyped and
 * turned into a concrete type on demand through convert.
 */
package com.torlavex.module.college.core.data.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class HomeModuleBean {

    @SerializedName("type_id")
    private String type;
    @SerializedName("block_title")
    private String title;
    @SerializedName("more_position")
    private int morePosition;
    @SerializedName("block_summary")
    private String subTitle;
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("block_data")
    private Object data;

    /**
     * Writes data back to JSON with the caller's Gson and parses that JSON into the requested
     * type, e.g. a TypeToken for a List gives a typed list from a generic one; an empty array "[]"
     * has no brace, so it still parses and gives an empty result.
     */
    public <T> T convert(Gson gson, TypeToken<T> typeToken) {
        String json = gson.toJson(this.data);
        // an empty object ("{}") yields no data
        if (json.length() < 3 && json.contains("}"))
            return null;
        return gson.fromJson(json, typeToken.getType());
    }
    public Object getData() {
        return data;
    }
    public int getMorePosition() {
        return morePosition;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public String getTemplateId() {
        return templateId;
    }
    public String getTitle() {
        return title;
    }
    public String getType() {
        return type;
    }
    public void setData(Object data) {
        this.data = data;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
