/*
 * Opens a PC game live room in a full-screen, keep-screen-on window through a chain of steps.
 * onCreate reads the HotVideo from the intent and requests the video config. A successful config
 * response requests the uploader's user info, and a successful user-info response calls
 * showFragment. showFragment builds the PcLiveFragment and wires a PcLivePresenter to it. A failed
 * config request, or a non-zero state from either request, shows a toast and finishes the
 * activity. Both in-flight Volley requests are kept in fields so their callbacks can cancel and
 * clear them.
 */
package com.valmetor.yixiulive.live.pc;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.HkActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class PcLiveActivity extends HkActivity {

    public static final String TAG = PcLiveActivity.class.getSimpleName();

    /**
     * Filled in order: hotVideo in onCreate, videoConfig after the config response, userInfo after
     * the user-info response; showFragment needs all three.
     */
    private VideoConfigModel videoConfig;
    private UserInfo userInfo;
    private HotVideo hotVideo;
    private PcLiveFragment fragment;
    private Request videoConfigRequest;
    private Request userInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game_liveroom);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be supplied under "video_info", because its game_id, vid and uid are read before
        // any null check.
        hotVideo = getIntent().getParcelableExtra("video_info");

        loadVideoConfig();
    }

    /**
     * 获取配置信息
     */
    private void loadVideoConfig() {
        String user = HkApplication.getInstance().getCurrentUserId();
        // The request is stored in the field as it is queued, so the error callback can call cancel()
        // on it and clear it.
        ApiClient.addToQueue(videoConfigRequest =
                ApiClient.getInstance().getVideoConfig(hotVideo.game_id, hotVideo.vid, user, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleConfigResponse((JSONObject) response);
                    }

                    // Cancels and clears the stored request, logs only when an error object
                    // exists, then shows a read-error toast and finishes; handleConfigResponse
                    // also comes here with null.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (videoConfigRequest != null) {
                            videoConfigRequest.cancel();
                            videoConfigRequest = null;
                        }
                        if (error != null)
                            Log.e(TAG, "onErrorResponse: " + error.getMessage());
                        Toast.makeText(PcLiveActivity.this, "视频信息读取异常，请重试", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    // State 0 means success: data is parsed into VideoConfigModel with a default
                    // Gson, then user info is requested with hotVideo.uid. Any other state takes
                    // the error path with a null error, so only the log line is skipped.
                    public void handleConfigResponse(JSONObject response) {
                        if (response.optInt("state") == 0) {
                            videoConfig = new GsonBuilder().create().fromJson(response.optString("data"),
                                    VideoConfigModel.class);
                            loadUserInfo(hotVideo.uid);
                        } else {
                            onErrorResponse(null);
                        }
                    }
                }));
    }

    private void loadUserInfo(String uploaderUid) {
        // A previous user-info request gets cancel() before the field is replaced by the new one.
        if (userInfoRequest != null)
            userInfoRequest.cancel();
        // accountId is the current user; uploaderUid is the uid whose info is fetched.
        String accountId = HkApplication.getInstance().getCurrentUserId();
        ApiClient.addToQueue(userInfoRequest =
                ApiClient.getInstance().getUserInfo(accountId, uploaderUid, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleUserInfoResponse((JSONObject) response);
                    }

                    // A network error only clears the request and goes to dealWithVolleyError;
                    // nothing here toasts or finishes, and a null error just clears.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (userInfoRequest != null) {
                            userInfoRequest.cancel();
                            userInfoRequest = null;
                        }
                        if (error != null)
                            dealWithVolleyError(error);
                    }

                    // State 0: data becomes userInfo via JsonUtils and the room is built.
                    // Otherwise the message mapped from the state is toasted, the activity
                    // finishes, and onErrorResponse(null) only cancels and clears the request.
                    public void handleUserInfoResponse(final JSONObject response) {
                        int state = response.optInt("state");
                        if (state == 0) {//收到成功状态码
                            userInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                            showFragment();
                        } else {
                            Toast.makeText(PcLiveActivity.this,
                                    StateCodeMessages.getErrorMessage(state, getApplicationContext()),
                                    Toast.LENGTH_LONG).show();
                            finish();
                            onErrorResponse(null);
                        }
                    }
                }));
    }

    private void showFragment() {
        // Any missing model gives the same read-error toast and a finish instead of the room.
        if (hotVideo == null || videoConfig == null || userInfo == null) {
            Toast.makeText(this, "视频信息读取异常，请重试", Toast.LENGTH_LONG).show();
            finish();
        } else {
            fragment = PcLiveFragment.newInstance(videoConfig);
            // The presenter is not kept here; its constructor hands it to the fragment through
            // onResult.
            new PcLivePresenter(this, fragment, hotVideo, videoConfig, userInfo);
            // commitAllowingStateLoss lets this run from a network callback after the activity
            // state was saved, where commit() would throw IllegalStateException.
            getSupportFragmentTransaction()
                    .replace(R.id.container, fragment, PcLiveFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The room's fragment gets the back press first (in landscape it turns the screen back).
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
