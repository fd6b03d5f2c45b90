/*
 * Implements sendToDesktopShortcut, which adds a launcher shortcut for the running mini app. It
 * loads the app's icon through the host's image-loader service, then builds a ShortcutInfo from
 * the app info, entry URL and caller-supplied origin. That ShortcutInfo goes to the registered
 * shortcut service along with the facade's activity. The callback succeeds once the shortcut is
 * sent, or fails with -1 when no app is running, a service is missing or loading fails. gainParams
 * passes the parsed JSON through unchanged.
 */
package com.cyvenor.diana.sdk.api.device;

import android.graphics.Bitmap;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.remote.open.IDianaShortCut;
import com.cyvenor.diana.remote.open.shortcut.AbstractShortcutImpl;
import com.cyvenor.diana.sdk.api.AbsLocalApiModule;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONObject;

public class ShortCutModule extends AbsLocalApiModule {
    @Override
    public String[] apis() {
        return new String[]{"sendToDesktopShortcut"};
    }

    @Override
    public void inInvoke(final IBridge bridge, String api, JSONObject object, final ICallback callback) {
        if (!"sendToDesktopShortcut".equals(api)) {
            // Unrecognised api names get an error callback carrying a null error.
            callback.onApiError(null);
            return;
        }
        final String from = object.optString("from");
        // A null miniAppInfo means no mini app is loaded in this facade, so there is nothing to
        // add to the desktop.
        final MiniAppInfo appInfo = bridge.getDianaFacade().miniAppInfo;
        if (appInfo == null) {
            callback.onApiError(new CommonApiError(-1, "miniApp is not running"));
            return;
        }
        final IDianaImageLoaderService imageLoaderService = DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
        // The shortcut service is looked up by the AbstractShortcutImpl key but used through the
        // IDianaShortCut interface.
        final IDianaShortCut shortcut = DianaOpenServiceRegistry.getService(AbstractShortcutImpl.class);
        if (imageLoaderService != null && shortcut != null) {
            try {
                imageLoaderService.loadImage(appInfo.getImage(), new IDianaImageLoaderService.ImageLoaderCallback() {
                    @Override
                    public void onSuccess(Bitmap img) {
                        IDianaShortCut.ShortcutInfo shortcutInfo = new IDianaShortCut.ShortcutInfo();
                        shortcutInfo.appId = appInfo.getAppId();
                        shortcutInfo.name = appInfo.getName();
                        // appType is sent as its decimal string, so 3 becomes "3".
                        shortcutInfo.appType = appInfo.appType + "";
                        shortcutInfo.icon = img;
                        shortcutInfo.kind = appInfo.kind;
                        // The shortcut always targets the entry URL, not the page currently open.
                        shortcutInfo.path = bridge.getDianaFacade().getDianaView().getAppConfig().getEntryUrl();
                        shortcutInfo.from = from;
                        shortcut.sendToDesktop(bridge.getDianaFacade().getActivity(), shortcutInfo);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFail() {
                        callback.onApiError(new CommonApiError(-1, "load img failed"));
                    }
                });

            } catch (Exception e) {
                MiniLog.e(e);
                // Only exceptions thrown synchronously by loadImage land here; later failures
                // arrive through onFail.
                callback.onApiError(new CommonApiError(-1, "load img failed"));
            }
        } else {
            callback.onApiError(new CommonApiError(-1, "shortcut service is not available"));
        }
    }

    @Override
    public JSONObject gainParams(String api, JSONObject object) {
        return object;
    }
}
