/*
 * Pairs one session with the list of its messages; MGIMSearchMessageBlock holds a list of these as
 * a search result. Both fields are stored by reference and start null. Java serialization of this
 * object succeeds only if the referenced session and message objects are serializable too.
 */
package com.cyvenor.im.sdk.base.bean;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import java.io.Serializable;
import java.util.List;

public class MgImSessionMessages implements Serializable {
    private MgImSession mgImSession;
    private List<MgImMessage> mgImMessageList;

    public List<MgImMessage> getMgImMessageList() {
        return mgImMessageList;
    }

    public MgImSession getMgImSession() {
        return mgImSession;
    }

    public void setMgImMessageList(List<MgImMessage> mgImMessageList) {
        this.mgImMessageList = mgImMessageList;
    }

    public void setMgImSession(MgImSession mgImSession) {
        this.mgImSession = mgImSession;
    }
}
