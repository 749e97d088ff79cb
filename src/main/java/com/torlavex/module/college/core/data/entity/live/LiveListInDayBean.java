/*
 * Gson-mapped listing for one day, with separate lists for live, upcoming and recorded sessions.
 * Each entry can go through the matching LiveBean.clone overload, and a list stays null when its
 * key is absent.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveListInDayBean
{
    @SerializedName(value = "live_list")
    private List<LivingBean> liveList;

    @SerializedName(value = "teaser_list")
    private List<LiveAdvanceBean> teaserList;

    @SerializedName(value = "record_list")
    private List<LiveRecordBean> recordList;

    public List<LivingBean> getLiveList()
    {
        return liveList;
    }

    public List<LiveRecordBean> getRecordList()
    {
        return recordList;
    }

    public List<LiveAdvanceBean> getTeaserList()
    {
        return teaserList;
    }
}
