/*
 * Hosts the anchor's broadcasting screen. It reads room id, share link, title, game id, share
 * title, live mode and an optional category id from Intent extras, and shows the current user's
 * avatar. It then fetches the room's video config and, on success, the current user's info. When
 * both models are present it creates LivePushFragment, builds a LinkMicPresenterImpl around it and
 * adds the fragment; failure paths finish the activity. The fragment reads the Intent values back
 * through the HostArgs getters, most of which turn null into an empty string.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.fragment.LivePushFragment;
import com.valmetor.yixiulive.linkmic.LinkMicPresenterImpl;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class LivePushActivity extends HkActivity implements LivePushFragment.HostArgs {
    private static final String TAG = LivePushActivity.class.getSimpleName();
    private ImageView avatarView;
    /**
     * Pending requests, cancelled on error, on a repeated enterRoom and in onDestroy so their
     * callbacks do not touch a closed screen.
     */
    private Request roomInfoRequest;
    private Request enterRequest;
    private UserInfo userInfo;
    private VideoConfigModel videoConfig;
    //直播ID
    private String vid;
    //分享链接
    private String shareUrl;
    //直播标题

    private String title;
    //游戏ID
    private String gameId;
    //是否为普通直播
    private boolean normalLive;
    private String shareTitle;
    private LivePushFragment pushFragment;
    //直播分类ID
    private String categoryId;

    /**
     * The no-title feature and the fullscreen and keep-screen-on flags are set before
     * super.onCreate and setContentView, because requestWindowFeature must run before content is
     * added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //将窗口设为无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏并保持屏幕常亮
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_push);
        if (getIntent() != null) {
            vid = getIntent().getStringExtra("extra-args-vid");
            shareUrl = getIntent().getStringExtra("extra-args-share-url");
            title = getIntent().getStringExtra("extra-args-title");
            gameId = getIntent().getStringExtra("extra-args-game-id");
            shareTitle = getIntent().getStringExtra("share_title");
            // Defaults to true when the extra is absent, which also makes getVideoQuality return
            // 2.
            normalLive = getIntent().getBooleanExtra("extra_normal_live", true);
            //当前主播的页面在那个区域
            if (getIntent().hasExtra("extra-args-category-id")) {
                categoryId = getIntent().getStringExtra("extra-args-category-id");
            }
        }
        avatarView = (ImageView) findView(R.id.sdv_avatar);
        // getCurrentUser() must return a user here, since its avatar is read directly.
        String avatarUrl = HkApplication.getInstance().getCurrentUser().avatar;
        //显示主播的图像
        JsonUtils.loadImage(self(), avatarUrl, avatarView);
        loadRoomInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending room config and user-info requests so their callbacks do not add a
        // fragment or finish a destroyed activity.
        super.onDestroy();
        if (roomInfoRequest != null) {
            roomInfoRequest.cancel();
            roomInfoRequest = null;
        }
        if (enterRequest != null) {
            enterRequest.cancel();
            enterRequest = null;
        }
    }

    @Override
    public String getRoomId() {
        // Null extras become empty strings, so the fragment gets non-null values from this getter
        // and from the share URL, title, game id and category getters; getShareTitle has no such
        // mapping and can return null.
        return vid == null ? "" : vid;
    }

    @Override
    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    @Override
    public String getLiveTitle() {
        return title == null ? "" : title;
    }

    @Override
    public String getGameId() {
        return gameId == null ? "" : gameId;
    }

    @Override
    public boolean isNormalLive() {
        return normalLive;
    }

    @Override
    public String getShareTitle() {
        return shareTitle;
    }

    @Override
    public int getVideoQuality() {
        return normalLive ? 2 : 3;
    }

    @Override
    public String getCategoryId() {
        return categoryId == null ? "" : categoryId;
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance to consume the press; the activity only closes
        // when it returns false.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }


    /**
     * 加载直播间的信息，成功获取后请求进入接口
     */
    private void loadRoomInfo() {
        String uid = HkApplication.getInstance().getCurrentUserId();
        // No kick check is made here: a zero state goes straight to enterRoom with the current
        // user's id.
        roomInfoRequest = ApiClient.getInstance().getVideoConfig(gameId, vid, uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                if (state == 0) {
                    videoConfig = new GsonBuilder().create().fromJson(response.optString("data"), VideoConfigModel.class);
                    // The current user's id is passed, so both ids sent by getUserInfo are the
                    // same.
                    enterRoom(HkApplication.getInstance().getCurrentUserId());
                } else {
                    // A non-zero state shows the mapped error message, clears the request and
                    // closes the screen.
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    this.onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cancel-and-null lets this method serve both Volley errors and the manual call
                // with null from the non-zero state path; a null error skips dealWithVolleyError
                // but still finishes.
                if (roomInfoRequest != null) {
                    roomInfoRequest.cancel();
                    roomInfoRequest = null;
                }
                if (error != null) {
                    Log.e(TAG, "onErrorResponse: " + error.getMessage());
                    dealWithVolleyError(error);
                }
                finish();
            }
        });
        ApiClient.addToQueue(roomInfoRequest);
    }

    /**
     * 用户进房获取用户信息
     *
     * @param uid 用户id
     */
    private void enterRoom(String uid) {
        // Cancels an earlier enter request so that only the latest callback builds the fragment.
        if (enterRequest != null) {
            enterRequest.cancel();
        }
        enterRequest = ApiClient.getInstance().getUserInfo(HkApplication.getInstance().getCurrentUserId(), uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    //获取用户信息成功，启动直播
                    userInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                    // If either model is missing, the screen closes instead of building a fragment
                    // around incomplete data.
                    if (videoConfig == null || userInfo == null) {
                        Toast.makeText(LivePushActivity.this, "直播数据创建异常，请重试", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // The fragment is created at most once per activity instance and then
                        // reused.
                        if (pushFragment == null) {
                            pushFragment = LivePushFragment.newInstance(videoConfig);
                        }
                        //连麦
                        new LinkMicPresenterImpl(LivePushActivity.this, pushFragment, videoConfig, userInfo);
                        // A plain commit throws IllegalStateException if this response arrives
                        // after the activity's state has been saved.
                        getSupportFragmentTransaction().add(R.id.container, pushFragment).commit();
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                    finish();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the field so onDestroy does not cancel a finished request; a null error
                // skips dealWithVolleyError but still finishes.
                if (enterRequest != null) {
                    enterRequest.cancel();
                    enterRequest = null;
                }
                if (error != null) {
                    dealWithVolleyError(error);
                }
                finish();
            }
        });
        ApiClient.addToQueue(enterRequest);
    }
}
