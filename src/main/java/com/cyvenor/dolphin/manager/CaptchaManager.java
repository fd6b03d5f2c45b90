/*
 * Sends captcha checks to a risk service and hands the results to the dialog layer on the main
 * thread. requestPasscodeCheck, started by 1003 packets in SocketThread, posts device and app
 * details with the dynamic token and a random seqId, and forwards the reply only when its
 * nextAction is 1. requestImageCheck also posts the user's answer and always forwards a result,
 * using checkCode -1 and nextAction 4 on failure. The handler gives every slideWhat or imageWhat
 * message to CaptchaDialogManager.handleVerificationInfo.
 */
package com.cyvenor.dolphin.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyvenor.dolphin.bean.MGDolphinSDKModel;
import com.cyvenor.dolphin.bean.MgDolphinBehaviorVerifyCallBack;
import com.cyvenor.dolphin.bean.SliderVerificationInfo;
import com.cyvenor.dolphin.bean.VerifyType;
import com.cyvenor.dolphin.capche.dialog.CaptchaDialogManager;
import com.cyvenor.dolphin.http.HttpHelper;
import com.cyvenor.dolphin.http.callback.JsonCallback;

import java.util.HashMap;
import java.util.UUID;

/**
 * 服务相关逻辑管理
 */
public class CaptchaManager {
    public static CaptchaManager instance;
    /**
     * Stored for other code to read through getBehaviorCallback; nothing in this class calls it.
     */
    public MgDolphinBehaviorVerifyCallBack behaviorCallback;
    public final int slideWhat = 10001;
    public final int imageWhat = 10002;
    /**
     * HTTP callbacks are routed through this main-looper handler so CaptchaDialogManager handles
     * results on the main thread; messages with any other what value are dropped.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == slideWhat || msg.what == imageWhat) {
                SliderVerificationInfo info = (SliderVerificationInfo) msg.obj;
                CaptchaDialogManager.getInstance().handleVerificationInfo(info);
            }
            return false;
        }
    });

    public CaptchaManager() {
    }

    public static CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    public void requestPasscodeCheck(int action) {
        // Same parameters as requestImageCheck except result; seqId is a new random UUID for each
        // request.
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("device", "aPhone");
        contentMap.put("did", DolphinManager.getInstance().getMgDolphinSdkModel().getDid());
        contentMap.put("appVersion", "" + MGDolphinSDKModel.getAppVersion());
        contentMap.put("osType", DolphinManager.getInstance().getMgDolphinSdkModel().getDp());
        contentMap.put("platform", "aPhone");
        contentMap.put("serviceId", "" + DolphinManager.getInstance().getMgDolphinSdkModel().getServerId());
        contentMap.put("riskType", "" + action);
        contentMap.put("appId", "" + DolphinManager.getInstance().getMgDolphinSdkModel().getAid());
        contentMap.put("passcode", DolphinManager.getInstance().getDynamicToken());
        contentMap.put("seqId", UUID.randomUUID().toString());
        HttpHelper.getInstance().post("https://risk.service.example/captcha/check/passcode?",
                contentMap, new JsonCallback<SliderVerificationInfo>() {
                    @Override
                    public void onSuccess(SliderVerificationInfo entity) {
                        // what is set only for VerifyType.SLIDE_NEW; for any other action the
                        // message keeps what 0 and the handler ignores it.
                        if (entity.getNextAction() == 1) {
                            Message message = Message.obtain();
                            message.obj = entity;
                            if (action == VerifyType.SLIDE_NEW.getCode()) {
                                message.what = slideWhat;
                            }
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(int code, String e) {
                        Log.i("ssssss", e);
                    }
                });
    }

    public void requestImageCheck(int action, String code) {
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("device", "aPhone");
        contentMap.put("did", DolphinManager.getInstance().getMgDolphinSdkModel().getDid());
        contentMap.put("appVersion", "" + MGDolphinSDKModel.getAppVersion());
        contentMap.put("osType", DolphinManager.getInstance().getMgDolphinSdkModel().getDp());
        contentMap.put("platform", "aPhone");
        contentMap.put("serviceId", "" + DolphinManager.getInstance().getMgDolphinSdkModel().getServerId());
        contentMap.put("riskType", "" + action);
        contentMap.put("appId", "" + DolphinManager.getInstance().getMgDolphinSdkModel().getAid());
        contentMap.put("passcode", DolphinManager.getInstance().getDynamicToken());
        contentMap.put("seqId", UUID.randomUUID().toString());
        // Carries the answer code supplied by the caller.
        contentMap.put("result", code);
        HttpHelper.getInstance().post("https://risk.service.example/captcha/check/image?",
                contentMap, new JsonCallback<SliderVerificationInfo>() {
                    @Override
                    public void onSuccess(SliderVerificationInfo entity) {
                        Message message = Message.obtain();
                        message.obj = entity;
                        if (action == VerifyType.SLIDE_NEW.getCode()) {
                            message.what = imageWhat;
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int code, String e) {
                        // On failure a substitute info with checkCode -1 and nextAction 4 is
                        // forwarded, so the dialog side still gets a result.
                        Message message = Message.obtain();
                        SliderVerificationInfo sliderVerificationInfo = new SliderVerificationInfo();
                        sliderVerificationInfo.setCheckCode(-1);
                        sliderVerificationInfo.setNextAction(4);
                        message.obj = sliderVerificationInfo;
                        if (action == VerifyType.SLIDE_NEW.getCode()) {
                            message.what = imageWhat;
                        }
                        handler.sendMessage(message);
                    }
                });
    }

    public void showCaptcha(Activity activity) {
        CaptchaDialogManager.getInstance().show(activity);
    }

    public void setBehaviorCallback(MgDolphinBehaviorVerifyCallBack callback) {
        this.behaviorCallback = callback;
    }

    public MgDolphinBehaviorVerifyCallBack getBehaviorCallback() {
        return behaviorCallback;
    }
}
