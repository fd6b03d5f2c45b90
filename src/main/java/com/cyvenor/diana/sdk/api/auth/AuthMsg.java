package com.cyvenor.diana.sdk.api.auth;

/**
 * 授权信息: scope、对应权限(或api名)、标题、描述、授权状态.
 */
public class AuthMsg {
    public String scope;
    public String permission;
    public String title;
    public String description;
    public int state;
    /**
     * 被拒绝时的说明.
     */
    public String reason;

    public AuthMsg(String scope, String permission, String title, String description, int state) {
        this.scope = scope;
        this.permission = permission;
        this.title = title;
        this.description = description;
        this.state = state;
    }
}
