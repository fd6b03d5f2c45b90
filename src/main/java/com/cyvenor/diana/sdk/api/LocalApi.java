/*
 * Base for in-process API handlers: each declares its names through apis() and answers calls
 * through invokeSync or invoke. It also gives handlers helpers to throttle repeated calls and to
 * reach the app's activity, top page and foreground state, which return null or false instead of
 * throwing.
 */
package com.cyvenor.diana.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.page.Page;

import org.json.JSONException;

@Keep
public abstract class LocalApi implements IApi {

    protected long mLastInvokeTime = 0;

    public abstract JsBridgeInvokeResponse invokeSync(IBridge bridge, String event, String params) throws JSONException;

    public abstract void invoke(IBridge bridge, String event, String params, @NonNull ICallback callback) throws JSONException;

    /**
     * Returns true when called again within timeGap ms of the last accepted call; only accepted
     * calls update the time. With gap 500, a call at 5000 is accepted, one at 5300 rejected, one
     * at 5600 accepted.
     */
    public boolean isFastDoubleClick(long timeGap) {
        long now = SystemClock.elapsedRealtime();
        if (Math.abs(now - mLastInvokeTime) < timeGap) {
            return true;
        } else {
            mLastInvokeTime = now;
        }
        return false;
    }

    /**
     * Null when the view's context is not an Activity or the lookup throws, for example when no
     * view exists for appId.
     */
    public Activity getActivity(String appId) {
        try {
            Context context = MiniAppProcess.getInstance().getDianaView(appId).getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public Page getTopPage(IBridge bridge){
        try {
            // Any null along the facade, view or page-manager chain throws inside the try and
            // yields null.
            return bridge.getDianaFacade().getDianaView().getPageMgr().topPage();
        }catch (Exception e){
        }
        return null;
    }

    /**
     * A null facade throws inside the try and yields false.
     */
    public boolean isAppForeground(DianaFacade facade) {
        DianaFacade dianaFacade = facade;
        try {
            return dianaFacade.isForeground;
        } catch (Exception e) {

        }
        return false;
    }


}
