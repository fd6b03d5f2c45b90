/*
 * Carries out the bridge calls that insert, update, remove or otherwise act on native views placed
 * over a mini-app page. invoke parses the JSON params, resolves the target Page, adds the page id,
 * box type and app unique id to the params, and routes by the action's prefix. Insert, update and
 * remove each run on the MiniAppProcess executor and report through the ICallback. Subclasses
 * supply createView and may override the hooks (canRemoveView, canUpdateView, onViewInserted,
 * createLifeCycleListener and others) that these three flows call at fixed points.
 */
package com.cyvenor.diana.sdk.api.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.BasePageApi;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.page.CoverViewModel;
import com.cyvenor.diana.sdk.page.CustomViewContainer;
import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.PageLifeCycleHelper;
import com.cyvenor.diana.sdk.utils.DataCenter;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面中插入\修改\删除View的Api的基类
 */
public abstract class BaseViewJsApi extends BasePageApi {

    public final String logTag = "insertView";

    /**
     * 内类定义的api，均不支持同步调用
     */
    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String action, String params) {
        return null;
    }

    @Override
    public final void invoke(IBridge bridge, String action, String params, @NonNull final ICallback callback) {
        // Params are parsed before action is checked, so bad JSON is reported even when action is
        // null; both cases give the same error.
        final JSONObject object;
        try {
            object = new JSONObject(params);
        } catch (JSONException e) {
            callback.onApiError(new CommonApiError(-1, "param is not valid."));
            return;
        }
        if (action == null) {
            callback.onApiError(new CommonApiError(-1, "param is not valid."));
            return;
        }

        // A bridge that is itself a Page is used directly; any other bridge falls back to the top
        // page it exposes.
        final Page page = bridge instanceof Page ? (Page) bridge : getTopPage(bridge);
        if (page == null) {
            callback.onApiError(new CommonApiError(-1, "miniApp can not get pageView."));
            return;
        }
        try {
            // These internal keys travel with the params into createView and the hooks; if any put
            // fails, the rest are skipped silently and the call still goes on.
            object.put("__hashCode", page.getViewId());
            object.put("__inner_boxType", bridge.getDianaFacade().boxType);
            object.put("__unique_id", bridge.getDianaFacade().appUniqueId);
        } catch (Exception ignored) {
        }

        // Only the prefix matters, so for example both "updateA" and "updateB" go to updateView.
        if (action.startsWith("insert")) {
            insertView(page, object, callback);
        } else if (action.startsWith("update")) {
            updateView(page, object, callback);
        } else if (action.startsWith("remove")) {
            removeView(page, object, callback);
        } else {
            // Any other action needs a view that already exists under nativeId; it is handed to
            // handleCustomAction, which does nothing unless overridden, on the main thread, where views are touched.
            MiniAppProcess.getInstance().getExecutors().post(() -> {
            int nativeId = getNativeId(object);
            View view = page.getNativeViewContainer().findView(nativeId);
            if (view == null) {
                MiniLog.warn(logTag, String.format("nativeId(%s) return null.", nativeId));
                callback.onApiError(new CommonApiError(-1, "ViewId:" + nativeId + " can not found."));
                return;
            }
            handleCustomAction(page, action, object, view, callback);
            });
        }
    }

    /**
     * 处理自定义方法
     */
    public void handleCustomAction(Page page, String action, JSONObject object, View view, @NonNull ICallback callback) {
    }

    /**
     * 创建View
     */
    public abstract View createView(Page page, JSONObject object);

    /**
     * Returning null is allowed; insertView still registers its own wrapper listener and simply
     * skips the forwarding.
     */
    public DianaLifeCycleListener createLifeCycleListener(Page page, JSONObject object) {
        return null;
    }

    /**
     * optString turns a nested object into its JSON text, so position may be sent either as an
     * object or as a string; if it is missing or not valid JSON, the parse throws and null is
     * returned.
     */
    public float[] getPosition(JSONObject object) {
        try {
            JSONObject position = new JSONObject(object.optString("position"));
            // Order is left, top, width, height, zIndex; zIndex is read as an int and stored as a
            // float in slot 4.
            return new float[]{
                    DensityUtils.optDpFromJson(position, "left", 0f),
                    DensityUtils.optDpFromJson(position, "top", 0f),
                    DensityUtils.optDpFromJson(position, "width", 0f),
                    DensityUtils.optDpFromJson(position, "height", 0f),
                    position.optInt("zIndex", 0),
            };
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * optInt gives 0 when nativeId is missing or not a number, so such calls all address view id
     * 0.
     */
    public int getNativeId(JSONObject object) {
        return object.optInt("nativeId");
    }

    /**
     * INVISIBLE rather than GONE, so a hidden view keeps its place in layout.
     */
    public int getViewVisibility(JSONObject object) {
        try {
            if (object.optBoolean("hide")) {
                return View.INVISIBLE;
            }
        } catch (Throwable t) {
        }
        return View.VISIBLE;
    }

    /**
     * 移除View时，得到是否可移除的状态。
     *
     * @return true:可以移除view。false:不可移除view。
     */
    public boolean canRemoveView(Page page, int nativeId, View view, JSONObject object) {
        return true;
    }

    /**
     * view插入后的回调
     */
    public void onViewInserted(Page page, int nativeId, View view, JSONObject object) {
    }

    /**
     * Fails at once for a missing or detached page; otherwise the rest of the work, including the
     * callback, happens later on the main thread, where views (a WebView needs a Looper) are made.
     */
    public final void insertView(final Page page, final JSONObject object, final ICallback callback) {
        if (page == null || page.isDetached()) {
            callback.onApiError(new CommonApiError(-1, "page view is detached."));
            return;
        }

        // The subclass listener is built on the calling thread, before the view itself is created
        // on the main thread.
        final DianaLifeCycleListener customListener = createLifeCycleListener(page, object);
        MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
            @Override
            public void run() {
                final View view = createView(page, object);
                if (view == null) {
                    callback.onApiError(new CommonApiError(-1, "create view failed."));
                    return;
                }

                try {
                    int nativeId = getNativeId(object);
                    final CustomViewContainer container = page.getNativeViewContainer();
                    // A second insert with the same nativeId is refused, and the view just created
                    // is not added.
                    if (container.hasView(nativeId)) {
                        MiniLog.warn(logTag, String.format("insert view(%d) failed, it has been inserted before.", nativeId));
                        callback.onApiError(new CommonApiError(-1, String.format("insert view failed. viewId: %d, has benn inserted.", nativeId)));
                        return;
                    }
                    // parentId defaults to 0 when absent.
                    final int parentId = object.optInt("parentId", 0);

                    boolean r;
                    try {
                        float[] position = getPosition(object);
                        int visibility = getViewVisibility(object);
                        Boolean fixed = isFixed(object);
                        // A null from an overridden isFixed counts as not fixed.
                        r = container.insertViewSync(view, nativeId, parentId, position,
                                visibility, fixed != null && fixed);
                    } catch (Exception e) {
                        r = false;
                        MiniLog.error(logTag, String.format("parse position error. Exception :%s", e.getMessage()));
                    }
                    if (r) {
                        // Cache options are written only after a successful insert and only for
                        // subclasses that turn them on.
                        if (hasCacheOptions()) {
                            DataCenter.CacheMap config = container.getCacheMap(nativeId, true);
                            config.putBoolean("disableScroll", object.optBoolean("disableScroll", false));
                            config.putBoolean("enableLongClick", isLongClickEnabled());
                            config.putString("data", object.optString("data"));
                            object.optBoolean("gesture", false);
                        }
                        onViewInserted(page, nativeId, view, object);
                    }
                    // The wrapper listener is registered even when the insert returned false, but
                    // at most once per nativeId while the cache map still holds it.
                    final DataCenter.CacheMap cacheMap = container.getCacheMap(nativeId, true);
                    if (cacheMap.getObject("__dianaLifecycleListener") == null) {
                        DianaLifeCycleListener listener = new DianaLifeCycleListener() {
                            @Override
                            public void onPageAttached(Page page) {
                                PageLifeCycleHelper.dispatchAttached(this, page);
                                if (customListener != null) {
                                    customListener.onPageAttached(page);
                                }
                            }

                            @Override
                            public boolean isBackHandled() {
                                if (customListener != null) {
                                    return customListener.isBackHandled();
                                }
                                return false;
                            }

                            @Override
                            public void onPageDetached(Page page) {
                                PageLifeCycleHelper.dispatchDetached(this, page);
                                if (customListener != null) {
                                    customListener.onPageDetached(page);
                                }
                            }

                            @Override
                            public void onStart() {
                                if (customListener != null) {
                                    customListener.onStart();
                                }
                            }

                            // Unregisters itself from the page and clears this view's cache map,
                            // so a later insert with the same id can register a fresh listener.
                            @Override
                            public void onDestroy() {
                                page.removeLifeCycleListener(this);
                                container.getExistingCacheMap(nativeId);
                                cacheMap.clear();
                                if (customListener != null) {
                                    customListener.onDestroy();
                                }
                            }

                            @Override
                            public void onResume() {
                                if (customListener != null) {
                                    customListener.onResume();
                                }
                            }

                            @Override
                            public void onStop() {
                                if (customListener != null) {
                                    customListener.onStop();
                                }
                            }
                        };

                        // Stored weakly in the cache map; the page's own listener list is what the
                        // page dispatches events to.
                        cacheMap.putWeakObject("__dianaLifecycleListener", listener);
                        page.addLifeCycleListener(listener);
                        // Called right away so the subclass listener gets onStart as soon as the
                        // view is inserted, without waiting for a page event.
                        listener.onStart();
                    }

                    MiniLog.info(logTag, String.format("insert view(parentId : %s, viewId : %s, view : %s, r : %s)",
                            parentId, nativeId, view.hashCode(), r));
                    if (r) {
                        callback.onSuccess(null);
                    } else {
                        callback.onApiError(new CommonApiError(-1, "insert view failed."));
                    }
                } catch (Exception e) {
                    MiniLog.error(e);
                    callback.onApiError(new CommonApiError(-1, "insert view failed."));
                }
            }
        });
    }

    public boolean isLongClickEnabled() {
        return false;
    }

    /**
     * optBoolean gives false when "fixed" is missing or not a boolean, so the catch branch matters
     * only for overrides.
     */
    public Boolean isFixed(JSONObject object) {
        try {
            return object.optBoolean("fixed");
        } catch (Throwable t) {
            return Boolean.FALSE;
        }
    }

    /**
     * 更新View后调用，返回值决定更新是否成功。
     */
    public boolean canUpdateView(Page page, int nativeId, View view, JSONObject object) {
        return true;
    }

    /**
     * When true, updateView hands the outcome to canUpdateViewAsync together with the callback and
     * does not answer the callback itself, except for a failed update, which it answers at once.
     */
    public boolean hasAsyncUpdate() {
        return false;
    }

    public boolean canUpdateViewAsync(Page page, int nativeId, View view, JSONObject param, ICallback callback) {
        return true;
    }

    /**
     * Subclasses that return true get disableScroll, enableLongClick and data written on insert
     * and the scroll state adjusted on update.
     */
    public boolean hasCacheOptions() {
        return false;
    }

    /**
     * The view is looked up before removal so canRemoveView still receives it; canRemoveView runs
     * only after removeViewSync succeeded and decides only what is reported.
     */
    public final void removeView(final Page page, final JSONObject object, final ICallback callback) {
        if (page == null || page.isDetached()) {
            callback.onApiError(new CommonApiError(-1, "page view is detached."));
            return;
        }
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int nativeId = getNativeId(object);
                    View view = page.getNativeViewContainer().findView(nativeId);
                    boolean removeView = false;
                    if (page.getNativeViewContainer().hasView(nativeId)) {
                        removeView = page.getNativeViewContainer().removeViewSync(nativeId);
                        if (removeView) {
                            removeView = canRemoveView(page, nativeId, view, object);
                        }
                    }
                    if (removeView) {
                        page.getNativeViewContainer().getExistingCacheMap(nativeId);
                        callback.onSuccess(null);
                    } else {
                        // Reached both when no view has this id and when removal or canRemoveView
                        // returned false.
                        callback.onApiError(new CommonApiError(-1, "viewId not exist."));
                    }
                    MiniLog.info(logTag, String.format("removeView(parentId : %s, viewId : %s, r : %s)",
                            object.optInt("parentId", 0), nativeId, removeView));

                    return;

                } catch (Exception e) {
                    callback.onApiError(new CommonApiError(-1, "viewId not existed."));
                    MiniLog.error(logTag, String.format("get viewId error. exception : %s", e));
                    return;
                }
            }
        });
    }

    /**
     * Sends the event to the first entry of runningApps with page id -1; any exception on the way
     * gives false instead of propagating.
     */
    public final boolean notifySubscribeHandler(String event, String data) {
        try {
            MiniAppProcess.getInstance().runtimes.valueAt(0).facade.getDianaView().notifyPageSubscribeHandler(event, data, -1);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Same early check as insertView; the lookup, geometry update and hooks then run on the
     * main thread, as insertView's do.
     */
    public final void updateView(final Page page, final JSONObject object, final ICallback callback) {
        if (page == null || page.isDetached()) {
            callback.onApiError(new CommonApiError(-1, "page view is detached."));
            return;
        }
        MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
            @Override
            public void run() {
                if (page == null) {
                    MiniLog.warn(logTag, "page view has been release.");
                    callback.onApiError(new CommonApiError(-1, "page view is detached."));
                    return;
                }
                try {
                    int viewId = getNativeId(object);
                    View view = page.getNativeViewContainer().findView(viewId);
                    if (view == null) {
                        MiniLog.warn(logTag, String.format("viewId(%s) return null.", viewId));
                        callback.onApiError(new CommonApiError(-1, "ViewId:" + viewId + " can not found."));
                        return;
                    }

                    //更新滚穿配置状态
                    if (hasCacheOptions()) {
                        // A false argument means no cache map is created here; views inserted
                        // without cache options are skipped.
                        DataCenter.CacheMap config = page.getNativeViewContainer().getCacheMap(viewId, false);
                        if (config != null) {
                            // disableScroll takes the requested value and keeps its own when none
                            // is given. While the view is being touched it is deferred: if it is
                            // currently off, "disableScroll-nextState" is set instead of
                            // changing disableScroll mid-gesture.
                            boolean isTouching = config.getBoolean("isTouching");
                            if (!isTouching) {
                                config.putBoolean("disableScroll", object.optBoolean("disableScroll", config.getBooleanOrDefault("disableScroll", false)));
                            } else if (!config.getBooleanOrDefault("disableScroll", false)) {
                                config.putBoolean("disableScroll-nextState", object.optBoolean("disableScroll", false));
                            }
                        }
                    }

                    // r starts true, so if updateViewSync throws, the exception is swallowed and
                    // the canUpdateView hooks still run as if the update had worked.
                    boolean r = true;
                    try {
                        // A missing or invalid position reaches updateViewSync as null, and
                        // isFixed may pass null through from an override.
                        boolean updated = page.getNativeViewContainer().updateViewSync(viewId, getPosition(object), getViewVisibility(object), isFixed(object));
                        CoverViewModel model = page.getNativeViewContainer().findModel(viewId);
                        MiniLog.info(logTag, String.format("update view(parentId : %s, viewId : %d), update result : %b",
                                model != null ? model.parentId : 0, viewId, updated));
                        r = updated;
                    } catch (Exception ignored) {
                    }

                    // With hasAsyncUpdate true and updateViewSync returning false, no hook runs,
                    // so the failure is answered here as the synchronous path answers it.
                    boolean asyncUpdate = hasAsyncUpdate();
                    if (r) {
                        if (asyncUpdate) {
                            r = canUpdateViewAsync(page, viewId, view, object, callback);
                        } else {
                            r = canUpdateView(page, viewId, view, object);
                        }
                    } else if (asyncUpdate) {
                        callback.onApiError(new CommonApiError(-1, "updateView failed"));
                    }

                    // In the synchronous case the hook's result decides success; returning false
                    // from canUpdateView reports "updateView failed".
                    if (!asyncUpdate) {
                        if (r) {
                            callback.onSuccess(null);
                        } else {
                            callback.onApiError(new CommonApiError(-1, "updateView failed"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onApiError(new CommonApiError(-1, "updateView failed"));
                }
            }
        });
    }
}
