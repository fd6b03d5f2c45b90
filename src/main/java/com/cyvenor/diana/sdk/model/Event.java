/*
 * Immutable parcelable value holding an event name, a parameter string and an optional callback
 * id. writeToParcel and the private Parcel constructor must keep the same field order (name,
 * param, callbackId), because parcel values are read back by position. CREATOR rebuilds events
 * through that constructor. equals and hashCode compare all three fields null-safely, so two
 * events are equal only when every field matches.
 */
package com.cyvenor.diana.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class Event implements Parcelable {


    @Override
    public String toString() {
        return "Event{" +
                "name='" + name + '\'' +
                ", param='" + param + '\'' +
                ", callbackId='" + callbackId + '\'' +
                '}';
    }

    /**
     * Parcel framework hook: createFromParcel reads the fields in write order, and newArray sizes
     * arrays for unparcelling lists.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(param);
        dest.writeString(callbackId);
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than instanceof keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (!Objects.equals(name, event.name)) return false;
        if (!Objects.equals(param, event.param)) return false;
        return Objects.equals(callbackId, event.callbackId);
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. For example, with name and param null and callbackId "x", the
        // result is 31*(31*0+0)+"x".hashCode(), which is 120.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (param != null ? param.hashCode() : 0);
        result = 31 * result + (callbackId != null ? callbackId.hashCode() : 0);
        return result;
    }

    private Event(Parcel in) {
        this.name = in.readString();
        this.param = in.readString();
        this.callbackId = in.readString();
    }

    private String name;

    private String param;

    /**
     * Can be null, as can the other two fields. writeString and readString carry null through a
     * parcel.
     */
    @Nullable
    private String callbackId;

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public Event(String name, String param,
                 String callbackId) {
        this.name = name;
        this.param = param;
        this.callbackId = callbackId;
    }
}
