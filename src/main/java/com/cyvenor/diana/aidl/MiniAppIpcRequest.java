/*
 * Carries one mini-app request across an IPC boundary as a Parcelable holding the event, data,
 * bridgeName and appId strings. The parceling constructor, the CREATOR and readFromParcel all read
 * the four strings in the same order that writeToParcel writes them, so that order must be changed
 * in all three places together.
 */
package com.cyvenor.diana.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * App交互请求参数
 */
@Keep
public class MiniAppIpcRequest implements Parcelable {

    public String bridgeName = null;
    private String event;
    private String data;
    /**
     * The App id.
     */
    public String appId;

    public MiniAppIpcRequest(String appId) {
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is event, data, bridgeName, appId; reading back in any other order would, for
        // example, put the data string into event.
        dest.writeString(this.event);
        dest.writeString(this.data);
        dest.writeString(this.bridgeName);
        dest.writeString(this.appId);
    }

    public MiniAppIpcRequest(Parcel in) {
        this.event = in.readString();
        this.data = in.readString();
        this.bridgeName = in.readString();
        this.appId = in.readString();

    }

    public static final Creator<MiniAppIpcRequest> CREATOR = new Creator<MiniAppIpcRequest>() {
        @Override
        public MiniAppIpcRequest createFromParcel(Parcel in) {
            return new MiniAppIpcRequest(in);
        }

        @Override
        public MiniAppIpcRequest[] newArray(int size) {
            return new MiniAppIpcRequest[size];
        }
    };

    /**
     * Refills an existing instance in place from the same four-string layout the constructor
     * reads, overwriting every field including appId.
     */
    public void readFromParcel(Parcel in) {
        this.event = in.readString();
        this.data = in.readString();
        this.bridgeName = in.readString();
        this.appId = in.readString();

    }

    public String getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "MiniAppIpcRequest{"
                + "event='" + event + '\''
                + ", data='" + data + '\''
                + ", appId='" + appId + '\''
                + '}';
    }
}
