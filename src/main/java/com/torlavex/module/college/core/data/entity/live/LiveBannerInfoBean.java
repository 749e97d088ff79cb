/*
 * Gson-mapped banner payload that pairs the sessions now on air with upcoming ones. Either list
 * stays null when its key is absent from the JSON.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveBannerInfoBean
{
    @SerializedName(value = "live_list")
    private List<LivingBean> liveList;

    @SerializedName(value = "teaser_list")
    private List<LiveAdvanceBean> liveTeaser;

    public List<LivingBean> getLiveList()
    {
        return liveList;
    }

    public List<LiveAdvanceBean> getLiveTeaser()
    {
        return liveTeaser;
    }
}
