/*
 * Callback that receives the matched results as a list of MGIMMsgTagBean.DataBean entries.
 */
package com.cyvenor.im.sdk.base.bean;

import java.util.List;

/**
 * Result of MgImSdk.getMessagesByTags.
 */
public interface MGIMGetMessagesByTagsListener {
    void getMessagesByTagsListener(List<MGIMMsgTagBean.DataBean> data);
}
