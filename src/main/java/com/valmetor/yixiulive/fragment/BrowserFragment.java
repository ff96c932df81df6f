/*
 * Hosts an embedded WebView page whose address, title, request method and is-inner-link flag come
 * from the fragment arguments. onViewCreated binds the header views and rewrites the address
 * according to its form. It then turns on JavaScript, DOM storage, no-cache mode and a user-agent
 * suffix, and either POSTs an encoded uid body or loads the address with GET. The adjusted url and
 * title fields are later reused by buildShareUrl and the share sheet callbacks, so both are set
 * before any sharing can happen. Back presses are first offered to the WebView history through
 * onBackIntercepted, and page scripts can reach getAppVersion through the "android" bridge.
 */
package com.valmetor.yixiulive.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.BodyEncoder;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.ValidShareMessage;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.room.RoomShareSheetView;
import com.valmetor.yixiulive.view.widget.HkWebView;

import java.util.HashMap;

/**
 * 内嵌浏览器
 */
public class BrowserFragment extends HkFragment implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private TextView shareButton;
    private RelativeLayout backLayout;
    private RelativeLayout navigationBar;
    private ProgressBar progressBar;
    /**
     * Current user, read once in onViewCreated; its uid is appended to member pages and its avatar
     * is used as the share image.
     */
    private User user;
    private BottomSheetLayout bottomSheet;
    /**
     * Final page address after onViewCreated rewrites it; shared links and the vip title check
     * both read this rewritten value, not the raw argument.
     */
    private String url;
    private String title;
    /**
     * Compared only against "1"; when equal, uid and platform query parameters are added to the
     * loaded address and a channel parameter to shared links.
     */
    private String isInnerLink;
    /**
     * Built once per view and reused each time the share button opens the bottom sheet.
     */
    private RoomShareSheetView shareSheetView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_browser, container, false);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = HkApplication.getInstance().getCurrentUser();
        bottomSheet = (BottomSheetLayout) findView(R.id.bsl_browser);
        webView = (WebView) findView(R.id.wv_browser);
        titleView = (TextView) findView(R.id.header_title);
        shareButton = (TextView) findView(R.id.head_share);
        backLayout = (RelativeLayout) findView(R.id.rl_head_back);
        shareButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findView(R.id.pb_loading);
        navigationBar = (RelativeLayout) view.findViewById(R.id.navigation_bar);

        // Defaults so that a missing argument bundle leaves an empty url, which falls through
        // every branch below and skips loading.
        title = "";
        url = "";
        String method = "";
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            title = bundle.getString("extra-args-title");
            url = bundle.getString("extra-args-url");
            method = bundle.getString("extra-args-method");
            isInnerLink = bundle.getString("is-inner-link");
        }
        // Three address forms: local file pages keep the share button's space but hide it
        // (INVISIBLE); an address containing "member" gets the uid appended as is, e.g.
        // ".../member?id=" with uid "42" gives ".../member?id=42", is forced to GET and drops the
        // share button from layout (GONE); every other address goes through buildUrlWithParams.
        if (url.startsWith("file")) {
            shareButton.setVisibility(View.INVISIBLE);
        } else if (url.contains("member")) {
            url += user.getUid();
            method = "";
            shareButton.setVisibility(View.GONE);
        } else {
            url = buildUrlWithParams();
        }

        webView.getSettings().setDefaultTextEncodingName("UTF-8");  //设置字符编码
        webView.getSettings().setLoadsImagesAutomatically(true);    //设置自动加载图片
        webView.getSettings().setJavaScriptEnabled(true);           //启用JavaScript
        webView.getSettings().setDomStorageEnabled(true);           //设置可以使用localStorage
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are fetched fresh on each load rather than served from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this fragment's @JavascriptInterface methods to page scripts as window.android,
        // e.g. android.getAppVersion().
        webView.addJavascriptInterface(this, "android");            // webview主动调用native的方法

        // 设置UA
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends an app tag with version code and name to the default agent, e.g. code 12 and
        // name 2.3 give "... HkBrowser/12/2.3", so served pages can tell they run inside this app.
        userAgent += " HkBrowser/" + HkApplication.getInstance().getVersionCode()
                + "/" + HkApplication.getInstance().getVersionName();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new HkWebView.HkWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the loading bar from the 0-100 progress value; its visibility is toggled
                // separately by the WebViewClient callbacks.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String mtitle) {
                super.onReceivedTitle(view, mtitle);
            }
        });
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests on this custom scheme whose path contains "profile" open
                // UserDetailsActivity with the request URI as data; the version check is needed
                // because this WebResourceRequest overload exists only from API 21. The request is
                // still handed to the default handling afterwards.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        && (request.getUrl().getScheme().equals("feiyucandy"))
                        && (request.getUrl().getPath().contains("profile"))) {
                    Intent intent = new Intent(getContext(), UserDetailsActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(request.getUrl());
                    startActivity(intent);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start and hidden on finish or error, so the bar reappears for
                // every navigation inside the page.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Log.e("BrowserFragment", "errorCode: " + errorCode + "  description: " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // An empty title leaves the layout's default header text; updateTitleForVip may still
        // replace it at the end of setup.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // POST sends "uid=<current id>" run through BodyEncoder and then Base64-encoded by
        // JsonUtils, as the raw body bytes; member pages never take this path because method was
        // cleared above. Any other method value falls back to a plain GET load.
        if (!TextUtils.isEmpty(url) && "method_post".equals(method)) {
            String params = "uid=" + HkApplication.getInstance().getCurrentUserId();
            webView.postUrl(url, JsonUtils.encodeBase64(BodyEncoder.encode(params)).getBytes());
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // Each share callback builds a ValidShareMessage with the current uid and a channel name,
        // a share URL tagged with a short channel code, and passes both with the share_content
        // text, the user's avatar image and the page title to JsonUtils.share.
        shareSheetView = new RoomShareSheetView(getAppContext());
        shareSheetView.setShareItemListener(new RoomShareSheetView.ShareItemListener() {
            @Override
            public void onWeiboClick() {
                ValidShareMessage shareMessage = new ValidShareMessage(HkApplication.getInstance().getCurrentUserId(), "", "", "weibo");
                String url = buildShareUrl("wb");
                JsonUtils.share(
                        getString(R.string.share_content), ApiClient.getCoverUrl(user.avatar),
                        url, SinaWeibo.NAME, title, shareMessage);
            }

            @Override
            public void onQqClick() {
                ValidShareMessage shareMessage = new ValidShareMessage(HkApplication.getInstance().getCurrentUserId(), "", "", "qq");
                String url = buildShareUrl("qq");
                JsonUtils.share(
                        getString(R.string.share_content),
                        ApiClient.getCoverUrl(user.avatar),
                        url, QQ.NAME, title, shareMessage);
            }

            @Override
            public void onQzoneClick() {
                ValidShareMessage shareMessage = new ValidShareMessage(HkApplication.getInstance().getCurrentUserId(), "", "", "qzone");
                String url = buildShareUrl("qz");
                JsonUtils.share(
                        getString(R.string.share_content),
                        ApiClient.getCoverUrl(user.avatar),
                        url, QZone.NAME, title, shareMessage);
            }

            // Both WeChat targets take the image from getAvatarUrl, while the Weibo, QQ and Qzone
            // targets use getCoverUrl.
            @Override
            public void onWechatClick() {
                ValidShareMessage shareMessage = new ValidShareMessage(HkApplication.getInstance().getCurrentUserId(), "", "", "wx");
                String url = buildShareUrl("wx");
                JsonUtils.share(
                        getString(R.string.share_content),
                        ApiClient.getAvatarUrl(user.avatar),
                        url, Wechat.NAME, title, shareMessage);
            }

            @Override
            public void onWechatTimelineClick() {
                ValidShareMessage shareMessage = new ValidShareMessage(HkApplication.getInstance().getCurrentUserId(),
                        "", "", "wx_timeline");
                String url = buildShareUrl("tl");
                JsonUtils.share(
                        getString(R.string.share_content),
                        ApiClient.getAvatarUrl(user.avatar),
                        url, WechatMoments.NAME, title, shareMessage);
            }
        });
        updateTitleForVip();
    }

    /**
     * Runs after the argument title is set, so any url containing "vip" replaces it with a fixed
     * header.
     */
    private void updateTitleForVip() {
        if (url.contains("vip")) {
            titleView.setText("成长体系");
        }
    }

    /**
     * Leaves the address unchanged unless isInnerLink is "1"; then ApiClient.buildUrl merges uid
     * and platform "2" into it.
     */
    private String buildUrlWithParams() {
        String url = this.url;
        if ("1".equals(isInnerLink)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", HkApplication.getInstance().getCurrentUserId());
            map.put("platform", "2");
            url = ApiClient.buildUrl(this.url, map);
        }
        return url;
    }

    /**
     * Appends "&channel=" plus the code to the rewritten url only for inner links, e.g. "page?a=1"
     * with "wx" becomes "page?a=1&channel=wx"; other links are shared unchanged.
     */
    private String buildShareUrl(String channel) {
        String url = this.url;
        if ("1".equals(isInnerLink)) {
            url = this.url + "&channel=" + channel;
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // The back button leaves through the base class goBack; the share button opens the
        // prepared sheet in the bottom sheet layout.
        if (v == backLayout) {
            goBack();
        }

        if (v == shareButton) {
            bottomSheet.showWithSheetView(shareSheetView);
        }
    }

    @Override
    public boolean onBackIntercepted() {
        boolean handle = false;
        // Steps back through WebView history when possible and reports true so the host keeps the
        // fragment open; false lets normal back handling close it.
        if (webView.canGoBack()) {
            webView.goBack();
            handle = true;
        }
        return handle;
    }

    // webview主动调用native的方法
    @JavascriptInterface
    public String getAppVersion() {
        // Bridge methods are called on a WebView background thread, so the toast is posted to the
        // main handler; the script receives the fixed version string immediately.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "是德国的是法国梵蒂冈", Toast.LENGTH_SHORT).show();
            }
        });
        return "1.0.1";
    }

    /**
     * Lets subclasses show or hide the header bar; usable only after onViewCreated has bound
     * navigationBar.
     */
    protected void setNavigationBarVisibility(int visibility) {
        this.navigationBar.setVisibility(visibility);
    }
}
