/*
 * Completion for a cache resource search. Matches are returned as a list of MGIMCacheQueryResult.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MGIMCacheQueryResult;

import java.util.List;

public interface MgImResourceSearchListener {

    void completion(List<MGIMCacheQueryResult> result);
}
