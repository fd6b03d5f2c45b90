/*
 * Observer that receives the changed MgImUser after user information changes.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImUser;

public interface MgImUserListener {

    /**
     * 监听用户信息变化，注册监听后，有发生用户信息变更的话，回调该监听
     *
     * @param user
     */
    void onUserInfoChanged(MgImUser user);
}
