/*
 * The widget info that loaders, formats and the click handler hand to AdPlayerAdapter.onAdListener:
 * built for a widget type, then filled through chainable setters with the error, click URL, uuid,
 * away-app type, values tag, remaining time and, for corner ads, trigger time and duration. It is
 * parceled whole, so a receiver in another component reads the same values.
 */
package com.teltenix.ads.api.render;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.CornerType;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.net.bean.BaseAdWidgetInfoImpBean;
import com.teltenix.ssp.AdError;

/**
 * Fields mid, cid and adLogoAndOriginName are not declared here but are read, written and
 * parceled, so they come from BaseAdWidgetInfoImpBean.
 */
public class AdWidgetInfo extends BaseAdWidgetInfoImpBean implements AdWidgetInfoImp {
    private String widgetType;
    private AdError adError;
    private String clickUrl;
    private String uuid;
    /**
     * Defaults to AWAY_APP_TYPE_NO so writeToParcel, which calls ordinal() on it, has a value even
     * when no setter ran; setAwayAppType must therefore not be given null.
     */
    private AwayAppType awayAppType = AwayAppType.AWAY_APP_TYPE_NO;
    private String valuesTag;
    private int pauseType;
    private int adDurationRemain;
    private float triggeringTime;
    private int duration;
    private boolean adComplete;
    private boolean hasC2sAd;
    private String incentEntryce;

