/*
 * WebView helpers. One wraps an HTML fragment in a full page with a mobile viewport and dark-theme
 * styling, then loads it as data. The other sets the scrolling, caching, script and media options.
 */
package com.cyvenor.groot.arch.base

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * 加载 HTML，并在末尾追加占位 view
 */
fun WebView.loadHtmlWithPlaceholder(data: String, placeholderPx: Int) {
    var bodyHTML = data
    // A non-positive height adds nothing. Otherwise an invisible full-width div of that CSS pixel
    // height follows the content, adding blank scroll space at the end.
    if (placeholderPx > 0) {
        val placeholderDiv = "<div style=\"width:100%;height:${placeholderPx}px;opacity:0;\"></div>"
        bodyHTML = "$data $placeholderDiv"
    }
    // The stylesheet fits images and videos to the page width with proportional height and removes
    // body margins. It draws text in half-transparent white at 13px and gives links a yellow
    // bottom border instead of an underline.
    val html = "<html><head>" +
            "<meta name=viewport  content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
            "<style>" +
            "img{" +
            "display: block; " +
            "width:100%; " +
            "height:auto;" +
            "max-width:100%;" +
            "object-fit: cover;" +
            "}" +
            "video{ " +
            "width:100%; " +
            "height:auto;" +
            "max-width: 100%;" +
            "}" +
            "html, body {" +
            "margin: 0px;" +
            "padding: 0px;" +
            "color:rgba(255, 255, 255, 0.5);" +
            "font-size:13px" +
            "}" +
            "p{" +
            "color:rgba(255, 255, 255, 0.5);" +
            "font-size: 13px;" +
            "word-break: break-word;" +
            "}" +
            "span{" +
            "color: rgba(255, 255, 255, 0.5);" +
            "font-size: 13px;" +
            "}" +
            "a{" +
            "color:#F4CC00;" +
            "text-decoration: none;" +
            "border-bottom: 1px solid #F4CC00;" +
            "}" +
            "table{" +
            "table-layout: fixed;" +
            "box-sizing: border-box;" +
            "}</style></head>" +
            "<body style=\"height:auto; width:100%;\">$bodyHTML</body></html>"

    // With a null base URL, relative links and image paths in the fragment have no base to resolve
    // against.
    loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}

@SuppressLint("RestrictedApi", "SetJavaScriptEnabled")
fun WebView.applyDefaultSettings() {
    // 隐藏滚动条
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false

    settings.apply {
        // The marker is appended directly to the existing agent string, with no separating space.
        userAgentString = "${userAgentString}groot"
        // Fixed at 100 so the system font-size setting does not scale the page text.
        textZoom = 100
        cacheMode = WebSettings.LOAD_DEFAULT
        javaScriptEnabled = true
        domStorageEnabled = true
        pluginState = WebSettings.PluginState.ON
        allowFileAccess = false
        mediaPlaybackRequiresUserGesture = false
        cacheMode = WebSettings.LOAD_DEFAULT
        loadsImagesAutomatically = true
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        useWideViewPort = true
        loadWithOverviewMode = true
    }
}
