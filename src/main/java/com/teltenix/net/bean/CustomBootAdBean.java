/*
 * Adapts a boot ad into the AdWidgetInfoImp interface. Jump data (pageUrl, jump kind, type, id and
 * values) and eCpm sit in public fields. Widget type, away-app type and error are private with
 * chainable setters. Most interface getters are fixed stubs returning null, 0 or false. Parceling
 * carries only adLogoAndOriginName, so every other field is lost in a Parcel round trip.
 * ExSplashAdBean.build reads this bean's page URL, away-app type, jump type, origin, error and
 * title.
 */
package com.teltenix.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.CornerType;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.ssp.AdError;

import java.util.List;

public class CustomBootAdBean extends BaseAdWidgetInfoImpBean  implements AdWidgetInfoImp {

    public String pageUrl;
    public int transfer;
    public String jumpkind;
    public String update_url;
    public int jump_time;
    public String jump_type;
    public String jumpid;
    public List<String> jump_val;
    public boolean isApkDown = false;
    public String childId;
    public String eCpm;

    private String mValuesTag;
    /**
     * Defaults to "ADS_TYPE_BOOT" until setWidgetType replaces it.
     */
    private String mWidgetType = "ADS_TYPE_BOOT";
    /**
     * Defaults to NO; ExSplashAdBean.build turns YES into its jumpConfirm flag.
     */
    private AwayAppType mAwayAppType = AwayAppType.AWAY_APP_TYPE_NO;
    private AdError mAdError;

    /**
     * Reads only adLogoAndOriginName, matching the single write in writeToParcel. Reads and writes
     * must stay in the same order if fields are added.
     */
    public CustomBootAdBean(Parcel in) {
        adLogoAndOriginName = in.readString();
    }

    public CustomBootAdBean() { }

    @Override
    public String getValuesTag() {
        return mValuesTag;
    }

    @Override
    public void setValuesTag(String values) {
        mValuesTag = values;
    }

    @Override
    public int getResType() {
        return 0;
    }

    @Override
    public String getResourceUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getDiscription() {
        return null;
    }

    @Nullable
    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getMid() {
        // mid and cid are inherited fields, not set by any code in this class.
        return mid;
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public String getContLabel() {
        return null;
    }

    /**
     * Always null, so a title copied by ExSplashAdBean.build from this class is null.
     */
    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public String getThumbnailPic() {
        return null;
    }

    /**
     * Click URL and getPageUrl both return the same pageUrl field.
     */
    @Override
    public String getClickUrl() {
        return pageUrl;
    }

    /**
     * Always null here, so ExSplashAdBean.build copies a null origin from this class.
     */
    @Override
    public String getAdOrigin() {
        return null;
    }

    @Override
    public int getAidColor() {
        return 0;
    }

    @Override
    public int getSchGuideM() {
        return 0;
    }

    @Override
    public int getSchGuideA() {
        return 0;
    }

    @Override
    public @Nullable
    String getAdLogoAndOriginName() {
        return adLogoAndOriginName;
    }

    @Override
    public @Nullable
    int getAdDurationRemain() {
        return 0;
    }

    @Override
    public CornerType getCornerType() {
        return null;
    }

    @Override
    public String getClickThrought() {
        return null;
    }

    @Override
    public int getPauseType() {
        return 0;
    }

    @Override
    public boolean isPlayerUse() {
        return false;
    }

    /**
     * Does nothing, so getPauseType keeps returning 0 whatever is passed.
     */
    @Override
    public void setPauseType(int type) {

    }

    @Override
    public LoaderInterface getLoaderInterface() {
        return null;
    }

    @Override
    public boolean isAdComplete() {
        return false;
    }

    /**
     * Returns this so eCpm can be set inline while building the bean.
     */
    public CustomBootAdBean setECpm(String eCpm) {
        this.eCpm = eCpm;
        return this;
    }

    @Override
    public String getWidgetType() {
        return mWidgetType;
    }

    @Override
    public AwayAppType getAwayAppType() {
        return mAwayAppType;
    }

    public void setAwayAppType(AwayAppType type) {
        mAwayAppType = type;
    }

    @Override
    public CustomBootAdBean setWidgetType(String widgetType) {
        mWidgetType = widgetType;
        return this;
    }

    @Override
    public boolean autoLand() {
        return false;
    }

    @Override
    public boolean isAdLogEnnable() {
        return false;
    }

    @Override
    public AdError getAdError() {
        return mAdError;
    }

    public CustomBootAdBean setAdError(AdError adError) {
        mAdError = adError;
        return this;
    }

    /**
     * Writes only adLogoAndOriginName; jump fields, eCpm, widget type and error are not parceled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adLogoAndOriginName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the Parcel constructor above.
     */
    public static final Parcelable.Creator<CustomBootAdBean> CREATOR = new Parcelable.Creator<CustomBootAdBean>() {
        @Override
        public CustomBootAdBean createFromParcel(Parcel in) {
            return new CustomBootAdBean(in);
        }

        @Override
        public CustomBootAdBean[] newArray(int size) {
            return new CustomBootAdBean[size];
        }
    };

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public String getJumpkind() {
        return jumpkind;
    }

    public void setJumpkind(String jumpkind) {
        this.jumpkind = jumpkind;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getJumpid() {
        return jumpid;
    }

    public void setJumpid(String jumpid) {
        this.jumpid = jumpid;
    }

    public List<String> getJump_val() {
        return jump_val;
    }

    public void setJump_val(List<String> jump_val) {
        this.jump_val = jump_val;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }
}
