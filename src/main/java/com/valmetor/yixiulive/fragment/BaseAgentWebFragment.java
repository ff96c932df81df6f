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
import com.just.agentweb.aj;
import com.just.agentweb.ak;
import com.just.agentweb.al;
import com.just.agentweb.f;
import com.just.agentweb.g;
import com.just.agentweb.u;
import com.just.agentweb.z;
import com.valmetor.yixiulive.R;

/**
 * Base for web-page fragments built on AgentWeb. Subclasses supply the container and may override
 * the getters below.
 */
public abstract class BaseAgentWebFragment extends Fragment {
    private aj eventHandler;
    private ak clientHandler;
    private ErrorPageConfig errorPageConfig;
    protected AgentWeb agentWeb;
    private g securityHandler;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ErrorPageConfig errorPageConfig = getErrorPageConfig();

        // Each getter is read once here, so overrides must be ready before super.onViewCreated
        // runs. The -1, -1 layout params are MATCH_PARENT in both directions.
        agentWeb = AgentWeb.a(this)
                .a(getContainer(), new ViewGroup.LayoutParams(-1, -1))
                .a(getBackgroundColor(), getIndicatorHeight())
                .a(getWebView())
                .a(getJsInterfaceHandler())
                .a(getWebCreator())
                .a(getWebViewClient())
                .a(getUiController())
                .a(getWebChromeClient())
                .b()
                .a(DefaultWebClient.OpenOtherPageWays.ASK)
                .a(AgentWeb.SecurityType.STRICT_CHECK)
                .a(getSecurityHandler())
                .a(errorPageConfig.errorLayoutRes, errorPageConfig.reserved)
                .a(getEventHandler())
                .a(getClientHandler())
                .a()
                .a()
                .a(getDefaultUrl());
    }

    @NonNull
    protected ErrorPageConfig getErrorPageConfig() {
        // Created lazily and kept, so repeated calls return the same instance.
        if (errorPageConfig == null) {
            this.errorPageConfig = new ErrorPageConfig();
        }
        return errorPageConfig;
    }

    @Nullable
    protected g getSecurityHandler() {
        return securityHandler;
    }

    @Override
    public void onPause() {
        // agentWeb stays null if the view was never created, hence the null checks here and in
        // onResume and onDestroy.
        if (agentWeb != null) {
            agentWeb.b().b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.b().a();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    protected String getDefaultUrl() {
        // Subclasses override this to choose the page loaded when the view is created.
        return "";
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.b().c();
        }
        super.onDestroy();
    }

    @Nullable
    protected u getWebCreator() {
        return f.a();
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
    protected z getJsInterfaceHandler() {
        return null;
    }

    @Nullable
    protected al getUiController() {
        return null;
    }

    @NonNull
    protected aj getEventHandler() {
        // A new handler is created and stored on every call.
        return eventHandler = new aj() {};
    }

    @NonNull
    protected ak getClientHandler() {
        return clientHandler = new ak() {};
    }

    @NonNull
    protected abstract ViewGroup getContainer();

    protected static class ErrorPageConfig {
        /**
         * Read only by the builder in onViewCreated. There are no setters, so a subclass always
         * gets the bundled error layout and reserved stays 0.
         */
        private int errorLayoutRes = R.layout.agentweb_error_page;
        private int reserved;
    }
}
