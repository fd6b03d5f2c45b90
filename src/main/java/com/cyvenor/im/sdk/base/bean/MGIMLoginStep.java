/*
 * Each login step carries an int value and a detail text. The values run 0 to 9 in declaration
 * order, so getValue equals ordinal() for each constant. Inserting a constant in the middle would
 * shift the ordinals while the given values stay fixed.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Steps of the login flow, reported to MgImLoginStepListener.
 */
public enum MGIMLoginStep {
    MGIMLoginStepLinking(0, "连接服务器"),
    MGIMLoginStepLinkOK(1, "连接服务器成功"),
    MGIMLoginStepLinkFailed(2, "连接服务器失败"),
    MGIMLoginStepLogining(3, "登录"),
    MGIMLoginStepLoginOK(4, "登录成功"),
    MGIMLoginStepLoginFailed(5, "登录失败"),
    MGIMLoginStepSyncing(6, "开始同步"),
    MGIMLoginStepSyncOK(7, "同步完成"),
    MGIMLoginStepLoseConnection(8, "连接断开"),
    MGIMLoginStepNetChanged(9, "网络切换");

    private final int value;
    private final String detail;

    MGIMLoginStep(int value, String detail) {
        this.value = value;
        this.detail = detail;
    }

    public int getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }
}
