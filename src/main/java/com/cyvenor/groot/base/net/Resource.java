/*
 * Wraps a result as a status, an optional payload and error details. The factories choose between
 * two constructors that fill different error fields: one derives messageId from the error code,
 * the other keeps a message text as given.
 */
package com.cyvenor.groot.base.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * status: 数据状态
 */
public class Resource<T>{
    public Status status;
    public T data;
    public int errorCode;
    /**
     * Resource id resolved by ErrorCode for errorCode. It stays 0 when the constructor that takes
     * a message is used.
     */
    public int messageId;
    public String message;

    /**
     * The messageId lookup also runs for success, with errorCode 0, and message is left null.
     */
    public Resource(Status status, @Nullable T data, int errorCode) {
        this.status   = status;
        this.data       = data;
        this.errorCode  = errorCode;
        //解析错误码
        messageId = ErrorCode.Error.parseMessage(errorCode).getMessageId();
    }

    public Resource(Status status, @Nullable T data, int errorCode, String message) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, 0);
    }


    public static <T> Resource<T> error(int errorCode, @Nullable T data) {
       return new Resource<>(Status.ERROR, data, errorCode);
    }

    /**
     * A null or empty message falls back to the messageId derived from the code. Otherwise the
     * text is kept and messageId stays 0.
     */
    public static <T> Resource<T> errorWithMessage(int errorCode, String message, @Nullable T data) {
        if (TextUtils.isEmpty(message)) {
            return new Resource<>(Status.ERROR, data, errorCode);
        } else {
            return new Resource<>(Status.ERROR, data, errorCode, message);
        }
    }

    /**
     * Never returns null: a missing or empty message becomes an empty string.
     */
    public String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        } else {
            return "";
        }
    }


    /**
     * Compares status, errorCode, data and message but not messageId, matching the fields hashCode
     * uses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (errorCode != resource.errorCode) return false;
        if (status != resource.status) return false;
        if (data != null ? !data.equals(resource.data) : resource.data != null) return false;
        return message != null ? message.equals(resource.message) : resource.message == null;
    }

    @Override
    public int hashCode() {
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + errorCode;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "mStatus=" + status +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
