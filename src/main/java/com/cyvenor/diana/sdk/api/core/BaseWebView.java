/*
 * Common WebView base for the JS engines: each of the three constructors applies the same
 * settings, and destroy records the destroyed flag before the view is released.
 */
package com.cyvenor.diana.sdk.api.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.interfaces.IBridge;

/**
 * 逻辑层与视图层 WebView 的公共基类: 打开 JS、DOM 存储和本地文件访问, 记录是否已销毁.
 */
public abstract class BaseWebView extends WebView implements IJsEngine {

    /**
     * Set only by destroy, before super.destroy runs, and never reset.
     */
    public boolean isDestroyed;

    public BaseWebView(@NonNull Context context) {
        super(context);
        initSettings();
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Plain file access stays on, but scripts on file URLs may not read other file URLs.
        settings.setAllowFileAccessFromFileURLs(false);
        // Media can start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Does nothing here; the bridge passed in is not stored.
     */
    @Override
    public void setJsHandler(IBridge bridge) {
    }

    @Override
    public void destroy() {
        isDestroyed = true;
        super.destroy();
    }
}
