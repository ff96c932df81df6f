/*
 * Runs the link-mic PK session on the presenter side: plays the other streamer's live stream into
 * a TXCloudVideoView with a lazily built TXLivePlayer, loads the account balance over the API, and
 * asks the user whether to disconnect when playback fails or ends. Player events return through
 * onPlayEvent into stopLinkPlay, which either resets silently or shows a confirmation dialog whose
 * positive button calls view.disconnectLinkMic. The playing flag and playUrl are shared state:
 * startPlay sets them, resetPlayer clears them, and restartPlay, endPk and isPlaying read them.
 */
package com.valmetor.yixiulive.linkmic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.pc.PcLivePresenter;
import com.valmetor.yixiulive.model.Balance;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.room.LinkMicPKView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;

public class LinkMicPresenterImpl implements LinkMicContract.LinkMicPresenter, ITXLivePlayListener {
    private final String tag = PcLivePresenter.class.getSimpleName();


    private VideoConfigModel videoConfig;
    private UserInfo userInfo;
    /**
     * Set true once startPlay hands a URL to the player; only resetPlayer sets it back to false.
     */
    private boolean playing;
    /**
     * Latest balance request, kept so a newer load or an error can cancel it.
     */
    private Request balanceRequest;


    @NonNull
    private LinkMicContract.LinkMicView view;
    private TXLivePlayer player;
    /**
     * Last URL actually started; restartPlay replays it, and after resetPlayer empties it,
     * restartPlay starts nothing.
     */
    private String playUrl;
    private AlertDialog dialog;
    private Context context;
    /**
     * Built on the first initPlayer call and reused by every later player.
     */
    private TXLivePlayConfig playConfig;

