/*
 * Receives the fetched group history messages as one list.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

import java.util.List;

public interface MgImGroupHistoryListener {

    void fetchGroupHistory(List<MgImMessage> messageList);

}
