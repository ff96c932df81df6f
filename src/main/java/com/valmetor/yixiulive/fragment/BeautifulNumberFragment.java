/*
 * Hosts a web page, loaded from the URL given to newInstance, and connects its script to native
 * code. In onViewCreated a JsBridge is registered under the name "android" with this fragment as
 * its listener. Through it the page calls handleJsRequest, which sends a backend request; the JSON
 * reply is passed back by calling the page's receiveList function. The page can also call
 * showBuyDialog, and after a purchase the page is reloaded. A JavaScript alert whose message is
 * "1" opens the parent's recharge dialog instead of a normal alert. The pendingRequest field holds
 * the one bridge request still being tracked.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.view.agentweb.JsBridge;
import com.valmetor.yixiulive.view.room.LiveRoomDialog;

import java.util.Objects;

import org.json.JSONObject;

public class BeautifulNumberFragment extends BaseAgentWebFragment
        implements NumberBuyDialog.PurchaseListener, JsBridge.JsRequestListener {
    private final String tag = BeautifulNumberFragment.class.getSimpleName();
    /**
     * Bundle key that onCreate reads into leftAccount; Bundle.getInt yields 0 when the key is
     * absent.
     */
    public static String leftAccountKey = "left_account";

    private int leftAccount;
    private String currentTitle = "";
    /**
     * Empty until onCreate copies the "game_index_url" argument; getDefaultUrl hands this value to
     * the base class as the page to load.
     */
    private String gameIndexUrl = "";
    /**
     * The latest bridge request; starting a new one cancels it, so at most one tracked request is
     * in flight.
     */
    private Request pendingRequest;

    /**
     * Stores the URL under "game_index_url", the same key onCreate reads back.
     */
    public static BeautifulNumberFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("game_index_url", url);
        BeautifulNumberFragment fragment = new BeautifulNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments Bundle, both fields keep their defaults: 0 and the empty URL.
        if (getArguments() != null) {
            leftAccount = getArguments().getInt(leftAccountKey);
            gameIndexUrl = getArguments().getString("game_index_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_load, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page script reaches the bridge as window.android; setRequestListener(this) routes bridge
        // calls to this fragment's listener methods, such as handleJsRequest.
        JsBridge jsBridge = new JsBridge(agentWeb, getContext());
        jsBridge.setRequestListener(this);
        agentWeb.getJsInterfaceHolder().addJavaObject("android", jsBridge);
    }

    @Nullable
    @Override
    protected String getDefaultUrl() {
        return gameIndexUrl;
    }

    @Nullable
    @Override
    protected WebViewClient getWebViewClient() {
        // Every callback calls super first, so default WebView behaviour is kept and the overrides
        // only add logging.
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(tag, "onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(tag, "errorCode: " + errorCode + "  description: " + description
                        + "failingUrl: " + failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // WebResourceResponse.getStatusCode exists from API 21 on, so the call is guarded
                // by the SDK check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.e(tag, "StatusCode:" + errorResponse.getStatusCode());
                }
            }
        };
    }

    @Nullable
    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                boolean handled;
                // the page signals "1" when the recharge dialog should be opened
                if(message.equals("1")){
                    // Any parent other than a LiveRoomDialog is cast to LiveHkFragment.
                    if (getParentFragment() instanceof LiveRoomDialog) {
                        ((LiveRoomDialog) getParentFragment()).showRechargeDialog();
                    } else {
                        ((LiveHkFragment) getParentFragment()).showRechargeDialog();
                    }
                    result.cancel();
                    handled = true;
                } else {
                    handled = super.onJsAlert(view, url, message, result);
                }
                return handled;
            }
        };
    }

    @NonNull
    @Override
    protected ViewGroup getContainer() {
        // requireNonNull throws NullPointerException if this is called before the fragment has a
        // view.
        return (ViewGroup) Objects.requireNonNull(getView()).findViewById(R.id.fl_web_container);
    }

    @Override
    public void onPurchased() {
        // Reloads the page so it fetches its data again after the buy dialog reports a purchase.
        agentWeb.getWebCreator().getWebView().reload();
    }

    /**
     * method names the backend call and is echoed to receiveList so the page can match the reply;
     * type "post" sends data as a JSON body, and any other type sends it through
     * postWithJsonParams.
     */
    @Override
    public void handleJsRequest(final String method, final String type, String data) {
        // Cancelling the previous request keeps an older reply from reaching the page after a
        // newer call.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (type.equals("post")) {
            Request<JSONObject> request =  ApiClient.getInstance().postJsonBody(
                    method, data, new ApiListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged, never passed to the page; clearing
                            // pendingRequest leaves nothing for the next call to cancel.
                            if (pendingRequest != null) {
                                pendingRequest.cancel();
                                pendingRequest = null;
                            }
                            if (error != null) {
                                Log.e(tag, method + ":" + error.getMessage());
                            }
                        }

                        public void handleResponse(JSONObject response) {
                            Log.e(tag, method + ":" + response.toString());
                            // Runs receiveList(method, responseText) in the page, with the reply
                            // serialized back to a JSON string.
                            agentWeb.getJsAccessEntrace().quickCallJs("receiveList", method, response.toString());
                        }
                    });
            pendingRequest = request;
            ApiClient.addToQueue(request);
        } else {
            Request<JSONObject> request =  ApiClient.getInstance().postWithJsonParams(
                    method, data, new ApiListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pendingRequest != null) {
                                pendingRequest.cancel();
                                pendingRequest = null;
                            }
                            if (error != null) {
                                Log.e(tag, method + ":" + error.getMessage());
                            }
                        }

                        public void handleResponse(JSONObject response) {
                            Log.e(tag, method + ":" + response.toString());
                            agentWeb.getJsAccessEntrace().quickCallJs("receiveList", method, response.toString());
                        }
                    });
            pendingRequest = request;
            ApiClient.addToQueue(request);
        }
    }

    @Override
    public void showBuyDialog(String code, String price) {
        // code and price come from the page; with this fragment as listener, a completed purchase
        // triggers onPurchased and the page reloads.
        NumberBuyDialog buyDialog = NumberBuyDialog.newInstance(code, price);
        buyDialog.setListener(this);
        buyDialog.show(getChildFragmentManager(), NumberBuyDialog.class.getSimpleName());
    }
}
