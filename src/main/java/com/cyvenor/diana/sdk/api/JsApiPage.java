/*
 * Handles page-scoped calls routed from ApisPage for one page: pickers, native input fields, a
 * video placeholder view and page navigation. The activity is looked up once at construction from
 * the page's app id and reused by every call. The page and PageManager given to the constructor
 * are passed on to the input and navigation helpers, so each instance serves only its own page.
 */
package com.cyvenor.diana.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.error.page.UiApiError;
import com.cyvenor.diana.sdk.api.params.CreateVideoParams;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.PageManager;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.ui.input.InputComponent;
import com.cyvenor.diana.sdk.ui.picker.PickerManager;
import com.cyvenor.diana.sdk.utils.MiniAppJson;

/**
 * page 操作相关api
 */
public class JsApiPage extends BasePageApi {
    private static final String API_SHOW_MODAL = "showModal";
    private static final String API_SHOW_TOAST = "showToast";
    private static final String API_HIDE_TOAST = "hideToast";

    private static final String API_APP_LAUNCH = "appLaunch";

    private static final String API_STOP_PULL_DOWN_REFRESH = "stopPullDownRefresh";
    private static final String API_START_PULL_DOWN_REFRESH = "startPullDownRefresh";

    private static final String API_SET_NAVI_BAR_COLOR = "setNavigationBarColor";
    private static final String API_SET_NAVI_BAR_TITLE = "setNavigationBarTitle";

    private static final String API_RE_LAUNCH="reLaunch";
    private static final String API_SWITCH_TAB="switchTab";
    private static final String API_NAVIGATE_BACK="navigateBack";
    private static final String API_REDIRECT_TO="redirectTo";
    private static final String API_NAVIGATE_TO="navigateTo";


    private static final String API_SHOW_PICKER="showPicker";
    private static final String API_CREATE_INPUT="createInput";
    private static final String API_CREATE_VIDEO="createVideo";
    private static final String API_UPDATE_INPUT="updateInput";
    private static final String API_REMOVE_INPUT="removeInput";

    public Activity activity;
    public Page page;
    public PageManager pageManager;

    /**
     * getActivity can return null, for example when the app's view context is not an Activity;
     * createVideo checks for that, while the picker and input helpers receive it as is.
     */
    public JsApiPage(Page page, PageManager pageManagers) {
        this.activity = getActivity(page.getDianaFacade().appId);
        this.page=page;
        this.pageManager=pageManagers;
    }

    /**
     * Every name here is mapped to this instance in ApisPage, so calls with these names come here
     * rather than over IPC.
     */
    @Override
    public String[] apis() {
        return new String[]{
                API_SHOW_MODAL,
                API_SHOW_TOAST,
                API_HIDE_TOAST,

                API_APP_LAUNCH,

                API_STOP_PULL_DOWN_REFRESH,
                API_START_PULL_DOWN_REFRESH,

                API_SET_NAVI_BAR_COLOR,
                API_SET_NAVI_BAR_TITLE,

                API_RE_LAUNCH,
                API_SWITCH_TAB,
                API_NAVIGATE_BACK,
                API_REDIRECT_TO,
                API_NAVIGATE_TO,

                API_SHOW_PICKER,
                API_CREATE_INPUT,
                API_CREATE_VIDEO,
                API_UPDATE_INPUT,
                API_REMOVE_INPUT
        };
    }

    @Override
    public void invoke(IBridge bridge, String event, String params, @NonNull ICallback callback) {
        // Routing is by exact event name; names without a case below end in the default branch,
        // where nothing is done.
        switch (event) {
            case API_SHOW_PICKER:
                showPicker(params, callback);

                break;
            case API_CREATE_INPUT:
                createInput(params, callback);
                break;
            case API_UPDATE_INPUT:
                // Update and remove go straight to the shared InputComponent, receiving this page
                // and activity along with the raw params.
                InputComponent.getInstance().updateInput(activity,page,params, callback);
                break;
            case API_REMOVE_INPUT:
                InputComponent.getInstance().removeInput(activity,page,params, callback);
                break;
            case API_CREATE_VIDEO:
                createVideo(params, callback);
                break;
            // The four navigation names share one branch; the event name is passed on so
            // PageManager can tell them apart. Without a PageManager nothing happens.
            case API_SWITCH_TAB:
            case API_NAVIGATE_BACK:
            case API_REDIRECT_TO:
            case API_NAVIGATE_TO:
                if (pageManager!=null){
                    pageManager.navigate(bridge, event,params,callback);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String event, String params) {
        return null;
    }

    /**
     * Inserts a native input for this page through the shared InputComponent, which is handed the
     * callback.
     */
    public final void createInput(String params, ICallback callback) {
        InputComponent.getInstance().insertInput(activity, page, params, callback);
    }

    /**
     * Shows a picker over the stored activity; params and callback go to PickerManager unchanged.
     */
    public final void showPicker(String params, ICallback callback) {
        PickerManager.getInstance().showPicker(activity,params,callback);
    }

    public final void createVideo(String params, ICallback callback) {
        // Unparseable params yield null and fail with UI_API_PARAMS_PARSE_FAIL; the same error is
        // used when the activity or page is missing.
        CreateVideoParams createVideoParams = MiniAppJson.fromJson(params, CreateVideoParams.class);
        if (createVideoParams == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }

        if (activity == null || page == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }

        createVideoParams.getWidth();
        createVideoParams.getHeight();
        createVideoParams.getX();
        createVideoParams.getY();

        // A plain FrameLayout with a fixed background colour is added to the page's web view with
        // wrap-content layout params.
        View videoView = new FrameLayout(activity);
        videoView.setBackgroundColor(Color.parseColor("#00B6EC"));
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        page.getWebView().addView(videoView,layoutParams);

    }
}
