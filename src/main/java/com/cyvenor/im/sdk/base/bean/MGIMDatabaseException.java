/*
 * Despite the name, this extends no Throwable. It is a plain serializable value that carries a
 * failure's type number, description and file path, all of which can be changed after
 * construction.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * A database failure: its type value, description and the database file.
 */
public class MGIMDatabaseException implements Serializable {
    /**
     * Stored as an int, not as MGIMDatabaseExceptionType, so any int is accepted.
     */
    private int type;
    private String detail;
    private String path;

    public MGIMDatabaseException(int type, String detail, String path) {
        this.type = type;
        this.detail = detail;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
