/*
 * Holds fixed string constants, one name and several keys, in one class so every caller uses the
 * same literal values instead of repeating them.
 */
package com.cyvenor.im.sdk.base.utils;

public class PreferencesConstant {

    public static final String IM_NAME = "mg_im_info";
    public static final String IM_SEQNUME_KEY = "im_app_seqnum_key";
    public static final String IM_USER_KEY = "im_user_key";
    public static final String IM_SAME_FILE_KEY = "im_same_file_key";
    public static final String IM_ALL_USER_KEY = "im_all_user_key";
    public static final String IM_APP_CONFIG_KEY = "im_app_config_key";
    public static final String OSS_KEY = "oss_key";
    public static final String ALL_SESSION_LIST_KEY = "all_session_list_key";
}
