/*
 * Two database failure kinds, each with an int value and a Chinese description; the values start
 * at 1, so ordinal() differs from getValue().
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Kinds of database failure reported to MGIMDbExceptionHandler.
 */
public enum MGIMDatabaseExceptionType {
    MGIMDatabaseExceptionTypeBadDb(1, "数据库损坏"),
    MGIMDatabaseExceptionTypeFull(2, "存储空间已满");

    private final int value;
    private final String detail;

    MGIMDatabaseExceptionType(int value, String detail) {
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
