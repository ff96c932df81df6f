/*
 * Hosts an AgentWeb page inside an activity. Overriding setContentView builds the web view right
 * after the layout is inflated, so getContainer can return a view from that layout. Subclasses
 * must supply the container. They may override the indicator, URL, client and settings hooks,
 * whose defaults are returned here. Pause, resume and destroy are forwarded to AgentWeb's web
 * lifecycle, so the page follows the activity's state.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;

/**
 * Activity flavour of fragment.BaseAgentWebFragment: the page is built into getContainer() as soon
 * as the subclass sets its content view, with the subclass's indicator, settings, client and URL.
 */
public abstract class BaseAgentWebActivity extends HkActivity {

    protected AgentWeb agentWeb;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call to setContentView(int) builds a new AgentWeb and replaces the field. Other
        // setContentView overloads are not overridden and build nothing.
        buildAgentWeb();
    }

    protected void buildAgentWeb() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setAgentWebWebSettings(getAgentWebSettings())
                .setWebViewClient(getWebViewClient())
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    @Override
    protected void onPause() {
        // agentWeb stays null if the subclass never called setContentView(int), so every lifecycle
        // hook checks it first.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @NonNull
    protected abstract ViewGroup getContainer();

    protected int getIndicatorColor() {
        return -1;
    }

    protected int getIndicatorHeight() {
        return -1;
    }

    @Nullable
    protected String getUrl() {
        // The empty default is handed to go() unchanged, so a subclass overrides this to load a
        // real page.
        return "";
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Nullable
    protected IAgentWebSettings getAgentWebSettings() {
        // Unless overridden, every page uses the instance returned by
        // AgentWebSettingsImpl.getInstance().
        return AgentWebSettingsImpl.getInstance();
    }
}
