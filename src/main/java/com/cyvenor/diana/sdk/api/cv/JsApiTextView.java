/*
 * Bridges cover view commands to a native TextView wrapped in a CVContainer. On insert the inner
 * text view is tagged with its viewId, and the container style and then the text style are
 * applied. Only when clickable is true, a click listener sends nativeId and data as
 * onCoverViewClick to either the page or the runtime messenger. Updates reapply both styles and
 * always return true.
 */
package com.cyvenor.diana.sdk.api.cv;

import android.view.View;
import android.widget.TextView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.base.BaseViewJsApi;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiTextView extends BaseViewJsApi {
    public String viewName = "TextView";
    public Page page;

    @Override
    public String[] apis() {
        return new String[]{"insertCoverView", "updateCoverView", "removeCoverView"};
    }

    @Override
    public View createView(Page page, JSONObject params) {
        if (page == null || page.isDetached()) {
            return null;
        }
        this.page = page;
        // TextView
        TextView textView = new TextView(page.getContext());
        // CVContainer
        CVContainer cvContainer = new CVContainer(page.getContext(), textView);
        return cvContainer;
    }

    @Override
    public void onViewInserted(final Page page, final int viewId, View view, JSONObject params) {
        super.onViewInserted(page, viewId, view, params);
        MiniLog.d(viewName, String.format("onInsert, (viewId:%s, params:%s)", viewId, params.toString()));
        TextView textView = null;
        try {
            textView = ((CVContainer) view).convertTo(TextView.class);
            // The tag holds the viewId on the inner text view. A failed conversion leaves textView
            // null, so text style and click handling are skipped.
            textView.setTag(R.id.diana_viewId, viewId);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e(viewName, "" + e.getMessage());
        }
        final String data = params.optString("data", "");
        // Defaults to false, and updates never add or remove the listener, so clickability is
        // fixed at insert.
        boolean clickable = params.optBoolean("clickable", false);
        // Any value other than webview sends clicks through the runtime messenger instead of the
        // page.
        final String sendTo = params.optString("sendTo", "webview");
        // CONTAINER
        ContainerUtil.applyStyle(view, params.optJSONObject("style"));
        // TEXT
        CoverViewUtil.applyTextStyle(textView, params.optJSONObject("text"));
        // ONCLICK
        if (textView != null && clickable) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("nativeId", viewId);
                        jsonObject.put("data", data);
                    } catch (JSONException e) {
                        // ignore
                    }
                    // Uses the captured page parameter. The data sent is the value read at insert,
                    // so later updates do not change what clicks send.
                    if ("webview".equals(sendTo) && page != null) { // 发送到 web-view 中，由业务指定 web-view
                        page.subscribeHandler("onCoverViewClick", jsonObject.toString());
                    } else {
                        page.getDianaView().dianaRuntime.eventSendHelper.send("onCoverViewClick", jsonObject.toString());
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
        TextView textView = null;
        try {
            // Updates do not set the tag again; the one from insert remains.
            textView = ((CVContainer) view).convertTo(TextView.class);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e(viewName, "" + e.getMessage());
        }
        // Without a text view neither style is reapplied, but true is still returned.
        if (textView != null) {
            ContainerUtil.applyStyle(view, params.optJSONObject("style"));
            CoverViewUtil.applyTextStyle(textView, params.optJSONObject("text"));
        }
        return true;
    }
}
