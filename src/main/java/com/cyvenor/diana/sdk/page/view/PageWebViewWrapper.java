/*
 * Inflates the page layout into this frame, then looks up the pull-to-refresh container and the
 * page WebView from it. It wraps that WebView in a CustomViewContainer for native views. If
 * inflation or lookup throws, the error is logged and the fields keep whatever was set, so the
 * getters may return null.
 */
package com.cyvenor.diana.sdk.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.page.CustomViewContainer;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * 页面容器的webview
 */
public class PageWebViewWrapper extends FrameLayout {
    /**
     * Built around the inflated WebView; stays null if init fails first.
     */
    public CustomViewContainer nativeViewContainer;

    private DianaPtrFrameLayout mWebContainer;
    private PageWebView mWebView;

    public PageWebViewWrapper(@NonNull Context context) {
        super(context);
        init();
    }

    public PageWebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageWebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            // Passing this as the root attaches the inflated views directly as children of this
            // frame.
            View.inflate(getContext(), R.layout.diana_view_page_webview, this);
            mWebContainer = findViewById(R.id.ptr_web_container);
            mWebView = findViewById(R.id.web_view);

            nativeViewContainer = new CustomViewContainer(mWebView);
        } catch (Exception e) {
            MiniLog.error(e.getMessage() + "");
        }
    }

    @NonNull
    public DianaPtrFrameLayout getWebContainer() {
        return mWebContainer;
    }

    @NonNull
    public PageWebView getWebView() {
        return mWebView;
    }
}
