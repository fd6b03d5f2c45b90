/*
 * Team event callbacks. Announcement and local-info updates and info fetches each pass an
 * MgImError alongside their data, while a system deletion passes the message concerned.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import org.json.JSONException;

public interface MGIMTeamListener {

    void teamDidUpdateAnnouncement(MgImSession session, MgImError error);

    void teamDidUpdateLocalInfo(MgImSession session, MgImError error);

    void teamSystemDelete(MgImSession session, MgImMessage message);

    /**
     * This is the only method here that declares JSONException, so its callers must handle that
     * checked exception.
     */
    void teamDidFetchInfo(MGIMTeamList imTeam, MgImError error) throws JSONException;
}
