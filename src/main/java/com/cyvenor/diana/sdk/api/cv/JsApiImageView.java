/*
 * Bridges page commands to a native image view: createView wraps a DianaImageView, stretched with
 * FIT_XY, in a CVContainer. On insert the inner image is tagged with its viewId, the container
 * style is applied, and the image is loaded with this object as callback. A click listener then
 * sends nativeId and data either to the page or to the runtime messenger. Updates reapply style
 * and image, and every load result goes to the page as onImageViewLoad.
 */
package com.cyvenor.diana.sdk.api.cv;

import android.view.View;
import android.widget.ImageView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.base.BaseViewJsApi;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.ui.DianaImageView;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiImageView extends BaseViewJsApi implements ImageDecorateCallback {
    public String viewName = "imageView";
    /**
     * Set by createView and read by onSuccess when this instance itself is used as the callback;
     * views loaded through insert or update report to their own page.
     */
    public Page page;

    @Override
    public String[] apis() {
        return new String[]{"insertImageView", "updateImageView", "removeImageView"};
    }

    @Override
    public View createView(Page page, JSONObject params) {
        // A missing or detached page yields no view.
        if (page == null || page.isDetached()) {
            return null;
        }
        this.page = page;
        // 底层控件
        ImageView imgView = new DianaImageView(page.getContext());
        // 拉伸图片填充控件
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 容器
        CVContainer cvContainer = new CVContainer(page.getContext(), imgView);
        return cvContainer;
    }

    @Override
    public void onViewInserted(final Page page, final int viewId, View view, JSONObject params) {
        super.onViewInserted(page, viewId, view, params);
        MiniLog.d(viewName, String.format("onInsert, (viewId:%s, params:%s)", viewId, params.toString()));
        ImageView img = null;
        try {
            // If the view is not a CVContainer or the conversion fails, img stays null: the style
            // is still applied, but no image loads and no click listener is set.
            img = ((CVContainer) view).convertTo(ImageView.class);
            // Must be tagged before decorateImage, because loadImage reads this tag to report
            // nativeId.
            img.setTag(R.id.diana_viewId, viewId);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e(viewName, "" + e.getMessage());
        }
        final String data = params.optString("data", "");
        // Any value other than webview routes clicks through the runtime messenger.
        final String sendTo = params.optString("sendTo", "webview");
        // CONTAINER
        ContainerUtil.applyStyle(view, params.optJSONObject("style"));
        // IMG
        CoverViewUtil.decorateImage(page.getDianaFacade().miniAppInfo, img, params, callbackFor(page), "", data);
        // ONCLICK
        if (img != null) {
            // Unlike the text view, image clicks are always wired; there is no clickable flag.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("nativeId", viewId);
                        jsonObject.put("data", data);
                    } catch (JSONException e) {
                        // ignore
                    }
                    // Checks the captured page parameter, not the page field.
                    if ("webview".equals(sendTo) && page != null) { // 发送到 web-view 中，由业务指定 web-view
                        page.subscribeHandler("onImageViewClick", jsonObject.toString());
                    } else {
                        page.getDianaView().dianaRuntime.eventSendHelper.send("onImageViewClick", jsonObject.toString());
                    }

                }
            });
        }
    }

    @Override
    public boolean canRemoveView(Page page, int viewId, View view, JSONObject params) {
        return super.canRemoveView(page, viewId, view, params);
    }

    @Override
    public boolean canUpdateView(Page page, int viewId, View view, JSONObject params) {
        MiniLog.d(viewName, String.format("onUpdate, (viewId:%s, params:%s)", viewId, params.toString()));
        ImageView img = null;
        try {
            img = ((CVContainer) view).convertTo(ImageView.class);
            img.setTag(R.id.diana_viewId, viewId);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e(viewName, "" + e.getMessage());
        }
        // A failed conversion skips the whole update, yet success is still reported.
        if (img != null) {
            // CONTAINER
            ContainerUtil.applyStyle(view, params.optJSONObject("style"));
            // IMG
            CoverViewUtil.decorateImage(page.getDianaFacade().miniAppInfo, img, params, callbackFor(page), "", params.optString("data", ""));
        }
        return true;
    }

    @Override
    public void onSuccess(String data, int imgDefaultWidth, int imgDefaultHeight, int nativeId) {
        sendLoad(page, data, imgDefaultWidth, imgDefaultHeight, nativeId);
    }

    private ImageDecorateCallback callbackFor(final Page target) {
        return new ImageDecorateCallback() {
            @Override
            public void onSuccess(String data, int imgDefaultWidth, int imgDefaultHeight, int nativeId) {
                sendLoad(target, data, imgDefaultWidth, imgDefaultHeight, nativeId);
            }

            @Override
            public void onFail(String data, int nativeId) {
                onSuccess(data, 0, 0, nativeId);
            }
        };
    }

    private void sendLoad(Page target, String data, int imgDefaultWidth, int imgDefaultHeight, int nativeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nativeId", nativeId);
            jsonObject.put("data", data);
            jsonObject.put("width", imgDefaultWidth);
            jsonObject.put("height", imgDefaultHeight);

            // Load results always go to the page, whatever sendTo was. A null page throws
            // here, and the error is only printed.
            target.subscribeHandler("onImageViewLoad", jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String data, int nativeId) {
        // Failure is reported as the same load event with width and height 0, which is how the
        // page tells the two apart.
        onSuccess(data, 0, 0, nativeId);
    }
}
