/*
 * Row type for the dianaAuthInfo table, one authorization per app, app type and permission; the
 * handlers' SQL filters select rows by appId, appType and scope.
 */
package com.cyvenor.diana.sdk.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.provider.db.anno.Table;
import com.cyvenor.diana.sdk.api.auth.AuthMsg;

/**
 * 授权信息表
 */
@Table(
        value = "dianaAuthInfo",
        primaryKeys = {"appId", "appType", "permission"})
@Keep
public class DianaAuthInfo {

    public String appId = "";
    public int appType;
    public String scope = "";
    public String permission = "";
    public String title = "";
    public String description = "";

    /**
     * 授权档位
     */
    public int state = 0;

    public DianaAuthInfo() {
    }

    // Reads five values from msg, so a null msg throws; appId is marked non-null because it is
    // part of the table key.
    public DianaAuthInfo(@NonNull String appId, int appType, AuthMsg msg) {
        this.appId = appId;
        this.appType = appType;
        this.title = msg.title;
        this.scope = msg.scope;
        this.permission = msg.permission;
        this.description = msg.description;
        this.state = msg.state;
    }
}
