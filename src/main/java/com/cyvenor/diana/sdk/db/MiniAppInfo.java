/*
 * Holds one mini app's metadata for three uses: stored as a miniAppInfo row keyed by appId and
 * appType, built from a server response, and passed between components as a Parcelable. The
 * response constructor keeps the domain list twice, as the list in domains and as a comma-joined
 * string in domainList. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, since Parcel values carry no names.
 */
package com.cyvenor.diana.sdk.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.cyvenor.diana.provider.db.anno.FieldFilter;
import com.cyvenor.diana.provider.db.anno.Table;
import com.cyvenor.diana.sdk.network.resp.MiniAppInfoResponse;

import java.util.List;

@Table(
        value = "miniAppInfo",
        primaryKeys = {"appId", "appType"})
@Keep
public class MiniAppInfo implements Parcelable {
    private String appId;
    public int appType;
    private String name;
    private String image;
    private int status;
    private String detail;
    private String packageUrl;
    private String md5;
    private String version;

    @FieldFilter
    public String minFwVersion = "";

    private String info;

    private int videoStatus;
    private int videoPlayStatus;

    // Comma-joined form of domains, such as "a.com,b.com"; null when the response list was null or
    // empty.
    private String domainList;

    @FieldFilter
    public int kind;
    @FieldFilter
    public int businessType;
    // List form of the same domains; it is the response's own list object, not a copy.
    @FieldFilter
    public List<String> domains;

    // Copies each scalar field from the response one to one, so data must not be null.
    public MiniAppInfo(MiniAppInfoResponse.MiniAppInfoBack data) {
        appId = data.appId;
        appType = data.appType;
        name = data.name;
        image = data.image;
        status = data.status;
        detail = data.detail;
        packageUrl = data.packageUrl;
        md5 = data.md5;
        version = data.version;
        info = data.info;
        videoStatus = data.videoStatus;
        videoPlayStatus = data.videoPlayStatus;
        kind = data.kind;
        businessType = data.businessType;
        // A null or empty list leaves both domains and domainList null.
        if (data.domainList != null && data.domainList.size() > 0) {
            domains = data.domainList;
            StringBuilder domainListBuilder = new StringBuilder();
            for (String s : data.domainList) {
                domainListBuilder.append(s).append(",");
            }
            // Removes the comma after the last entry: for ["a.com","b.com"] the builder holds
            // "a.com,b.com," and becomes "a.com,b.com".
            if (domainListBuilder.length() > 0) {
                domainListBuilder.deleteCharAt(domainListBuilder.length() - 1);
            }
            domainList = domainListBuilder.toString();
        }
        // Overwrites the empty-string default even when the response value is null.
        minFwVersion = data.minFwVersion;
    }

    public MiniAppInfo() {
    }

    // Reads in exactly the order writeToParcel writes; a new field must be added at the same
    // position in both.
    public MiniAppInfo(Parcel in) {
        appId = in.readString();
        appType = in.readInt();
        name = in.readString();
        image = in.readString();
        status = in.readInt();
        detail = in.readString();
        packageUrl = in.readString();
        md5 = in.readString();
        version = in.readString();
        info = in.readString();
        videoStatus = in.readInt();
        videoPlayStatus = in.readInt();
        domainList = in.readString();
        // Uses createStringArrayList to match the writeStringList call in writeToParcel.
        domains = in.createStringArrayList();
        kind = in.readInt();
        businessType = in.readInt();
        minFwVersion = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public String getDetail() {
        return detail;
    }

    public String getDomainList() {
        return domainList;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public int getVideoPlayStatus() {
        return videoPlayStatus;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDomainList(String domainList) {
        this.domainList = domainList;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoPlayStatus(int videoPlayStatus) {
        this.videoPlayStatus = videoPlayStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    // Prints businessType under the label bizType and omits appType, minFwVersion and the domains
    // list.
    @Override
    public String toString() {
        return "MiniAppInfo{" +
                "appId='" + appId + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", status=" + status +
                ", detail='" + detail + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", version='" + version + '\'' +
                ", info='" + info + '\'' +
                ", videoStatus=" + videoStatus +
                ", videoPlayStatus=" + videoPlayStatus +
                ", domainList=" + domainList +
                ", kind=" + kind +
                ", bizType=" + businessType +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeInt(appType);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(status);
        dest.writeString(detail);
        dest.writeString(packageUrl);
        dest.writeString(md5);
        dest.writeString(version);
        dest.writeString(info);
        dest.writeInt(videoStatus);
        dest.writeInt(videoPlayStatus);
        dest.writeString(domainList);
        // The list is written right after its joined string, so the reader must call
        // createStringArrayList at that same point.
        dest.writeStringList(domains);
        dest.writeInt(kind);
        dest.writeInt(businessType);
        dest.writeString(minFwVersion);
    }

    // Required by Parcelable; delegates to the Parcel constructor.
    public static final Creator<MiniAppInfo> CREATOR = new Creator<MiniAppInfo>() {
        @Override
        public MiniAppInfo createFromParcel(Parcel in) {
            return new MiniAppInfo(in);
        }

        @Override
        public MiniAppInfo[] newArray(int size) {
            return new MiniAppInfo[size];
        }
    };
}
