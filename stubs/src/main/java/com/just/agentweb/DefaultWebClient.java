// Stand-in for AgentWeb 4.x (not served by any registry): AgentWeb's own WebViewClient. The caller's
// client is asked first; http(s) pages load in the WebView; other schemes open the app that handles
// them (asking first with ASK), and with interceptUnkownUrl those no app handles are not loaded.
// A main-frame error shows the error layout, whose click reloads the page.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The delegate answers first; a non-http(s) URL that some app handles is consumed, so DISALLOW
 * opens nothing and a cancelled ASK leaves the page unloaded.
 */
public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final AgentWeb agentWeb;
    private final WebViewClient delegate;
    private final OpenOtherPageWays ways;
    private final boolean interceptUnknownUrl;
    private boolean mainFrameError;

    DefaultWebClient(AgentWeb agentWeb, WebViewClient delegate, OpenOtherPageWays ways, boolean interceptUnknownUrl) {
        this.agentWeb = agentWeb;
        this.delegate = delegate != null ? delegate : new WebViewClient();
        this.ways = ways != null ? ways : OpenOtherPageWays.ASK;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate.shouldOverrideUrlLoading(view, request) || handleOther(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate.shouldOverrideUrlLoading(view, url) || handleOther(url);
    }

    private boolean handleOther(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        Activity activity = agentWeb.getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            if (ways == OpenOtherPageWays.DERECT) {
                activity.startActivity(intent);
            } else if (ways == OpenOtherPageWays.ASK) {
                new AlertDialog.Builder(activity)
                        .setMessage("Open this page in another app?")
                        .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(intent))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            return true;
        }
        return interceptUnknownUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Resetting here lets a finished page hide the error view unless a main-frame error
        // followed this start; the older error callback has no frame flag, so every error counts.
        mainFrameError = false;
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mainFrameError) {
            agentWeb.showErrorView(false);
        }
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameError = true;
            agentWeb.showErrorView(true);
        }
        delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mainFrameError = true;
        agentWeb.showErrorView(true);
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }
}
