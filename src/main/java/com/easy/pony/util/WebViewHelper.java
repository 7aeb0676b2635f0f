/*
 * Static helpers for a WebView. One applies a fixed group of settings, and the other chooses
 * between the plain loadUrl and the overload that takes headers.
 */
package com.easy.pony.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public final class WebViewHelper {

    // JavaScript and DOM storage on; links open inside the same view.
    public static void setting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out at its viewport width,
        // then zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }

    // headers may be null.
    public static void loadUrl(String url, WebView webView, Map<String, String> headers) {
        if (headers == null) {
            // With no headers the single-argument overload is used.
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }
}
