/*
 * Login state observer. It reports step changes, auto-login failure with its error, and logout
 * without arguments.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MGIMLoginStep;
import com.cyvenor.im.sdk.base.bean.MgImError;

/**
 * 登录状态协议
 */
public interface MgImLoginStepListener {

    public void onLogin(MGIMLoginStep loginStep);

    public void onAutoLoginFailed(MgImError imError);

    public void logout();
}
