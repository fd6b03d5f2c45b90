/*
 * Fixed set of error kinds, each holding a number and a Chinese description in final fields.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Kinds of error sent by MgImLogReportManager.
 */
public enum ImErrorType {
    /**
     * The numeric values run from 1 to 9 in declaration order, so read getValue() rather than
     * ordinal(), which starts at 0.
     */
    INTERNAL_ERROR(1, "内部错误"),
    MQTT_ERROR(2, "MQTT错误"),
    HTTP_ERROR(3, "HTTP错误"),
    DBDecryptionFailed(4, "数据库解密失败"),
    DBAbnormal(5, "数据库异常"),
    DBRepairSuccess(6, "数据库修复成功"),
    DBRepairFailed(7, "数据库修复失败"),
    DataDumpSuccess(8, "数据转储成功"),
    DataDumpFailed(9, "数据转储失败");

    private final int value;
    private final String detail;

    ImErrorType(int value, String detail) {
        this.value = value;
        this.detail = detail;
    }

    public int getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }
}
