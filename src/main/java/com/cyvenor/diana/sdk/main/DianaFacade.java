/*
 * Per-app handle that gathers a mini app's identity fields with weak links to its Activity,
 * AppService and DianaView, so holding the facade never keeps those objects alive. Getters return
 * null once a referent is collected, and getActivity also hides a finishing Activity. getPage and
 * replaceTopPage reach the page stack through the DianaView.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.service.AppService;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.URLCodec;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@Keep
public final class DianaFacade {

    public String appId;
    public int appType;
    public String userId;
    public MiniAppInfo miniAppInfo;
    public DianaIpcClient client;
    public String appUniqueId;
    public AppConfig appConfig;
    public int boxType;
    public boolean isForeground;

    private WeakReference<DianaView> dianaViewRef;
    private WeakReference<AppService> appServiceRef;
    private WeakReference<Activity> activityRef;
    private WeakReference<IBridge> brideRef;


    public Activity getActivity() {

        if (activityRef == null) {
            return null;
        }
        Activity activity = activityRef.get();
        // A finishing Activity is treated as gone, so callers don't start UI work on a screen that
        // is closing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }


    public AppService getAppService() {
        if (appServiceRef == null) {
            return null;
        }
        return appServiceRef.get();
    }


    public DianaView getDianaView() {
        if (dianaViewRef == null) {
            return null;
        }
        return dianaViewRef.get();
    }


    //外部获取当前page的基本信息
    public Page getPage() {
        DianaView dv = getDianaView();
        if (dv != null && dv.getPageMgr() != null) {
            // Any failure while reading the current page is swallowed, so callers get null rather
            // than an exception.
            try {
                return dv.getPageMgr().getCurrentPage();
            } catch (Exception e) {
                // fall through and return null
            }
        }
        return null;
    }


    //替换最顶层的page
    @Keep
    public void replaceTopPage(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The path gets an HTML suffix through URLCodec before being sent as the
                // redirectTo url; an empty path skips the call entirely.
                jsonObject.put("url", URLCodec.appendHtmlSuffix(path));
                // If the view reference is unset or already collected this throws, and the catch
                // below logs it instead of propagating.
                dianaViewRef.get().onPageEvent("redirectTo", jsonObject.toString(), new ICallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onApiError(IApiError apiError) {
                        MiniLog.d("replaceTop", "" + apiError);
                    }

                    @Override
                    public void onSuccess(Object jsonData) {
                        MiniLog.d("replaceTop", "" + jsonData);
                    }
                });
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }


    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setAppService(AppService appService) {
        // Only the first live service is kept; a new one replaces it only after the old referent
        // has been collected or when none was set.
        if (appServiceRef == null || appServiceRef.get() == null) {
            appServiceRef = new WeakReference<>(appService);
        }
    }

    public void setDianaView(DianaView diana) {
        dianaViewRef = new WeakReference<>(diana);
        // Temp files of appUniqueId are cleared whenever a view is attached, so appUniqueId should
        // be set before this call.
        StorageUtil.clearTempFiles(appUniqueId);
    }
}
