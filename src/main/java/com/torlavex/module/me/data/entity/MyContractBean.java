/*
 * Holds one contract record that Gson fills from the JSON keys named in the annotations, and turns
 * its numeric signature status into display text. The status field drives both getSignTime, which
 * picks the label placed before the time, and getStatusText. modifyStatusToExamine changes that
 * status in place, so both methods reflect the change without a new fetch.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

public class MyContractBean
{
    @SerializedName("contract_path")
    private String contractPath;
    @SerializedName("contract_id")
    private String id;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("signature_time")
    private String signTime;
    @SerializedName("signature_status")
    private int status;
    @SerializedName("content_title")
    private String title;

    /**
     * Codes compared with the signature_status value; any other number yields empty status text
     * and the effective-time label.
     */
    public static final int NOT_SIGNED          = 0;
    public static final int EXAMINE             = 1;
    public static final int SIGNED              = 2;
    public static final int EXAMINE_FAILURE     = 3;

    public String getContractPath()
    {
        return contractPath;
    }

    public String getId()
    {
        return id;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getOrderNo()
    {
        return orderNo;
    }

    public String getSignTime()
    {
        // Only the unsigned status gets the order-time label; every other value, unknown ones
        // included, falls through to the effective-time label. A null signTime is formatted as the
        // text null.
        if (status == NOT_SIGNED)
        {
            return String.format("订单时间 : %s", signTime);
        }
        return String.format("生效时间 : %s", signTime);
    }

    public int getStatus()
    {
        return status;
    }

    public String getStatusText() {
        // Starts empty, so a status outside the four codes returns an empty string rather than
        // null.
        String statusText = "";
        if (status == EXAMINE) {
            statusText = "审核中";
        } else if (status == SIGNED) {
            statusText = "已签署";
        } else if (status == EXAMINE_FAILURE) {
            statusText = "审核失败";
        } else if (status == NOT_SIGNED) {
            statusText = "未签署";
        }
        return statusText;
    }

    public String getTitle() {
        return title;
    }

    public void modifyStatusToExamine() {
        status = EXAMINE;
    }
}
