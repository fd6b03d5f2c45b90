/*
 * Builds one upload-summary log record and posts it as form parameters through the shared HTTP
 * client. The record combines the caller's total count and failure list with device, network, app
 * and time fields read from MGBucketSDKConfig and the utility classes, so init on that config must
 * have run first. The post is fire-and-forget: both callbacks are empty, and any exception while
 * building is only printed.
 */
package com.cyvenor.bucket.manager;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvenor.bucket.bean.MGBucketUploadModel;
import com.cyvenor.bucket.bean.MgBucketErrorMsg;
import com.cyvenor.bucket.http.OkHttpClientManager;
import com.cyvenor.bucket.http.callback.HttpResultCallback;
import com.cyvenor.bucket.utils.CommonUtils;
import com.cyvenor.bucket.utils.NetworkUtil;
import com.cyvenor.bucket.utils.ObjectUtils;

import java.util.HashMap;
import java.util.List;

public class MgBucketLogReportManager {

    private final static String TAG = MgBucketLogReportManager.class.getSimpleName();

    private volatile static MgBucketLogReportManager mgBucketLogReportManager;

    private MgBucketLogReportManager(){

    }

    public static MgBucketLogReportManager getInstance() {
        if (mgBucketLogReportManager == null) {
            mgBucketLogReportManager = new MgBucketLogReportManager();
        }
        return mgBucketLogReportManager;
    }



    /**
     * 上传日志
     * @param numall
     * @param errorList 错误信息集合
     */
    public void reporting(final int numall, List<MgBucketErrorMsg> errorList, MGBucketUploadModel mgBucketUploadModel){
        try {
            // Stays empty when there are no errors. Otherwise it holds the list's JSON with
            // spaces, slashes, commas and colons removed, inside values too; e.g. [{"a":"b c"}]
            // becomes [{"a""bc"}].
            String lob="";
            if(ObjectUtils.isNotEmpty(errorList)){
                Gson gson = new Gson();
                lob = gson.toJson(errorList).replace(" ", "").replace("/","").replace(",","").replace(":","");
            }
            // Fifteen entries go in, so the capacity of 4 only sets the starting size and HashMap
            // grows as needed.
            HashMap<String, String> params = new HashMap<>(4);
            params.put("logtype", "upload_sdk");
            params.put("bid", "30.1.6");
            // Reads the model set by MGBucketSDKConfig.init; before init the model is null, the
            // call throws, and the catch below swallows it, so nothing is sent.
            params.put("did", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getDid());
            params.put("net", NetworkUtil.getNetworkType());
            params.put("mf", android.os.Build.MANUFACTURER);
            // getAppVersion yields only the integer part of versionName, or 0, so this reads like
            // sampletv-aphone-6.
            params.put("ver", "sampletv-" + "aphone-" + CommonUtils.getAppVersion());
            params.put("sver", "aphone-" + android.os.Build.VERSION.RELEASE);
            params.put("upsdkver", "1.0.0.7");
            params.put("time", CommonUtils.getDate());
            // A missing model and an empty name both send none, so the key is always present.
            if(ObjectUtils.isNotEmpty(mgBucketUploadModel) && !TextUtils.isEmpty(mgBucketUploadModel.getPlatName())){
                params.put("platname", mgBucketUploadModel.getPlatName());
            }else{
                params.put("platname", "none");
            }
            if(ObjectUtils.isNotEmpty(mgBucketUploadModel) && !TextUtils.isEmpty(mgBucketUploadModel.getUploader())){
                params.put("uploader", mgBucketUploadModel.getUploader());
            }else{
                params.put("uploader", "none");
            }
            params.put("bundleIdentifier", CommonUtils.getPackageName());
            params.put("numall", numall+"");
            // Counted from errorList and not from numall; e.g. numall 5 with two errors sends
            // numall=5 and numfail=2.
            params.put("numfail", (errorList == null ? 0 : errorList.size())+"");
            params.put("lob", lob);
            // Both outcomes are ignored, so callers get no signal about whether the report
            // arrived.
            OkHttpClientManager.getInstance().post("https://aphone.v1.logs.example/dispatcher.do", params, new HttpResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(int code, String errorMsg) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请求上报接口
     * @param numall
     * @param errorList 错误信息集合
     */
    public void requestLogReporting(int numall, List<MgBucketErrorMsg> errorList, MGBucketUploadModel mgBucketUploadModel){
        // Passes the same arguments straight to reporting.
        reporting(numall, errorList, mgBucketUploadModel);
    }

}
