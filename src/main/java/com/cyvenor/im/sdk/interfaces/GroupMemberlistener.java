/*
 * Callback for inviting members into a group. Success delivers an MGIMGroupMemberAdmin result
 * object, and failure delivers an MgImError.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MGIMGroupMemberAdmin;
import com.cyvenor.im.sdk.base.bean.MgImError;

public interface GroupMemberlistener {

    /**
     * 邀请入群成功前端调用此成功
     *
     * @param MGIMGroupMemberAdmin
     */
    void onSuccess(MGIMGroupMemberAdmin MGIMGroupMemberAdmin);


    /**
     * 邀请入群失败
     *
     * @param mgImError
     */
    void onError(MgImError mgImError);
}
