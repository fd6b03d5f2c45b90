/*
 * Reads and writes the system clipboard as plain text for the bridge calls setClipboardData and
 * getClipboardData. invoke first resolves the ClipboardManager from the facade's activity and
 * reports CLIPBOARD_SERVICE_NOT_FOUND if either is null. It then parses the JSON argument and
 * dispatches to writeClipboard or readClipboard, which both answer through the same callback. Only
 * the asynchronous path is served.
 */
package com.cyvenor.diana.sdk.api.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.device.DeviceApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;

import org.json.JSONObject;

public class ClipboardModule extends LocalApi {
    /**
     * 获取剪贴板第一项的文本内容并回调.
     *
     * @param context   用于转换文本的上下文
     * @param clipboard 剪贴板服务
     * @param cb        回调
     */
    public final void readClipboard(Context context, ClipboardManager clipboard, ICallback cb) {
        // Starts empty, so an empty or absent clip still calls back with an empty string rather
        // than null.
        CharSequence data = "";
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            // coerceToText also turns a URI or intent item into text, which is why a Context is
            // needed.
            data = item.coerceToText(context);
        }
        try {
            cb.onSuccess(data);
        } catch (Exception e) {
        }

    }

    @Override
    public String[] apis() {
        return new String[]{"setClipboardData","getClipboardData"};
    }

    @Override
    public void invoke(IBridge bridge, String apiName, String args, ICallback callback) {
        Context activity = bridge.getDianaFacade().getActivity();
        if (activity==null) {
            callback.onApiError(DeviceApiError.CLIPBOARD_SERVICE_NOT_FOUND);
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard==null) {
            callback.onApiError(DeviceApiError.CLIPBOARD_SERVICE_NOT_FOUND);
            return;
        }
        try {
            JSONObject params = new JSONObject(args);
            // optString yields an empty string when data is absent; getClipboardData ignores this
            // value.
            String data = params.optString("data");
            if ("setClipboardData".equals(apiName)) {
                // An empty value leaves the clipboard untouched and returns without calling the
                // callback.
                if(TextUtils.isEmpty(data)) {
                    return;
                }
                writeClipboard(clipboard, data,callback);
            } else if ("getClipboardData".equals(apiName)) {
                readClipboard(activity.getApplicationContext(),clipboard,callback);
            }
        } catch (Exception e) {
            // JSON parse failures and clipboard exceptions are both reported as the
            // service-not-found error.
            callback.onApiError(DeviceApiError.CLIPBOARD_SERVICE_NOT_FOUND);
        }
    }

    public final void writeClipboard(ClipboardManager clipboard, String data,ICallback cb) {
        // The null guard matters only for direct callers, because invoke never passes an empty
        // value.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", data == null ? "" : data));
        cb.onSuccess(null);
    }


    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String args) {
        return null;
    }
}
