/*
 * Answers mini-app JavaScript bridge queries about the device and page layout. buildSystemInfo
 * assembles a JSON object of platform, window, screen and status-bar metrics, which is returned
 * through invoke's callback for the async name and directly by invokeSync for the sync name.
 * invokeSync also measures the navigation bar's menu/close capsule on the top page and the tab
 * bar, turning pixel positions into dp. The capsule rectangle is cached on the module and reused
 * while the page is not resumed. Every sync call that is unmatched or ends without a success
 * response becomes a -1 "failed" response.
 */
package com.cyvenor.diana.sdk.api.device;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统信息
 */
public class SystemInfoModule extends LocalApi {

    public final String logTag = "sysInfo";

    /**
     * 接口列表
     */
    @Override
    public String[] apis() {
        // Every name the module serves; the sync names are handled only by invokeSync.
        return new String[]{
                "getSystemInfo",                //获取系统信息异步
                "getSystemInfoSync",
                "getMenuButtonBoundingClientRect",//获取菜单按钮的布局位置信息
                "getTabBarBoundingClientRect"//tabbar的位置信息
        };
    }

    @Override
    public void invoke(IBridge jsBridge, String apiName, String param, ICallback javascriptInvokeCallback) {
        // Only the async getSystemInfo is handled here; any other name returns without calling the
        // callback.
        switch (apiName) {
            case "getSystemInfo":
                javascriptInvokeCallback.onSuccess(buildSystemInfo(jsBridge.getDianaFacade()).toString());
                break;
            default:
                break;
        }
    }

