/*
 * Maps the theme_name and theme_value keys, and getName adds a skin file suffix to the stored
 * name.
 */
package com.torlavex.saasplatform.data.entity;

import com.google.gson.annotations.SerializedName;

public class ThemeBean {

    @SerializedName("theme_name")
    private String name;
    @SerializedName("theme_value")
    private String value;

    public String getName() {
        // A stored name "dark" returns "dark.skin", and a missing name returns "null.skin",
        // because String.format renders null as text.
        return String.format("%s.skin",name);
    }

    public String getValue() {
        return value;
    }

}
