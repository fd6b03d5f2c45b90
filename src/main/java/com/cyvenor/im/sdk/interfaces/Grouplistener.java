/*
 * Callback for creating a group conversation. Success hands back the created group as an
 * MGIMGroupAdmin, and failure hands back an MgImError.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MGIMGroupAdmin;
import com.cyvenor.im.sdk.base.bean.MgImError;

public interface Grouplistener {

    /**
     * 创建群成功后前端调用此接口
     *
     * @param MGIMGroupAdmin
     */
    void onSuccess(MGIMGroupAdmin MGIMGroupAdmin);


    /**
     * 群会话创建失败
     *
     * @param mgImError
     */
    void onError(MgImError mgImError);
}
