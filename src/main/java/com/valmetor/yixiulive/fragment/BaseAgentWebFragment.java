/*
 * Hosts a web page through the AgentWeb library inside a container view that subclasses supply.
 * onViewCreated builds the AgentWeb instance from a chain of overridable hooks, then loads
 * getDefaultUrl(). The hooks cover the web view, layout, settings, clients, UI controller,
 * permission interceptor, middlewares and error page. The fragment's pause, resume and destroy
 * callbacks are forwarded to the web lifecycle once that instance exists. Subclasses must
 * implement getContainer and may override any other hook; values the hooks return, null included,
 * are passed to the builder as they are.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.valmetor.yixiulive.R;

public abstract class BaseAgentWebFragment extends Fragment {
    private MiddlewareWebChromeBase middlewareWebChrome;
    private MiddlewareWebClientBase middlewareWebClient;
    private ErrorPageConfig errorPageConfig;
    /**
     * Built in onViewCreated and null before that. It is protected so subclasses can drive the
     * page after it loads.
     */
    protected AgentWeb agentWeb;
    private PermissionInterceptor permissionInterceptor;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once here, and both its fields go to setMainFrameErrorView.
        ErrorPageConfig errorPageConfig = getErrorPageConfig();

        // Layout params of -1 by -1 equal MATCH_PARENT in both directions, so the web content
        // fills the container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(getContainer(), new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getBackgroundColor(), getIndicatorHeight())
                .setWebView(getWebView())
                .setWebLayout(getWebLayout())
                .setAgentWebWebSettings(getAgentWebSettings())
                .setWebViewClient(getWebViewClient())
                .setAgentWebUIController(getUiController())
                .setWebChromeClient(getWebChromeClient())
                .interceptUnkownUrl()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setPermissionInterceptor(getPermissionInterceptor())
                .setMainFrameErrorView(errorPageConfig.errorLayoutRes, errorPageConfig.clickViewId)
                .useMiddlewareWebChrome(getMiddlewareWebChrome())
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .createAgentWeb()
                .ready()
                .go(getDefaultUrl());
    }

    @NonNull
    protected ErrorPageConfig getErrorPageConfig() {
        // Created on the first call and reused afterwards, so every call returns the same
        // instance.
        if (errorPageConfig == null) {
            this.errorPageConfig = new ErrorPageConfig();
        }
        return errorPageConfig;
    }

    @Nullable
    protected PermissionInterceptor getPermissionInterceptor() {
        // permissionInterceptor is never assigned in this class, so this returns null unless a
        // subclass overrides it.
        return permissionInterceptor;
    }

    @Override
    public void onPause() {
        // agentWeb is null until onViewCreated runs, so each lifecycle forward checks it first.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    protected String getDefaultUrl() {
        return "";
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Nullable
    protected IAgentWebSettings getAgentWebSettings() {
        return AgentWebSettingsImpl.getInstance();
    }

    @Nullable
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    @ColorInt
    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    protected int getIndicatorHeight() {
        return -1;
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Nullable
    protected WebView getWebView() {
        return null;
    }

    @Nullable
    protected IWebLayout getWebLayout() {
        return null;
    }

    @Nullable
    protected AgentWebUIControllerImplBase getUiController() {
        return null;
    }

    @NonNull
    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        // Each call makes a new empty middleware and stores it in the field, replacing any earlier
        // one. onViewCreated calls it once.
        return middlewareWebChrome = new MiddlewareWebChromeBase() {};
    }

    @NonNull
    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        return middlewareWebClient = new MiddlewareWebClientBase() {};
    }

    /**
     * Parent view that the web content is attached to. It must not be null.
     */
    @NonNull
    protected abstract ViewGroup getContainer();

    protected static class ErrorPageConfig {
        /**
         * Read only by the builder in onViewCreated. There are no setters, so a subclass always
         * gets the bundled error layout and clickViewId stays 0.
         */
        private int errorLayoutRes = R.layout.agentweb_error_page;
        private int clickViewId;
    }
}
