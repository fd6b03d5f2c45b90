/*
 * Plain search bean of the search text, an optional sender id and a result limit.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * A full-text search: the text, optionally the sender, and the most results.
 */
public class MGIMMessageSearchOption implements Serializable {
    private String searchContent;
    private String fromId;
    /**
     * A primitive int, so an unset limit is 0; searchContent and fromId stay null until set.
     */
    private int limit;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
