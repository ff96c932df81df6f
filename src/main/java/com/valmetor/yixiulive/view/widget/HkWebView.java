package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's own pages: JavaScript and DOM storage on.
 */
public class HkWebView extends WebView {

    public HkWebView(Context context) {
        this(context, null);
    }

    public HkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Chrome client the app's pages are shown with; screens extend it for progress and title.
     */
    public static class HkWebChromeClient extends WebChromeClient {
    }
}
