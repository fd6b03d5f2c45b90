/*
 * Contract for one push supplier: its registration type code, its registration id, and
 * initialisation.
 */
package com.mirevio.soa.push.supplier;

import android.content.Context;

public interface SoaPush {

    /**
     * 获取推送注册类型
     */
    String getRegType();

    String getRegistrationId(Context context);

    /**
     * 初始化
     */
    void init(Context context);

}
