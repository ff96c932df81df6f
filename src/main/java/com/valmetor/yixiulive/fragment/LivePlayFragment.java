/*
 * Plays either a live stream or a list of recorded videos through the Tencent TXLivePlayer, and
 * turns group chat traffic from LiveChatManager into updates on a room dialog laid over the video.
 * onCreate reads room data from the hosting RoomDataProvider and picks the first URL.
 * onViewCreated builds the views and the dialog, then 500 ms later joins the chat group (live
 * rooms only) and starts playback. Custom messages are parsed as JSON and routed by their cmdID to
 * handlers for chat lines, gifts, guards, managers, bans, red packets and PK state. PK mode
 * depends on mixId and mixRtmpUrl: refreshPkState switches playback between the normal URL and the
 * mixed stream and resizes the video. Each Volley request is kept in a field, so a reload cancels
 * the earlier one, and onDestroy cancels most of the outstanding requests.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.AppConfig;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.Message3101;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.live.upload.LiveChatManager;
import com.valmetor.yixiulive.live.danmaku.DanmakuFragment;
import com.valmetor.yixiulive.model.Balance;
import com.valmetor.yixiulive.model.BigGiftDanmakuModel;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.CustomShotOffMessage;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.IntGiftPrizeModel;
import com.valmetor.yixiulive.model.LinkMicPKHost;
import com.valmetor.yixiulive.model.LinkMicPkResult;
import com.valmetor.yixiulive.model.MixRtmpStatus;
import com.valmetor.yixiulive.model.RedPacketMsgModel;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.RoomSystemMsg;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserManagerModel;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.danmaku.PiaoPingView;
import com.valmetor.yixiulive.view.fullscreengift.FullScreenGiftView;
import com.valmetor.yixiulive.view.mount.FullScreenMountView;
import com.valmetor.yixiulive.view.room.HKLiveDialog;
import com.valmetor.yixiulive.view.room.LinkMicPKView;
import com.valmetor.yixiulive.view.room.LiveRoomDialog;
import com.valmetor.yixiulive.view.room.RecordRoomDialog;
import com.valmetor.yixiulive.view.room.UserInfoDialog;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;
import com.valmetor.yixiulive.view.widget.IntGiftPrizeDialog;
import com.valmetor.yixiulive.view.widget.LiveEndInfoDialog;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives three kinds of callbacks: MainActivity events, LiveChatManager group and message
 * callbacks, and player events and network status from TXLivePlayer. It also overrides the
 * room-dialog hooks declared by LiveHkFragment.
 */
