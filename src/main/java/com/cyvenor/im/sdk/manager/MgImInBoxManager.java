/*
 * Requests a page of the current user's inbox from the server, optionally narrowed to one session.
 * pullInboxReq first checks that a current user id exists. It then stores the search option so
 * getMgimHistoryMessageSearchOption can return it, builds a tag message with op 32 and the session
 * details, and pushes the RawMsg built by inboxReq. inboxReq fills a UserInboxReq, substituting
 * defaults for missing paging values, and wraps it as CMD_USER_INBOX.
 */
package com.cyvenor.im.sdk.manager;

import android.text.TextUtils;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

/**
 * 收件箱管理类
 */
public class MgImInBoxManager {

    private static MgImInBoxManager mgImInBoxManager;

    public static MgImInBoxManager getInstance() {
        if (mgImInBoxManager == null) {
            mgImInBoxManager = new MgImInBoxManager();
        }
        return mgImInBoxManager;
    }

    /**
     * Returns the option from the last pullInboxReq that passed the user check, or null before any
     * such call.
     */
    public MGIMHistoryMessageSearchOption getMgimHistoryMessageSearchOption() {
        return mgimHistoryMessageSearchOption;
    }

    //分页配置选择参数
    private MGIMHistoryMessageSearchOption mgimHistoryMessageSearchOption;

    /**
     * The search option must be non-null, because page and limit are read without a check. For
     * example, page 0 with limit 0 is sent as page 1 with size 20, while page 3 with limit 50 is
     * sent as given.
     */
    public IM.RawMsg inboxReq(MgImSession mgImSession, MGIMHistoryMessageSearchOption mgimHistoryMessageSearchOption) {
        IM.UserInboxReq.Builder build = IM.UserInboxReq.newBuilder();
        build.setUid(MgImManager.getInstance().getCurUser().getUserId());
        if (ObjectUtils.isNotEmpty(mgImSession)) {
            if (!TextUtils.isEmpty(mgImSession.getSessionId())) {
                build.setPeerUid(mgImSession.getSessionId());
            }
            // The session type is sent only when positive, so 0 leaves the field unset.
            if (mgImSession.getSessionType() > 0) {
                build.setSessionType(mgImSession.getSessionType());
            }
        }
        if (mgimHistoryMessageSearchOption.getPage() > 0) {
            build.setPage(mgimHistoryMessageSearchOption.getPage());
        } else {
            build.setPage(1);
        }
        //每页请求的条目数
        int maxPageSize = 20;
        if (mgimHistoryMessageSearchOption.getLimit() > 0) {
            build.setSize(mgimHistoryMessageSearchOption.getLimit());
        } else {
            build.setSize(maxPageSize);
        }
        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_USER_INBOX, 0, build.build().toByteString());
    }

    public void pullInboxReq(MgImSession mgImSession, MGIMHistoryMessageSearchOption mgimHistoryMessageSearchOption) {
        // Without a current user id, nothing is sent and the search option is not stored.
        if (TextUtils.isEmpty(MgImManager.getInstance().getCurUser().getUserId())) {
            return;
        }
        this.mgimHistoryMessageSearchOption = mgimHistoryMessageSearchOption;
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(32);
        if (ObjectUtils.isNotEmpty(mgImSession)) {
            if (!TextUtils.isEmpty(mgImSession.getSessionId())) {
                mgImMessage.setSessionId(mgImSession.getSessionId());
            }
            // Unlike inboxReq, the tag message copies the session type even when it is 0 or
            // negative.
            mgImMessage.setSessionType(mgImSession.getSessionType());
        }
        MqttSdk.getInstance().pushMsg(inboxReq(mgImSession, mgimHistoryMessageSearchOption).toByteArray(), mgImMessage);
    }


}