    public LinkMicPresenterImpl(Context context, @NonNull LinkMicContract.LinkMicView view,
                                @NonNull VideoConfigModel videoConfig, @NonNull UserInfo userInfo) {
        this.view = view;
        // The view receives the presenter before the fields below are assigned, so getVideoConfig
        // or getUserInfo called from onValue would still return null.
        this.view.onValue(this);
        this.videoConfig = videoConfig;
        this.userInfo = userInfo;
        this.context = context;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public VideoConfigModel getVideoConfig() {
        return videoConfig;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void loadBalance() {
        // Any earlier request is passed to cancel() and dropped before a new one is built, so only the
        // latest request is kept.
        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }
        // State 0 parses data into a Balance and shows its account; any other state shows the
        // mapped error toast, then goes through onErrorResponse, which cancels and clears the
        // request.
        balanceRequest = ApiClient.getInstance().getAccountBalance(HkApplication.getInstance().getCurrentUserId(),
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleBalance((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (balanceRequest != null) {
                            balanceRequest.cancel();
                            balanceRequest = null;
                        }
                    }

                    public void handleBalance(JSONObject res) {
                        int state = res.optInt("state");
                        if (state == 0) {
                            Balance balance = JsonUtils.fromJson(res.optString("data"), Balance.class);
                            if (balance != null) {
                                //显示余额
                                int account = Integer.parseInt(balance.account);
                                Log.e("BaseGame", "Live account: " + account);
                                view.showBalance(account);
                            }
                        } else {
                            String msg = StateCodeMessages.getErrorMessage(state, null);
                            HkToast.create(context, msg, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                });
        ApiClient.addToQueue(balanceRequest);
    }

    @Override
    public void stopLinkPlay(int state) {
        JsonUtils.writeLog("拿到状态码（" + state + "）结束pk");
        // 98 and 99 stop the player and return the views to idle without asking. Every other code,
        // including 0 for a normal end and 1 for a network disconnect from onPlayEvent, shows a
        // dialog that cannot be cancelled.
        if (state == 99 || state == 98) {
            resetPlayer();
            return;
        }
        try {
            // show play dialog
            String msg = "出现了一个异常（" + JsonUtils.describeCode(state) + "），是否断开连麦?";
            if (state == 1) {// 直播中断
                msg = "对方主播视频流拉取失败（" + JsonUtils.describeCode(state) + "），是否断开连麦?";
            }
            // The dialog is kept in a field so both buttons and the catch block can dismiss it;
            // "断开" also calls view.disconnectLinkMic, while "忽略" only closes it.
            dialog = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("断开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LinkMicPresenterImpl.this.dialog.dismiss();
                            view.disconnectLinkMic();
                        }
                    })
                    .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LinkMicPresenterImpl.this.dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        } catch (Exception e) {
            String error = e.toString();
            Log.e(tag, "stopPlay: " + error);
            // The logged error text is cut to 100 characters, so a 250-character message keeps
            // only its first 100.
            JsonUtils.writeLog("连麦异常，调用stopplay()方法失败!" + (error.length() >= 100 ? error.substring(0, 100) : error));
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    @Override
    public void restartPlay(TXCloudVideoView videoView, LinkMicPKView timerView) {
        // startPlay returns early for an empty URL or an unsupported scheme and leaves playing
        // unchanged, so the timer starts only if playing is true afterwards.
        startPlay(playUrl, videoView);
        if (!playing) {
            return;
        }

        if (timerView != null) {
            timerView.startTimer();
        }
    }

    @Override
    public void stopPlayer(LinkMicPKView timerView) {
        // The loading animation stops even without a player; timerView is dereferenced whenever a
        // player exists, so it must not be null then.
        view.stopLoadingAnimation();
        if (player != null) {
            player.stopPlay(true);
            timerView.resetTimer();
        }
    }

    @Override
    public void endPk(TXCloudVideoView videoView, int pkTime) {

        // The prompt or reset runs only while playing; the video view and player are torn down
        // either way, and dropping the player makes the next startPlay build a new one through
        // initPlayer.
        if (playing) {
            stopLinkPlay(pkTime);
        }
        if (videoView != null) {
            videoView.onDestroy();

        }
        if (player != null) {
            player.stopPlay(true);
            // The listener is detached so the discarded player can no longer call onPlayEvent.
            player.setPlayListener(null);

        }
        player = null;
    }

    private void resetPlayer() {
        // The player object is only stopped and kept, so a later startPlay reuses it instead of
        // building a new one.
        playing = false;
        playUrl = "";
        if (player != null) {
            player.stopPlay(true);
        }
        if (view != null) {
            view.hideLinkMicViews();
            view.showIdle();
        }
    }

    public void initPlayer() {
        if (playConfig == null)
            playConfig = new TXLivePlayConfig();
        // Each call builds a new player that reports to this presenter, with hardware decoding,
        // full-fill rendering and echo cancellation turned on in the shared config.
        player = new TXLivePlayer(context);
        player.setPlayListener(this);

        player.enableHardwareDecode(true);

        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);

        // 开启回声消除
        playConfig.enableAEC(true);

        player.setConfig(playConfig);
    }

    @Override
    public void startPlay(String playUrl, TXCloudVideoView videoView) {
        // A null or empty URL returns before showLinkLayout, so the view is left untouched.
        if (playUrl == null || playUrl.length() <= 0) {
            return;
        }
        // 根据播放地址进行启动
        if (player == null) {
            // 无player，进行player初始化
            initPlayer();
        }
        // The link layout is shown before the scheme check, so an unsupported URL still shows the
        // layout but starts nothing.
        view.showLinkLayout();

        int playType = -1;
        if (playUrl.startsWith("rtmp://")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else {
            return;
        }

        this.playUrl = playUrl;

        view.showLoading();
        if (player != null) {
            player.setPlayerView(videoView);
            player.startPlay(playUrl, playType);

            // playing becomes true as soon as the player is asked to start, before
            // PLAY_EVT_PLAY_BEGIN arrives.
            playing = true;

                JsonUtils.writeLog("开始播放对方主播rtmp--》" + playUrl);
            }
        Log.e("LinkMic", "startPlay: " + this.playUrl);
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        //处理播放事件
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Play begin only stops the loading animation; a network disconnect passes state 1 and
            // a normal end passes state 0, and both lead to the disconnect prompt.
            view.stopLoadingAnimation();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            stopLinkPlay(1);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopLinkPlay(0);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
