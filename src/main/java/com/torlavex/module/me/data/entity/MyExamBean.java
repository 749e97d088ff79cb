/*
 * Carries one exam subject record filled by Gson: the annotations map numberOfPeople, subjectId,
 * subjectName and typeName onto renamed fields, while expireTime and surplus bind to JSON keys of
 * the same name.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

public class MyExamBean
{
    @SerializedName("numberOfPeople")
    private int amountOfPeople;

    private String expireTime;

    @SerializedName("subjectId")
    private String id;

    private int surplus;

    @SerializedName("subjectName")
    private String title;

    @SerializedName("typeName")
    private String typeName;

    public int getAmountOfPeople()
    {
        return amountOfPeople;
    }

    public String getExpireTime()
    {
        return expireTime;
    }

    public String getId()
    {
        return id;
    }

    public int getSurplus()
    {
        return surplus;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTypeName()
    {
        return typeName;
    }
}
