/*
 * Carries a video signal across component or process boundaries as a Parcelable: an action string
 * plus an optional Bundle payload.
 */
package com.cyvenor.diana.remote.open.video;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DianaSignalEvent implements Parcelable {


    public static String ACTION_VIDEO_PLAY = "v_play";
    public static String ACTION_VIDEO_PAUSE = "v_pause";
    public static String ACTION_VIDEO_SEEK = "v_seek";
    public static String ACTION_VIDEO_GET_FRAME = "v_getFrame";
    public static String ACTION_VIDEO_GET_INFO = "v_getInfo";


    public String action;

    /**
     * Optional payload that stays null unless a caller sets it; the parcel round trip keeps a null
     * bundle null.
     */
    public Bundle bundle;


    public DianaSignalEvent() {
    }

    public DianaSignalEvent(String action) {
        this.action = action;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, action then bundle; changing one
     * order without the other corrupts every event read back.
     */
    public DianaSignalEvent(Parcel in) {
        action = in.readString();
        bundle = in.readBundle();
    }

    /**
     * Used by the Android framework to rebuild events from a Parcel and to allocate typed arrays
     * of them.
     */
    public static final Creator<DianaSignalEvent> CREATOR = new Creator<DianaSignalEvent>() {
        @Override
        public DianaSignalEvent createFromParcel(Parcel in) {
            return new DianaSignalEvent(in);
        }

        @Override
        public DianaSignalEvent[] newArray(int size) {
            return new DianaSignalEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeBundle(bundle);
    }
}
