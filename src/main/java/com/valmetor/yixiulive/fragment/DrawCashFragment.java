/*
 * Lets the current user link a WeChat account to their profile. The host Context must implement
 * AuthCallback or onAttach throws. Clicks on the back view and the bind view go through onClick;
 * binding starts a ShareLoginHelper login on the Wechat platform, and its callback reads openid
 * and unionid and, when both are non-empty, sends bindWechatOpenId. The server's message or a
 * state-code message is shown as a toast. One request field is shared: a new bind, an error and
 * onDestroyView each cancel it.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.shareLogin.ShareLoginCallback;
import com.valmetor.yixiulive.shareLogin.ShareLoginHelper;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import java.util.HashMap;

import org.json.JSONObject;

public class DrawCashFragment extends HkFragment implements View.OnClickListener {
    private RelativeLayout backView;
    private TextView titleView;
    private TextViewWithFont bindWxView;
    /**
     * The single bind request in flight; replaced by each bindWeixin call and cancelled on error
     * and in onDestroyView.
     */
    private Request request;
    public static final String TAG = DrawCashFragment.class.getSimpleName();
    private AuthCallback listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement AuthCallback fails here with
        // IllegalArgumentException, before any view is created.
        if (!(context instanceof AuthCallback)) {
            throw new IllegalArgumentException();
        }
        listener = (AuthCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, since the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_drawcash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backView = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        bindWxView = (TextViewWithFont) findView(R.id.tv_binding_wx);

        titleView.setText("绑定微信");

        backView.setOnClickListener(this);
        bindWxView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling on view teardown stops Volley from delivering a late bind result to a
        // fragment whose views are gone.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views found in onViewCreated; a click can match at most
        // one of them.
        if(v==backView){
            goBack();
        }
        if(v==bindWxView){
            startWechatAuth();
        }
    }

    private void startWechatAuth() {
        ShareLoginHelper shareLoginHelper = new ShareLoginHelper();
        shareLoginHelper.setPlatform(Wechat.NAME);
        shareLoginHelper.setCallback(new ShareLoginCallback() {
            @Override
            public boolean onResult(String platform, HashMap<String, Object> verify, String userId, String token) {
                // The loading dialog opens before the ids are checked, so each branch below must
                // close it: directly here when an id is missing, or in handleResponse or
                // onErrorResponse once a bind request finishes.
                showLoading("正在绑定...", true);
                // Both ids are read from the verify map and cast to String; if either is null or
                // empty no request is sent and only a failure toast appears.
                String openid = (String) verify.get("openid");
                String unionId = (String) verify.get("unionid");
                if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(unionId)) {
                    cancelDialog(loadingDialog);
                    HkToast.create(getContextSafe(),"绑定失败！",2000).show();
                }else{
                    bindWeixin(openid, unionId);
                }
                return true;
            }
        });
        // The callback is set before login starts, so the login result is delivered to it.
        shareLoginHelper.login(getContextSafe());
    }
    private void bindWeixin(String openid, String unionId) {
        // Cancelling the previous request keeps at most one bind outstanding.
        if(request!=null){request.cancel();}
        request=ApiClient.getInstance().bindWechatOpenId(HkApplication.getInstance().getCurrentUserId(), openid, unionId, new ApiListener() {
            @Override
            public void onResponse(Object jsonResponse) {
                handleResponse((JSONObject)jsonResponse);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is closed first, so it also closes on the null-error call from
                // handleResponse.
                cancelDialog(loadingDialog);
                if (request != null){
                    request.cancel();
                    request = null;
                }
                // A null error means the call came from handleResponse on a non-zero state, which
                // already toasted its message, so showError is skipped to avoid a second message.
                if (volleyError != null) {
                    showError(volleyError);
                }
            }
            public void handleResponse(JSONObject response) {
                cancelDialog(loadingDialog);
                int state=response.optInt("state");
                if(state==0){
                    // On success the toast shows the server's own "msg" text.
                    String msg=response.optString("msg");
                    HkToast.create(getContextSafe(),msg,2000).show();
                }else{
                    // The state code is mapped to a message with the application context, while
                    // the toast uses getContextSafe.
                    String errMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(),errMsg,2000).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }
    /**
     * Has no methods; onAttach only checks that the host implements it.
     */
    public interface AuthCallback {

    }
}
