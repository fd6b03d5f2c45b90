/*
 * Carries the reply to a mini-app IPC request as a Parcelable holding a data string, an integer
 * code and a message. Success means only that code is 0; writeToParcel, the parceling constructor
 * and readFromParcel all use the order data, code, msg.
 */
package com.cyvenor.diana.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * App交互返回参数
 */
@Keep
public class MiniAppIpcResponse implements Parcelable {
    private String data;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A response built with the no-argument constructor has code 0 by Java default, so it reports
     * success until setCode changes it.
     */
    public boolean isSuccess() {
        return this.code == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int sits between the two strings, and every reader must take data, then code, then
        // msg in exactly this sequence.
        dest.writeString(this.data);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    public MiniAppIpcResponse() {
    }

    /**
     * The arguments come in the order code, msg, data, which differs from the parcel order.
     */
    public MiniAppIpcResponse(int code, String msg, String data) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public MiniAppIpcResponse(Parcel in) {
        this.data = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public static final Creator<MiniAppIpcResponse> CREATOR = new Creator<MiniAppIpcResponse>() {
        @Override
        public MiniAppIpcResponse createFromParcel(Parcel in) {
            return new MiniAppIpcResponse(in);
        }

        @Override
        public MiniAppIpcResponse[] newArray(int size) {
            return new MiniAppIpcResponse[size];
        }
    };

    public void readFromParcel(Parcel in) {
        this.data = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "MiniAppIpcResponse{"
                + "data='" + data + '\''
                + ", code=" + code
                + ", msg='" + msg + '\''
                + '}';
    }
}
