/*
 * Holds one news item parsed from JSON by Gson, with getters that format the time and build a
 * shareable details link. getDetailsUrl combines this item's id with the tenant site from
 * TenantInfoBean's cache and the invitation code from the user saved by UserCache. getTime passes
 * the raw create_time through DateUtils.formatTime.
 */
package com.torlavex.common.mySdk.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.base.BaseApp;

import app.util.DateUtils;

/**
 * 资讯Bean
 */
public class TradeInfoBean {
    @SerializedName("news_id")
    private String id;
    @SerializedName("count_view")
    private int countView;
    @SerializedName("news_title")
    private String title;
    @SerializedName("news_summary")
    private String desc;
    @SerializedName("news_poster")
    private String coverUrl;
    @SerializedName("create_time")
    private String time;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("highlight_summary")
    private String highlightSummary;
    @SerializedName("share_url")
    private String detailsUrl;
    @SerializedName("news_content")
    private String content;


    public String getContent() {
        return content;
    }

    public int getCountView() {
        return countView;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailsUrl() {
        // Built from the cached tenant and user on each call rather than from the share_url field;
        // the share_url field is returned if either cache is empty.
        TenantInfoBean infoBean = TenantInfoBean.getCacheData();
        // Each call builds a new UserCache and parses the stored user JSON. Binding many items
        // therefore repeats this preferences read for every item.
        UserBean userBean = UserCache.getInstance(BaseApp.getAppContext()).getUserCache();
        if (infoBean == null || userBean == null) {
            return detailsUrl;
        }
        return String.format("%s/h5/pages/details/news?newsId=%s&invitation_code=%s",infoBean.getWebSite(),id,userBean.getInvitationCode());
    }

    public String getHighlightSummary() {
        return highlightSummary;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        // Returns the formatted form, whereas toString shows the raw create_time value.
        return DateUtils.formatTime(time);
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // content is left out of this text, while detailsUrl shows the raw share_url field rather
        // than the built link.
        return "TradeInfoBean{" +
                "id='" + id + '\'' +
                ", countView=" + countView +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", time='" + time + '\'' +
                ", typeName='" + typeName + '\'' +
                ", highlightSummary='" + highlightSummary + '\'' +
                ", detailsUrl='" + detailsUrl + '\'' +
                '}';
    }
}
