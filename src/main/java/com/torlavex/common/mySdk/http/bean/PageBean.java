/*
 * Holds the paging counters plus the rows of one page, filled by deserialization. The setters let
 * code swap or re-type the rows and adjust the first and last flags. clone copies the counters so
 * a page can be rebuilt with rows of another type through setRows.
 */
package com.torlavex.common.mySdk.http.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list.
 */
public class PageBean<T> {

    private List<T> rows;
    private int totalRow;
    private int totalPage;
    private int pageNumber;
    private int pageSize;
    private boolean firstPage;
    private boolean lastPage;

    /**
     * Never null: an absent list reads as empty.
     */
    public List<T> getRows() {
        if (rows == null) {
            // Created lazily and stored, so later calls return the same list and anything added
            // through it is kept.
            rows = new ArrayList<>();
        }
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * A page with the same paging fields and no rows, for re-typing the rows.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public PageBean clone() {
        // Uses the raw type because the caller chooses the copy's element type. Rows stay null
        // until setRows, and until then getRows gives a new empty list.
        PageBean copy = new PageBean();
        copy.totalRow = totalRow;
        copy.totalPage = totalPage;
        copy.pageNumber = pageNumber;
        copy.pageSize = pageSize;
        copy.firstPage = firstPage;
        copy.lastPage = lastPage;
        return copy;
    }
}
