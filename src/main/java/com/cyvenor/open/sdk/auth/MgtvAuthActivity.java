/*
 * Receives the redirect that ends an authorization and turns its query parameters into one
 * callback on the listener held by MgtvUIListenerManager: onSuccess with the code, onCancel, or
 * onError with a code and message. A fresh launch and a relaunch through onNewIntent both run
 * handleIntent. Every outcome clears the shared listener and finishes the activity, so a
 * registered listener hears from this page at most once.
 */
package com.cyvenor.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyvenor.open.sdk.api.MgtvAuthListener;
import com.cyvenor.open.sdk.data.MgtvConstants;
import com.cyvenor.open.sdk.data.MgtvErrorCode;
import com.cyvenor.open.sdk.impl.MgtvUIListenerManager;
import com.cyvenor.open.sdk.utils.JumpAction;
import com.cyvenor.open.sdk.utils.MgtvAuthUtils;

/**
 * 授权回话中间页面
 */
public class MgtvAuthActivity extends Activity {


    public final void finishAuth() {
        clearListener();
        finish();
    }

    public final void clearListener() {
        MgtvUIListenerManager.getInstance().setListener(null);
    }

    public final void handleResult(int errorCode, String errorMessage) {
        MgtvAuthListener listener = MgtvUIListenerManager.getInstance().getListener();
        if (listener != null) {
            if (errorCode == MgtvErrorCode.Auth.ERR_CODE_CANCLE) {
                listener.onCancel();
            } else {
                listener.onError(errorCode, errorMessage);
            }
        }
        // The activity finishes even when no listener is registered.
        clearListener();
        finish();
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            handleResult(MgtvErrorCode.Auth.ERR_CODE_ERROR, "");
            return;
        }
        MgtvAuthListener listener = MgtvUIListenerManager.getInstance().getListener();
        if (listener == null) {
            handleResult(MgtvErrorCode.Auth.ERR_CODE_ERROR, "");
            return;
        }
        JumpAction jumpAction = MgtvAuthUtils.parseJumpAction(intent.getDataString());
        if (jumpAction == null) {
            handleResult(MgtvErrorCode.Auth.ERR_CODE_ERROR, "");
            return;
        }

        String resultCodeStr = jumpAction.queryParams.get(MgtvConstants.AuthPrams.PRAM_ERROR_CODE);
        // Starts at -2, the same value as ERR_CODE_ERROR, so a missing or non-numeric error_code
        // is treated as an unknown error; for example error_code=30004 becomes the cancel case,
        // while error_code=abc stays -2.
        int errorCode = -2;
        if (resultCodeStr != null && !TextUtils.isEmpty(resultCodeStr)) {
            try {
                errorCode = Integer.parseInt(resultCodeStr);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        if (errorCode == MgtvErrorCode.Auth.ERR_CODE_CANCLE) {//用户取消
            handleResult(errorCode, "");
            return;
        }

        int verifyState = MgtvAuthUtils.verifyState(jumpAction.queryParams.get(MgtvConstants.AuthPrams.PRAM_STATE));
        // A negative result from the state check is reported as the error code itself, before any
        // code is read.
        if (verifyState < 0) {
            handleResult(verifyState, "");
            return;
        }

        String code = jumpAction.queryParams.get(MgtvConstants.AuthPrams.PRAM_CODE);
        if (!TextUtils.isEmpty(code)) {
            listener.onSuccess(code);
            finishAuth();
            return;
        }
        //对于异常情况，芒果会返回异常码及异常信息，此处一起返回
        String errorMsg = jumpAction.queryParams.get(MgtvConstants.AuthPrams.PRAM_ERROR_MSG);
        // Reached only when no code came back; for example, with neither error_code nor code
        // present this reports onError(-2, error_msg), and the message may be null.
        handleResult(errorCode, errorMsg);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest redirect.
        setIntent(intent);
        handleIntent(intent);
    }
}
