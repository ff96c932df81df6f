/*
 * Shows the login-choice screen: a looping background video, a notice text whose links open an
 * in-app browser, and entries for phone or WeChat login. WeChat login runs through
 * ShareLoginHelper. Its completion callback shows a loading dialog and reads the user's nickname,
 * avatar and unionid from the returned map. It passes these, with the openid and access token, to
 * requestThirdLogin, which sends one Volley request through ApiClient. The response's state field
 * decides the outcome: hand the parsed User to the hosting LoginActivity, open the bind-phone
 * screen, or show an error. Video playback follows the fragment's pause, resume and destroy
 * callbacks.
 */
package com.valmetor.yixiulive.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BindPhoneActivity;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.ThridLoginModel;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.shareLogin.ShareLoginCallback;
import com.valmetor.yixiulive.shareLogin.ShareLoginHelper;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class ChooseLoginFragment extends HkFragment {
    /**
     * Set in onAttach from the host context; the success path hands the user over only when this
     * is non-null.
     */
    private LoginActivity loginActivity;
    /**
     * The latest third-party login request, kept so that a new attempt or an error response can
     * cancel it.
     */
    private Request thirdLoginRequest;

    @BindView(R.id.tv_notice)
    SuperLinkTextView mTvSuperlink;
    @BindView(R.id.videoView)
    VideoView videoView;

    public static ChooseLoginFragment newInstance() {
        return new ChooseLoginFragment();
    }

    /**
     * The generated binding class attaches this to the tvPhone view through a debouncing listener;
     * the cast assumes the host activity is a LoginActivity.
     */
    @OnClick
    public void clickPhone() {
        ((LoginActivity) getActivity()).showPhoneLogin();
    }

    /**
     * The generated binding class attaches this to the tvWechat view.
     */
    @OnClick
    public void clickWechat() {
        startWechatLogin();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_choose_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //使用文字来作为点击事件的按钮
        mTvSuperlink.setSuperLinkClickListener((itemView, clickText) -> {
            // Each tapped link opens BrowserActivity, with the tapped text as its title and a
            // fixed agreement page as its URL, passed under the two extra keys below.
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), BrowserActivity.class);
            intent.putExtra("extra-args-title", clickText);
            intent.putExtra("extra-args-url", "http://web.example/doc/ua.html");
            startActivity(intent);
        });
        mTvSuperlink.setSuperLinkColor(getResources().getColor(R.color.text_color_light_green));
        mTvSuperlink.setText(getString(R.string.login_notice));

        // The background video is a resource of this package, addressed by its numeric resource id
        // instead of a raw resource name.
        String uri = "android.resource://com.valmetor.yixiulive/2131230720";
        videoView.setVideoURI(Uri.parse(uri));
        // Returning true marks the error as handled, so VideoView shows no error dialog; playback
        // just stops and the screen stays usable.
        videoView.setOnErrorListener((player, what, extra) -> {
            videoView.stopPlayback();
            return true;
        });
        // Looping can only be set on the MediaPlayer once it is prepared; the start() call below
        // waits inside VideoView until then.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        videoView.start();
    }

    private void startWechatLogin() {
        // A fresh helper is built for each tap, and the platform name selects WeChat as the login
        // provider.
        ShareLoginHelper shareLoginHelper = new ShareLoginHelper();
        shareLoginHelper.setPlatform(Wechat.NAME);
        shareLoginHelper.setCallback(new ShareLoginCallback() {
            @Override
            public boolean onLoginComplete(String thirdWay, HashMap<String, Object> infoMap, String accessToken, String
                    openid) {
                // The loading dialog opens before the request is sent. Every response path then
                // calls cancelDialog, except an exception thrown before it runs.
                showLoading("正在登录...", true);
                // These casts assume the info map holds strings under these keys; a missing key
                // gives null, while a non-string value throws ClassCastException.
                String nickname = (String) infoMap.get("nickname"); //昵称
                String portrait = (String) infoMap.get("headimgurl"); //头像
                String unionid = (String) infoMap.get("unionid"); //微信用户信息唯一ID

                // The third-way code is the string "2" on this path; the same value also goes into
                // the ThridLoginModel handed to the bind-phone screen.
                requestThirdLogin(nickname, openid, accessToken, portrait, "2", unionid);

                return true;
            }
        });
        shareLoginHelper.login(getContextSafe());
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    private void requestThirdLogin(final String nickname, final String openid, final String accesstoken,
                                   final String portrait, final String thirdWay, final String unionId) {
        // Built before the request so that the 1005 branch can pass exactly the values sent to the
        // server on to BindPhoneActivity.
        final ThridLoginModel thridLoginModel = new ThridLoginModel(nickname, openid, accesstoken, portrait,
                thirdWay, unionId);
        // Only one third-party login request is tracked. Starting another one first calls cancel() on
        // the earlier request before replacing it.
        if (thirdLoginRequest != null) {
            thirdLoginRequest.cancel();
        }
        thirdLoginRequest = ApiClient.getInstance().
                thirdLoginV2(nickname, openid, accesstoken, portrait, thirdWay, unionId, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the dialog, then cancels and forgets the request so the next
                        // attempt starts fresh; a null error means the call came from
                        // handleResponse, which already showed its own message.
                        cancelDialog(loadingDialog);
                        if (thirdLoginRequest != null) {
                            thirdLoginRequest.cancel();
                            thirdLoginRequest = null;
                        }
                        if (error != null)
                            showError(error);
                    }

                    public void handleResponse(JSONObject result) {
                        try {
                            Log.e(ChooseLoginFragment.class.getSimpleName(), "onResponse: " + result.toString());
                            cancelDialog(loadingDialog);
                            // optInt yields 0 when state is absent or not numeric, so such a
                            // response takes the success branch.
                            int state = result.optInt("state");
                            if (state == 0) {
                                // The data field is parsed from its string form into a User; if
                                // the host activity was never attached, the user is parsed but not
                                // handed on.
                                final User myUser = JsonUtils.fromJson(result.optString("data"), User.class);
                                if (loginActivity != null) {
                                    loginActivity.onLoginSuccess(myUser);
                                }
                            } else if (state == 1005) {
                                Toast.makeText(getContext(), "您需要先绑定手机号", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                                // The bind-phone screen receives the whole third-party login
                                // payload so it can finish the login after a phone number is
                                // bound.
                                intent.putExtra("third_data", thridLoginModel);
                                startActivity(intent);
                            } else {
                                //error code
                                String errorMessage = StateCodeMessages.getErrorMessage(state,
                                        getAppContext());
                                HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                                onErrorResponse(null);
                            }
                        } catch (Exception e) {
                            Log.e(ChooseLoginFragment.class.getSimpleName(), "onResponse: " + e.toString());
                            HkToast.create(getContextSafe(), "登陆失败", HkToast.Duration.SHORT).show();
                        }
                    }
                });
        // The request is stored in the field before it is queued, so the callbacks can always
        // reach it to cancel it.
        ApiClient.addToQueue(thirdLoginRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // This cast throws ClassCastException if the fragment is attached to any activity
            // other than LoginActivity.
            loginActivity = (LoginActivity) context;
        }
    }
}
