/*
 * Two flags for loading recent sessions: whether to sort by stick-top info and whether to load
 * sessions asynchronously. There is no default constructor, so every instance states both choices
 * up front, and the setters can change them later.
 */
package com.cyvenor.im.sdk.base.bean;

public class MgImLoadRecentSessionsOptions {
    //是否按照置顶信息排序
    private boolean sortByStickTopInfos;
    //是否异步加载Session
    private boolean asyncLoadRecentSessionEnabled;

    public MgImLoadRecentSessionsOptions(boolean sortByStickTopInfos, boolean asyncLoadRecentSessionEnabled) {
        this.sortByStickTopInfos = sortByStickTopInfos;
        this.asyncLoadRecentSessionEnabled = asyncLoadRecentSessionEnabled;
    }

    public boolean isAsyncLoadRecentSessionEnabled() {
        return asyncLoadRecentSessionEnabled;
    }

    public boolean isSortByStickTopInfos() {
        return sortByStickTopInfos;
    }

    public void setAsyncLoadRecentSessionEnabled(boolean asyncLoadRecentSessionEnabled) {
        this.asyncLoadRecentSessionEnabled = asyncLoadRecentSessionEnabled;
    }

    public void setSortByStickTopInfos(boolean sortByStickTopInfos) {
        this.sortByStickTopInfos = sortByStickTopInfos;
    }
}
