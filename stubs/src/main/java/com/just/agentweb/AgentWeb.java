// Stand-in for AgentWeb 4.x (not served by any registry): builds a WebView (with a progress indicator
// and an error layout) into the caller's container, applies its settings and clients, loads the URL,
// adds JavaScript objects, calls page functions (quickCallJs) and follows the page's lifecycle.
package com.just.agentweb;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final AgentBuilder builder;
    private final WebView webView;
    private final FrameLayout frame;
    private View indicator;
    private View errorView;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    private AgentWeb(AgentBuilder builder) {
        this.builder = builder;
        Activity activity = builder.activity;
        frame = new FrameLayout(activity);
        View content;
        if (builder.webLayout != null) {
            webView = builder.webLayout.getWebView();
            content = builder.webLayout.getLayout();
        } else {
            webView = builder.webView != null ? builder.webView : new WebView(activity);
            content = webView;
        }
        frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (builder.indicator) {
            int height = (int) ((builder.indicatorHeightDp > 0 ? builder.indicatorHeightDp : 3) * activity.getResources().getDisplayMetrics().density);
            indicator = new View(activity);
            indicator.setBackgroundColor(builder.indicatorColor);
            indicator.setPivotX(0);
            indicator.setScaleX(0);
            indicator.setVisibility(View.GONE);
            frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
    }

    Activity getActivity() {
        return builder.activity;
    }

    void ready() {
        (builder.settings != null ? builder.settings : AgentWebSettingsImpl.getInstance()).toSetting(webView);
        WebViewClient client = new DefaultWebClient(this, builder.client, builder.ways, builder.interceptUnknownUrl);
        for (int i = builder.middleClients.size() - 1; i >= 0; i--) {
            builder.middleClients.get(i).setDelegate(client);
            client = builder.middleClients.get(i);
        }
        webView.setWebViewClient(client);
        WebChromeClient chrome = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    indicator.setScaleX(newProgress / 100f);
                }
                if (builder.chrome != null) builder.chrome.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (builder.chrome != null) builder.chrome.onReceivedTitle(view, title);
            }
        };
        for (int i = builder.middleChromes.size() - 1; i >= 0; i--) {
            builder.middleChromes.get(i).setDelegate(chrome);
            chrome = builder.middleChromes.get(i);
        }
        webView.setWebChromeClient(chrome);
        if (builder.parent != null) {
            builder.parent.addView(frame, builder.layoutParams != null ? builder.layoutParams : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    void go(String url) {
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    void showErrorView(boolean show) {
        if (show && errorView == null && builder.errorLayout != 0) {
            errorView = LayoutInflater.from(builder.activity).inflate(builder.errorLayout, frame, false);
            View click = builder.errorClickId > 0 ? errorView.findViewById(builder.errorClickId) : null;
            (click != null ? click : errorView).setOnClickListener(v -> {
                showErrorView(false);
                webView.reload();
            });
            frame.addView(errorView);
        }
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                webView.onPause();
                webView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                if (frame.getParent() instanceof ViewGroup) {
                    ((ViewGroup) frame.getParent()).removeView(frame);
                }
                webView.destroy();
            }
        };
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return (method, params) -> {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append(isJson(params[i]) ? params[i]
                        : "\"" + String.valueOf(params[i]).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"");
            }
            String script = js.append(')').toString();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.post(() -> webView.evaluateJavascript(script, null));
            }
        };
    }

    private static boolean isJson(String s) {
        if (s == null) return false;
        String t = s.trim();
        try {
            if (t.startsWith("{")) {
                new JSONObject(t);
                return true;
            }
            if (t.startsWith("[")) {
                new JSONArray(t);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                if (builder.securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                    throw new IllegalArgumentException(name + ": the object offers no @JavascriptInterface method");
                }
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    private static boolean hasJavascriptInterface(Object object) {
        for (Method m : object.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) return true;
        }
        return false;
    }

    /** Back goes back in the page history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        boolean indicator;
        int indicatorColor, indicatorHeightDp;
        WebView webView;
        IWebLayout webLayout;
        IAgentWebSettings settings;
        WebViewClient client;
        WebChromeClient chrome;
        AgentWebUIControllerImplBase uiController;
        boolean interceptUnknownUrl;
        DefaultWebClient.OpenOtherPageWays ways;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;
        PermissionInterceptor permissionInterceptor;
        int errorLayout, errorClickId;
        final List<MiddlewareWebChromeBase> middleChromes = new ArrayList<>();
        final List<MiddlewareWebClientBase> middleClients = new ArrayList<>();

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return new IndicatorBuilder(this);
        }
    }

    public static class IndicatorBuilder {
        private final AgentBuilder builder;

        IndicatorBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            builder.indicator = true;
            builder.indicatorColor = color;
            builder.indicatorHeightDp = heightDp;
            return new CommonBuilder(builder);
        }
    }

    public static class CommonBuilder {
        private final AgentBuilder builder;

        CommonBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder setWebView(WebView webView) {
            builder.webView = webView;
            return this;
        }

        public CommonBuilder setWebLayout(IWebLayout webLayout) {
            builder.webLayout = webLayout;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            builder.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            builder.client = client;
            return this;
        }

        /**
         * The controller is stored but never read in this stub; in AgentWeb it is used for the
         * library's dialogs and messages to the user.
         */
        public CommonBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            builder.uiController = controller;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient chrome) {
            builder.chrome = chrome;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            builder.interceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            builder.ways = ways;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            builder.securityType = type;
            return this;
        }

        /**
         * The interceptor is stored but never read in this stub; in AgentWeb it is consulted
         * before the page's permission requests are granted.
         */
        public CommonBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            builder.permissionInterceptor = interceptor;
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int errorLayout, int clickViewId) {
            builder.errorLayout = errorLayout;
            builder.errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            if (middleware != null) builder.middleChromes.add(middleware);
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            if (middleware != null) builder.middleClients.add(middleware);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(builder));
        }
    }
}
