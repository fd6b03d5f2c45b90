package com.cyvenor.diana.sdk.api.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * local file Info
 *
 */
public class MgStoreFileObj implements Parcelable {
    public String localId;
    public String fileFullPath;
    public String mimeType;
    public String fileExt;
    public long lastModified;
    public long size;
    public boolean isStore = false;

    public MgStoreFileObj() {
    }

    @Override
    public String toString() {
        return "MgStoreFileObj{" +
                "localId='" + localId + '\'' +
                ", fileFullPath='" + fileFullPath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", lastModified=" + lastModified +
                ", size=" + size +
                ", isStore=" + isStore +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, two longs, then
     * one byte. Adding or reordering a field in one method without the other shifts every later
     * value.
     */
    public MgStoreFileObj(Parcel in) {
        localId = in.readString();
        fileFullPath = in.readString();
        mimeType = in.readString();
        fileExt = in.readString();
        lastModified = in.readLong();
        size = in.readLong();
        isStore = in.readByte() != 0;
    }

    public static final Creator<MgStoreFileObj> CREATOR = new Creator<MgStoreFileObj>() {
        @Override
        public MgStoreFileObj createFromParcel(Parcel in) {
            return new MgStoreFileObj(in);
        }

        @Override
        public MgStoreFileObj[] newArray(int size) {
            return new MgStoreFileObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localId);
        dest.writeString(fileFullPath);
        dest.writeString(mimeType);
        dest.writeString(fileExt);
        dest.writeLong(lastModified);
        dest.writeLong(size);
        // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (isStore ? 1 : 0));
    }
}
