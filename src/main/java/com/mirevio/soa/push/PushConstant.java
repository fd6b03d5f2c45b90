/*
 * Holds the string keys shared by the push module: intent-extra keys for push payloads, preference
 * keys for channel settings, and the numeric codes that identify each vendor push supplier.
 * getPushSupplierName turns one such code into a display label for logs.
 */
package com.mirevio.soa.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushConstant {
    public static final String PRE_NOTIFY_SWITCH_STATE = "preswitchapp";
    public static final String KEY_EXTRA_PUSH_JSON = "push_json";
    public static final String KEY_EXTRA_PUSH_ID = "push_id";
    public static final String KEY_EXTRA_MSG_ID = "msg_id";

    public static final String KEY_EXTRA_ROM_TYPE = "rom_type";
    public static final String PUSH_XIAOMI = "12";
    public static final String PUSH_HUAWEI = "13";
    public static final String PUSH_OPPO = "15";
    public static final String PUSH_VIVO = "16";


    public static final String PREF_KEY_PUSH_INIT_CHANNEL = "soa_pref_key_push_init_channel";

    public static final String PREF_KEY_PUSH_MF_CHANNEL_TYPE = "soa_pref_key_push_mf_channel_type";

    /**
     * Source-only marker for parameters that should hold one of the supplier codes above; it
     * checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushType {
    }


    public static String getPushSupplierName(@PushType String appSource) {
        // Any code other than the four supplier constants, such as "14", falls to the unknown
        // label; a null argument throws NullPointerException, as switching on a null String does.
        switch (appSource) {
            case PUSH_XIAOMI:
                return "小米";
            case PUSH_HUAWEI:
                return "华为";
            case PUSH_OPPO:
                return "Oppo";
            case PUSH_VIVO:
                return "Vivo";
            default:
                return "未知";
        }
    }

}
