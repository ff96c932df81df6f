/*
 * Hosts a viewer's live room: it reads a HotVideo from the launching Intent, shows its avatar,
 * then chains two network requests before any playback starts. loadRoomInfo fetches the room's
 * video config. Only when that succeeds and the viewer is not kicked does enterRoom fetch user
 * info, and only then is LivePlayFragment added to the container. Each failure path ends in
 * finish(). The fragment reads hotVideo, videoConfig and userInfo back through the
 * RoomDataProvider getters, so each stays null until its step has completed. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, leaves the room when an
 * EndChargeEvent arrives.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.common.event.EndChargeEvent;
import com.valmetor.yixiulive.fragment.LivePlayFragment;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LivePlayActivity extends HkActivity implements LivePlayFragment.RoomDataProvider {
    public static final String TAG = LivePlayActivity.class.getSimpleName();
    /**
     * Set once in onCreate from the "hotvideo" extra; it supplies the game id, vid, uid and avatar
     * used by both requests.
     */
    private HotVideo hotVideo;
    private SimpleDraweeView avatarView;
    /**
     * Pending Volley requests are kept so the error callbacks, a repeated enterRoom and onDestroy
     * can cancel them.
     */
    private Request enterRequest;
    private Request roomInfoRequest;
    private UserInfo userInfo;
    private VideoConfigModel videoConfig;
    private LivePlayFragment playFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注册Eventbus
        EventBus.getDefault().register(this);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //保持屏幕，界面不自动锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //将窗口设为无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // because requestWindowFeature must run before content is added or the framework throws.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_play);

        //初始化头部用户头像
        avatarView = (SimpleDraweeView) findView(R.id.sdv_avatar);

        if (getIntent() != null) {
            // The key "hotvideo" must match the launcher's key; MessageActivity.enterLiveRoom puts
            // the HotVideo under this same key.
            hotVideo = getIntent().getParcelableExtra("hotvideo");
        }

        // With no HotVideo no request is made and the screen closes; getHotVideo returns null in
        // this case.
        if (hotVideo == null) {
            Toast.makeText(this, "视频信息获取错误，请重试", Toast.LENGTH_SHORT).show();
            //直播间信息获取错误退出
            finish();
        } else {
            JsonUtils.loadImage(self(),avatarView, ApiClient.getAvatarUrl(hotVideo.avatar));
            loadRoomInfo();
        }
    }

    /**
     * 加载直播间的信息，成功获取后请求进入接口
     */
    private void loadRoomInfo() {
        String uid = HkApplication.getInstance().getCurrentUserId();
        // The request is stored in the field before it is queued, so the callbacks and onDestroy
        // can cancel it.
        roomInfoRequest = ApiClient.getInstance().getVideoConfig(hotVideo.game_id, hotVideo.vid, uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    // Gson turns the "data" string into the config that is later handed to
                    // LivePlayFragment.newInstance and returned by getVideoConfig.
                    videoConfig = new GsonBuilder().create().fromJson(response.optString("data"), VideoConfigModel.class);
                    // Only the exact string "1" blocks entry; any other value goes on to the
                    // user-info request.
                    if ((videoConfig.kick).equals("1")) {
                        Toast.makeText(self(), "您暂时不能进入该直播间", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        enterRoom(hotVideo.uid);
                    }
                } else {
                    // A non-zero state shows the mapped error message, clears the request and
                    // closes the room.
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
                    dealWithVolleyError(error);
                }
                finish();
            }
        });
        ApiClient.addToQueue(roomInfoRequest);
    }

    private void enterRoom(String uid) {
        // Cancels an earlier enter request so that only the latest callback sets userInfo and adds
        // the fragment.
        if (enterRequest != null) {
            enterRequest.cancel();
        }
        // The first argument is the current user's id and the second is the HotVideo's uid passed
        // in by loadRoomInfo.
        enterRequest = ApiClient.getInstance().getUserInfo(HkApplication.getInstance().getCurrentUserId(), uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    //获取用户信息成功，启动直播
                    userInfo = JsonUtils.fromJson((response.optString("data")), UserInfo.class);
                    playFragment = LivePlayFragment.newInstance(videoConfig);
                    // commitAllowingStateLoss lets the add go through even if this response
                    // arrives after the activity's state was saved, accepting that the add may be
                    // lost if that state is later restored.
                    getSupportFragmentTransaction().add(R.id.container, playFragment).commitAllowingStateLoss();
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                    finish();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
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

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance to consume the press; the activity only closes
        // when it returns false.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    //注册观察者
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endCharge(EndChargeEvent event) {
        // Going through onBackPressed means a fragment that handles back can consume it and keep
        // the room open; the recharge toast is shown either way.
        this.onBackPressed();
        Toast.makeText(this, "完成充值后请重新进入直播间", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        //撤销注册
        EventBus.getDefault().unregister(this);
        // Cancelling both requests stops their callbacks from calling finish or adding the
        // fragment after destruction.
        if (roomInfoRequest != null) {
            roomInfoRequest.cancel();
            roomInfoRequest = null;
        }
        if (enterRequest != null) {
            enterRequest.cancel();
            enterRequest = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null if the Intent carried no HotVideo.
     */
    @Override
    public HotVideo getHotVideo() {
        return hotVideo;
    }

    /**
     * Returns null until the config request has succeeded.
     */
    @Override
    public VideoConfigModel getVideoConfig() {
        return videoConfig;
    }

    /**
     * Returns null until the user-info request has succeeded.
     */
    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
