// Stand-in for AgentWeb 4.x (not served by any registry): the default WebSettings: JavaScript, DOM storage, wide viewport.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * toSetting applies fixed WebSettings to the WebView and keeps them; getWebSettings gives null
 * before toSetting runs.
 */
public class AgentWebSettingsImpl implements IAgentWebSettings<WebSettings> {
    private WebSettings settings;

    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return settings;
    }
}
