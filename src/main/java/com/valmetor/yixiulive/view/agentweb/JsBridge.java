package com.valmetor.yixiulive.view.agentweb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

/**
 * Object the web page calls (added to the page under a name by the screen). Page calls arrive
 * on the WebView's thread and are handed to the listener on the main thread.
 */
public class JsBridge {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsRequestListener requestListener;

    /**
     * Neither argument is kept: the listener does the work.
     */
    public JsBridge(AgentWeb agentWeb, Context context) {
    }

    public void setRequestListener(JsRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * The page asks the app to call the API: method is the API path, type "post" or "get", data
     * the request body.
     */
    @JavascriptInterface
    public void handleJsRequest(final String method, final String type, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requestListener != null) requestListener.handleJsRequest(method, type, data);
            }
        });
    }

    /**
     * The page asks to buy the number with the given code at the given price.
     */
    @JavascriptInterface
    public void showBuyDialog(final String code, final String price) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requestListener != null) requestListener.showBuyDialog(code, price);
            }
        });
    }

    public interface JsRequestListener {
        void handleJsRequest(String method, String type, String data);

        void showBuyDialog(String code, String price);
    }
}
