package com.cyvenor.diana.sdk.api.auth;

/**
 * 鉴权结果回调
 */
public interface AuthCallBack {

    /**
     * 鉴权成功
     */
    void onSuccess();

    /**
     * 鉴权得到的结果
     */
    void onResult(AuthMsg authMsg,String errCode);

    /**
     * 鉴权失败
     */
    void onFailure(String errMsg);
}
