/*
 * Serves five bridge calls about the device and the running mini app: device info (async and
 * sync), launch options, the shortcut origin and the keep-screen-on flag. collectDeviceInfo
 * assembles one DeviceInfoResult from static device utilities, the process config and an optional
 * host-provided common-parameter service, and both device-info calls use it. Launch options and
 * the shortcut origin live as tags on the facade's Diana view: getAppOption reads
 * diana_start_param and storeShortcutFrom writes diana_shortcut_from. Unknown async names get
 * ApiNotFoundError, while unknown or failing sync calls return null.
 */
package com.cyvenor.diana.sdk.api.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.ApiNotFoundError;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.result.DeviceInfoResult;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.loader.MiniAppFrameworkLoader;
import com.cyvenor.diana.sdk.main.DianaAppStartupParam;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.AppBaseInfoUtilExtend;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.NetUtils;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoModule extends LocalApi {

    @Override
    public String[] apis() {
        return new String[]{
                "getDeviceInfoAsync", "getDeviceInfoSync",
                "getAppOption","setShortcutFrom","setKeepScreenOn"
        };
    }

    public final DeviceInfoResult collectDeviceInfo() {
        DeviceInfoResult deviceInfo = new DeviceInfoResult();
        // A null or empty MAC is normalised to an empty string, so this field is never null.
        deviceInfo.setMac(TextUtils.isEmpty(DeviceUtils.getMacAddress()) ? "" : DeviceUtils.getMacAddress());
        deviceInfo.setIp(DeviceUtils.getIpAddress());
        deviceInfo.setMf(DeviceUtils.getManufacturer());
        // The OS version is prefixed, so version 13 is sent as aphone-13, while platformVersion
        // below carries the bare value.
        deviceInfo.setOsVersion("aphone-" + DeviceUtils.getOsVersion());
        deviceInfo.setAppVersion(DeviceUtils.getAppVersion());
        deviceInfo.setOs("Android");
        deviceInfo.setCarrier(AppBaseInfoUtilExtend.getOperatorType());
        deviceInfo.setScreenHeight(DensityUtils.getScreenHeight(ProcessUtils.getContext()));
        deviceInfo.setScreenWidth(DensityUtils.getScreenWidth(ProcessUtils.getContext()));
        deviceInfo.setNetworkType(NetUtils.getNetworkType(ProcessUtils.getContext()));
        deviceInfo.setModel(DeviceUtils.getModel());
        deviceInfo.setSdkVersion("1.6.6.2-app");
        deviceInfo.setFrameworkVersion(MiniAppFrameworkLoader.getCurrentVersion());

        // Host name and host version are best-effort; if the process config throws, the exception
        // is swallowed and both fields stay unset.
        try{
            deviceInfo.host = MiniAppProcess.getInstance().config.getHostName();
            deviceInfo.hostVer = SystemUtil.getVersionName(ProcessUtils.getContext());
        }catch (Exception ex){
        }
        deviceInfo.platformVersion = DeviceUtils.getOsVersion();
        deviceInfo.platform = "Android";

        // Device id, Android id and OAID are filled only when the host has registered the
        // common-parameter service; otherwise they stay unset.
        IDianaCommonParamService ids = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
        if (ids != null) {
            Context ctx = ProcessUtils.getContext();
            deviceInfo.setDid(ids.getDeviceId(ctx));
            deviceInfo.androidId = ids.getAndroidId(ctx);
            deviceInfo.oaid = ids.getOaId();
        }
        return deviceInfo;
    }
    @Override
    public void invoke(IBridge bridge, String apiName, String param, @NonNull ICallback callback) {
        if ("getDeviceInfoAsync".equals(apiName)) {
            callback.onSuccess(collectDeviceInfo());
        } else if ("setShortcutFrom".equals(apiName)){
            storeShortcutFrom(bridge.getDianaFacade(),param,callback);
        } else if ("setKeepScreenOn".equals(apiName)){
            try{
                JSONObject object = new JSONObject(param);
                boolean keepScreenOn = object.optBoolean("keepScreenOn",false);
                Activity activity= bridge.getDianaFacade().getActivity();
                // The flag is set on the activity window, so it lasts as long as that window is
                // shown, not just for this call; a null activity throws and is reported as error
                // -1.
                if(keepScreenOn){
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else{
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                callback.onSuccess(null);
            } catch(Exception ex){
                // String.valueOf keeps the message non-null, turning a null message into the text
                // null.
                callback.onApiError(new CommonApiError(-1, String.valueOf(ex.getMessage())));
            }
        }
        else {
            callback.onApiError(new ApiNotFoundError());
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String args) {
        if ("getAppOption".equals(api)) {
            try {
                // The tag holds the startup parameters attached to the view; a missing tag leads
                // to the final null return.
                DianaAppStartupParam param = (DianaAppStartupParam) bridge.getDianaFacade().getDianaView().getTag(R.id.diana_start_param);
                if (param != null) {
                    // An empty launch path falls back to the app config's entry URL, so an empty
                    // path is replaced by the entry page.
                    String path = TextUtils.isEmpty(param.getPath()) ? bridge.getDianaFacade().getDianaView().getAppConfig().getEntryUrl() : param.getPath();
                    Map result = new HashMap(3);
                    result.put("path", path);
                    result.put("scene", param.getScene());
                    result.put("from", param.getFrom());
                    return JsBridgeInvokeResponse.success(result);
                }
            } catch (Exception e) {
            }
        } else if ("getDeviceInfoSync".equals(api)) {
            try {
                return JsBridgeInvokeResponse.success(collectDeviceInfo());
            } catch (Exception e) {
            }
        }

        // Null signals that no synchronous result is available, covering unknown names, a missing
        // start param and caught exceptions.
        return null;
    }

     public final void storeShortcutFrom(DianaFacade dianaFacade,String param,@NonNull ICallback callback) {
        try{
             JSONObject object = new JSONObject(param);
             // A missing from key stores an empty string and overwrites any earlier value.
             dianaFacade.getDianaView().setTag(R.id.diana_shortcut_from,object.optString("from"));
             callback.onSuccess(null);
         } catch(Exception ex){
             callback.onApiError(new CommonApiError(-1, String.valueOf(ex.getMessage())));
         }
     }
}