    public AdWidgetInfo(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so a field added on one side
     * must go in at the same place on the other, or every later value is misread.
     */
    protected AdWidgetInfo(Parcel in) {
        widgetType = in.readString();
        clickUrl = in.readString();
        uuid = in.readString();
        // The enum travels as its ordinal, so both sides need the same AwayAppType constant order;
        // an ordinal outside values() throws ArrayIndexOutOfBoundsException.
        awayAppType = AwayAppType.values()[in.readInt()];
        valuesTag = in.readString();
        pauseType = in.readInt();
        adDurationRemain = in.readInt();
        triggeringTime = in.readFloat();
        duration = in.readInt();
        mid = in.readString();
        cid = in.readString();
        adLogoAndOriginName = in.readString();
        // A marker byte says whether an error follows; on 0 none of its five values were written,
        // so adError stays null and reading moves straight to the flags.
        if (in.readByte() != 0) {
            // Rebuilds the error from code and message, then chains sub-code, sub-message and
            // source, in the same order writeToParcel uses.
            adError = new AdError(in.readInt(), in.readString()).setSubErrorCode(in.readInt()).setSubErrorMsg(in.readString()).setSource(in.readString());
        }
        // Each boolean is one byte, and any nonzero value reads as true.
        adComplete = in.readByte() != 0;
        hasC2sAd = in.readByte() != 0;
        incentEntryce = in.readString();
    }

    /**
     * Only sets the flag to true; nothing in this class clears it again.
     */
    public AdWidgetInfo setAdComplete() {
        this.adComplete = true;
        return this;
    }

    public AdWidgetInfo setHasC2sAd(boolean hasC2sAd) {
        this.hasC2sAd = hasC2sAd;
        return this;
    }

    public boolean hasC2sAd() {
        return hasC2sAd;
    }

    public AdWidgetInfo setIncentEntryce(String incentEntryce) {
        this.incentEntryce = incentEntryce;
        return this;
    }

    public String getIncentEntryce() {
        return incentEntryce;
    }

    public AdWidgetInfo setAdError(AdError adError) {
        this.adError = adError;
        return this;
    }

    public AdWidgetInfo setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    public AdWidgetInfo setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public AdWidgetInfo setAwayAppType(AwayAppType awayAppType) {
        this.awayAppType = awayAppType;
        return this;
    }

    /**
     * Stores the remaining ad time that getAdDurationRemain returns and that is parceled as an
     * int.
     */
    public AdWidgetInfo setAdDrationRemain(int remain) {
        this.adDurationRemain = remain;
        return this;
    }

    /**
     * Unlike the chained setters, this and setDuration return void, so they cannot sit in a setter
     * chain; both values are still parceled.
     */
    public void setTriggeringTime(float triggeringTime) {
        this.triggeringTime = triggeringTime;
    }

    public float getTriggeringTime() {
        return triggeringTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * This override and the three below hold no state: they return fixed values (false, 0 or null)
     * and are not parceled.
     */
    @Override
    public boolean autoLand() {
        return false;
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
    public String getContLabel() {
        return null;
    }

    @Override
    public int getPauseType() {
        return pauseType;
    }

    @Override
    public void setPauseType(int type) {
        pauseType = type;
    }

    @Override
    public AwayAppType getAwayAppType() {
        return awayAppType;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Returns the same clickUrl field as getClickUrl, so both names give one value.
     */
    @Override
    public String getClickThrought() {
        return clickUrl;
    }

    @Override
    public String getValuesTag() {
        return valuesTag;
    }

    @Override
    public void setValuesTag(String tag) {
        valuesTag = tag;
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public String getThumbnailPic() {
        return null;
    }

    @Override
    public String getWidgetType() {
        return widgetType;
    }

    /**
     * Chainable like the other setters, so a widget can be retyped in one expression, e.g.
     * info.setWidgetType(t).setUuid(u).
     */
    @Override
    public AdWidgetInfo setWidgetType(String widgetType) {
        this.widgetType = widgetType;
        return this;
    }

    @Override
    public CornerType getCornerType() {
        return null;
    }

    /**
     * Always reports RES_TYPE_IMAGE, whatever the widget type.
     */
    @Override
    public int getResType() {
        return RES_TYPE_IMAGE;
    }

    @Nullable
    @Override
    public String getUuid() {
        return uuid;
    }

    @Nullable
    @Override
    public LoaderInterface getLoaderInterface() {
        return null;
    }

    @Nullable
    @Override
    public String getTitleText() {
        return null;
    }

    @Nullable
    @Override
    public String getAdLogoAndOriginName() {
        return adLogoAndOriginName;
    }

    @Override
    public AdError getAdError() {
        return adError;
    }

    @Override
    public boolean isAdComplete() {
        return adComplete;
    }

    @Override
    public boolean isPlayerUse() {
        return false;
    }

    @Nullable
    @Override
    public String getDiscription() {
        return null;
    }

    @Override
    public int getAdDurationRemain() {
        return adDurationRemain;
    }

    @Nullable
    @Override
    public String getAdOrigin() {
        return null;
    }

    @Nullable
    @Override
    public String getResourceUrl() {
        return null;
    }

    @Override
    public boolean isAdLogEnnable() {
        return false;
    }

    /**
     * Shows only widget type, uuid, click URL and error; the other values do not appear in logs.
     */
    @Override
    public String toString() {
        return "AdWidgetInfo{widgetType=" + widgetType + ", uuid=" + uuid + ", clickUrl=" + clickUrl
                + ", adError=" + adError + "}";
    }

    /**
     * Strings may be null here: Parcel writes null strings and readString returns them as null, so
     * unset text values survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(widgetType);
        dest.writeString(clickUrl);
        dest.writeString(uuid);
        dest.writeInt(awayAppType.ordinal());
        dest.writeString(valuesTag);
        dest.writeInt(pauseType);
        dest.writeInt(adDurationRemain);
        dest.writeFloat(triggeringTime);
        dest.writeInt(duration);
        dest.writeString(mid);
        dest.writeString(cid);
        dest.writeString(adLogoAndOriginName);
        // Written before the error so the reader knows whether the five error values follow;
        // without it a null error could not be told apart from one with values.
        dest.writeByte((byte) (adError != null ? 1 : 0));
        if (adError != null) {
            dest.writeInt(adError.getErrorCode());
            dest.writeString(adError.getErrorMsg());
            dest.writeInt(adError.getSubErrorCode());
            dest.writeString(adError.getSubErrorMsg());
            dest.writeString(adError.getSource());
        }
        dest.writeByte((byte) (adComplete ? 1 : 0));
        dest.writeByte((byte) (hasC2sAd ? 1 : 0));
        dest.writeString(incentEntryce);
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild the object; createFromParcel uses the
     * protected constructor, and newArray gives an array of the requested size with every slot
     * null.
     */
    public static final Parcelable.Creator<AdWidgetInfo> CREATOR = new Parcelable.Creator<AdWidgetInfo>() {
        @Override
        public AdWidgetInfo createFromParcel(Parcel in) {
            return new AdWidgetInfo(in);
        }

        @Override
        public AdWidgetInfo[] newArray(int size) {
            return new AdWidgetInfo[size];
        }
    };
}