public class LivePlayFragment extends LiveHkFragment
        implements
        MainActivity.EventListener,
        LiveChatManager.LiveChatListener,
        ITXLivePlayListener {
    public String logTag = LivePlayFragment.class
            .getSimpleName();

    private TXCloudVideoView videoView;
    private FullScreenGiftView fullScreenGiftView;
    private FullScreenMountView fullScreenMountView;

    /**
     * Created on the first successful checkPlayUrl in startPlay and reused for every later start;
     * stopPlayer stops it but does not null it.
     */
    private TXLivePlayer livePlayer;
    private TXLivePlayConfig playConfig;
    /**
     * Set by checkPlayUrl before each start from the playUrl field's scheme and extension, then
     * passed to startPlay on the player.
     */
    private int playType;
    /**
     * Set true once startPlay succeeds and reset by stopPlayer; onNewCustomMessage drops every
     * custom message while it is false.
     */
    private boolean playStarted;
    private Gson gson;

    private HotVideo hotVideo;
    private VideoConfigModel videoConfig;
    private UserInfo userInfo;
    /**
     * For a live room this is play_rtmp; for recorded video it is the head of videoUrls, replaced
     * by the next entry each time playback ends.
     */
    private String playUrl;
    /**
     * Holds the same list object as hotVideo.video_url, so removing entries here also shortens the
     * list held by hotVideo.
     */
    private ArrayList<String> videoUrls;
    /**
     * Set by onPause when it stops the player, and cleared by onResume when it restarts playback,
     * so a resume restarts only after a stop.
     */
    private boolean needReplay;
    private RoomDataProvider roomDataProvider;
    private SimpleDraweeView avatarView;
    private ProgressBar loadingBar;
    private int guardCount;
    /**
     * In onResume a true value takes the restart path instead of livePlayer.resume();
     * PLAY_EVT_PLAY_END sets it back to false.
     */
    private boolean isPlaybackStopped = false;
    /**
     * True while the user drags the recorded-video seek bar; progress events are ignored meanwhile
     * so they do not move the bar under the finger.
     */
    private boolean isSeeking = false;
    private boolean isLiveStream = true;
    /**
     * Wall-clock milliseconds of the last handled progress event; onPlayEvent uses it to limit
     * progress updates to one every 500 ms.
     */
    private double lastProgressTime;
    private LiveChatManager chatManager;
    private DanmakuFragment danmakuFragment;
    private String emptyText = "";
    /**
     * Holds the room's manager list and forbid list; the same instance goes to the dialogs through
     * getUserManager, so edits here are visible there.
     */
    private UserManagerModel managerModel = new UserManagerModel();

    private Request joinRoomRequest;
    private Request quitRoomRequest;
    private Request followRequest;
    private Request giftListRequest;
    private Request managerListRequest;
    private Request rankRequest;
    private ConfirmDialog alertDialog;
    private Request unusedRequest;
    private Request guardRequest;
    private Request shutUpRequest;
    private LiveEndInfoDialog endInfoDialog;
    private HKLiveDialog liveDialog;
    private String groupId;
    private MediaPlayer mediaPlayer;
    private int availableTimes = 0;
    private Request balanceRequest;
    private Request banRequest;
    /**
     * Set and cleared only by manager add/remove messages that name the current user.
     */
    private boolean isManager;
    /**
     * videoWidth and videoHeight stay 0 until onNetStatus reports a frame size, and are then kept
     * for the rotation check.
     */
    private int videoHeight;
    private int videoWidth;
    private TextView statusView;
    private String pkId;
    private String mixId;

    /**
     * Delay in milliseconds between a local gift and the PK ticket poll; it stays 0 until
     * loadPkTicketConfig succeeds, and onGiftSent schedules no poll while it is 0.
     */
    private int pkTicketInterval;

    private Request pkTicketRequest;
    private Request pkTicketConfigRequest;

    private FrameLayout pkViewContainer;
    private ImageView pkBgView;
    private String mixRtmpUrl;
    /**
     * True while the mixed PK stream plays; startPlay chooses mixRtmpUrl only when this is true
     * and both mix fields are set.
     */
    private boolean isPkMode = false;
    private LinkMicPKView linkMicPkView;
    /**
     * Once true, getMixId returns "" so callers stop getting the mix id, even though the PK view
     * may still be showing.
     */
    private boolean isPkFinished = false;

    /**
     * Returns a fragment with an empty argument Bundle; all room data is read later from the
     * hosting RoomDataProvider in onCreate.
     */
    public static LivePlayFragment newInstance(VideoConfigModel mode) {
        LivePlayFragment fragment = new LivePlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RoomDataProvider)) {
            throw new IllegalArgumentException();
        }
        roomDataProvider = (RoomDataProvider) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new GsonBuilder().create();
        hotVideo = roomDataProvider.getHotVideo();
        videoConfig = roomDataProvider.getVideoConfig();
        userInfo = roomDataProvider.getUserInfo();
        if (hotVideo == null || videoConfig == null) {
            showErrorDialog("视频信息获取异常了，请重新进入试试");
            return;
        }
        // guard_num comes as text, so it is parsed before it seeds the guard counter that cmdID
        // 9201 increments.
        guardCount = JsonUtils.parseIntSafe(videoConfig.guard_num);
        videoUrls = hotVideo.video_url;
        groupId = hotVideo.group_id;

        // These inherited fields hold the gift-water totals and tables from the room config;
        // handleLinkGiftMessage later adds to giftWaterCount.
        giftWaterCount = videoConfig.anchor_water;

        giftWaters = videoConfig.gift_water;
        treeLevelWaters = videoConfig.tree_level_arr;
        // The balance request starts as soon as room data is present; its response fills
        // diamondBalance.
        loadBalance();
        // isLive() is true only when hotVideo.type parses to 0. That case plays play_rtmp as
        // live; anything else plays the recorded URL list.
        if (isLive()) {
            isLiveStream = true;
            playUrl = hotVideo.play_rtmp;
        } else {
            isLiveStream = false;
            // A recorded room with a null or empty URL list can play nothing, so the exit dialog
            // is shown instead.
            if (videoUrls == null || videoUrls.size() <= 0) {
                showErrorDialog("播放地址异常，试试其他视频呦！");
                return;
            } else {
                // Takes the first URL off the list so PLAY_EVT_PLAY_END can move on to the next
                // one; for example, [a, b, c] gives playUrl a and leaves [b, c].
                playUrl = videoUrls.remove(0);
            }
        }
        // This catches a live room whose play_rtmp is empty or a recorded list whose first entry
        // is empty; playback is still attempted later and checkPlayUrl decides.
        if (StringUtils.isEmpty(playUrl)) {
            showErrorDialog("播放地址异常，试试其他视频呦！");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragmet_live_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registration lets handleReceiveDiamond receive Message3101 events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Joining and the first start are posted 500 ms after initViews, so liveDialog and the
        // player view exist by then. A room left within that time is not joined.
        pingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    joinRoom();
                }
            }
        }, 500L);
        // Makes this fragment the MainActivity event listener; onDestroy calls clearEventListener.
        MainActivity.setEventListener(this);
    }

    @Override
    public void onResume() {
        getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
        // Live streams, stopped playback or a missing player take the restart path. A loaded
        // recorded video resumes at its position, because onPause only paused it.
        if ((isLiveStream) || (isPlaybackStopped) || (livePlayer == null)) {
            if (needReplay) {
                needReplay = false;
                startPlay(playUrl);
            }
        } else {
            livePlayer.resume();
        }
        // The PK view is refreshed only while PK mode is on, so its display catches up after the
        // fragment was in the background.
        if (linkMicPkView != null && isPkMode) {
            linkMicPkView.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }

        if ((!isLiveStream) && (livePlayer != null)) {
            livePlayer.pause();
        } else {
            needReplay = true;
            // false is passed as clearLastImg, so the view is not asked to clear the last frame
            // while the stream is stopped.
            stopPlayer(false);
        }
    }

    /**
     * Passes text into the room dialog's input field; it does nothing before initViews has created
     * liveDialog.
     */
    public void dispatchChatText(String text) {
        if (this.liveDialog != null) {
            this.liveDialog.appendInputText(text);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.joinRoomRequest != null) {
            this.joinRoomRequest.cancel();
            this.joinRoomRequest = null;
        }
        if (this.quitRoomRequest != null) {
            this.quitRoomRequest.cancel();
            this.quitRoomRequest = null;
        }
        if (this.followRequest != null) {
            this.followRequest.cancel();
            this.followRequest = null;
        }
        if (this.managerListRequest != null) {
            this.managerListRequest.cancel();
            this.managerListRequest = null;
        }
        if (this.unusedRequest != null) {
            this.unusedRequest.cancel();
            this.unusedRequest = null;
        }
        if (this.rankRequest != null) {
            this.rankRequest.cancel();
            this.rankRequest = null;
        }
        if (this.giftListRequest != null) {
            this.giftListRequest.cancel();
            this.giftListRequest = null;
        }
        if (this.guardRequest != null) {
            this.guardRequest.cancel();
            this.guardRequest = null;
        }
        if (this.shutUpRequest != null) {
            this.shutUpRequest.cancel();
            this.shutUpRequest = null;
        }
        if (this.balanceRequest != null) {
            this.balanceRequest.cancel();
            this.balanceRequest = null;
        }
        if (this.banRequest != null) {
            this.banRequest.cancel();
            this.banRequest = null;
        }
        // The room dialog is dismissed and dropped only while it is visible; otherwise the
        // reference is kept.
        if ((this.liveDialog != null) && (this.liveDialog.isVisible())) {
            this.liveDialog.dismiss();
            this.liveDialog = null;
        }
        dismissAlert();
        if (this.videoView != null) {
            this.videoView.onDestroy();
        }
        stopPlayer(true);
        // quitRoom sends the leave message before quitting the group and destroying the shared
        // chat manager.
        quitRoom();
        MainActivity.clearEventListener();
        System.gc();
    }

    /**
     * Only a dialog that is showing is dismissed and cleared; one that is not showing keeps its
     * reference until the next showErrorDialog or showVideoEndDialog replaces it.
     */
    private void dismissAlert() {
        if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    /**
     * Runs after inflation, so every findView here resolves against the fragment's layout; it also
     * picks the dialog type that later handlers test with instanceof.
     */
    private void initViews() {
        lottieView = (LottieAnimationView) findView(R.id.lav_link_result);
        lottieView.addAnimatorListener(pkAnimatorListener);
        pkBgView = (ImageView) findView(R.id.iv_pk_bg);
        pkViewContainer = (FrameLayout) findView(R.id.fl_pk_view_container);
        videoView = (TXCloudVideoView) findView(R.id.txcvv_main);
        fullScreenGiftView = (FullScreenGiftView) findView(R.id.full_screen_gift_view);
        fullScreenMountView = (FullScreenMountView) findView(R.id.full_screen_mount_view);
        pingView = (PiaoPingView) findView(R.id.piao_ping_layout);
        avatarView = (SimpleDraweeView) findView(R.id.sdv_avatar);
        loadingBar = (ProgressBar) findView(R.id.pb_loading);
        // statusView is looked up only in debug builds, and onNetStatus writes to it only under
        // the same flag.
        if (AppConfig.IS_DEBUG) {
            statusView = (TextView) findView(R.id.tv_status);
            statusView.setVisibility(View.VISIBLE);
        }

        // The anchor avatar and loading bar show until PLAY_EVT_PLAY_BEGIN hides them.
        JsonUtils.loadImage(getContextSafe(), avatarView,
                ApiClient.getAvatarUrl(getAnchorAvatar()));

        // Live rooms get a LiveRoomDialog with its top bar. Recorded rooms get a RecordRoomDialog,
        // which is the only type that receives the seek and time updates from onPlayEvent.
        if (isLiveStream) {
            liveDialog = new LiveRoomDialog();
            ((LiveRoomDialog) liveDialog).shouldShowTopBar = true;
            liveDialog.show(getChildFragmentManager(), LiveRoomDialog.class.getSimpleName());
        } else {
            liveDialog = new RecordRoomDialog();
            // The recorded dialog needs this fragment set before it is shown; if getLiveFragment
            // still returns null, the error dialog appears and the dialog is not shown.
            liveDialog.setLiveFragment(this);
            if (liveDialog.getLiveFragment() != null) {
                liveDialog.show(getChildFragmentManager(),
                        LiveRoomDialog.class.getSimpleName());
            } else {
                showErrorDialog("视频信息获取异常了，请重新进入试试");
            }
        }
        // LiveChatManager is a shared instance; quitRoom destroys it when the room is left.
        chatManager = LiveChatManager.getInstance();
        // An existing danmaku fragment is reused so that re-running initViews does not create a
        // second one.
        if (danmakuFragment == null) {
            danmakuFragment = new DanmakuFragment();
        }
        // commitAllowingStateLoss lets the replace run even after the host state was saved, in
        // which case the change may not survive a restore.
        getFragmentManagerSafe().beginTransaction()
                .replace(R.id.fl_danmaku, danmakuFragment, DanmakuFragment.class.getSimpleName()).commitAllowingStateLoss();

        // Runs last because the PK branch needs pkViewContainer, pkBgView and videoView, which are
        // found above.
        initMixState();
    }

    /**
     * Handles a room entered while a PK is already mixing. A non-empty mix_id means the room
     * config carries the mix URL and pk_info, and pk_info must then have at least one entry
     * because get(0) is read unconditionally.
     */
    private void initMixState() {
        if (videoConfig != null && videoConfig.mix != null) {

            mixId = videoConfig.mix.mix_id;
            if (!StringUtils.isEmpty(mixId)) {
                mixRtmpUrl = videoConfig.mix.mix_rtmp;
                // The finished flag is taken from the first host's process field alone; the value
                // "3" marks the PK as finished for getMixId.
                isPkFinished = videoConfig.pk_info.get(0).process.equals("3");
                List<LinkMicPKHost> hostList = new ArrayList<>();
                // Each host copies the room's mix_id, which updatePkHost later requires to be
                // non-empty.
                for (int i = 0; i < videoConfig.pk_info.size(); i++) {
                    LinkMicPKHost host = new LinkMicPKHost(videoConfig.pk_info.get(i));
                    host.mix_id = mixId;
                    hostList.add(i, host);
                }
                // showPkView acts only when exactly two hosts are given; any other count leaves
                // the view hidden.
                showPkView(hostList);
                if (!StringUtils.isEmpty(videoConfig.pk_id)) {
                    pkId = videoConfig.pk_id;
                }
                // This already switches to the mixed stream inside initViews; the later joinRoom
                // calls startPlay again, and startPlay picks mixRtmpUrl again because isPkMode is
                // true by then.
                refreshPkState();
            }
        }
    }

    /**
     * Only live rooms join the chat group and get message callbacks; recorded rooms go straight to
     * playback.
     */
    private void joinRoom() {
        if (isLiveStream) {
            chatManager.setListener(this);
            chatManager.joinGroup((hotVideo == null) ? "" : hotVideo.group_id);
            Log.e(logTag, "joinRoom:");
        }
        startPlay(playUrl);
    }

    /**
     * The URL played comes from fields: mixRtmpUrl when in PK mode with both mix fields set,
     * otherwise the playUrl field. Any exception, such as checkPlayUrl reading a null playUrl, is
     * caught and shown as an error dialog.
     */
    private void startPlay(String playUrl) {
        // For example, with isPkMode true, mixId "m1" and mixRtmpUrl set, the mix URL plays; if
        // mixId is null, playUrl plays even in PK mode.
        String startUrl = (isPkMode && mixId != null && mixRtmpUrl != null) ? mixRtmpUrl : this.playUrl;
        try {
            // checkPlayUrl classifies the playUrl field, so playType follows that URL even when
            // startUrl is the mix URL.
            if (checkPlayUrl()) {
                if (livePlayer == null) {
                    livePlayer = new TXLivePlayer(getContextSafe());
                }
                // The config is built once: up to 5 reconnect retries, and automatic cache
                // adjustment with its minimum and maximum both set to 1.
                if (playConfig == null) {
                    playConfig = new TXLivePlayConfig();

                    playConfig.setConnectRetryCount(5);
                    playConfig.setAutoAdjustCacheTime(true);
                    playConfig.setMinAutoAdjustCacheTime(1);
                    playConfig.setMaxAutoAdjustCacheTime(1);
                }
                livePlayer.setPlayerView(videoView);
                livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                // stopPlayer clears the play listener, so it has to be attached again before every
                // start or no play events would arrive.
                livePlayer.setPlayListener(this);
                livePlayer.setConfig(playConfig);

                int playResult = livePlayer.startPlay(startUrl, playType);
                // A non-zero result means the start failed. -1 shows a dialog only when the URL is
                // empty; any other non-zero code always shows a dialog. Both cases then stop the
                // player and leave the screen.
                if (0 != playResult) {
                    if (-1 == playResult) {
                        Log.d(logTag,"非腾讯云链接，若要放开限制请联系腾讯云商务团队");
                        if (StringUtils.isEmpty(startUrl)) {
                            showErrorDialog("播放链接获取异常，试试其他视屏~  " + isLive());
                        }
                    } else {
                        Log.d(logTag,"视频流播放失败，Error:");
                        showErrorDialog("主播开小差了！试试其他直播~");
                    }
                    videoView.onPause();
                    stopPlayer(true);
                    goBack();
                } else {
                    // From here on custom chat messages are processed.
                    playStarted = true;
                    // Each successful live start posts a type 1 notice line, built from the
                    // warning string resource, with an empty sender.
                    if (isLiveStream) {
                        ChatEntity chatEntity = new ChatEntity();
                        chatEntity.setSenderName("");
                        chatEntity.setContent(getString(R.string.warning));
                        chatEntity.setType(1);
                        if (liveDialog != null) {
                            liveDialog.addChatMessage(chatEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog("播放链接异常，试试其他视屏~");
        }
    }

    @Override
    public void onJoinGroupResult(int code, String errMsg) {
        if (code == 0) {
            Log.d(logTag, "onJoin group success" + errMsg);

            chatManager.sendCustomMessage(MessageJsonBuilder.buildJoinMessage(getVideoConfig(), getCurrentUser()));

            loadManagerList();
        } else if (1265 == code) {
            Log.e(logTag, "onJoin group failed" + errMsg);
            showErrorDialog("您的帐号已在其它地方登陆");
        } else if (10010 == code) {
            showErrorDialog("直播已结束，加入失败");
        } else {
            Log.e(logTag, "onJoin group failed" + errMsg);
            if (code == 10013) {
                chatManager.sendCustomMessage(MessageJsonBuilder.buildJoinMessage(getVideoConfig(), getCurrentUser()));
            } else {
                showErrorDialog("加入房间失败，Error:" + code);
            }
        }
    }

    @Override
    public void onSendMessageResult(int code, TIMMessage msg) {
        if (code == 10016) {
            Log.e(logTag, "后台拦截，发送失败");
        }
        onGroupMessageResult(code, msg);
    }

    @Override
    public void onNewTextMessage(TIMElem elem, String id) {
        handleTextElem((TIMTextElem) elem);
    }

    @Override
    public void onNewCustomMessage(TIMElem elem, String id) {
        if (playStarted)
            try {
                String msgStr = new String(
                        ((TIMCustomElem) elem).getData(), "UTF-8");
                JsonUtils.log("收到消息send_id：" + id + "/内容：" + msgStr);
                JSONObject msgObj = new JSONObject(msgStr);
                // optInt yields 0 when cmdID is absent or not numeric, and 0 falls to the default
                // branch and is ignored.
                int cmdID = msgObj.optInt("cmdID");
                switch (cmdID) {

                    case 1101:
                        // 1101 passes the raw JSON string rather than the parsed object, because
                        // handleTextMessage feeds it back through the plain-text path.
                        handleTextMessage(msgStr);
                        break;
                    case 1012:
                        handleChatMessage(msgObj);
                        break;
                    case 1002:
                        handleGiftMessage(msgObj);
                        break;
                    case 1003:
                        handleAvailableTimes(msgObj);
                        break;
                    case 1004:
                        handleLinkGiftMessage(msgObj);
                        break;
                    case 1402:
                        onMemberLevelUp(msgObj);
                        break;
                    case 3002:
                        handleEnterRoom(msgObj);
                        break;
                    case 4002:
                        handleExitRoom(msgObj);
                        break;
                    case 9601:
                        handleSystemMessage(msgObj);
                        break;
                    case 2002:
                        handleLiveEnd(msgObj);
                        break;
                    case 5002:
                        handleForbidMessage(msgObj);
                        break;
                    case 8001:
                        resetDialog();
                        break;
                    case 9201:
                        increaseGuardCount();
                        break;
                    case 6002:
                        handleManagerAdded(msgObj);
                        break;
                    case 7002:
                        handleManagerRemoved(msgObj);
                        break;
                    case 9301:
                        handleMixStatus(msgStr);
                        break;
                    case 9401:
                    // 9401 and 9402 share a handler that branches on the id.
                    case 9402:
                        handlePkEvent(msgObj, cmdID);
                        break;
                    case 9501:
                        handleIntGiftPrize(msgStr);
                        break;
                    case 5101:
                        //被请出房间
                        handleShotOff(msgStr);
                        break;
                    case 1006:
                        handleRedPacket(msgStr);
                        break;
                    case 9202:
                    // 9202 and 9203 share a handler that picks the notice text by id.
                    case 9203:
                        handleLotteryResult(msgObj, cmdID);
                        break;
                    case 9101:
                        handleBigGiftDanmaku(msgStr);
                        break;
                    case 2010:
                        // 2010 stops playback and leaves the group directly, with no dialog.
                        stopPlayer(true);
                        quitRoom();

                        break;
                    default:
                        break;
                }

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * liveDialog is dereferenced without a null check here, so a 9201 message that arrives before
     * the dialog exists throws, and onNewCustomMessage catches it.
     */
    private void increaseGuardCount() {
        guardCount++;
        liveDialog.setGuardCount(guardCount);
    }

    /**
     * Delivered on the main thread. It adds the event's add_diamond to the inherited
     * diamondBalance and pushes the total; for example, 100 plus "20" shows 120.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReceiveDiamond(Message3101 message) {
        diamondBalance += JsonUtils.parseIntSafe(message.add_diamond);
        showBalance(diamondBalance);
    }

    /**
     * The msg field becomes a type 2 line under the system sender name.
     */
    private void handleSystemMessage(JSONObject msgObj) {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setSenderName("系统消息");
        chatEntity.setContent(msgObj.optString("msg"));
        chatEntity.setType(2);
        if (liveDialog != null) {
            liveDialog.addChatMessage(chatEntity);
        }
    }

    /**
     * The prize winner sees a dialog; everyone else sees a floating line whose three %s slots take
     * giftTitle, giftCount and diamond in that order. prizeModel.uid must be non-null for the
     * equals call.
     */
    private void handleIntGiftPrize(String msgStr) {
        IntGiftPrizeModel prizeModel = new GsonBuilder().create().fromJson(msgStr, IntGiftPrizeModel.class);
        if (prizeModel.uid.equals(HkApplication.getInstance().getCurrentUserId())) {
            IntGiftPrizeDialog dialog = new IntGiftPrizeDialog();
            dialog.setPrizeModel(prizeModel);
            dialog.show(getChildFragmentManager(), "");
        } else {
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setSenderName(prizeModel.nickname);
            chatEntity.setContent(String.format("是%s礼物的第%s个送出者，系统奖励%s鱼丸", prizeModel.giftTitle, prizeModel.giftCount, prizeModel.diamond));
            pingView.showGiftPrize(chatEntity);
        }
    }

    private void handleRedPacket(String msgStr) {
        // Parsed with a new Gson into the red-packet model; nickname fills the notice text.
        RedPacketMsgModel model = new GsonBuilder().create().fromJson(msgStr, RedPacketMsgModel.class);
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setSenderName("系统消息");
        chatEntity.setContent(model.nickname + ":发出了一个红包");
        chatEntity.setType(2);
        // Only a LiveRoomDialog shows the red packet and its notice; a recorded-room dialog gets
        // neither.
        if (liveDialog != null && liveDialog instanceof LiveRoomDialog) {
            ((LiveRoomDialog) liveDialog).showRedPacket(model);
            liveDialog.addChatMessage(chatEntity);
        }
    }

    /**
     * Wraps the raw JSON in a text element so cmdID 1101 takes the same path as native text
     * messages. There its cmdID also makes handleTextElem add a danmaku line.
     */
    private void handleTextMessage(String str) {
        TIMTextElem timTextElem = new TIMTextElem();
        timTextElem.setText(str);
        handleTextElem(timTextElem);
    }

    private void handleBigGiftDanmaku(String str) {
        BigGiftDanmakuModel model = new GsonBuilder().create().fromJson(str, BigGiftDanmakuModel.class);
        // Skipped when anchor_uid equals getAnchorUid(), which returns hotVideo.uid.
        if (danmakuFragment != null && !model.getAnchor_uid().equals(getAnchorUid())) {
            // Passes true as the second argument, as handleTextElem does for chat danmaku.
            danmakuFragment.addBigGiftDanmaku(model, true);
        }
    }

    private void handleManagerAdded(JSONObject msgObj) {
        // optString returns "" when uid is missing, so the uid comparison and the dialog update
        // still run with an empty id.
        String uid = msgObj.optString("uid");
        if (uid.equals(getCurrentUser().getUid())) {
            // isManager drives getRoomRole: 2 for a manager, otherwise 0.
            isManager = true;
        }
        // The uid is added to the dialog's manager list whether or not it is the current user.
        if (liveDialog != null && liveDialog instanceof LiveRoomDialog) {
            ((LiveRoomDialog) liveDialog).addManager(uid);
        }
    }

    private void handleManagerRemoved(JSONObject msgObj) {
        // Mirrors handleManagerAdded: only a matching uid clears isManager, and the dialog always
        // drops the uid.
        String uid = msgObj.optString("uid");
        if (uid.equals(getCurrentUser().getUid())) {
            isManager = false;
        }
        if (liveDialog != null && liveDialog instanceof LiveRoomDialog) {
            ((LiveRoomDialog) liveDialog).removeManager(uid);
        }
    }

    /**
     * The whole message is parsed straight into the nested DataBean, so uid is read from the top
     * level of the JSON. Only the user named there gets the toast and leaves the room.
     */
    private void handleShotOff(String msgStr) {
        CustomShotOffMessage.MsgContentBean.DataBean dataBean = new GsonBuilder().create().fromJson(msgStr, CustomShotOffMessage.MsgContentBean.DataBean.class);
        if (dataBean != null && dataBean.getUid().equals(HkApplication.getInstance().getCurrentUser().uid)) {
            Toast.makeText(getContext(), "您被请离房间,请文明发言", Toast.LENGTH_LONG).show();
            goBack();
        }
    }

    private void handleMixStatus(String msgStr) {
        JsonUtils.log("混流状态变化：" + msgStr);
        MixRtmpStatus mixRtmpStatus = new Gson().fromJson(msgStr, MixRtmpStatus.class);
        // mix_status must be an integer string; parseInt throws otherwise, and the exception is
        // caught in onNewCustomMessage.
        switch (Integer.parseInt(mixRtmpStatus.mix_status)) {
            // -1 and 1 end the PK: the view closes and all three ids are cleared, so
            // refreshPkState below goes back to the normal URL.
            case -1:
            case 1:
                closePkView();
                pkId = null;
                mixId = null;
                mixRtmpUrl = null;
                break;
            case 0:
                // 0 takes the new mix id and URL only when PK mode is off; an 0 during a PK
                // returns at once and skips refreshPkState. Other statuses refresh with the fields
                // unchanged.
                if (!isPkMode) {
                    mixId = mixRtmpStatus.mix_id;
                    mixRtmpUrl = mixRtmpStatus.play_rtmp;
                    Log.e(logTag,"handleMixRtmpStatus: mix_id - " + mixId + "\tmix_rtmp - " + mixRtmpUrl);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        // For example, status "0" with mix_id "m1" and a play_rtmp URL, outside PK mode, makes
        // refreshPkState start the mixed stream and load the ticket config.
        refreshPkState();
    }

    private void handlePkEvent(JSONObject msgObj, int cmdID) {
        // 9401 starts a PK. pk_id is stored, each pk_info entry is parsed into a PkInfoBean, and
        // the hosts are tagged with the current mixId. A missing pk_info array makes
        // array.length() throw.
        if (cmdID == 9401) {
            //pk对战开始
            pkId = msgObj.optString("pk_id");
            JSONArray array = msgObj.optJSONArray("pk_info");
            Gson gson = new Gson();
            List<VideoConfigModel.PkInfoBean> pkInfoBeanList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                VideoConfigModel.PkInfoBean bean = gson.fromJson(array.optString(i), VideoConfigModel.PkInfoBean.class);
                pkInfoBeanList.add(bean);
            }
            List<LinkMicPKHost> hostList = new ArrayList<>();
            for (int i = 0; i < pkInfoBeanList.size(); i++) {
                LinkMicPKHost host = new LinkMicPKHost(pkInfoBeanList.get(i));
                host.mix_id = mixId;
                hostList.add(i, host);
            }
            showPkView(hostList);
            // The config supplies the poll interval that onGiftSent uses, and it needs the pkId
            // stored above.
            loadPkTicketConfig();
        } else if (cmdID == 9402) {
            // pk对战结果
            LinkMicPkResult result = gson.fromJson(msgObj.toString(), LinkMicPkResult.class);
            // A punish_id of "0" leaves the view unchanged. Any other value needs linkMicPkView to
            // exist; it then shows the result, marks the PK finished and starts the punishment
            // countdown.
            if (!result.punish_id.equals("0")) {
                linkMicPkView.updateResult(result);
                isPkFinished = true;
                linkMicPkView.startPunishCountDown();
            }
        }
    }

    /**
     * Builds a type 3 notice for cmdID 9203 or 9202 with the winner's nickname and diamond amount.
     * Only a LiveRoomDialog receives it, and any exception is logged and dropped.
     */
    private void handleLotteryResult(JSONObject msgObj, int cmdID) {
        try {
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setSenderName("通知");
            chatEntity.setType(3);
            String nickname = msgObj.optString("nickname");
            String diamond = msgObj.optString("diamond");
            if (cmdID == 9203) {
                //砸金蛋
                chatEntity.setContent("恭喜" + nickname + "砸金蛋中奖" + diamond + "鱼丸！");
            }
            if (cmdID == 9202) {
                //福袋中奖
                chatEntity.setContent("恭喜" + nickname + "福袋中奖" + diamond + "鱼丸！");
            }
            if (liveDialog != null && liveDialog instanceof LiveRoomDialog && !(chatEntity.getContent().isEmpty())) {
                liveDialog.addChatMessage(chatEntity);
            }
        } catch (Exception e) {
            Log.e(logTag,"handlePublicTextMsg: " + e.toString());
        }
    }

    @Override
    public void onLiveEnded() {
        showErrorDialog("直播已结束");
    }

    @Override
    public void onPlayEvent(int event, Bundle playInfo) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (!this.isSeeking) {
                int playedTime = playInfo.getInt("EVT_PLAY_PROGRESS");
                int totalTime = playInfo.getInt("EVT_PLAY_DURATION");
                long currentTime = System.currentTimeMillis();
                // For example, a progress event 300 ms after the last handled one is dropped,
                // while one at 600 ms is handled and resets the timer.
                if (Math.abs(currentTime - this.lastProgressTime) < 500.0D) {
                    return;
                }
                this.lastProgressTime = currentTime;
                // Times are in seconds. For example, playedTime 3725 and totalTime 7200 give
                // 01:02:05/02:00:00, because 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5.
                if ((this.liveDialog != null) && ((this.liveDialog instanceof RecordRoomDialog))) {
                    ((RecordRoomDialog) this.liveDialog).setSeekProgress(playedTime);
                    ((RecordRoomDialog) this.liveDialog).setSeekMax(totalTime);
                    ((RecordRoomDialog) this.liveDialog)
                            .setVideoTimeText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                                    new Object[]{Integer.valueOf(playedTime / 3600),
                                            Integer.valueOf(playedTime % 3600 / 60),
                                            Integer.valueOf(playedTime % 60),
                                            Integer.valueOf(totalTime / 3600),
                                            Integer.valueOf(totalTime % 3600 / 60),
                                            Integer.valueOf(totalTime % 60)}));

                    this.liveDialog.setLiveDuration((long) playedTime);
                }
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            showErrorDialog("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Stops without clearing the last frame and resets the recorded dialog's bar and text
            // to zero before the next URL starts.
            stopPlayer(false);
            this.isPlaybackStopped = false;
            if ((this.liveDialog != null) && ((this.liveDialog instanceof RecordRoomDialog))) {
                ((RecordRoomDialog) this.liveDialog).setSeekProgress(0);
                ((RecordRoomDialog) this.liveDialog).setVideoTimeText(String.format(Locale.CHINA, "%s", new Object[]{"00:00:00/00:00:00"}));

                this.liveDialog.setLiveDuration(0L);
            }
            // Each end consumes one more URL. With [b, c] left, the end of a plays b, the end of b
            // plays c, and the end of c shows the end dialog.
            if ((this.videoUrls != null) && (this.videoUrls.size() > 0)) {
                this.playUrl = this.videoUrls.remove(0);
                startPlay(this.playUrl);
            } else {
                showVideoEndDialog();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            this.avatarView.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        if (livePlayer != null) {
            if (videoHeight == 0 || videoWidth == 0) {
                // A status that reports 0x0 stores zeros, so the next status is read again until a
                // real size arrives.
                videoWidth = status.getInt("VIDEO_WIDTH");
                videoHeight = status.getInt("VIDEO_HEIGHT");
            } else if (videoWidth <= videoHeight) {
                livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            }
        }
        if (AppConfig.IS_DEBUG) {
            statusView.setText(JsonUtils.formatNetStatus(status));
        }

        Log.d(logTag, "Current status, CPU:" + status.getString("CPU_USAGE") + ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") + ", SPD:" + status.getInt("NET_SPEED") + "Kbps" + ", FPS:" + status.getInt("VIDEO_FPS") + ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" + ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps");
    }

    /**
     * Detaches this fragment from play events before stopping. playStarted goes false so custom
     * messages are ignored until the next successful start; with no player, nothing changes.
     */
    protected void stopPlayer(boolean clearLastImg) {
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(clearLastImg);
            playStarted = false;
        }
    }

    /**
     * The leave message goes out before quitGroup, while the manager is still in the group, and
     * then the shared manager is destroyed. Both steps are skipped if initViews never set
     * chatManager.
     */
    public void quitRoom() {
        if (chatManager != null) {
            chatManager.sendCustomMessage(MessageJsonBuilder.buildLeaveMessage(getVideoConfig(), getCurrentUser()));
        }
        if (chatManager != null) {
            chatManager.quitGroup(groupId);
            Log.e(logTag, "quitRoom:");
            chatManager.destroy();
        }
    }

    private boolean checkPlayUrl() {
        boolean isValid = true;
        if ("0".equals(hotVideo.type)) {
            if (playUrl.startsWith("rtmp://")) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://"))
                    && playUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            } else {
                Toast.makeText(getAppContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!",
                        Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        } else if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            // Order matters: a URL that contains both .flv and .m3u8 is played as FLV.
            if (playUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(getAppContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!",
                        Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        } else {
            Toast.makeText(getAppContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!",
                    Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * No alert is shown while the live-end summary dialog is up. Otherwise any existing alert is
     * replaced by a non-cancelable one, and both of its buttons leave the room.
     */
    private void showErrorDialog(String errorMsg) {
        if ((this.endInfoDialog != null)
                && (this.endInfoDialog.getDialog() != null)
                && (this.endInfoDialog.getDialog().isShowing())) {
            return;
        }
        dismissAlert();
        this.alertDialog = new ConfirmDialog(getContextSafe());
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.setCancelable(false);
        this.alertDialog.setTitle("出了一个问题~");
        this.alertDialog.setMessage(errorMsg);
        this.alertDialog.setConfirmButton("退出", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                goBack();
            }
        });
        this.alertDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                goBack();
            }
        });
        this.alertDialog.show();
    }

    /**
     * Same dialog setup as showErrorDialog but without the end-summary check, so it always
     * replaces the current alert.
     */
    private void showVideoEndDialog() {
        dismissAlert();
        this.alertDialog = new ConfirmDialog(getContextSafe());
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.setCancelable(false);
        this.alertDialog.setTitle("视屏播放结束");
        this.alertDialog.setMessage("视频结束，看看其他视频");
        this.alertDialog.setConfirmButton("退出", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                goBack();
            }
        });
        this.alertDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                goBack();
            }
        });
        this.alertDialog.show();
    }

    /**
     * In PK mode the room's anchor is credited with price times increase_num, flagged true; for
     * example, price 10 with increase_num 5 adds 50. The gift then goes to the dialog as an
     * animation, a type 1001 chat line and, for a LiveRoomDialog, the sender's ticket total.
     */
    public void handleGiftMessage(JSONObject msgObj) {
        Gift gift = new Gift(msgObj);
        User user = new User(msgObj);
        Log.e(logTag, "uid :" + HkApplication.getInstance().getCurrentUserId());
        JsonUtils.log("handleReceiveGiftMessage()\t" + user.nickname + "/" + gift.gift_id);

        if (isPkMode) {
            try {
                JsonUtils.log("play 准备更新pk数值");
                String mix_id = msgObj.optString("mix_id");
                LinkMicPKHost host = new LinkMicPKHost(getUserInfo().nickname, getVid(), getAnchorUid(), getAnchorAvatar(), mix_id, gift.price * gift.increase_num, true);
                updatePkHost(host);
            } catch (Exception e) {
                JsonUtils.log("更新数值失败--->" + e.toString());
            }
        }

        RoomGift roomGift = new RoomGift();
        roomGift.user = user;
        roomGift.gift = gift;

        ChatEntity chatEntity = new ChatEntity(msgObj);
        chatEntity.sendId = user.uid;
        // user.level must be an integer string; parseInt throws otherwise and the message is
        // dropped by the catch in onNewCustomMessage.
        chatEntity.level = Integer.parseInt(user.level);
        chatEntity.gender = msgObj.optString("gender");
        chatEntity.selectNumber = gift.increase_num;
        chatEntity.setSenderName(user.nickname + "");
        chatEntity.setContent("送出了" + chatEntity.selectNumber + "个" + gift.title);
        chatEntity.setType(1001);

        if (liveDialog != null) {
            // optInt gives 0 when the ticket field is missing, so the dialog's count is set to 0
            // in that case.
            liveDialog.setTicketCount(msgObj.optInt("ticket"));
            liveDialog.showGift(roomGift);
            liveDialog.addChatMessage(chatEntity);
            if (liveDialog instanceof LiveRoomDialog) {
                ((LiveRoomDialog) liveDialog).addAudienceTicket(user.uid, gift.price);
            }
        }
    }

    /**
     * Credits the PK score like handleGiftMessage but with the flag false, then adds gift water
     * for matching gift ids. giftWaters must be non-null for the loop.
     */
    private void handleLinkGiftMessage(JSONObject msgObj) {
        Gift gift = new Gift(msgObj);
        User user = new User(msgObj);
        Log.e(logTag, "uid :" + HkApplication.getInstance().getCurrentUserId());
        JsonUtils.log("handleReceiveLinkGiftMessage()\t" + user.nickname + "/" + gift.gift_id);

        if (isPkMode) {
            try {
                String mix_id = msgObj.optString("mix_id");
                LinkMicPKHost host = new LinkMicPKHost(getUserInfo().nickname, getVid(), getAnchorUid(), getAnchorAvatar(), mix_id, gift.price * gift.increase_num, false);
                updatePkHost(host);
            } catch (Exception e) {
                JsonUtils.log("更新数值失败--->" + e.toString());
            }
        }

        // Every GiftWater entry with a matching gift_id adds increase_num times its water; for
        // example, 3 gifts worth 5 water each add 15, and the dialog's tree is redrawn.
        for (VideoConfigModel.GiftWater giftWater : giftWaters) {
            if (giftWater.gift_id.equals(gift.gift_id)) {
                this.giftWaterCount += gift.increase_num * giftWater.water;
                liveDialog.updateTree();
            }
        }
        String isWheelGift = msgObj.optString("isWheelGift");
        String isBag = msgObj.optString("isBag");
        // Wheel and bag gifts stop here, after the PK score and water have already been counted.
        if (!TextUtils.isEmpty(isWheelGift) || !TextUtils.isEmpty(isBag)) {
            return;
        }
        if (user.uid.equals(HkApplication.getInstance().getCurrentUserId())) {
        }
    }

    /**
     * A missing or non-numeric level reads as 0.
     */
    private void handleChatMessage(JSONObject msgObj) {
        ChatEntity chatEntity = new ChatEntity(msgObj);
        chatEntity.sendId = msgObj.optString("uid");
        chatEntity.level = JsonUtils.parseIntSafe(msgObj.optString("level"));
        chatEntity.setSenderName(msgObj.optString("nickname"));
        chatEntity.setContent(msgObj.optString("text"));
        chatEntity.gender = msgObj.optString("gender");
        // 6001 is the same type that handleEnterRoom uses for its entry line.
        chatEntity.setType(6001);
        if (liveDialog != null) {
            liveDialog.addChatMessage(chatEntity);
        }
    }

    /**
     * The player stops and clears its frame first, so playback ends even when an alert is already
     * showing and the summary dialog is skipped. userInfo must be non-null for the host avatar.
     */
    private void handleLiveEnd(JSONObject msgObj) {
        stopPlayer(true);

        if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
            return;
        }
        String watch_count = msgObj.optString("totalViewer");
        String ticketCount = msgObj.optString("ticket");
        long video_time = msgObj.optLong("duration_time");
        this.endInfoDialog = new LiveEndInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("shareurl", getShareUrl());
        bundle.putString("watch_count", watch_count);
        // The summary is built for a viewer: vid is fixed to "0" and is_host is false.
        bundle.putString("vid", "0");
        bundle.putString("gain_ticket_count", ticketCount);
        bundle.putBoolean("is_host", false);
        bundle.putLong("video_time", video_time);
        bundle.putString("host_url", this.userInfo.avatar);
        bundle.putString("share_title", getShareTitle());
        this.endInfoDialog.setArguments(bundle);
        this.endInfoDialog.setCancelable(false);
        this.endInfoDialog.show(getFragmentManagerSafe(), "");
    }

    /**
     * The affected user gets a toast unless they own the room. A value of "0" adds the uid to the
     * forbid list; any other value removes it if it is present.
     */
    private void handleForbidMessage(JSONObject msgObj) {
        User user = new User(msgObj);
        String isForbidden = msgObj.optString("isForbidden");

        if ((HkApplication.getInstance().getCurrentUserId().equals(user.uid)) && (!isOwnRoom())) {
            if (isForbidden.equals("0")) {
                HkToast.create(getActivity(), "您已被禁止发言！", HkToast.Duration.SHORT).show();
            } else {
                HkToast.create(getActivity(), "您已被解除禁言！", HkToast.Duration.SHORT).show();
            }
        }

        ChatEntity chatEntity = new ChatEntity(msgObj);
        chatEntity.sendId = user.uid;
        chatEntity.level = Integer.parseInt(user.level);
        chatEntity.setSenderName(user.nickname + "");
        if (isForbidden.equals("0")) {
            chatEntity.setContent("已被禁止发言");
            this.managerModel.getForbidList().add(user.uid);
        } else {
            if ((this.managerModel.getForbidList().size() > 0) && (this.managerModel.getForbidList().contains(user.uid))) {
                this.managerModel.getForbidList().remove(user.uid);
            }
            chatEntity.setContent("已被解除禁言");
        }
        chatEntity.setType(2);
    }

    /**
     * cmdID 8001 only adds a heart in the dialog.
     */
    private void resetDialog() {
        if (liveDialog != null) {
            liveDialog.addHeart();
        }
    }

    /**
     * Leaving updates the dialog's audience list only; no chat line is added.
     */
    private void handleExitRoom(JSONObject msgObj) {
        User user = new User(msgObj);
        RoomSystemMsg roomSystemMsg = new RoomSystemMsg();
        roomSystemMsg.setUser(user);
        roomSystemMsg.setMsg("退出直播间");

        if (liveDialog != null) {
            liveDialog.onAudienceLeft(roomSystemMsg);
        }
    }

    /**
     * Adds the entry line and audience update, plays a rank animation for certain billboard
     * values, and uses nobility to add a welcome banner and an entrance animation.
     */
    private void handleEnterRoom(JSONObject msgObj) {
        User user = new User(msgObj);

        RoomSystemMsg roomSystemMsg = new RoomSystemMsg();
        roomSystemMsg.setUser(user);
        roomSystemMsg.setMsg("进入直播间");

        ChatEntity chatEntity = new ChatEntity(msgObj);
        chatEntity.sendId = user.uid;
        chatEntity.gender = user.gender;
        chatEntity.level = Integer.parseInt(user.level);
        chatEntity.setSenderName(user.nickname + "");
        chatEntity.setContent("进入直播间");
        chatEntity.setType(6001);

        // Both level and billboard must be integer strings; parseInt throws otherwise, before the
        // dialog gets the entry.
        int billboard = Integer.parseInt(user.billboard);
        // At least three characters are needed. The rank plays when the digits read 2, 0 and then
        // below 4; for example, "201" plays rank 201, while "241" and "204" do not.
        if (user.billboard.length() > 2) {
            int level1 = JsonUtils.parseIntSafe(String.valueOf(user.billboard.charAt(0)));
            int level2 = JsonUtils.parseIntSafe(String.valueOf(user.billboard.charAt(1)));
            int level3 = JsonUtils.parseIntSafe(String.valueOf(user.billboard.charAt(2)));
            if (level1 == 2 && level2 == 0 && level3 < 4 && billboard > 0 && fullScreenGiftView != null) {
                fullScreenGiftView.playRank(billboard);
            }
        }
        if (liveDialog != null) {
            liveDialog.addWatchCount(1);
            liveDialog.onAudienceEntered(roomSystemMsg);
            liveDialog.addChatMessage(chatEntity);
        }



        // For example, nobility 350 gets both the banner and the animation, 150 only the banner,
        // and 100 neither.
        if (chatEntity.nobility >= 101) {
            pingView.showWelcome(chatEntity);
        }

        if (chatEntity.nobility >= 301) {
            playEnterAnimation(getActivity(), lottieView, chatEntity.nobility);
        }
    }

    /**
     * The text must be a JSON object; any other text is printed as a JSONException and dropped.
     * cmdID sets the line's type, and type 1101 is also added as danmaku.
     */
    private void handleTextElem(TIMTextElem elem) {
        String msg = elem.getText();
        Log.e(logTag, "TextMsg:" + msg);
        try {
            JSONObject msgObj = new JSONObject(msg);
            ChatEntity chatEntity = new ChatEntity(msgObj);
            chatEntity.sendId = msgObj.optString("uid");
            chatEntity.setSenderName(msgObj.optString("nickname"));
            chatEntity.setContent(msgObj.optString("message"));
            chatEntity.gender = msgObj.optString("gender");
            chatEntity.level = msgObj.optInt("level");
            chatEntity.setType(msgObj.optInt("cmdID"));
            if (chatEntity.getType() == 1101 && danmakuFragment != null) {
                danmakuFragment.addChatDanmaku(chatEntity, true);
            }
            if (liveDialog != null) {
                liveDialog.addChatMessage(chatEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override
    public String getAnchorUid() {
        // hotVideo has no null check here, unlike the other getters, so it must already be loaded.
        return this.hotVideo.uid;
    }

    @Override
    public String getAnchorAvatar() {
        return this.hotVideo == null ? "" : this.hotVideo.avatar;
    }

    @Override
    public String getTicketCount() {
        // Falls back to "0" for ticket count and follow state when userInfo is missing.
        return this.userInfo == null ? "0" : String.valueOf(this.userInfo.ticket);
    }

    @Override
    public int getGuardCount() {
        return this.guardCount;
    }

    @Override
    public String getFollowState() {
        return this.userInfo == null ? "0" : this.userInfo.is_follow;
    }

    @Override
    public void setFollowState(String isFollow) {
        // userInfo must be non-null here.
        this.userInfo.is_follow = isFollow;
    }

    @Override
    public boolean isOwnRoom() {
        // Owning the room means the logged-in user's id matches userInfo.uid; a missing userInfo
        // counts as not owning it.
        return (this.userInfo != null) && (HkApplication.getInstance().getCurrentUserId().equals(this.userInfo.uid));
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public void showUserCard(UserRank rank) {
        UserInfoDialog dialog = UserInfoDialog.newInstance();
        dialog.setUserRank(rank);
        dialog.setLiveFragment(this);
        dialog.show(getFragmentManagerSafe(), UserInfoDialog.class.getName());
    }

    @Override
    public void onGiftReceived(RoomGift roomGift) {
        // Looks the view up again if it is still null, so a gift that arrives before initViews can
        // still play.
        if (fullScreenGiftView == null) {
            fullScreenGiftView = (FullScreenGiftView) findView(R.id.full_screen_gift_view);
        }
        fullScreenGiftView.playGift(roomGift);
    }

    @Override
    public void playCar(String hostID) {
        if (fullScreenMountView == null) {
            fullScreenMountView = (FullScreenMountView) findView(R.id.full_screen_mount_view);
        }
        fullScreenMountView.playCar(hostID);
    }

    @Override
    public void showRedPacketDetail(String redPacketID) {
        LiveRedPacketDetailFragment dialogFragment = new LiveRedPacketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("red_packet_id", redPacketID);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getChildFragmentManager(), LiveRedPacketDetailFragment.TAG);
    }

    @Override
    public User getCurrentUser() {
        return HkApplication.getInstance().getCurrentUser();
    }

    @Override
    public int getRoomRole() {
        // A manager has role 2; everyone else has role 0.
        return this.isManager ? 2 : 0;
    }

    @Override
    public String getShareUrl() {
        return this.hotVideo == null ? "" : this.hotVideo.share_url;
    }

    @Override
    public void sendRoomMessage(TIMElemType type, String message) {
        if (type.equals(TIMElemType.Text)) {
            TIMTextElem timTextElem = new TIMTextElem();
            timTextElem.setText(message);
            onNewTextMessage(timTextElem, getCurrentUser().uid);
            chatManager.sendTextMessage(message);
        }
        if (type.equals(TIMElemType.Custom)) {
            TIMCustomElem customElem = new TIMCustomElem();
            // getBytes uses the platform default charset, which is UTF-8 on Android, and that
            // matches the UTF-8 decoding in onNewCustomMessage.
            customElem.setData(message.getBytes());
            customElem.setDesc("");
            onNewCustomMessage(customElem, getCurrentUser().uid);
            chatManager.sendCustomMessage(message);
        }
    }

    @Override
    public void setPaused(boolean pause) {
        // livePlayer must exist; calling this before the first start throws.
        if (pause) {
            this.livePlayer.pause();
        } else {
            this.livePlayer.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar position, which is in seconds because setSeekMax takes the duration in
        // seconds. The progress timer is reset so the next event within 500 ms cannot pull the bar
        // back.
        this.livePlayer.seek(seekBar.getProgress());
        this.lastProgressTime = System.currentTimeMillis();
        this.isSeeking = false;
    }

    @Override
    public boolean isLive() {
        // hotVideo.type must be an integer string when present; "00" also counts as live here,
        // while checkPlayUrl compares the text with "0".
        return ((this.hotVideo != null) && (this.hotVideo.type != null) && (Integer.parseInt(this.hotVideo.type) == 0));
    }

    @Override
    public VideoConfigModel getVideoConfig() {
        return this.videoConfig;
    }

    @Override
    public String getMixId() {
        // After a PK result, callers get "" in place of the mix id.
        return this.isPkFinished ? "" : this.mixId;
    }

    @Override
    public String getVid() {
        return (this.hotVideo != null) && (!TextUtils.isEmpty(this.hotVideo.vid)) ? this.hotVideo.vid : "";
    }

    @Override
    public void showBalance(int amount) {
        this.diamondBalance = amount;
        if (this.liveDialog != null) {
            this.liveDialog.setBalance(amount);
        }
    }

    @Override
    public int getBalance() {
        return this.diamondBalance;
    }

    @Override
    public String getShareTitle() {
        return this.hotVideo == null ? "" : this.hotVideo.share_title;
    }

    @Override
    public void showGuardDialog() {
        DialogGuardFragment dgf = new DialogGuardFragment();
        Bundle args = new Bundle();
        args.putString(DialogGuardFragment.HOST_ID_KEY, getAnchorUid());
        args.putInt(DialogGuardFragment.ACCOUNT_BALANCE_KEY, this.diamondBalance);
        dgf.setArguments(args);
        dgf.show(getChildFragmentManager(), DialogGuardFragment.class.getSimpleName());
    }

    @Override
    public void appendInputText(String message) {
        dispatchChatText(message);
    }

    @Override
    public UserManagerModel getUserManager() {
        return this.managerModel;
    }

    /**
     * Cancels any earlier request, then on state 0 parses data as a JSON array of uids and appends
     * each one to the existing manager list, pushing the list to a LiveRoomDialog after each
     * entry. A non-zero state toasts and goes through the error path with a null error.
     */
    private void loadManagerList() {
        if (this.managerListRequest != null) {
            this.managerListRequest.cancel();
        }
        ApiClient.addToQueue(this.managerListRequest = ApiClient.getInstance().getAdminList(groupId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (managerListRequest != null) {
                    managerListRequest.cancel();
                    managerListRequest = null;
                }
                // A null error, which handleResponse passes, only clears the request without
                // calling showError.
                if (error != null) {
                    showError(error);
                }

            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    try {
                        JSONArray manager_list = new JSONArray(response.optString("data"));
                        for (int i = 0; i < manager_list.length(); i++) {
                            managerModel.getManagerList().add(manager_list.optString(i));
                            if ((liveDialog != null) && ((liveDialog instanceof LiveRoomDialog))) {
                                ((LiveRoomDialog) liveDialog).setManagers(managerModel.getManagerList());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String stateStr = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), stateStr, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }


    /**
     * Only a message addressed to the current user stores available_times and shows the red-packet
     * button.
     */
    public void handleAvailableTimes(JSONObject msgObj) {
        String user_uid = msgObj.optString("user_uid");
        if (user_uid.equals(HkApplication.getInstance().getCurrentUserId())) {
            availableTimes = msgObj.optInt("available_times");
            if ((liveDialog != null) && (liveDialog instanceof LiveRoomDialog)) {
                ((LiveRoomDialog) liveDialog).showRedPacketButton();
            }
        }
    }

    /**
     * Implemented by the hosting activity; onCreate reads all three values once.
     */
    public interface RoomDataProvider {

        HotVideo getHotVideo();

        VideoConfigModel getVideoConfig();

        UserInfo getUserInfo();
    }

    /**
     * The view is created and added to the container on first use; later calls update the same
     * view with the two hosts and show it again.
     */
    public void showPkView(List<LinkMicPKHost> hostList) {
        if (hostList != null && hostList.size() == 2) {
            if (linkMicPkView == null) {
                linkMicPkView = new LinkMicPKView(getContext());
                linkMicPkView.setFragment(this);
                pkViewContainer.addView(linkMicPkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            linkMicPkView.updateHosts(hostList.get(0), hostList.get(1));
            linkMicPkView.show();
        }
    }

    /**
     * Safe to call when no PK view exists.
     */
    public void closePkView() {
        if (linkMicPkView == null) {
            return;
        }
        linkMicPkView.hide();
        linkMicPkView.reset();
        // The reference is dropped afterwards, so the next showPkView creates a new view.
        linkMicPkView.cancelCountDown();
        pkViewContainer.removeAllViews();
        linkMicPkView = null;
    }

    /**
     * The update needs a PK view and a non-empty mix_id; otherwise it is logged and dropped, and
     * exceptions are also only logged.
     */
    public void updatePkHost(LinkMicPKHost host) {
        try {
            JsonUtils.log(LivePlayFragment.class.getSimpleName() + " : " + host.toString());
            if (linkMicPkView != null && !TextUtils.isEmpty(host.mix_id)) {
                linkMicPkView.updateIncreaseTicket(host);
            } else {
                JsonUtils.log("更新数值失败--->" + (linkMicPkView == null) + "/" + TextUtils.isEmpty(host.mix_id));
            }
        } catch (Exception e) {
            JsonUtils.log("更新数值失败--->" + e.toString());
        }
    }

    public void adjustVideoLayout() {
        if (this.videoView != null) {
            int screenWidth = ScreenUtils.getScreenWidth();
            // The height is 16/18 of the screen width, for example 1080 → 960, with a 95 dp top
            // margin. The RelativeLayout params require videoView's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 16 / 18);
            layoutParams.setMargins(0, JsonUtils.dpToPx(getContext(), 95), 0, 0);
            this.videoView.setLayoutParams(layoutParams);
        }
    }

    public void resetVideoLayout() {
        if (this.videoView == null) {
            JsonUtils.log("恢复正常直播失败！");
        } else {
            // Goes back to full-parent size, undoing adjustVideoLayout.
            this.videoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The balance "account" must be an integer string; it becomes diamondBalance.
     */
    @Override
    public void loadBalance() {
        // The earlier request is cancelled first so that only the latest response sets the
        // balance.
        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }
        ApiClient.addToQueue(balanceRequest = ApiClient.getInstance().getAccountBalance(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (balanceRequest != null) {
                    balanceRequest.cancel();
                    balanceRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int accountBalanceStatus = response.optInt("state");
                if (accountBalanceStatus == 0) {
                    Balance balance = JsonUtils.fromJson(response.optString("data"), Balance.class);
                    if (balance != null) {
                        diamondBalance = Integer.parseInt(balance.account);
                        showBalance(diamondBalance);
                    }
                } else {
                    // A non-zero state shows the mapped message and clears the request through the
                    // error handler with a null error.
                    String stateStr = StateCodeMessages.getErrorMessage(accountBalanceStatus, null);
                    HkToast.create(getContext(), stateStr, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * Always stops the current stream first. With either mix field null, it clears all PK state
     * and plays playUrl; otherwise it resizes for PK, turns on PK mode and plays the mix stream.
     */
    private void refreshPkState() {
        stopPlayer(false);
        if (mixId == null || mixRtmpUrl == null) {
            // 恢复播放
            resetVideoLayout();
            pkId = null;
            mixId = null;
            mixRtmpUrl = null;
            pkViewContainer.removeAllViews();
            // isPkMode is still true at this point, but mixId is already null, so startPlay still
            // chooses playUrl.
            startPlay(playUrl);
            isPkMode = false;
            isPkFinished = false;
            pkBgView.setVisibility(View.GONE);
        } else {
            adjustVideoLayout();
            // PK mode is turned on before startPlay so that startPlay picks mixRtmpUrl.
            isPkMode = true;
            pkBgView.setVisibility(View.VISIBLE);
            startPlay(mixRtmpUrl);
            loadPkTicketConfig();
        }
    }

    /**
     * Each local gift restarts the delayed poll, so the ticket fetch runs pkTicketInterval ms
     * after the last gift. With 3000 ms and gifts at 0 and 2000 ms, one poll runs at 5000 ms.
     */
    @Override
    public void onGiftSent() {
        super.onGiftSent();
        try {
            JsonUtils.log("本地送礼handler更新票数接口调用" + pkTicketInterval);
            Log.e(logTag, "sendGiftLocal: " + pkTicketInterval);
            if (pkTicketInterval > 0) {
                ticketHandler.removeMessages(101);
                ticketHandler.sendEmptyMessageDelayed(101, pkTicketInterval);
            }
        } catch (Exception e) {
            JsonUtils.log("本地送礼handler异常" + e.toString());
        }
    }

    /**
     * Created with the no-arg constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Message 101 polls tickets and 102 applies arg1 to the PK bar, and
     * exceptions such as a missing PK view are logged.
     */
    private Handler ticketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 101) {
                    loadPkTicket();
                }
                if (msg.what == 102) {
                    JsonUtils.log("本地送礼handler更新票数-----》" + msg.arg1);
                    linkMicPkView.updateSeekBarValue(msg.arg1, true);
                }
            } catch (Exception e) {
                Log.e(logTag, "handleMessage: " + e.toString());
                JsonUtils.log("handler异常！" + e.toString());
            }
        }
    };

    /**
     * Runs only with a pkId. On state 0 the interval is read in seconds and stored in
     * milliseconds, so "3" gives 3000; a non-numeric value is logged and the old interval is kept.
     */
    private void loadPkTicketConfig() {
        if (pkTicketConfigRequest != null) {
            pkTicketConfigRequest.cancel();
            pkTicketConfigRequest = null;
        }
        if (!StringUtils.isEmpty(pkId)) {
            ApiClient.addToQueue(pkTicketConfigRequest = ApiClient.getInstance().getPkTicketRefreshConfig(getVid(), pkId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(logTag, "onErrorResponse: ");
                    if (pkTicketConfigRequest != null) {
                        pkTicketConfigRequest.cancel();
                        pkTicketConfigRequest = null;
                    }
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Log.e(logTag, "getRefreshPkTicketConfig onResponse: " + response.toString());
                        JsonUtils.log("getRefreshPkTicketConfig onResponse: " + response.toString());
                        if (response.optInt("state") == 0) {
                            JSONObject data = response.optJSONObject("data");
                            pkTicketInterval = Integer.parseInt(data.optString("interval")) * 1000;
                        } else {
                            onErrorResponse(null);
                        }
                    } catch (Exception e) {
                        JsonUtils.log("getRefreshPkTicketConfig Exception: " + e.toString());
                    }
                }
            }));
        }
    }

    /**
     * Runs only with a pkId. The ticket value is sent to ticketHandler as message 102 rather than
     * written to the view directly, and a non-numeric ticket is logged and dropped.
     */
    private void loadPkTicket() {
        if (pkTicketRequest != null) {
            pkTicketRequest.cancel();
            pkTicketRequest = null;
        }
        if (!StringUtils.isEmpty(pkId)) {
            Log.e(logTag, "getRefreshPkTicket: ");
            JsonUtils.log("getRefreshPkTicket() 接口查询票数 vid=" + getVid() + ",pk_id=" + pkId);
            ApiClient.addToQueue(pkTicketRequest = ApiClient.getInstance().getPkTicket(getVid(), pkId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(logTag, "onErrorResponse: ");
                    if (pkTicketRequest != null) {
                        pkTicketRequest.cancel();
                        pkTicketRequest = null;
                    }
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Log.e(logTag, "getRefreshPkTicket onResponse: " + response.toString());
                        JsonUtils.log("getRefreshPkTicket onResponse: " + response.toString());
                        if (response.optInt("state") == 0) {
                            JSONObject data = response.optJSONObject("data");
                            int ticket = Integer.parseInt(data.optString("ticket"));
                            Message msg = new Message();
                            msg.what = 102;
                            msg.arg1 = ticket;
                            ticketHandler.sendMessage(msg);
                        } else {
                            onErrorResponse(null);
                        }
                    } catch (Exception e) {
                        JsonUtils.log("getRefreshPkTicket Exception: " + e.toString());
                    }
                }
            }));
        }
    }
}
