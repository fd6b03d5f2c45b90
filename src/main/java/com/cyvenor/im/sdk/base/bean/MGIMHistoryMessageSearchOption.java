/*
 * Plain paging bean for history requests. Until set, page, limit and needonRecvMessage default to
 * 0, 0 and false.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * Paging of a server history request: page from 1 and messages a page.
 */
public class MGIMHistoryMessageSearchOption implements Serializable {
    /**
     * Primitive ints, so a caller that never sets page or limit sends 0, which lies below the
     * first page of 1.
     */
    private int page;
    private int limit;
    private boolean needonRecvMessage;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isNeedonRecvMessage() {
        return needonRecvMessage;
    }

    public void setNeedonRecvMessage(boolean needonRecvMessage) {
        this.needonRecvMessage = needonRecvMessage;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
