package com.cyvenor.open.sdk.data;

/**
 * MgtvAuthRequest 类描述: Mgtv授权请求
 */
public class MgtvAuthRequest {

    /**
     * 授权作用域
     */
    public String scope;
    /**
     * 是否强制登录
     */
    public boolean forceLogin;

}