    /**
     * cachedRect keeps the last measured capsule rectangle across calls on this instance;
     * leftOffset keeps the last screen-based left computed under startedFlag.
     */
    public Map<String, Integer> cachedRect = null;
    public int leftOffset = 0;

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge jsBridge, String apiName, String param) {
        final JsBridgeInvokeResponse[] resp = new JsBridgeInvokeResponse[1];
        // The readiness check guards only the capsule query; if the executors are not ready, that
        // name matches no later branch and ends as a failure.
        if (MiniAppProcess.getInstance().getExecutors().isReady()
                && "getMenuButtonBoundingClientRect".equals(apiName)) {
            final Page page = getTopPage(jsBridge);
            if (page != null) {
                MiniAppNavigationBar navBar = page.navigationBar;
                if (navBar != null) {
                    View v = navBar.mMenuAndCloseLayout;
                    if (v != null) {
                        int[] locate = new int[2];
                        int left, top, width, height, right, bottom;

                        // Window coordinates are the default; each value is converted from px to
                        // dp separately.
                        v.getLocationInWindow(locate);
                        left = DensityUtils.pxToDp(locate[0]);
                        top = DensityUtils.pxToDp(locate[1]);
                        width = DensityUtils.pxToDp(v.getWidth());
                        height = DensityUtils.pxToDp(v.getHeight());

                        //fix gone status!
                        if (v.getVisibility() == View.GONE) {
                            width = 0;
                            height = 0;
                        }

                        //使用屏幕坐标，并加上导航栏的左侧偏移
                        if (MiniAppProcess.getInstance().startedFlag) {
                            v.getLocationOnScreen(locate);
                            left = DensityUtils.pxToDp(locate[0]);
                            page.navigationBar.getLocationOnScreen(locate);
                            int gapLeft = DensityUtils.pxToDp(locate[0]);
                            MiniLog.d(logTag, "fold expand ,left: " + left + ", gapLeft:" + gapLeft);
                            if (gapLeft > 0) {
                                left = left + gapLeft;
                            }
                            leftOffset = left;
                        }

                        //胶囊x轴安全区域处理
                        if(jsBridge.getDianaFacade().getDianaView().isHalf()){
                            try {
                                top = DensityUtils.pxToDp(v.getTop());
                                left = DensityUtils.pxToDp(page.navigationBar.container_capsule.getLeft());
                            } catch (Exception e){
                            }
                        }

                        // Example: left 300, width 87, top 24, height 32 give right 387 and bottom
                        // 56.
                        right = left + width;
                        bottom = top + height;

                        Map<String, Integer> rect = new HashMap<>();
                        rect.put("left", left);
                        rect.put("top", top);
                        rect.put("right", right);
                        rect.put("bottom", bottom);
                        rect.put("width", width);
                        rect.put("height", height);

                        // While the page is not resumed, the earlier cached rectangle is returned
                        // instead of the fresh one; otherwise the fresh one replaces the cache.
                        if (cachedRect != null && !page.isResumed()) {
                            rect = cachedRect;
                        } else {
                            cachedRect = rect;
                        }

                        // The capsule result is a Map, whereas the tab-bar result below is a JSON
                        // string.
                        resp[0] = JsBridgeInvokeResponse.success(rect);
                    }
                }
            }
        } else if ("getSystemInfoSync".equals(apiName)) {
            resp[0] = JsBridgeInvokeResponse.success(buildSystemInfo(jsBridge.getDianaFacade()).toString());
        } else if ("getTabBarBoundingClientRect".equals(apiName)){
            // Needs a page in tab mode with a tab bar; otherwise resp stays null and becomes a
            // failure.
            Page page = jsBridge.getDianaFacade().getPage();
            if (page != null && page.tabMode && page.tabBar != null){
                int[] locate = new int[2];

                page.tabBar.getLocationInWindow(locate);
                int left = DensityUtils.pxToDp(locate[0]);
                // The status bar is subtracted in px before conversion: window y 1900 px minus 72
                // px leaves 1828 px, then converted to dp.
                int top = DensityUtils.pxToDp(locate[1] - getStatusBarHeight(jsBridge.getDianaFacade().getActivity()));

                int width = DensityUtils.pxToDp(page.tabBar.getWidth());
                int height = DensityUtils.pxToDp(page.tabBar.getHeight());

                //构造json包装结果
                JSONObject obj = new JSONObject();
                try {
                    obj.put("width", width);
                    obj.put("height", height);
                    obj.put("top", top);
                    obj.put("right", width + left);
                    obj.put("bottom", height + top);
                    obj.put("left", left);
                } catch (JSONException e) {
                }
                resp[0] = JsBridgeInvokeResponse.success(obj.toString());
            }
        } else {
            resp[0] = null;
        }

        // Collapses both a missing response and any non-zero code into the single -1 error.
        if (resp[0] == null || resp[0].getCode() != 0) {
            resp[0] = JsBridgeInvokeResponse.fail(new CommonApiError(-1, "failed"));
        }
        return resp[0];
    }

    /**
     * Returns whatever keys were filled before any exception, because the outer catch swallows
     * errors and still returns obj.
     */
    public final JSONObject buildSystemInfo(DianaFacade dianaFacade) {
        JSONObject obj = new JSONObject();
        int[] windowSize = null;
        try {
            obj.put("platform", "Android");
            obj.put("platformVersion", "" + Build.VERSION.RELEASE);
            obj.put("appVersion", SystemUtil.getAppVersionName(ProcessUtils.getContext()));
            obj.put("pixelRatio", ProcessUtils.getContext().getResources().getDisplayMetrics().density);
            //优先使用page大小，否则使用activity可见区域大小
            try {
                // The current page fragment's size is preferred; the activity's visible frame is
                // used when there is no fragment or its view is not created yet.
                Fragment page = dianaFacade.getDianaView().getPageMgr().getCurrentPage();
                if (page != null && page.getView() != null) {
                    MiniLog.d(logTag, "use page size");
                    windowSize = new int[]{page.getView().getWidth(), page.getView().getHeight()};
                }
                // If the block throws before windowSize is set, it stays null, the indexing below
                // throws into the outer catch, and the window, screen and later keys are left out.
                if (windowSize == null) {
                    MiniLog.d(logTag, "use activity size");
                    windowSize = new int[2];
                    Rect windowVisibleFrame = new Rect();
                    dianaFacade.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisibleFrame);
                    windowSize[0] = windowVisibleFrame.right - windowVisibleFrame.left;
                    windowSize[1] = windowVisibleFrame.bottom - windowVisibleFrame.top
                            - Math.round(40 * ProcessUtils.getContext().getResources().getDisplayMetrics().density);
                }
                AppConfig appConfig = dianaFacade.appConfig;
                obj.put("miniAppVersion", appConfig != null ? appConfig.getAppVersion() : "");
            } catch (Exception e) {
            }
            int screenHeight = ProcessUtils.getContext().getResources().getDisplayMetrics().heightPixels;
            int statusBarHeight = getStatusBarHeight(ProcessUtils.getContext());
            //decorView高度等于屏幕高度时减去statusBarHeight
            if (screenHeight == dianaFacade.getActivity().getWindow().getDecorView().getHeight()) {
                screenHeight -= statusBarHeight;
            }
            obj.put("windowWidth", DensityUtils.pxToDp(windowSize[0]));
            obj.put("windowHeight", DensityUtils.pxToDp(windowSize[1]));
            obj.put("screenWidth", DensityUtils.pxToDp(ProcessUtils.getContext().getResources().getDisplayMetrics().widthPixels));
            obj.put("screenHeight", DensityUtils.pxToDp(screenHeight));

            // Falls back to 24 dp if the lookup or conversion throws.
            int sbHeight;
            try {
                sbHeight = DensityUtils.pxToDp(getStatusBarHeight(ProcessUtils.getContext()));
            } catch (Exception e) {
                sbHeight = 24;
            }
            obj.put("statusBarHeight", sbHeight);//高度
            // Reported as a fixed 40, not measured.
            obj.put("navigationBarHeight", 40);//高度
            // Its own try, so a failure drops only host and hostVer.
            try {
                obj.put("host", MiniAppProcess.getInstance().config.getHostName());
                obj.put("hostVer", DeviceUtils.getHostVersion());
            } catch (Exception e) {
                //ignore
            }
            // did is added only when an IDianaCommonParamService is registered.
            IDianaCommonParamService dianaCommonParamService = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
            if (dianaCommonParamService != null) {
                obj.put("did",dianaCommonParamService.getDeviceId(ProcessUtils.getContext()));
            }
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Reads the framework dimen status_bar_height and returns it in px; it returns 0 when the
     * identifier is not found or the lookup throws.
     */
    private int getStatusBarHeight(Context context) {
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

}
