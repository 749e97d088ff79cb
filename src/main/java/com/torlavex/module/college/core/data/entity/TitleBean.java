/*
 * Row data that is fixed once built apart from showMore; which constructor is used decides whether
 * subTitle or totalRow carries a value.
 */
package com.torlavex.module.college.core.data.entity;

/**
 * Title row of a home module or a search result group: the module id (or search type), its title
 * and either a subtitle or the number of results; "more" shows until setShowMore(false).
 */
public class TitleBean {

    private String id;

    private String title;

    /**
     * Stays null when the count constructor is used.
     */
    private String subTitle;

    /**
     * Stays 0 when the subtitle constructor is used, so 0 cannot tell "no results" from "not a
     * count row".
     */
    private int totalRow;

    private boolean showMore = true;

    public TitleBean(String id, String title, String subTitle) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
    }

    public TitleBean(String id, String title, int totalRow) {
        this.id = id;
        this.title = title;
        this.totalRow = totalRow;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
