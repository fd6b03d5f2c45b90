/*
 * A Page that shows web content. onCreateView inflates diana_layout_page, onViewCreated places a
 * full-size WebViewContainer in its web_layout, and navigateTo binds that container to this page
 * and loads the URL. navigateTo therefore needs onViewCreated to have run, or webView2 is still
 * null. init and attachPageManager only store the DianaView and PageManager that the getters and
 * getDianaFacade later return.
 */
package com.cyvenor.diana.sdk.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.webview.WebViewContainer;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.PageManager;

public class WebPage extends Page {

    public PageManager pageManager2;
    public DianaView dianaView3;
    public WebViewContainer webView2;
    public View rootView2;
    public String url2;

    /**
     * Keeps only the DianaView; path and appConfig are not used by this page.
     */
    @Override
    public void init(DianaView dianaView,String path, AppConfig appConfig) {
        this.dianaView3 = dianaView;
    }

    @Override
    public void attachPageManager(PageManager pageManager) {
        this.pageManager2 = pageManager;
    }

    @Override
    public void navigateTo(String url) {
        this.url2 = url;
        webView2.setPage(this);
        webView2.loadUrl(url);
    }

    @Override
    public String getComponentName() {
        return "webPage";
    }



    @Override
    public DianaFacade getDianaFacade() {
        // Needs init to have run first; before that dianaView3 is null.
        return this.dianaView3.getDianaFacade();
    }

    @Override
    public void invoke(String eventName, String dataJson, String callbackId) {
        super.invoke(eventName, dataJson, callbackId);
    }

    /**
     * Always answers null, so no synchronous bridge result comes from this page.
     */
    @Override
    public JsBridgeInvokeResponse invokeSync(String eventName, String dataJson) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView2 = inflater.inflate(R.layout.diana_layout_page, container, false );
        return rootView2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        webLayout = rootView2.findViewById(R.id.web_layout);
        webView2 = new WebViewContainer(getActivity());
        webLayout.addView(webView2,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Forwards name and params to notifyPageEvent; extra is dropped.
     */
    @Override
    public void publish(String name, String params, String extra) {
        notifyPageEvent(name,params);
    }

    @Override
    public DianaView getDianaView() {
        return dianaView3;
    }

    @Override
    public PageManager getPageManager() {
        return pageManager2;
    }

    @Override
    public void callback(String callbackId, String data) {

    }
}
