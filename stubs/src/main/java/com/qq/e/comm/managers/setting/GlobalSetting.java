/*
 * Stand-in for Tencent GDT's global settings (com.qq.e.comm.managers.setting.GlobalSetting).
 */
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, Boolean> privacy = new HashMap<>();

    /**
     * Stored only, unlike GDT's SDK, which acts on these privacy switches.
     */
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> switches) {
        privacy.putAll(switches);
    }
}
