/*
 * Carries the launch arguments of a mini app (id, type, version, origin, scene, scheme, path) plus
 * an open Bundle of extras. Instances come from the Builder, which copies its fields into a fresh
 * object through the private constructor, or from a Parcel through CREATOR, so the object can
 * cross an Intent or process boundary. writeToParcel and the Parcel constructor must use the same
 * field order.
 */
package com.cyvenor.diana.sdk.main;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class DianaAppStartupParam implements Parcelable {

    private String appId;
    private int appType;
    private String appVersion;
    private String from;
    private String scene;
    private String scheme;
    private String path;
    /**
     * Starts as an empty Bundle so callers can add extras without a null check; the Builder never
     * sets it, and unparcelling replaces it with whatever bundle was written.
     */
    public Bundle bundle = new Bundle();


    public String getAppId() {
        return appId;
    }

    public int getAppType() {
        return appType;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public String getFrom() {
        return from;
    }

    public String getPath() {
        // Normalises a missing path to an empty string, so callers can concatenate or compare it
        // without a null check.
        return path == null ? "" : path;
    }

    public String getScene() {
        return scene;
    }

    public String getScheme() {
        return this.scheme;
    }


    public static class Builder {
        private String appId;

        private int appType;
        private String appVersion;
        private String from;
        private String scheme;
        private String scene;

        private String path;

        /**
         * Copies every builder field into a new instance; unset strings stay null and appType
         * defaults to 0.
         */
        public DianaAppStartupParam build() {

            DianaAppStartupParam param = new DianaAppStartupParam();
            param.appId = appId;
            param.path = path;
            param.appVersion = appVersion;
            param.from = from;
            param.appType = appType;

            param.scene = scene;
            param.scheme = scheme;

            return param;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppType(int appType) {
            this.appType = appType;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }


        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        /**
         * Stores the path as given, empty or null included; getPath later maps null to an empty
         * string.
         */
        public Builder setPath(String path) {
            if (!TextUtils.isEmpty(path)) {
                try {
                    this.path = path;
                } catch (Exception e) {
                    this.path = path;
                }
            } else {
                this.path = path;
            }
            return this;
        }


        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }


        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (appId, appType, appVersion, from, path, scene, scheme, bundle)
        // must match the reads in the Parcel constructor exactly; swapping two strings would
        // silently swap their values after transfer.
        dest.writeString(this.appId);
        dest.writeInt(this.appType);
        dest.writeString(this.appVersion);
        dest.writeString(this.from);
        dest.writeString(this.path);
        dest.writeString(this.scene);
        dest.writeString(this.scheme);
        dest.writeBundle(this.bundle);
    }

    private DianaAppStartupParam() {
        super();
    }

    public DianaAppStartupParam(Parcel in) {
        this.appId = in.readString();
        this.appType = in.readInt();
        this.appVersion = in.readString();
        this.from = in.readString();
        this.path = in.readString();
        this.scene = in.readString();
        this.scheme = in.readString();
        // Reads the extras last, matching writeBundle being the last write.
        this.bundle = in.readBundle(DianaAppStartupParam.class.getClassLoader());
    }


    public static final Parcelable.Creator<DianaAppStartupParam> CREATOR = new Parcelable.Creator<DianaAppStartupParam>() {
        @Override
        public DianaAppStartupParam[] newArray(int size) {
            return new DianaAppStartupParam[size];
        }

        @Override
        public DianaAppStartupParam createFromParcel(Parcel in) {
            return new DianaAppStartupParam(in);
        }
    };
}
