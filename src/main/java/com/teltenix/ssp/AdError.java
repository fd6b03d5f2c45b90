/*
 * Carries one ad failure as a numeric code and readable text, plus an optional sub-code,
 * sub-message and source label that callers attach through chained setters. The one-argument
 * constructor fills the message by looking the code up in getMessage, so the code and its text
 * agree. The two-argument constructor takes both values as given. The constants group failures by
 * range: 2xxx no fill, 3xxx network or data, 4xxx slot and environment, 5xxx media and policy,
 * 30xxxx material handling, and 50xxxx/70xxxx request setup and outcome.
 */
package com.teltenix.ssp;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SDK自定义ERROR
 */
@Keep
public class AdError {


    /**
     * Stores the code and message exactly as passed, with no check, so the text may differ from
     * what getMessage would give for that code and may be null.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Derives the message from the code. For example, new AdError(4011) gets the
     * ERROR_REASON_TIME_OUT text, while a code with no branch, such as 1234, gets "Unknown error".
     * The sub-code stays 0, and the sub-message and source stay null until they are set.
     */
    public AdError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMsg = getMessage(errorCode);

    }


    /**
     * Material-check and local-load codes; getMessage gives each of them its own branch.
     */
    public static final int AD_MD5_MISMATCH = 302001;
    public static final int AD_CDN_PIC_LOCAL_API_ERROR = 301006;

    /**
     * Any int is accepted and kept; only getMessage gives meaning to the values listed in this
     * class.
     */
    private int errorCode;

    private String errorMsg;
    public int getErrorCode() {
        return errorCode;
    }


    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Changing the code leaves errorMsg untouched, so call setErrorMsg as well if the text should
     * follow the new code.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Secondary detail layered on the primary code; 0 and null mean nothing was attached. Its
     * setters return this so they can be chained right after construction, unlike the void setters
     * of the primary fields.
     */
    private int subErrorCode;
    public String getSubErrorMsg() {
        return subErrorMsg;
    }


    private String subErrorMsg;


    public int getSubErrorCode() {
        return subErrorCode;
    }

    public AdError setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
        return this;
    }

    public String getSource() {
        return source;
    }

    public AdError setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Free-text label for where the error came from; it stays null unless setSource is called.
     */
    private String source;
    public AdError setSubErrorMsg(String subErrorMsg) {
        this.subErrorMsg = subErrorMsg;
        return this;
    }


    /**
     * 无网络
     */
    public static final int ERROR_REASON_NO_NET_ERROR=3001;
    /**
     * 网络错误
     */
    public static final int ERROR_REASON_NET_ERROR=3002;

    /**
     * 协议错误导致无广告
     */
    public static final int ERROR_REASON_NOAD_C2S_ERROR=2001;

    /**
     * 请求接口无广告
     */
    public static final int ERROR_REASON_NOAD_ERROR=2002;

    /**
     * Vip无广告
     */
    public static final int ERROR_REASON_NOAD_VIP_ERROR=2003;

    /**
     * 下发数据格式错误
     */
    public static final int ERROR_REASON_DATA_ERROR=3003;

    /**
     * 广告位错误
     */
    public static final int ERROR_REASON_PID_ERROR=4003;

    /**
     * 开发者请求广告位样式错误
     */
    public static final int ERROR_REASON_PID_STYLE_ERROR=4004;

    /**
     * 广告位未曝光
     */
    public static final int ERROR_REASON_NO_EXPOSE_ERROR=4006;

    /**
     * 该广告位没有自渲染权限
     */
    public static final int ERROR_REASON_NATIVE_PERMISION=4018;

    /**
     * android 版本不支持
     */
    public static final int ERROR_REASON_ANDROID_SDK_NOT_SUPPORT=4013;

    /**
     * 广告加载超时
     */
    public static final int ERROR_REASON_TIME_OUT=4011;

    /**
     * 下载视频错误
     */
    public static final int ERROR_REASON_DOWNLOAD_VIDEO_ERROR=5002;

    /**
     * 播放视频错误
     */
    public static final int ERROR_REASON_PLAY_VIDEO_ERROR=5003;

    /**
     * 开发者不允许重试
     */
    public static final int ERROR_REASON_RETRY_FORBIDE=5004;

    /**
     * 广告量、广告素材超限
     */
    public static final int ERROR_REASON_OUT_AD_REQUEST=5005;

    /**
     * 包名检验错误
     */
    public static final int ERROR_REASON_PACKAGE_ERROR=5006;

    /**
     * 广告位在黑名单中
     */
    public static final int ERROR_REASON_PID_BLACKLIST=5007;

    /**
     * 媒体在黑名单中
     */
    public static final int ERROR_REASON_MID_BLACKLIST=5008;


    /**
     * 参数异常
     */
    public static final int ERROR_REASON_PARAMETER_ERROR=5009;

    /**
     * 广告样式校验失败，请检查广告位与接口使用是否一致
     */
    public static final int ERROR_REASON_STYLE_RENDER_ERROR=5010;

    /**
     * 本地文件缺失
     */
    public static final int AD_LOCAL_FILE_NOT_EXSIST_ERROR=301010;

    /**
     * cdn 请求广告错误
     */

    public static final int AD_CDN_PIC_RATE_ERROR = 301004;

    public static final int AD_CDN_PIC_LOCAL_ERROR = 301005;

    public static final int AD_CDN_PIC_DOWNLOAD_ERROR = 301007;

    public static final int AD_ERROR_REASON_C2S_SOURCE_ERROR = 304001;

    /**
     * 开关没开
     */
    public static final int REQUEST_FAIL_FEATURE = 500001;

    /**
     * 没有初始化
     */
    public static final int REQUEST_FAIL_NOT_INIT = 500011;

    public static final int AUCTION_PRICE_FAIL = 500012;

    /**
     * Request-level outcome codes; getMessage maps 700001 to a no-fill text and 700002 to a
     * network text.
     */
    public static final int REQUEST_FAIL_REASON_NO_AD = 700001;
    public static final int REQUEST_FAIL_REASON_UNKNOWN_ERROR = 700002;

    public static final int REQUEST_FAIL_REASON_UNKNOWN_TYPE = 700009;

    @IntDef({
            AD_MD5_MISMATCH,
            AD_CDN_PIC_LOCAL_API_ERROR,
            REQUEST_FAIL_FEATURE,
            REQUEST_FAIL_NOT_INIT,
            AUCTION_PRICE_FAIL,
            REQUEST_FAIL_REASON_NO_AD,
            REQUEST_FAIL_REASON_UNKNOWN_ERROR,
            REQUEST_FAIL_REASON_UNKNOWN_TYPE,
            ERROR_REASON_ANDROID_SDK_NOT_SUPPORT,
            ERROR_REASON_PID_STYLE_ERROR,
            ERROR_REASON_DOWNLOAD_VIDEO_ERROR,
            AD_CDN_PIC_RATE_ERROR,
            AD_CDN_PIC_LOCAL_ERROR,
            ERROR_REASON_PID_BLACKLIST,
            ERROR_REASON_STYLE_RENDER_ERROR,
            ERROR_REASON_NO_NET_ERROR,ERROR_REASON_NOAD_ERROR,ERROR_REASON_NOAD_VIP_ERROR,ERROR_REASON_DATA_ERROR,ERROR_REASON_TIME_OUT,
    ERROR_REASON_PACKAGE_ERROR,ERROR_REASON_PLAY_VIDEO_ERROR,ERROR_REASON_OUT_AD_REQUEST,ERROR_REASON_MID_BLACKLIST,ERROR_REASON_PARAMETER_ERROR,ERROR_REASON_RETRY_FORBIDE,REQUEST_FAIL_NOT_INIT,AD_CDN_PIC_DOWNLOAD_ERROR,AD_LOCAL_FILE_NOT_EXSIST_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public  @interface ADErrorCope {
    }




    /**
     * Resolves a code to text through a linear chain of equality checks, where the first match
     * wins. Any code without a branch, including 0 or negative values, yields "Unknown error", so
     * the result is never null or empty. It reads no instance state, so the result depends on the
     * argument alone. For example, 5005 returns the daily-limit text, and 301005 and 301006 both
     * return the same local-material text.
     */
    public String getMessage(@ADErrorCope int messageType){
        String errorString = "";
        if (messageType==ERROR_REASON_NO_NET_ERROR){
            errorString="无网络";
        }else if (messageType==ERROR_REASON_NET_ERROR){
            errorString="网络错误";
        }else if (messageType==ERROR_REASON_PID_ERROR){
            errorString="广告位错误";
        }else if (messageType==ERROR_REASON_NO_EXPOSE_ERROR){
            errorString="广告位未曝光";
        }else if (messageType==ERROR_REASON_TIME_OUT){
            errorString="广告超时";
        }else if (messageType==ERROR_REASON_ANDROID_SDK_NOT_SUPPORT){
            errorString="android 版本不支持";
        }else if (messageType==ERROR_REASON_NATIVE_PERMISION){
            errorString="广告位没有自渲染权限";
        }else if (messageType==ERROR_REASON_PLAY_VIDEO_ERROR){
            errorString="视频素材播放错误";
        }else if (messageType==ERROR_REASON_DATA_ERROR){
            errorString="下发数据格式错误";
        }else if (messageType==ERROR_REASON_NOAD_ERROR){
            errorString="没有返回广告";
        }else if (messageType == ERROR_REASON_NOAD_VIP_ERROR){
            errorString="VIP无广告";        }
        else if (messageType == ERROR_REASON_PID_STYLE_ERROR){
            errorString="广告样式错误";        }
        else if (messageType == ERROR_REASON_NOAD_C2S_ERROR){
            errorString="协议错误导致无广告";        }
        else if (messageType == ERROR_REASON_DOWNLOAD_VIDEO_ERROR){
            errorString="视频素材下载错误";        }
        else if (messageType == ERROR_REASON_OUT_AD_REQUEST){
            errorString="广告请求量或者消耗等超过日限额，请第二天再请求广告";        }
        else if (messageType == ERROR_REASON_RETRY_FORBIDE){
            errorString="没匹配的广告，禁止重试，否则影响流量变现效果";        }
        else if (messageType == ERROR_REASON_PACKAGE_ERROR){
            errorString="包名校验错误，当前APP包名与官网注册媒体是填写的包名不一致，无法使用SDK";        }
        else if (messageType == ERROR_REASON_PID_BLACKLIST){
            errorString="广告位黑名单";        }
        else if (messageType == ERROR_REASON_MID_BLACKLIST){
            errorString="媒体黑名单";        }
        else if (messageType == AD_LOCAL_FILE_NOT_EXSIST_ERROR){
            errorString="本地文件缺失";        }
        else if (messageType == AD_MD5_MISMATCH){
            errorString="素材MD5校验不一致";        }
        else if (messageType == AD_CDN_PIC_DOWNLOAD_ERROR){
            errorString="下载图片出错";        }
        else if (messageType == AD_CDN_PIC_LOCAL_API_ERROR){
            errorString="加载本地素材错误";        }

        else if (messageType == AD_CDN_PIC_LOCAL_ERROR){
            errorString="加载本地素材错误";        }
        else if (messageType == AD_CDN_PIC_RATE_ERROR){
            errorString="素材高或宽小于广告位尺寸5个像素";        }
        else if (messageType == ERROR_REASON_STYLE_RENDER_ERROR){
            errorString="广告样式校验失败，请检查广告位与接口使用是否一致";        }
        else if (messageType == ERROR_REASON_PARAMETER_ERROR){
            errorString="参数异常";        }
        else if (messageType == AUCTION_PRICE_FAIL){
            errorString="auction price fail";        }
        else if (messageType == REQUEST_FAIL_FEATURE){
            errorString="开关未开";        }
        else if (messageType == REQUEST_FAIL_NOT_INIT){
            errorString="未初始化";        }
        else if (messageType == REQUEST_FAIL_REASON_NO_AD){
            errorString="无广告填充";        }
        else if (messageType == REQUEST_FAIL_REASON_UNKNOWN_ERROR){
            errorString="net error";        }
        else if (messageType == REQUEST_FAIL_REASON_UNKNOWN_TYPE){
            errorString="on ad";        }
        else if (messageType == AD_ERROR_REASON_C2S_SOURCE_ERROR){
            errorString="C2S来源的错误";
        }
        else {
            errorString="Unknown error";
        }
        return errorString;
    }

    /**
     * Renders all five fields, and string concatenation shows null strings as null inside the
     * quotes. For example: AdError{errorCode=2002, errorMsg='没有返回广告', subErrorCode=0,
     * subErrorMsg='null', source='null'}.
     */
    @Override
    public String toString() {
        return "AdError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "', subErrorCode=" + subErrorCode
                + ", subErrorMsg='" + subErrorMsg + "', source='" + source + "'}";
    }

}
