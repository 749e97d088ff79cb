/*
 * Holds the full detail of one bundle as Gson reads it, and builds a share link from the cached
 * tenant website and the cached user's invitation code. Apart from getShareUrl, every getter
 * returns a parsed field or a sum of two.
 */
package com.torlavex.module.college.core.data.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;

public class BundleDetailsBean {

    @SerializedName("package_id")
    private String id;
    @SerializedName("package_title")
    private String title;
    @SerializedName("package_summary")
    private String summary;
    @SerializedName("package_description")
    private String desc;
    @SerializedName("package_poster")
    private String coverUrl;
    @SerializedName("price_new")
    private double price;
    @SerializedName("price_old")
    private double oldPrice;
    @SerializedName("count_course")
    private int amountOfCourse;
    @SerializedName("count_subject")
    private int amountOfSubject;
    @SerializedName("count_sale")
    private int amountSale;
    /**
     * Raw have_status value, which getIsBuy returns as is rather than as a boolean.
     */
    @SerializedName("have_status")
    private int isBuy;
    @SerializedName("expire_in")
    private int expireIn;

    /**
     * Course count plus subject count, e.g. 5 and 1 give 6.
     */
    public int getAmountContent() {
        return amountOfCourse + amountOfSubject;
    }
    public int getAmountSale() {
        return amountSale;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public String getDesc() {
        return desc;
    }
    public int getExpireIn() {
        return expireIn;
    }
    public String getId() {
        return id;
    }
    public int getIsBuy() {
        return isBuy;
    }
    public double getOldPrice() {
        return oldPrice;
    }
    public double getPrice() {
        return price;
    }
    /**
     * Fills the template with the website, this bundle's id and the invitation code, e.g. website
     * W, id 7 and code AB give W/h5/pages/details/package?packageId=7&invitation_code=AB; both
     * caches are read again on every call.
     */
    public String getShareUrl() {
        TenantInfoBean tenantInfoBean = TenantInfoBean.getCacheData();
        UserBean userBean = UserCache.getInstance(BaseApp.getAppContext()).getUserCache();
        return String.format("%s/h5/pages/details/package?packageId=%s&invitation_code=%s",
                tenantInfoBean.getWebSite(), id, userBean.getInvitationCode());
    }
    public String getSummary() {
        return summary;
    }
    public String getTitle() {
        return title;
    }
}
