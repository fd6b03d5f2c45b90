/*
 * Holds the process-wide SDK settings: a lazily created singleton keeps the application Context
 * and a config model that init fills with defaults. Both stay null until init runs, and the
 * network, version and package helpers and the log reporter all read them through getInstance, so
 * init must come first.
 */
package com.cyvenor.bucket.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.bucket.bean.MGBucketSDKConfigModel;
import com.cyvenor.bucket.utils.DeviceUuidFactory;
import com.cyvenor.bucket.utils.ObjectUtils;

public class MGBucketSDKConfig {


    private Context mContext;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static volatile MGBucketSDKConfig mInstance;

    public MGBucketSDKConfigModel getMgBucketSDKConfigModel() {
        return mgBucketSDKConfigModel;
    }

    /**
     * Null until init runs; after init it is never null, and its abroad, did, device, platform and
     * osType fields are all non-empty.
     */
    private MGBucketSDKConfigModel mgBucketSDKConfigModel;

    public static MGBucketSDKConfig getInstance() {
        if (mInstance == null) {
            synchronized (MGBucketSDKConfig.class) {
                if (mInstance == null) {
                    mInstance = new MGBucketSDKConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null context leaves any earlier context in place. A supplied model is kept by reference
     * and only its empty fields are filled in, so the caller's object changes; e.g. a model with
     * platform "ios" and no did keeps "ios" and gets a generated did. Without a model, a new one
     * gets every default.
     */
    public void init(Context mContext, MGBucketSDKConfigModel mgBucketSDKConfigModel) {
        if(ObjectUtils.isNotEmpty(mContext)){
            this.mContext = mContext;
        }
        if(ObjectUtils.isNotEmpty(mgBucketSDKConfigModel)){
            this.mgBucketSDKConfigModel = mgBucketSDKConfigModel;
            // TextUtils.isEmpty treats null and "" alike, so either one gets the default.
            if(TextUtils.isEmpty(this.mgBucketSDKConfigModel.getAbroad())){
                this.mgBucketSDKConfigModel.setAbroad("0");
            }
            if(TextUtils.isEmpty(this.mgBucketSDKConfigModel.getDid())){
                this.mgBucketSDKConfigModel.setDid(DeviceUuidFactory.getPsuedoUniqueID());
            }
            if(TextUtils.isEmpty(this.mgBucketSDKConfigModel.getDevice())){
                this.mgBucketSDKConfigModel.setDevice("aphone");
            }
            if(TextUtils.isEmpty(this.mgBucketSDKConfigModel.getPlatform())){
                this.mgBucketSDKConfigModel.setPlatform("android");
            }
            if(TextUtils.isEmpty(this.mgBucketSDKConfigModel.getOsType())){
                this.mgBucketSDKConfigModel.setOsType("android");
            }
        }else{
            this.mgBucketSDKConfigModel = new MGBucketSDKConfigModel();
            //海内外视频 默认 0
            this.mgBucketSDKConfigModel.setAbroad("0");
            //平台 默认 android
            this.mgBucketSDKConfigModel.setPlatform("android");
            //设备类型 默认 aphone
            this.mgBucketSDKConfigModel.setDevice("aphone");
            //操作系统平台 默认 android
            this.mgBucketSDKConfigModel.setOsType("android");
            //设备唯一标识 由sdk生成
            this.mgBucketSDKConfigModel.setDid(DeviceUuidFactory.getPsuedoUniqueID());
        }
    }

    public Context getmContext() {
        return mContext;
    }


}
