/*
 * Holds one node of a category tree: an id and title parsed from JSON by Gson, plus a parent title
 * and an optional list of child nodes of the same type. Gson can use the no-argument constructor.
 * The other constructors and setters let code build or relabel nodes by hand. children stays null
 * unless it is given.
 */
package com.torlavex.common.mySdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类型Bean
 */
public class TypeBean {
    @SerializedName("type_id")
    private String id;
    @SerializedName("type_name")
    private String title;
    /**
     * parentTitle and children have no SerializedName, so Gson fills them only from JSON keys
     * spelled exactly parentTitle and children.
     */
    private String parentTitle;
    private List<TypeBean> children;
    public TypeBean() {
    }

    public List<TypeBean> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setChildren(List<TypeBean> children) {
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TypeBean(String id, String title, List<TypeBean> list) {
        this.id = id;
        this.title = title;
        this.children = list;
    }

    public TypeBean(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
