package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.agentweb.LogUtils;
import com.just.agentweb.IAgentWebSettings;
import com.valmetor.yixiulive.R;

public class H5Activity  extends BaseAgentWebActivity {
    private final String className = H5Activity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("h5_title");
        // A missing or empty title becomes "", so the header never shows null.
        setTitle(TextUtils.isEmpty(title)?"":title);
    }

    @NonNull
    @Override
    protected ViewGroup getContainer() {
        // The container comes from activity_web, so findViewById finds it only after
        // setContentView has run in onCreate.
        return (ViewGroup) findViewById(R.id.container);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web component gets each key first; the normal activity handling, such as finishing
        // on back, runs only when handleKeyEvent returns false.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event))
            return true;
        else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected int getIndicatorColor() {
        return Color.parseColor("#ff0000");
    }

    @Override
    protected int getIndicatorHeight() {
        return 3;
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Null when the activity was started without the "h5_url" extra.
        return getIntent().getStringExtra("h5_url");
    }

    @Nullable
    @Override
    protected WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Created together with the instance, so getWebViewClient returns this same client on every
     * call.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @RequiresApi(api = 21)

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean consumed = true;

            // Returning true tells the WebView the link was handled here, so it does not try to
            // load the scheme itself; any other URL gets the default decision.
            if (request.getUrl().toString().startsWith("weixin://")) {
                openExternal(request.getUrl().toString());
            } else {
                consumed = super.shouldOverrideUrlLoading(view, request);
            }
            return consumed;


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean consumed = true;
            // String-based callback used by older WebView versions; it applies the same rule so
            // both callback forms behave alike.
            if (url.startsWith("weixin://")) {
                openExternal(url);
            } else {
                consumed = super.shouldOverrideUrlLoading(view, url);
            }
            return consumed;
        }

        @RequiresApi(api = 21)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.getUrl().toString().startsWith("weixin://")) {
                openExternal(request.getUrl().toString());
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (failingUrl.startsWith("weixin://")) {
                openExternal(failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    };

    private void openExternal(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public IAgentWebSettings getAgentWebSettings() {
        return super.getAgentWebSettings();
    }

    /**
     * The extra key must match the one read in getUrl.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }
    public static void startWithTitle(Context context, String url,String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("h5_title", title);
        context.startActivity(intent);
    }

}
