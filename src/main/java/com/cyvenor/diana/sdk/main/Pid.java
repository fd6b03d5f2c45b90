/*
 * Keeps process-wide sandbox and user uuid values, both starting as "diana", and a per-instance
 * value that init builds from them.
 */
package com.cyvenor.diana.sdk.main;

/**
 * 数据隔离标识: 沙盒名 + 用户 uuid 决定存储目录和 SharedPreferences 名; 实例值标识一个运行中的小程序.
 */
public class Pid {
    private static String sandBox = "diana";
    private static String userUuid = "diana";

    private String value;

    public void init(String appId, int appType) {
        // Example: sandbox "s", uuid "u" and init("a", 1) give "s_u_a_1". Setter calls made after
        // init do not change this value.
        value = getId() + "_" + appId + "_" + appType;
    }

    public String getValue() {
        return value;
    }

    public static void setSandBox(String name) {
        sandBox = name;
    }

    public static void setUserUuid(String uuid) {
        userUuid = uuid;
    }

    public static String getUuid() {
        return userUuid;
    }

    public static String getPid() {
        return userUuid;
    }

    public static String getName() {
        return sandBox;
    }

    public static String getId() {
        return sandBox + "_" + userUuid;
    }
}
