/*
 * Shows and drives one slider-captcha dialog, reacting to verification results and sending the
 * user's slider input back to CaptchaManager. A lazily created shared instance holds the current
 * dialog, its ImgoLoginRiskControlLayout, the latest SliderVerificationInfo and a verified flag.
 * show replaces any open dialog with a new one. handleVerificationInfo then routes each result by
 * nextAction to redraw, show, succeed or fail. The layout listener sends slide positions through
 * requestImageCheck and refresh taps through requestPasscodeCheck, and closeDialog clears both the
 * dialog and the flag.
 */
package com.cyvenor.dolphin.capche.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.cyvenor.dolphin.R;
import com.cyvenor.dolphin.bean.SliderVerificationInfo;
import com.cyvenor.dolphin.capche.widght.ImgoLoginRiskControlLayout;
import com.cyvenor.dolphin.manager.CaptchaManager;
import com.cyvenor.dolphin.utils.DialogUtils;

/**
 * 验证码弹框
 */
public class CaptchaDialogManager {

    public final int maxRetries = 2;
    public static CaptchaDialogManager instance;

    public CaptchaDialogManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static CaptchaDialogManager getInstance() {
        if (instance == null) {
            instance = new CaptchaDialogManager();
        }
        return instance;
    }

    public ImgoLoginRiskControlLayout layout;
    public SliderVerificationInfo verificationInfo;

    public Dialog dialog;

    /**
     * Set by onPassed, which fires on a refresh or error-layer tap, and cleared by closeDialog. It
     * decides whether a nextAction of 1 redraws the dialog or goes to the behavior callback.
     */
    public boolean verified = false;

    /**
     * Closes any existing dialog first so only one is referenced at a time. createDialog binds
     * whatever verificationInfo is stored, which may still be null on the first call, in which
     * case the layout shows its data error.
     */
    public void show(Activity activity) {
        closeDialog();
        createDialog(activity);
    }

    /**
     * 根据 verificationInfo 决定弹框样式
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void handleVerificationInfo(SliderVerificationInfo verificationInfo) {
        // 0 and 2 succeed when checkCode is 0, and 2 otherwise closes the dialog. 1 stores the
        // info, then redraws or calls back. 3 stores and shows it, 4 marks the slide failed, and
        // any other value does nothing.
        int nextAction = verificationInfo.getNextAction();
        switch (nextAction) {
            case 0:
                if (verificationInfo.getCheckCode() == 0) {
                    onSlideComplete(true);
                }
                break;
            case 1:
                this.verificationInfo = verificationInfo;
                if (verified) {
                    showDialog();
                } else {
                    // Without a prior refresh tap, the new info is only stored and the behavior
                    // callback is notified instead of the dialog being redrawn.
                    CaptchaManager.getInstance().getBehaviorCallback().mgDolphinBehaviorVerifyCallBack();
                }
                break;
            case 2:

                if (verificationInfo.getCheckCode() == 0) {
                    onSlideComplete(true);
                }else {
                    closeDialog();
                }
                break;
            case 3:
                this.verificationInfo = verificationInfo;
                showDialog();
                break;
            case 4:
                onSlideComplete(false);
                break;
        }
            }

    /**
     * 滑动完成逻辑
     */
    public final void onSlideComplete(boolean success) {
        // Uses layout, which only createDialog assigns and closeDialog clears, so a result that
        // arrives while no dialog exists is ignored.
        if (layout == null) {
            return;
        }
        if (success) {
            layout.showOkContainer(); // 显示成功状态
            // 延时关闭弹框
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                }
            }, 200);
        } else {
            layout.showError("拼图未完成,请点击重试"); // 显示错误状态
        }
    }

    /**
     * Only updates an existing dialog. After closeDialog the dialog is null, so nothing is shown
     * and the info waits in the field for the next createDialog.
     */
    public final void showDialog() {
        if (dialog != null) {
            layout.setData(verificationInfo);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public final void createDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.CustomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.capche_layout, null);
        dialog.setContentView(view);
        DialogUtils.setDialogLayout(dialog, activity, 0.85, 0.0, Gravity.CENTER);

        // The layout reference kept here is the one later used by showDialog and onSlideComplete,
        // so it must be looked up before setData.
        layout = view.findViewById(R.id.textSpacerNoTitle);
        layout.setData(verificationInfo); // 设置验证信息
        // 设置 RiskControlListener
        layout.setOnRiskControlListener(new ImgoLoginRiskControlLayout.RiskControlListener() {
            @Override
            public void onClose() {
                closeDialog();
            }

            @Override
            public void onSubmit(ImgoLoginRiskControlLayout.SliderPosition position) {
                // Sends the position as the text "offsetX:offsetY"; for example, offsets 0.42 and
                // 0.3 become "0.42:0.3".
                CaptchaManager.getInstance().requestImageCheck(2,
                        position.offsetX+ ":" +position.offsetY);
            }

            @Override
            public void onPassed() {
                // The flag is set before the request, so the following nextAction 1 result redraws
                // the open dialog instead of going to the behavior callback.
                verified = true;
                CaptchaManager.getInstance().requestPasscodeCheck(2);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void closeDialog() {
        // Resets even when no dialog exists, so every new dialog starts unverified.
        verified = false;
        if(this.dialog != null) {
            Log.i("ssssss","closeDialogend1");
            if (this.dialog.isShowing()) {
                Log.i("ssssss","closeDialogend2");
                this.dialog.dismiss();
                Log.i("ssssss","closeDialogend3");
            }
            // Dropping the reference makes showDialog do nothing until show creates a new dialog.
            this.dialog = null;
            this.layout = null;
        }
    }
}
