/*
 * Runs the host side of a live room: camera or screen capture is pushed through the shared
 * TXLivePusher from PusherHolder, while a Tencent IM group carries chat, gift and control
 * messages. The hosting activity must implement HostArgs, and a presenter must arrive through
 * onValue before onCreate, which reads the room arguments, makes this fragment the listener of the
 * chat manager and room API, and initialises the chat manager. A successful group join leads to
 * createRoom, whose result supplies the push URL, and the first push-begin event starts the
 * heartbeat and duration timers. Incoming custom messages are routed by cmdID to handlers that
 * update LiveRoomDialog, the danmaku and the full-screen effect views. Host-to-host PK runs
 * through LinkMicMessageManager commands, a server mix request, the presenter's player and the
 * 9401/9402 group commands, and showIdle puts the pusher back on solo settings.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.symevik.aiya.filter.AyBigEyeFilter;
import com.symevik.aiya.filter.AyThinFaceFilter;
import com.symevik.aiya.filter.AyTrackFilter;
import com.symevik.aiya.render.AiyaGiftFilter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.AppConfig;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.LiveEyeEvent;
import com.valmetor.yixiulive.common.event.LiveFaceEvent;
import com.valmetor.yixiulive.common.event.Message3101;
import com.valmetor.yixiulive.common.event.PkEndEvent;
import com.valmetor.yixiulive.common.event.PunishEndEvent;
import com.valmetor.yixiulive.linkmic.LinkMicContract;
import com.valmetor.yixiulive.linkmic.LinkMicMessageManager;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.live.PusherHolder;
import com.valmetor.yixiulive.live.danmaku.DanmakuFragment;
import com.valmetor.yixiulive.live.upload.LiveChatManager;
import com.valmetor.yixiulive.live.upload.LiveRoomApi;
import com.valmetor.yixiulive.model.BigGiftDanmakuModel;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.IntGiftPrizeModel;
import com.valmetor.yixiulive.model.LinkMicPKHost;
import com.valmetor.yixiulive.model.LinkMicPkResult;
import com.valmetor.yixiulive.model.MediaEntity;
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
import com.valmetor.yixiulive.view.danmaku.PiaoPingView;
import com.valmetor.yixiulive.view.fullscreengift.FullScreenGiftView;
import com.valmetor.yixiulive.view.mount.FullScreenMountView;
import com.valmetor.yixiulive.view.room.HKLiveDialog;
import com.valmetor.yixiulive.view.room.LinkMicPKView;
import com.valmetor.yixiulive.view.room.LiveRoomDialog;
import com.valmetor.yixiulive.view.room.UserInfoDialog;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;
import com.valmetor.yixiulive.view.widget.IntGiftPrizeDialog;
import com.valmetor.yixiulive.view.widget.LiveEndInfoDialog;
import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives the callbacks of every collaborator: pusher events, chat-manager messages,
 * room-API results, link-mic C2C commands, PK dialog actions, MainActivity events and the heart
 * button. The state those callbacks share (link ids, mixId, pkPunishing, timers) therefore lives
 * in the fields below and is read and written from many entry points.
 */
public class LivePushFragment extends LiveHkFragment
        implements View.OnClickListener,
        LinkMicContract.LinkMicView,
        LinkMicMessageManager.LinkMicMessageListener,
        MainActivity.EventListener,
        DialogHostPkListFragment.PkActionListener,
        LiveChatManager.LiveChatListener,
        LiveRoomApi.RoomListener,
        LiveRoomDialog.HeartClickListener,
        ITXLivePushListener {

    private String logTag = LivePushFragment.class.getSimpleName();
    /**
     * Assigned in onAttach, before onCreate reads the room id, titles, game and category ids and
     * live mode from it; setupPusher and showIdle also read the video quality from it.
     */
    private HostArgs hostArgs;
    private ConfirmDialog confirmDialog;
    private TextView statusText;
    private TXCloudVideoView mainVideoView;
    private LiveRoomApi liveRoomApi;
    private String roomId;
    private String shareUrl;
    private LiveChatManager liveRoomManager;
    private String liveTitle;
    private String pusherUrl;
    private VideoConfigModel videoConfig;
    private HKLiveDialog liveDialog;
    private DanmakuFragment danmakuFragment;
    private FullScreenGiftView fullScreenGiftView;
    private FullScreenMountView fullScreenMountView;
    /**
     * True for camera pushing and false for screen capture. It selects the preview or capture
     * branch in setupPusher and stopPushing, gates pause and resume in onStart and onStop, becomes
     * the "0"/"1" mode argument of createRoom, and isFullScreen returns its negation.
     */
    private boolean normalLive;
    private Handler netBusyHandler;
    private TextView netBusyText;
    private UserInfo userInfo;
    /**
     * heartbeatTimer/heartbeatTask and durationTimer/durationTask are created together by
     * startTimers and cleared together by cancelTimers and cancelDurationTimer; a null timer is
     * what tells startTimers to schedule a new one.
     */
    private Timer heartbeatTimer;
    private HeartbeatTask heartbeatTask;
    private Timer durationTimer;
    private DurationTask durationTask;
    /**
     * Push start time in epoch seconds. It stays 0 until the first push-begin event, and
     * onPushEvent and startTimers use that zero as a one-time guard, so a later push-begin does
     * not restart the duration count.
     */
    private long liveStartTime;
    /**
     * lastMessageTime, lastGiftTime and lastEnterTime are epoch seconds that start equal to
     * liveStartTime and are refreshed by text messages, gifts and room entries; HeartbeatTask
     * reports all three on each tick.
     */
    private long lastMessageTime;
    private long lastGiftTime;
    private long lastEnterTime;
    /**
     * Set only by a successful group join; createRoom, the heartbeat, exitRoom, quitGroup and the
     * role and silence calls all use this id, so it is null until the join succeeds.
     */
    private String groupId;
    private String gameId;
    private UserManagerModel userManager = new UserManagerModel();
    private boolean isStopped;
    private String categoryId;
    private String shareTitle;

    /**
     * Volley requests kept so onDestroy can cancel them; cancelling removes the pending response
     * callback for each request that is still queued.
     */
    private Request unfollowRequest;
    private Request followRequest;
    private Request enterRoomRequest;
    private Request forbidRequest;
    private Request unforbidRequest;
    private Request sendGiftRequest;
    private Request pendingRequest;
    private Request closeRoomRequest;
    private Request balanceRequest;
    private Request userInfoRequest;


    /********** 美颜 ************/
    private AyTrackFilter trackFilter;
    private AyBigEyeFilter bigEyeFilter;
    private AyThinFaceFilter thinFaceFilter;
    private AiyaGiftFilter giftFilter;
    /**
     * Exposure passed to the pusher. Starts at 0.3, is replaced by applyBeauty, and is re-sent in
     * onStart, startPushing, startLinkConnection and showIdle because those paths restart or
     * reconfigure the pusher.
     */
    private float exposureCompensation = 0.3f;
    /**
     * The four setBeautyFilter arguments last applied through startPushing or applyBeauty.
     * startLinkConnection reads indexes 0 to 3, and showIdle replays them only when more than
     * three are stored.
     */
    private List<Integer> beautyParams = new ArrayList<>();

    //PK相关
    private TXCloudVideoView linkMicVideoView;
    private ImageView linkMicLoadingImage;
    private FrameLayout linkMicContainer;
    private LinkMicPKView linkPkView;
    private Request endPkRequest;
    private Request stopMixRtmpRequest;
    private Request mixRtmpRequest;
    /**
     * Server mix id. It is stored from a mix status of 0 or a successful startMixRtmp response,
     * copied into each PK host, and passed to requestEndPk and requestEndMix.
     */
    private String mixId;
    /**
     * selfPlayUrl and linkPlayUrl come from the mix response (playUrlA and playUrlB); linkPlayUrl
     * can also arrive through onPkPlayUrl, which rejects a URL equal to selfPlayUrl.
     */
    private String selfPlayUrl;
    private String linkPlayUrl;
    /**
     * Uid of the other host in the current invite or link. A non-null value means an invite is
     * pending or active: onLinkMicStart refuses a new list while it is set, and breakLink,
     * onAnswerPk, onPkCancel and showIdle clear it.
     */
    private String linkUid;
    private Gson gson;
    private FrameLayout pkViewContainer;
    private LinearLayout linkHintLayout;
    private TextView linkHintText;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private LinkMicMessageManager chatSender;
    private ImageView pkBgImage;
    private LinkMicContract.LinkMicPresenter linkMicController;
    /**
     * True from a 9402 result with a non-"0" punish_id until PunishEndEvent or showIdle. While
     * true, onLinkMicStop refuses to end the link and getMixId returns an empty string.
     */
    private boolean pkPunishing = false;
    /**
     * Size of the main video view captured after its first layout, reused by showIdle and
     * checkScreenSize to restore the solo layout after showLinkLayout has shrunk the view.
     */
    private FrameLayout.LayoutParams fullLayoutParams = null;
    /**
     * Holds the 30-second invite timeout posted by onInviteHost; breakLink removes it so a stale
     * timeout cannot cancel a later invite.
     */
    private Handler pkTimeoutHandler = new Handler();
    private Timer linkHeartbeatTimer;
    private LinkHeartbeatTask linkHeartbeatTask;
    private List<LinkMicPKHost> pkHostList;
    private DialogHostPkListFragment pkListDialog;
    private String linkVid;
    /**
     * Posted by onInviteHost with a 30-second delay. If the link is already playing when it fires,
     * breakLink does nothing.
     */
    private Runnable breakLinkRunnable = new Runnable() {
        @Override
        public void run() {
            breakLink();
        }
    };
    /**
     * Guard count, seeded from videoConfig.guard_num in onCreate and increased by one for each
     * 9201 message.
     */
    private int guardNum;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostArgs) {
            hostArgs = (HostArgs) context;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a fragment with an empty argument bundle; room data reaches it through HostArgs and
     * the presenter instead of the bundle.
     */
    public static LivePushFragment newInstance(VideoConfigModel videoConfig) {

        Bundle args = new Bundle();

        LivePushFragment fragment = new LivePushFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new GsonBuilder().create();
        roomId = hostArgs.getRoomId();
        shareUrl = hostArgs.getShareUrl();
        liveTitle = hostArgs.getLiveTitle();
        shareTitle = hostArgs.getShareTitle();
        normalLive = hostArgs.isNormalLive();
        gameId = hostArgs.getGameId();
        categoryId = hostArgs.getCategoryId();

        // linkMicController is dereferenced here, so onValue must have supplied the presenter
        // before onCreate runs; userInfo, videoConfig and the balance load all come from it.
        userInfo = this.linkMicController.getUserInfo();
        videoConfig = this.linkMicController.getVideoConfig();
        // parseIntSafe turns the configured guard count into the starting value that addGuardNum
        // increments and getGuardCount returns.
        guardNum = JsonUtils.parseIntSafe(videoConfig.guard_num);
        linkMicController.loadBalance();

        // The listeners on both singletons are set before liveRoomManager.init(), so the join
        // result and the later room-API results arrive at this fragment; onDestroy sets both
        // listeners back to null.
        liveRoomManager = LiveChatManager.getInstance();
        liveRoomManager.setListener(this);

        liveRoomApi = LiveRoomApi.getInstance();
        liveRoomApi.setListener(this);
        liveRoomManager.init();

        // Gift-water counters come from the server config; handleReceiveGiftMessage adds to
        // giftWaterCount whenever a received gift_id matches a giftWaters entry.
        giftWaterCount = videoConfig.anchor_water;
        giftWaters = videoConfig.gift_water;
        treeLevelWaters = videoConfig.tree_level_arr;
        // MainActivity keeps a static reference to this listener, which onDestroy clears again.
        MainActivity.setEventListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmet_live_push, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens before initViews so that the EventBus handlers (eye, face,
        // diamonds, PK end, punish end) are live once the views exist; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
    }


    @Override
    public void onStart() {
        // Only camera mode pauses and resumes here; a screen-capture push keeps running while the
        // fragment is stopped.
        Log.e(logTag, "onStart");
        super.onStart();
        if (normalLive) {
            if (mainVideoView != null) {
                mainVideoView.onResume();
            }
            // Exposure is re-sent before resumePusher so the resumed stream carries the last value
            // chosen by applyBeauty or the 0.3 default.
            PusherHolder.getPusher().setExposureCompensation(exposureCompensation);
            PusherHolder.getPusher().resumePusher();
            // A non-null linkPkView means a PK was on screen when the fragment stopped, so the
            // presenter restarts the other host's player into the link video view.
            if (linkPkView != null) {
                linkMicController.restartPlay(linkMicVideoView, linkPkView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.e(logTag, "onStop");
        super.onStop();
        if (normalLive) {
            if (mainVideoView != null) {
                mainVideoView.onPause();
            }
            PusherHolder.getPusher().pausePusher();
            if (linkPkView != null) {
                linkMicController.stopPlayer(linkPkView);
            }
            isStopped = true;
            try {
                if (chatSender != null && linkUid != null) {
                    if (!linkMicController.isPlaying())
                        chatSender.sendC2CCommand(linkUid, 2005);
                }
            } catch (NullPointerException e) {
                Log.e(logTag, "发送连麦中断C2C消息错误--》" + e.toString());
            }
        }
    }


    /**
     * Sets the big-eye strength from the slider event, replacing the initial 0.4; the filter is
     * built on the first processed camera frame in setupPusher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEye(LiveEyeEvent changeEyeEvent) {
        bigEyeFilter.setDegree(changeEyeEvent.progress);
    }


    /**
     * Sets the thin-face strength from the slider event, replacing the initial 0.2 set when the
     * filter is built in setupPusher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFace(LiveFaceEvent changeFaceEvent) {
        thinFaceFilter.setDegree(changeFaceEvent.progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        // the filters only exist once the first camera frame has been processed
        if (trackFilter != null) {
            trackFilter.release();
        }
        if (bigEyeFilter != null) {
            bigEyeFilter.release();
        }
        if (thinFaceFilter != null) {
            thinFaceFilter.release();
        }
        if (giftFilter != null) {
            giftFilter.release();
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }

        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }

        if (unfollowRequest != null) {
            unfollowRequest.cancel();
            unfollowRequest = null;
        }

        if (enterRoomRequest != null) {
            enterRoomRequest.cancel();
            enterRoomRequest = null;
        }

        if (sendGiftRequest != null) {
            sendGiftRequest.cancel();
            sendGiftRequest = null;
        }

        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (unforbidRequest != null) {
            unforbidRequest.cancel();
            unforbidRequest = null;
        }

        if (forbidRequest != null) {
            forbidRequest.cancel();
            forbidRequest = null;
        }

        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }

        if (closeRoomRequest != null) {
            closeRoomRequest.cancel();
            closeRoomRequest = null;
        }

        // The listeners are cleared after the timers are cancelled, so no timer tick can still
        // reach liveRoomApi through this fragment once it is gone.
        mainVideoView.onDestroy();
        liveRoomApi.setListener(null);
        cancelTimers();
        cancelDurationTimer();
        stopLinkHeartbeat();
        liveRoomManager.setListener(null);
        if (chatSender != null) {
            chatSender.setListener(null);
        }
        MainActivity.clearEventListener();
    }

    public void dismissConfirmDialog() {
        // The field is cleared only when the dialog is showing; a dialog that was already
        // dismissed stays referenced until the next builder replaces it.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public boolean onBackIntercepted() {
        showLiveExitDialog("确定退出吗？");
        return true;
    }

    private void initViews() {
        // Views must be looked up before setupPusher, because camera mode starts the preview into
        // mainVideoView and the frame callback binds its gift filter to fullScreenGiftView.
        netBusyText = (TextView) findView(R.id.tv_net_busy);
        mainVideoView = (TXCloudVideoView) findView(R.id.txcvv_main);
        fullScreenGiftView = (FullScreenGiftView) findView(R.id.full_screen_gift_view);
        fullScreenMountView = (FullScreenMountView) findView(R.id.full_screen_mount_view);
        pingView = (PiaoPingView) findView(R.id.piao_ping_layout);
        fullScreenGiftView = (FullScreenGiftView) findView(R.id.full_screen_gift_view);

        setupPusher();

        pkBgImage = (ImageView) findView(R.id.iv_pk_bg);
        linkMicVideoView = (TXCloudVideoView) findView(R.id.txcvv_link_mic);
        linkMicLoadingImage = (ImageView) findView(R.id.iv_link_mic_loading);
        linkMicContainer = (FrameLayout) findView(R.id.fl_link_mic);
        linkHintLayout = (LinearLayout) findView(R.id.root_link_hint);
        linkHintText = (TextView) findView(R.id.tv_hint);
        pkViewContainer = (FrameLayout) findView(R.id.fl_pk_view_container);
        // lottieView and pkAnimatorListener come from the LiveHkFragment superclass; the same view
        // plays PK results and entry animations.
        lottieView = (LottieAnimationView) findView(R.id.lav_link_result);
        lottieView.addAnimatorListener(pkAnimatorListener);
        // liveDialog is created as a LiveRoomDialog; later casts to LiveRoomDialog (red packets,
        // audience tickets, managers, heart clicks) rely on this.
        liveDialog = new LiveRoomDialog();
        ((LiveRoomDialog) liveDialog).setHeartClickListener(this);
        liveDialog.show(getChildFragmentManager(), LiveRoomDialog.class.getSimpleName());
        danmakuFragment = new DanmakuFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_danmaku, danmakuFragment,
                DanmakuFragment.class.getSimpleName()).commit();

        // The link-mic message singleton reports invites, responses, play URLs, heartbeats and
        // cancels back to this fragment; onDestroy clears that listener.
        chatSender = LinkMicMessageManager.getInstance();
        chatSender.setListener(this);

        linkHintLayout.setOnClickListener(this);

        // statusText exists only in debug builds; onNetStatus checks the same flag before writing
        // to it.
        if (AppConfig.IS_DEBUG) {
            statusText = (TextView) findView(R.id.tv_status);
            statusText.setVisibility(View.VISIBLE);
        }

        // Before layout the view's width and height are 0, so the size is captured in a posted
        // runnable that runs after the first layout pass; showIdle falls back to MATCH_PARENT if
        // this has not run yet.
        mainVideoView.post(new Runnable() {
            @Override
            public void run() {
                fullLayoutParams = new FrameLayout.LayoutParams(
                        mainVideoView.getWidth(), mainVideoView.getHeight());
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Two delayed messages arrive here: 10001 carries the PK result posted by sendPkResult one
        // second earlier, and 10009 is posted by showIdle to re-check the main view size 60
        // seconds after a link ends.
        switch (msg.what) {
            case 10001:
                LinkMicPkResult result = (LinkMicPkResult) msg.obj;
                playPkResultAnimation(getContext(), result, lottieView);
                break;
            case 10009:
                checkScreenSize();
                break;
        }
    }

    @Override
    public void onJoinGroupResult(int code, String groupId) {
        if (code == 0) {
            Log.d(logTag, "onJoin group success:" + groupId);
            this.groupId = groupId;
            liveRoomApi.createRoom(roomId, HkApplication.getInstance().getCurrentUserId(), groupId, liveTitle, "", gameId, categoryId, normalLive ? "0" : "1");
            return;
        }
        if (1265 == code) {
            Log.d(logTag, "onJoin group failed:" + groupId);
            showErrorDialog("您的帐号已在其它地方登陆", false);
            return;
        }
        Log.d(logTag, "onJoin group failed:" + groupId);
        showErrorDialog("加入房间失败，Error:" + code, false);

    }

    @Override
    public void onMessageResult(int code, TIMMessage timMessage) {
        if (code == 10016) {//后台拦截
            Log.e(logTag, "后台拦截，发送失败");
        } else {
            onGroupMessageResult(code, timMessage);
        }

    }

    @Override
    public void onNewTextMsg(TIMElem ele, String senderId) {
        lastMessageTime = System.currentTimeMillis() / 1000;
        handleTextElem((TIMTextElem) ele);
    }

    @Override
    public void onNewCustomMsg(TIMElem ele, String senderId) {
        TIMCustomElem customElem = (TIMCustomElem) ele;
        String message = null;
        JSONObject msgJson = null;
        Log.e("LinkMic", "onReceiveCustomMsg" + message);
        try {
            message = new String(customElem.getData(), "UTF-8");
            JsonUtils.log("收到消息send_id：" + senderId + "/内容：" + message);
            msgJson = new JSONObject(message);
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }

        if (msgJson != null) {
            int cmdID = msgJson.optInt("cmdID");
            switch (cmdID) {
                case 1002: //礼物
                    handleReceiveGiftMessage(msgJson);
                    break;
                case 1004: //连麦礼物
                    handleLinkGiftMessage(msgJson);
                    break;
                case 1006: //红包信息
                    handleRedPacketMsg(message);
                    break;
                case 1012: //聊天信息
                    handleChatMessage(msgJson);
                    break;
                case 1101: //文字信息-弹幕
                    handleTextMsg(message);
                    break;
                case 1402:
                    onMemberLevelUp(msgJson);
                    break;
                case 2002:
                    handleEmptyEvent();
                    break;
                case 2010:
                    // Unlike the other cases, this command shows a fatal error dialog, which stops
                    // pushing and leaves the group before the dialog appears.
                    showErrorDialog("请文明没直播", true);
                    break;
                case 3002: //进入房间
                    handleEnterRoom(msgJson);
                    break;
                case 4002: //退出房间
                    handleLeaveRoom(msgJson);
                    break;
                case 8001:
                    handleRoomClosed();
                    break;
                case 9101: //大弹幕
                    handleBigGiftDanmaku(message);
                    break;
                case 9201: //增加守护数量
                    addGuardNum();
                    break;
                case 9202: //福袋
                case 9203: //砸金蛋
                    handleLotteryWinMsg(msgJson, cmdID);
                    break;
                case 9301:
                    handleMixStatus(message);
                    break;
                // Both PK commands share handlePkCmd, which branches on the id: 9401 starts the PK
                // view and 9402 delivers the result.
                case 9401:
                case 9402:
                    handlePkCmd(msgJson, cmdID);
                    break;
                case 9501: //中奖礼物
                    handleIntGiftPrize(message);
                    break;
                case 9601: //系统消息
                    handleSystemMsg(msgJson);
                    break;
            }

        }

    }

    private void addGuardNum() {
        // Increments the local count and pushes it straight to the dialog; no server value is
        // re-read.
        guardNum++;
        liveDialog.setGuardCount(guardNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReceiveDiamond(Message3101 message) {
        // The added diamonds accumulate in diamondBalance, which showBalance writes back.
        // getBalance and showGuardDialog read that same field.
        diamondBalance += JsonUtils.parseIntSafe(message.add_diamond);
        showBalance(diamondBalance);
    }

    /**
     * 系统消息
     */
    private void handleSystemMsg(JSONObject msgJson) {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setSenderName("系统消息");
        chatEntity.setContent(msgJson.optString("msg"));
        chatEntity.setType(2);
        if (liveDialog != null)
            liveDialog.addChatMessage(chatEntity);
    }

    /**
     * 抽中的幸运礼物
     */
    private void handleIntGiftPrize(String message) {
        IntGiftPrizeModel prizeModel = new GsonBuilder().create().fromJson(message, IntGiftPrizeModel.class);
        if (prizeModel.uid.equals(HkApplication.getInstance().getCurrentUserId())) {
            IntGiftPrizeDialog intGiftPrizeDialog = new IntGiftPrizeDialog();
            intGiftPrizeDialog.setPrizeModel(prizeModel);
            intGiftPrizeDialog.show(getChildFragmentManager(), "");
        } else {
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setSenderName(prizeModel.nickname);
            chatEntity.setContent(String.format("是%s礼物的第%s个送出者，系统奖励%s贝奇豆",
                    prizeModel.giftTitle, prizeModel.giftCount, prizeModel.diamond));
            pingView.showGiftPrize(chatEntity);
        }
    }

    /**
     * 红包信息
     */
    private void handleRedPacketMsg(String message) {
        RedPacketMsgModel msgModel = new GsonBuilder().create().fromJson(message, RedPacketMsgModel.class);
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setSenderName("系统消息");
        chatEntity.setContent(msgModel.nickname + ":发出了一个红包");
        chatEntity.setType(2);
        if (liveDialog != null && liveDialog instanceof LiveRoomDialog) {
            ((LiveRoomDialog) liveDialog).showRedPacket(msgModel);
            liveDialog.addChatMessage(chatEntity);
        }
    }

    /**
     * 大弹幕
     */
    private void handleBigGiftDanmaku(String message) {
        BigGiftDanmakuModel danmakuModel = new GsonBuilder().create().fromJson(message, BigGiftDanmakuModel.class);
        if (danmakuFragment != null && !danmakuModel.getAnchor_uid().equals(getAnchorUid()))
            danmakuFragment.addBigGiftDanmaku(danmakuModel, true);
    }

    /**
     * 处理连麦混流状态
     */
    private void handleMixStatus(String message) {
        JsonUtils.log("混流状态变化：" + message);
        MixRtmpStatus mixStatus = gson.fromJson(message, MixRtmpStatus.class);
        int status = Integer.parseInt(mixStatus.mix_status);
        switch (status) {
            case -1:
                if (linkMicController.isPlaying()) {
                    linkMicController.stopLinkPlay(3);
                }
                break;
            case 0:
                // This mix id is later copied into every PK host built from 9401 and sent with
                // requestEndPk and requestEndMix.
                mixId = mixStatus.mix_id;
                showLinkHint(R.string.link_communicate_ing);
                if (pkListDialog != null && pkListDialog.isDialogShowing()) {
                    pkListDialog.dismiss();
                }
                break;
            case 1:
                if (linkMicController.isPlaying()) {
                    linkMicController.stopLinkPlay(99);
                }
                break;
        }
    }

    /**
     * 连麦PK
     */
    private void handlePkCmd(JSONObject msgJson, int cmdID) {
        if (cmdID == 9401) { //开始pk
            JsonUtils.log("开始pk：" + msgJson);
            showLinkHint(R.string.link_communicate_ing);
            pkHostList = new ArrayList<>();
            pkHostList.clear();
            // optJSONArray returns null when pk_info is absent, so the loop below requires the
            // field to be present.
            JSONArray jsonArray = msgJson.optJSONArray("pk_info");
            for (int i = 0; i < jsonArray.length(); i++) {
                LinkMicPKHost host = new LinkMicPKHost(gson.fromJson(jsonArray.optString(i),
                        VideoConfigModel.PkInfoBean.class));
                host.mix_id = mixId;
                host.ticket = "0";
                pkHostList.add(host);
            }
            HkToast.create(getContextSafe(), "PK开始", HkToast.Duration.SHORT).show();
            showPkView(pkHostList);
        } else if (cmdID == 9402) { //结束pk
            JsonUtils.log("结束pk：" + msgJson);
            sendPkResult(gson.fromJson(msgJson.toString(), LinkMicPkResult.class));
            LinkMicPkResult result = gson.fromJson(msgJson.toString(), LinkMicPkResult.class);
            // punish_id "0" means the mix ends right away. Any other value starts the punish
            // countdown, and pkPunishing blocks onLinkMicStop and makes getMixId return ""
            // until PunishEndEvent arrives.
            if (result.punish_id.equals("0")) {
                requestEndMix(getAnchorUid(), mixId);
            } else {
                if (linkPkView != null) {
                    linkPkView.updateResult(result);
                    pkPunishing = true;
                    linkPkView.startPunishCountDown();
                } else {
                    JsonUtils.log("惩罚阶段view展示错误，view为空，检查LinkPkView！");
                }
            }
        }
    }


    /**
     * 砸金蛋和福袋中奖公屏通知
     */
    private void handleLotteryWinMsg(JSONObject msgJson, int cmdID) {
        try {
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setSenderName("通知");
            chatEntity.setType(3);
            String name = msgJson.optString("nickname");
            String diamondNum = msgJson.optString("diamond");
            if (cmdID == 9203) {
                chatEntity.setContent("恭喜" + name + "砸金蛋中奖" + diamondNum + "贝奇豆！");
            }
            if (cmdID == 9202) {
                chatEntity.setContent("恭喜" + name + "福袋中奖" + diamondNum + "贝奇豆！");
            }
            if (liveDialog != null && liveDialog instanceof LiveRoomDialog) {
                if (!chatEntity.getContent().isEmpty())
                    liveDialog.addChatMessage(chatEntity);
            }
        } catch (Exception e) {
            Log.e(logTag, "handlePublicTextMsg: " + e.toString());
        }

    }

    @Override
    public void onNetworkError() {
        showErrorDialog("网络异常，请重新开播", true);
    }


    @Override
    public void onCreateRoomResult(int code, String message, String url, String content) {
        if (code == 0) {
            pusherUrl = url;
            Log.e(logTag, "onGetPusherUrl: " + pusherUrl);
            startPushing();
            return;
        }
        if (message == null) {
            showErrorDialog("创建直播房间失败,Error:" + code, true);
            return;
        }
        showErrorDialog("拉取直播推流地址失败,Error:" + code, true);

    }


    @Override
    public void onLiveStatusChanged(int code) {
        if (code == 1) {
            Log.d(logTag, "onChangeLiveStatus: notify server create success " + code);
            return;
        }
        Log.e(logTag, "onChangeLiveStatus:" + "notify server create error " + code);
    }


    @Override
    public void onLiveEnd(String watchCount, long duration, String ticketCount) {
        dismissLoading();
        LiveEndInfoDialog liveEndInfoDialog = new LiveEndInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("shareurl", shareUrl);
        bundle.putString("share_title", getShareTitle());
        bundle.putString("watch_count", watchCount);
        bundle.putString("vid", roomId);
        bundle.putString("host_url", userInfo.avatar);
        bundle.putString("gain_ticket_count", ticketCount);
        bundle.putLong("video_time", duration);
        bundle.putBoolean("is_host", true);
        liveEndInfoDialog.setArguments(bundle);
        liveEndInfoDialog.setCancelable(false);
        liveEndInfoDialog.show(getFragmentManagerSafe(), "");
    }

    private void startPushing() {
        // These beauty values are applied and then recorded in beautyParams, so
        // startLinkConnection and showIdle can reapply exactly what the first push used.
        PusherHolder.getPusher().setBeautyFilter(0, 9, 9, 3);
        PusherHolder.getPusher().setExposureCompensation(exposureCompensation);
        // pusherUrl was stored by onCreateRoomResult just before this call; PUSH_EVT_PUSH_BEGIN in
        // onPushEvent follows once the push actually starts.
        PusherHolder.getPusher().startPusher(pusherUrl);
        beautyParams.clear();
        beautyParams.add(0);
        beautyParams.add(9);
        beautyParams.add(9);
        beautyParams.add(3);
    }

    private void setupPusher() {
        // Registers this fragment for push events before any configuration, so onPushEvent and
        // onNetStatus receive everything the pusher reports after setup.
        PusherHolder.getPusher().setPushListener(this);
        PusherHolder.getPusher().setVideoQuality(hostArgs.getVideoQuality(), true, true);
        TXLivePushConfig config = new TXLivePushConfig();
        config.setHardwareAcceleration(1);
        config.setConnectRetryCount(10);
        config.setHardwareAcceleration(2);
        config.setPauseImg(300, 10);
        // The pause image is decoded at half size (inSampleSize 2) in ARGB_8888 before being
        // handed to the push config.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        option.inSampleSize = 2;
        config.setPauseImg(BitmapFactory.decodeResource(getResources(), R.drawable.bg_pause_image, option));
        config.setPauseFlag(3);
        PusherHolder.getPusher().setConfig(config);

        // Camera mode starts the preview and installs a per-frame texture pipeline; screen-capture
        // mode only starts capture and does no face processing.
        if (normalLive) {
            PusherHolder.getPusher().startCameraPreview(mainVideoView);
            // 自定义视频处理：人脸跟踪、礼物特效、大眼、瘦脸
            PusherHolder.getPusher().setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
                @Override
                public int onTextureCustomProcess(int textureId, int width, int height) {
                    // The filters are built lazily on the first frame, inside the texture
                    // callback, and sized to that frame's width and height. giftFilter doubles as
                    // the "already built" flag, and a null getContext() (fragment detached) skips
                    // building.
                    if (giftFilter == null && getContext() != null) {
                        trackFilter = new AyTrackFilter(getContext());
                        trackFilter.create();
                        trackFilter.sizeChanged(width, height);
                        bigEyeFilter = new AyBigEyeFilter();
                        bigEyeFilter.create();
                        bigEyeFilter.sizeChanged(width, height);
                        bigEyeFilter.setDegree(0.4f);

                        thinFaceFilter = new AyThinFaceFilter();
                        thinFaceFilter.create();
                        thinFaceFilter.sizeChanged(width, height);
                        thinFaceFilter.setDegree(0.2f);

                        giftFilter = new AiyaGiftFilter(getContext(), null);
                        giftFilter.create();
                        giftFilter.sizeChanged(width, height);
                        fullScreenGiftView.bindGiftFilter(giftFilter);
                    }
                    // The track filter runs first on the source texture to find faces. The gift
                    // filter then draws on the source texture, and its output feeds big-eye and
                    // then thin-face, each reading the same face-data id; the last texture is what
                    // gets pushed.
                    trackFilter.drawToTexture(textureId);
                    giftFilter.setFaceDataID(trackFilter.getFaceDataID());
                    int giftTexture = giftFilter.drawToTexture(textureId);
                    bigEyeFilter.setFaceDataID(trackFilter.getFaceDataID());
                    int bigEyeTexture = bigEyeFilter.drawToTexture(giftTexture);
                    thinFaceFilter.setFaceDataID(trackFilter.getFaceDataID());
                    int thinFaceTexture = thinFaceFilter.drawToTexture(bigEyeTexture);
                    // Blending and depth testing are turned off after the filters draw, so the
                    // pusher's own rendering of the returned texture does not inherit that GL
                    // state.
                    GLES20.glDisable(GLES20.GL_BLEND);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    return thinFaceTexture;
                }
                @Override
                public void onDetectFacePoints(float[] floats) {
                }
                @Override
                public void onTextureDestoryed() {

                }
            });
        } else {
            PusherHolder.getPusher().startScreenCapture();
        }
    }


    /**
     * 设置美颜和曝光
     */
    private void applyBeauty(int[] beauties, float progress) {
        if (!PusherHolder.getPusher().setBeautyFilter(beauties[0], beauties[1], beauties[2], beauties[3])) {
            Toast.makeText(getAppContext(), "当前机型的性能无法支持美颜功能", Toast.LENGTH_SHORT).show();
        }
        beautyParams.clear();
        beautyParams.add(beauties[0]);
        beautyParams.add(beauties[1]);
        beautyParams.add(beauties[2]);
        beautyParams.add(beauties[3]);
        exposureCompensation = progress;
        PusherHolder.getPusher().setExposureCompensation(exposureCompensation);

    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        Log.e("PUSH_EVENT", "event: " + event);
        if (event == -1307)
            showErrorDialog("网络异常，请检查网络", true);
        if (event == -1301)
            showErrorDialog("无法打开摄像头，需要摄像头权限", true);
        if (event == -1302)
            showErrorDialog("无法打开麦克风，需要麦克风权限", true);
        if (event == -1303)
            showErrorDialog("视频编码失败 错误码：-1303", true);
        if (event == -1304)
            showErrorDialog("音频编码失败 错误码：-1304", true);
        // The liveStartTime check means only the first push-begin starts the timers and posts the
        // warning message; later push-begin events change nothing here.
        if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
            if (liveStartTime == 0) {
                startTimers();
                showWarningMessage();
            }
        }
        // Event 1101 shows the busy-network banner for five seconds through showNetWarning.
        if (event == 1101)
            showNetWarning(getContext().getResources().getString(R.string.net_warning_busy));
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        if (AppConfig.IS_DEBUG)
            statusText.setText(formatNetStatus(bundle));
        Log.d(logTag, "Current status, CPU:" + bundle.getString("CPU_USAGE") +
                ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + bundle.getInt("VIDEO_FPS") +
                ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps");

    }

    protected String formatNetStatus(Bundle bundle) {
        // Builds eleven labelled fields and lays them out in four rows, three fields in each of
        // the first three rows and two in the last; %-14s pads to 14 characters, so a value like
        // "CPU:12%" (7 chars) is followed by 7 spaces to keep columns aligned.
        String cpu = "CPU:" + bundle.getString("CPU_USAGE"); //CPU占用比率
        String res = "RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT"); //分辨率(宽*高)
        String spd = "SPD:" + bundle.getInt("NET_SPEED") + "Kbps"; //网络速度
        String jit = "JIT:" + bundle.getInt("NET_JITTER");
        String fps = "FPS:" + bundle.getInt("VIDEO_FPS"); //帧率
        String ara = "ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps"; //音频码率
        String que = "QUE:" + bundle.getInt("CODEC_CACHE") + "|" + bundle.getInt("CACHE_SIZE");
        String drp = "DRP:" + bundle.getInt("CODEC_DROP_CNT") + "|" + bundle.getInt("DROP_SIZE");
        String vra = "VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps"; //视频码率
        String svr = "SVR:" + bundle.getString("SERVER_IP");
        String avr = "AVRA:" + bundle.getInt("SET_VIDEO_BITRATE");
        return String.format("%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-12s",
                cpu, res, spd, jit, fps, ara, que, drp, vra, svr, avr);
    }

    private void startTimers() {
        // On the first call all three activity timestamps start equal to liveStartTime, so the
        // first heartbeat does not report a stale or zero time.
        if (liveStartTime == 0) {
            liveStartTime = System.currentTimeMillis() / 1000;
            lastMessageTime = liveStartTime;
            lastEnterTime = liveStartTime;
            lastGiftTime = liveStartTime;
        }
        // The heartbeat runs immediately and then every 5000 ms, while the duration display starts
        // after 1000 ms and updates every 1000 ms. Both are daemon timers, and because a cancelled
        // Timer or TimerTask cannot be scheduled again, the cancel methods null them so this
        // method builds fresh ones.
        if (heartbeatTask == null) {
            heartbeatTask = new HeartbeatTask();
        }
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
            heartbeatTimer.schedule(heartbeatTask, 0, 5000);
        }
        if (durationTask == null) {
            durationTask = new DurationTask();
        }
        if (durationTimer == null) {
            durationTimer = new Timer(true);
            durationTimer.schedule(durationTask, 1000, 1000);
        }
    }

    private void showWarningMessage() {
        // Posts the warning string as a type 1 chat entry with an empty sender name; onPushEvent
        // calls this once, together with starting the timers.
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setSenderName("");
        chatEntity.setContent(getString(R.string.warning));
        chatEntity.setType(1);
        if (liveDialog != null)
            liveDialog.addChatMessage(chatEntity);
    }


    protected void stopPushing() {
        // The capture source stopped matches the mode chosen in setupPusher. The push listener is
        // cleared before stopPusher, so events raised while stopping do not reach onPushEvent.
        if (PusherHolder.getPusher() != null) {
            if (normalLive)
                PusherHolder.getPusher().stopCameraPreview(false);
            else
                PusherHolder.getPusher().stopScreenCapture();
            PusherHolder.getPusher().setPushListener(null);
            PusherHolder.getPusher().stopPusher();
        }
    }

    public void showErrorDialog(String error, final boolean fatal) {
        // A fatal error stops the push, timers and group before the dialog is built; both buttons
        // then finish the activity. A non-fatal error stops nothing, and both buttons call goBack.
        if (fatal)
            stopLiveResources();
        dismissConfirmDialog();
        // The dialog cannot be dismissed by touch or back, so one of the two buttons is the only
        // way out.
        confirmDialog = new ConfirmDialog(getContextSafe());
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setTitle("出了一个问题~");
        confirmDialog.setMessage(error);
        confirmDialog.setConfirmButton("退出", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (fatal) getActivity().finish();
                else goBack();
            }
        });
        confirmDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                if (fatal) getActivity().finish();
                else goBack();
            }
        });
        confirmDialog.show();
    }

    public void showLiveExitDialog(String message) {
        // While a link is playing, the exit request becomes the end-link confirmation instead.
        // Otherwise confirming shows a loading indicator, stops all live resources, then asks the
        // server to leave the room with the stored groupId; onLiveEnd dismisses that indicator.
        if (linkMicController.isPlaying()) {
            onLinkMicStop();
        } else {
            dismissConfirmDialog();
            confirmDialog = new ConfirmDialog(getContextSafe());
            confirmDialog.setMessage(message);
            confirmDialog.setTitle("正在直播");
            confirmDialog.setConfirmButton("残忍退出", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    showLoading("正在退出...", true);
                    confirmDialog.dismiss();
                    stopLiveResources();
                    liveRoomApi.exitRoom(groupId, HkApplication.getInstance().getCurrentUserId());
                }
            });
            confirmDialog.setCancelButton("继续直播", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The live-end message goes out before the timers stop and before the chat manager leaves the
     * group and is destroyed, because sending needs the live chat manager. Stopping the timers
     * first also keeps HeartbeatTask from reporting after the room is left.
     */
    private void stopLiveResources() {
        liveRoomManager.sendCustomMessage(MessageJsonBuilder.buildLiveEndMessage());
        cancelTimers();
        cancelDurationTimer();
        stopPushing();
        // Any PK is ended through the presenter with type 99 before the group is quit, with the
        // link video view passed so the presenter can stop that player.
        linkMicController.endPk(linkMicVideoView, 99);
        liveRoomManager.quitGroup(groupId);
        liveRoomManager.destroy();
    }

    @Override
    public void onValue(LinkMicContract.LinkMicPresenter controller) {
        this.linkMicController = controller;
    }


    @Override
    public void onClick(View v) {
        if (v == linkHintLayout) {
            onLinkMicStop();
        }
    }

    private void cancelTimers() {
        // Both the timer and its task are cancelled and nulled, so startTimers schedules fresh
        // objects if it runs again.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    private void cancelDurationTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        if (durationTask != null) {
            durationTask.cancel();
            durationTask = null;
        }
    }

    public void handleReceiveGiftMessage(JSONObject json) {
        // Billboard is a digit string. For a value longer than two characters, the first three
        // digits are split out. Example "201": hostRank 2, dayOrTotal 0, topThree 1, which is
        // below 4, and the whole value 201 is positive, so playRank(201) runs.
        lastGiftTime = System.currentTimeMillis() / 1000;
        Gift gift = new Gift(json);
        User user = new User(json);
        JsonUtils.log("handleReceiveGiftMessage()\t" + user.nickname + "/" + gift.gift_id);
        Log.e(logTag, user.nickname);
        int billboard = JsonUtils.parseIntSafe(user.billboard);
        if (user.billboard.length() > 2) {
            int hostRank = JsonUtils.parseIntSafe(String.valueOf(user.billboard.charAt(0)));
            int dayOrTotal = JsonUtils.parseIntSafe(String.valueOf(user.billboard.charAt(1)));
            int topThree = JsonUtils.parseIntSafe(String.valueOf(user.billboard.charAt(2)));
            if (hostRank == 2 && dayOrTotal == 0 && topThree < 4) {
                if (billboard > 0 && fullScreenGiftView != null)
                    fullScreenGiftView.playRank(billboard);
            }
        }
        Log.e(logTag, "uid :" + HkApplication.getInstance().getCurrentUserId());
        //连麦PK时调用
        if (linkMicController.isPlaying()) {
            try {
                String mixId = json.optString("mix_id");
                updatePkScore(new LinkMicPKHost(getUserInfo().nickname,
                        getRoomId(), getAnchorUid(), getAnchorAvatar(), mixId, gift.price * gift.increase_num, true));
            } catch (Exception e) {
                JsonUtils.log("更新数值失败--->" + e.toString());
            }
        }

        RoomGift roomGift = new RoomGift();
        roomGift.user = user;
        roomGift.gift = gift;
        ChatEntity chatEntity = new ChatEntity(json);
        chatEntity.sendId = user.uid;
        chatEntity.gender = json.optString("gender");
        chatEntity.level = Integer.parseInt(user.level);
        chatEntity.selectNumber = gift.increase_num;
        chatEntity.setSenderName("" + user.nickname);
        chatEntity.setContent("送出了" + chatEntity.selectNumber + "个" + gift.title);
        chatEntity.setType(1001);
        Log.e(logTag, "handleReceiveGiftMessage: " + chatEntity.getContent());
        // The dialog takes the message's ticket total, the gift animation, a type 1001 chat line
        // ("sent N × title"), and the sender's audience ticket increase by the gift price.
        if (liveDialog != null) {
            liveDialog.setTicketCount(json.optInt("ticket"));
            liveDialog.showGift(roomGift);
            liveDialog.addChatMessage(chatEntity);
            ((LiveRoomDialog) liveDialog).addAudienceTicket(user.uid, gift.price);
        }
        // Every giftWaters entry with a matching gift_id adds water × increase_num to
        // giftWaterCount and refreshes the tree; for example water 2 with a count of 3 adds 6.
        for (VideoConfigModel.GiftWater water :
                giftWaters) {
            if (water.gift_id.equals(gift.gift_id)) {
                giftWaterCount += water.water * gift.increase_num;
                liveDialog.updateTree();
            }
        }
    }

    public void handleLinkGiftMessage(JSONObject json) {
        // Handles a gift sent to the other host in a link. It only refreshes lastGiftTime and,
        // while linked, adds price × increase_num to the other side of the PK score, identified by
        // linkVid and linkUid with the false flag.
        lastGiftTime = System.currentTimeMillis() / 1000;
        Gift gift = new Gift(json);
        User user = new User(json);
        JsonUtils.log("handleReceiveLinkGiftMessage()\t" + user.nickname + "/" + gift.gift_id);
        Log.e(logTag, "uid :" + HkApplication.getInstance().getCurrentUserId());

        //连麦PK时调用
        if (linkMicController.isPlaying()) {
            try {
                JsonUtils.log("push 准备更新pk数值");
                String mixId = json.optString("mix_id");
                updatePkScore(new LinkMicPKHost("", linkVid, linkUid, "", mixId, gift.price * gift.increase_num, false));
            } catch (Exception e) {
                JsonUtils.log("更新数值失败--->" + e.toString());
            }
        }

        String isWheelGift = json.optString("isWheelGift");
        String isBag = json.optString("isBag");
        if (TextUtils.isEmpty(isWheelGift) && TextUtils.isEmpty(isBag)) {
            if (user.uid.equals(HkApplication.getInstance().getCurrentUserId())) {
            }
        }
    }

    private void handleChatMessage(JSONObject json) {
        // Chat text becomes a type 6001 entry; level is parsed with parseIntSafe so a non-numeric
        // level does not throw here.
        ChatEntity chatEntity = new ChatEntity(json);
        chatEntity.sendId = json.optString("uid");
        chatEntity.gender = json.optString("gender");
        chatEntity.level = JsonUtils.parseIntSafe(json.optString("level"));
        chatEntity.setSenderName(json.optString("nickname"));
        chatEntity.setContent(json.optString("text"));
        chatEntity.setType(6001);
        if (liveDialog != null)
            liveDialog.addChatMessage(chatEntity);

    }

    private void handleEmptyEvent() {
    }

    private void handleRoomClosed() {
        if (liveDialog != null)
            liveDialog.addHeart();
    }

    private void handleLeaveRoom(JSONObject json) {
        // Forwards the leaving user to the dialog, which maintains the audience list.
        User user = new User(json);
        RoomSystemMsg systemMsg = new RoomSystemMsg();
        systemMsg.setUser(user);
        systemMsg.setMsg("退出直播间");
        if (liveDialog != null)
            liveDialog.onAudienceLeft(systemMsg);
    }

    private void handleEnterRoom(JSONObject json) {
        // Stamps lastEnterTime for the heartbeat. The rank is the last digit of billboard, for
        // example "203" gives 3; ranks 1 to 3 play the rank effect unless the entering user is
        // this host.
        lastEnterTime = System.currentTimeMillis() / 1000;
        User user = new User(json);
        RoomSystemMsg systemMsg = new RoomSystemMsg();
        systemMsg.setUser(user);
        systemMsg.setMsg("进入直播间");
        ChatEntity chatEntity = new ChatEntity(json);
        chatEntity.sendId = user.uid;
        chatEntity.gender = json.optString("gender");
        chatEntity.level = JsonUtils.parseIntSafe(user.level);
        chatEntity.setSenderName("" + user.nickname);
        chatEntity.setContent("进入直播间");
        chatEntity.setType(6001);
        int rank = JsonUtils.parseIntSafe(user.billboard) % 10;
        Log.e(logTag, "handleEnterRoomMessage: " + rank + " ishost:" + user.uid.equals(getAnchorUid()));
        if (rank == 1)
            if (fullScreenGiftView != null && !user.uid.equals(getAnchorUid()))
                fullScreenGiftView.playRank(rank);
        if (rank == 2)
            if (fullScreenGiftView != null && !user.uid.equals(getAnchorUid()))
                fullScreenGiftView.playRank(rank);
        if (rank == 3)
            if (fullScreenGiftView != null && !user.uid.equals(getAnchorUid()))
                fullScreenGiftView.playRank(rank);

        // Each entry adds one to the watch count besides listing the user and posting a type 6001
        // "entered" chat line.
        if (liveDialog != null) {
            liveDialog.addWatchCount(1);
            liveDialog.onAudienceEntered(systemMsg);
            liveDialog.addChatMessage(chatEntity);
        }
        // Nobility 101 and above shows the welcome banner, and 301 and above also plays the entry
        // animation, so a value of 301 triggers both.
        if (chatEntity.nobility >= 101) {
            pingView.showWelcome(chatEntity);
        }
        if (chatEntity.nobility >= 301) {
            playEnterAnimation(getActivity(), lottieView, chatEntity.nobility);
        }
        // Role handling runs last and may make the entering user an admin or silence them in the
        // IM group.
        handleUserRoles(user);
    }


    private void handleTextMsg(String text) {
        // Wraps a raw JSON string in a text element so both text paths share handleTextElem;
        // unlike onNewTextMsg, this path does not update lastMessageTime.
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        handleTextElem(textElem);
    }

    private void handleTextElem(TIMTextElem textElem) {
        // Text must be a ChatEntity JSON object; anything else throws JSONException and is
        // dropped. Type 1101 entries also go to the danmaku layer, and every parsed entry is added
        // to chat.
        String msg = textElem.getText();
        Log.e(logTag, "TextMsg:" + msg);
        try {
            org.json.JSONObject json = new JSONObject(msg);
            ChatEntity chatEntity = new ChatEntity(json);
            if (chatEntity.getType() == 1101)
                if (danmakuFragment != null) {
                    danmakuFragment.addChatDanmaku(chatEntity, true);
                }
            if (liveDialog != null)
                liveDialog.addChatMessage(chatEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String getAnchorUid() {
        return getCurrentUser().uid;
    }

    @Override
    public String getAnchorAvatar() {
        return getCurrentUser().avatar;
    }

    @Override
    public String getTicketCount() {
        if (userInfo == null) {
            return "0";
        } else {
            return String.valueOf(userInfo.ticket);
        }
    }

    @Override
    public int getGuardCount() {
        return guardNum;
    }

    @Override
    public String getFollowState() {
        return "";
    }

    @Override
    public void setFollowState(String isFollow) {

    }


    @Override
    public boolean isOwnRoom() {
        return true;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void showUserCard(UserRank userRank) {
        UserInfoDialog userInfoDialog = UserInfoDialog.newInstance();
        userInfoDialog.setUserRank(userRank);
        userInfoDialog.setLiveFragment(this);
        userInfoDialog.show(getFragmentManagerSafe(), UserInfoDialog.class.getName());
    }

    @Override
    public void onGiftReceived(RoomGift gift) {
        if (normalLive || gift.gift.animation_id != 5) {
            fullScreenGiftView.playGift(gift);
        }
    }

    @Override
    public void playCar(String host) {
        if (fullScreenMountView == null)
            fullScreenMountView = (FullScreenMountView) findView(R.id.full_screen_mount_view);
        fullScreenMountView.playCar(host);
    }

    @Override
    public void showRedPacketDetail(String red_packet_id) {
        LiveRedPacketDetailFragment fragment = new LiveRedPacketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("red_packet_id", red_packet_id);
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(), LiveRedPacketDetailFragment.TAG);
    }

    @Override
    public User getCurrentUser() {
        return HkApplication.getInstance().getCurrentUser();
    }

    @Override
    public int getRoomRole() {
        return 1;
    }

    @Override
    public String getRoomShareUrl() {
        return shareUrl;
    }

    @Override
    public void sendRoomMessage(TIMElemType eleType, String message) {
        if (eleType != null) {
            if (eleType.equals(TIMElemType.Text)) {
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(message);
                onNewTextMsg(textElem, getCurrentUser().uid);
                liveRoomManager.sendTextMessage(message);
            }
            if (eleType.equals(TIMElemType.Custom)) {
                TIMCustomElem customElem = new TIMCustomElem();
                customElem.setData(message.getBytes());
                customElem.setDesc("");
                onNewCustomMsg(customElem, getCurrentUser().uid);
                liveRoomManager.sendCustomMessage(message);
            }
        }
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public void switchCamera() {
        PusherHolder.getPusher().switchCamera();
    }

    @Override
    public void setFlashLight(boolean enable) {
        if (!PusherHolder.getPusher().turnOnFlashLight(enable)) {
            Toast.makeText(getAppContext(), "打开闪光灯失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateBeauty(boolean show, int[] beauties, float progress) {
        if (show) {
            applyBeauty(beauties, progress);
        } else {
            resetBeauty();
        }

    }

    @Override
    public void setMirror(boolean mirror) {
        PusherHolder.getPusher().setMirror(mirror);
    }

    private void resetBeauty() {
        if (!PusherHolder.getPusher().setBeautyFilter(0, 0, 0, 0)) {
            Toast.makeText(getAppContext(), "当前机型的性能无法支持美颜功能", Toast.LENGTH_SHORT).show();
        }
        PusherHolder.getPusher().setExposureCompensation(0.0F);
    }

    @Override
    public int getBalance() {
        return diamondBalance;
    }

    @Override
    public void loadBalance() {
        linkMicController.loadBalance();
    }

    @Override
    public void playMusic(MediaEntity entity) {
        if (!PusherHolder.getPusher().playBGM(entity.path)) {
            HkToast.create(getActivity(), "不能打开该音乐文件", HkToast.Duration.SHORT).show();
        }
    }

    @Override
    public void setMusicVolume(float volume) {
        PusherHolder.getPusher().setBGMVolume(volume);
    }

    @Override
    public void setMusicPlaying(boolean play) {
        if (play) {
            PusherHolder.getPusher().resumeBGM();
        } else {
            PusherHolder.getPusher().pauseBGM();
        }
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getShareTitle() {
        return !TextUtils.isEmpty(shareTitle) ? shareTitle : "";
    }

    @Override
    public void appendInputText(String notice) {
        if (liveDialog != null) {
            liveDialog.appendInputText(notice);
        }
    }

    private void showNetWarning(String text) {
        // The handler is created on first use and bound to the main looper, so the hide runnable
        // touches the view on the UI thread.
        if (netBusyHandler == null) {
            netBusyHandler = new Handler(Looper.getMainLooper());
        }
        // If the banner is already showing, only its text changes and the earlier five-second hide
        // still applies, so repeated warnings do not extend how long it stays visible.
        if (netBusyText.isShown()) {
            netBusyText.setText(text);
        } else {
            netBusyText.setText(text);
            netBusyText.setVisibility(View.VISIBLE);
            netBusyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    netBusyText.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @Override
    public VideoConfigModel getVideoConfig() {
        return videoConfig;
    }

    @Override
    public void showGuardDialog() {
        DialogGuardFragment dialogGuardFragment = new DialogGuardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DialogGuardFragment.HOST_ID_KEY, getAnchorUid());
        bundle.putInt(DialogGuardFragment.ACCOUNT_BALANCE_KEY, diamondBalance);
        dialogGuardFragment.setArguments(bundle);
        dialogGuardFragment.show(getChildFragmentManager(), DialogGuardFragment.class.getSimpleName());
    }

    private void handleUserRoles(User user) {

        UserInfo userInfo = new UserInfo(user);
        userInfo.uid = user.uid;
        userInfo.avatar = user.avatar;
        userInfo.level = user.level;
        userInfo.nickname = user.nickname;
        if (userManager.getManagerList().contains(user.uid)) {
            setManagerRole(userInfo);
        }
        if (userManager.getForbidList().contains(user.uid)) {
            silenceUser(userInfo);
        }
    }

    private void setManagerRole(final UserInfo user) {
        // Requires groupId from a successful join, since both the log calls and the role change
        // use it.
        Log.e("ROLE_TAG", groupId);
        Log.e("ROLE_TAG", HkApplication.getInstance().getCurrentUserId());
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(groupId, user.uid, TIMGroupMemberRoleType.Admin, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(logTag, "管理员设置失败：" + s);
            }

            @Override
            public void onSuccess() {
                // After the role change succeeds, the user-info message is both shown locally and
                // sent to the group through sendRoomMessage.
                sendRoomMessage(TIMElemType.Custom, MessageJsonBuilder.buildSetManagerMessage(
                        getVideoConfig(), getCurrentUser(), user));
                Log.e(logTag, "管理员设置成功");
            }
        });
    }

    private void silenceUser(UserInfo user) {
        // Silences the user in the current group for the fixed 3600000 duration; a failure is only
        // logged and success does nothing more.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(groupId, user.uid, 3600000L, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(logTag, "禁言失败：" + s);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public UserManagerModel getUserManager() {
        return userManager;
    }

    public void onPkTextNotice(String text) {
        // The text goes to the dialog through addManager.
        if (liveDialog != null) {
            ((LiveRoomDialog) liveDialog).addManager(text);
        }
    }

    @Override
    public LinkMicMessageManager getLinkMicManager() {
        return chatSender;
    }

    @Override
    public String getMixId() {
        return pkPunishing ? "" : mixId;
    }

    @Override
    public void onPkInvite(String uid) {
        if (linkMicController != null && linkMicController.isPlaying()) {
            return;
        }
        linkUid = uid;
        showPkInvite(uid);
        JsonUtils.log("收到主播（" + uid + "）pk邀请");
    }

    @Override
    public void onPkResponse(String uid, String vid, int cmdID) {

        if (uid.equals(getAnchorUid()) || uid.equals(AppConfig.IS_DEBUG ? "meixiu_huidu_admin" : "yixiu_admin")) {
            JsonUtils.log("本地连麦消息拦截（linkuid=" + linkUid + ",linkvid=" + linkVid + "，cmdid=" + cmdID + ")");
            return;
        }
        linkUid = uid;
        linkVid = vid;
        JsonUtils.log("收到连麦反馈(linkuid=" + linkUid + ",linkvid=" + linkVid + "，cmdid=" + cmdID + ")，CMD消息" + cmdID + "(" +
                (cmdID == 2003 ? "拒绝" : "接受") + ")");
        if (linkUid != null && linkVid != null && !linkUid.isEmpty() && !linkVid.isEmpty()) {
            if (linkMicController == null || !linkMicController.isPlaying()) {
                if (cmdID == 2003) {
                    showLinkHint(R.string.link_response_refuse);
                    HkToast.create(getContextSafe(), "PK邀请被拒绝！", HkToast.Duration.SHORT).show();
                    breakLink();
                } else if (cmdID == 2002) {
                    showLinkHint(R.string.link_creat_connection);
                    startMixRtmp(getRoomId(), linkVid);
                }
            }
        }
    }

    @Override
    public void onPkPlayUrl(String uri) {
        if (uri != null && !uri.isEmpty() && !uri.equals(selfPlayUrl)) {
            if (linkMicController == null || !linkMicController.isPlaying()) {
                linkPlayUrl = uri;
                JsonUtils.log("收到pk url:" + uri);
                if (pkListDialog != null && pkListDialog.isDialogShowing()) {
                    pkListDialog.dismiss();
                }
                startLinkConnection();
            }
        }
    }

    @Override
    public void onLinkHeartbeat(String senderId) {
        Log.e("LinkMic", "onReceiveHeartNotify: heart alive!");
        if (linkMicController != null && linkMicController.isPlaying()) {
            stopLinkHeartbeat();
        }
    }

    @Override
    public void onPkCancel(String senderId) {
        Log.e("LinkMic", "onReceiveBreakLink!");
        if (linkMicController != null && !linkMicController.isPlaying()) {
            if (pkListDialog != null && pkListDialog.isDialogShowing()) {
                pkListDialog.dismiss();
            }
            pkListDialog = null;
            linkUid = null;
            linkVid = null;
        }
    }

    private void startLinkHeartbeat() {
        // Sends command 2010 to linkUid every 5 seconds after a 1-second delay; the null checks
        // keep a second call from scheduling a duplicate timer.
        if (linkHeartbeatTask == null) {
            linkHeartbeatTask = new LinkHeartbeatTask();
        }
        if (linkHeartbeatTimer == null) {
            linkHeartbeatTimer = new Timer(true);
            linkHeartbeatTimer.schedule(linkHeartbeatTask, 1000, 5000);
        }
    }

    private void stopLinkHeartbeat() {
        // Safe to call repeatedly; both references are nulled so startLinkHeartbeat builds new
        // ones next time.
        if (linkHeartbeatTimer != null) {
            linkHeartbeatTimer.cancel();
        }
        if (linkHeartbeatTask != null) {
            linkHeartbeatTask.cancel();
        }
        linkHeartbeatTimer = null;
        linkHeartbeatTask = null;
    }

    @Override
    public void onInviteHost(String uid) {
        linkUid = uid;
        showLinkHint(R.string.link_waitting_response);
        pkTimeoutHandler.postDelayed(breakLinkRunnable, 30 * 1000);
        startLinkHeartbeat();
        JsonUtils.log("邀请对方主播进行PK，对方主播uid-->" + uid);
    }

    @Override
    public void onAnswerPk(boolean accepted) {
        JsonUtils.log("主播是否接受pk邀请---》" + accepted);
        if (!accepted) {
            linkUid = null;
            stopLinkHeartbeat();
        }
    }

    private void breakLink() {
        // Runs only while no link is playing: tells the other host with 2005, clears linkUid,
        // hides the hint, removes the pending 30-second timeout and stops the heartbeat.
        if (!linkMicController.isPlaying()) {
            Log.e("LinkMic", "run: breakLinkRunnable!");
            if (chatSender != null && linkUid != null) {
                chatSender.sendC2CCommand(linkUid, 2005);
            }
            linkUid = null;
            hideLinkHint();
            pkTimeoutHandler.removeCallbacks(breakLinkRunnable);
            stopLinkHeartbeat();
            JsonUtils.log("PK请求阶段结束");
        }
    }

    private void startLinkConnection() {
        // Needs a non-empty linkPlayUrl and no playing link. Quality 4 and echo cancellation are
        // set between pausePusher and resumePusher, and showIdle reverses them with the host's
        // quality and echo cancellation off.
        if (!TextUtils.isEmpty(linkPlayUrl)) {
            if (!linkMicController.isPlaying()) {
                JsonUtils.log("开始连麦...");
                showLinkHint(R.string.link_creat_connection);
                //暂停直播推流
                PusherHolder.getPusher().pausePusher();
                Log.e(logTag, "live onPause");
                PusherHolder.getPusher().setVideoQuality(4, true, true);
                PusherHolder.getPusher().getConfig().enableAEC(true);
                PusherHolder.getPusher().setConfig(PusherHolder.getPusher().getConfig());
                PusherHolder.getPusher().resumePusher();
                Log.e(logTag, "live onResume");
                pkBgImage.setVisibility(View.VISIBLE);
                // Reads beautyParams indexes 0 to 3, which startPushing fills, so this call
                // expects pushing to have started first.
                applyBeauty(new int[]{beautyParams.get(0), beautyParams.get(1), beautyParams.get(2),
                        beautyParams.get(3)}, exposureCompensation);

                // The presenter plays the other host's stream into the link view, and the
                // container is raised above the main video.
                linkMicController.startPlay(linkPlayUrl, linkMicVideoView);
                linkMicContainer.bringToFront();
            }
        }
    }

    public void startMixRtmp(String hostVid, String linkVid) {
        // On state 0, the response's mix_id, playUrlA and playUrlB become mixId, selfPlayUrl and
        // linkPlayUrl; the link player then starts and selfPlayUrl is sent to linkUid as command
        // 2004. Any other state shows the mapped error and reuses onErrorResponse to cancel and
        // clear the request.
        mixRtmpRequest = ApiClient.getInstance().startMix(hostVid, linkVid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mixRtmpRequest != null) {
                    mixRtmpRequest.cancel();
                    mixRtmpRequest = null;
                }
            }

            public void handleResponse(JSONObject object) {
                Log.e("LinkMic", "startMixRtmp onResponse: " + object);
                int state = object.optInt("state");
                if (state == 0) {
                    JSONObject data = object.optJSONObject("data");
                    mixId = data.optString("mix_id");
                    selfPlayUrl = data.optString("playUrlA");
                    linkPlayUrl = data.optString("playUrlB");
                    JsonUtils.log("请求混流信息成功：selfrtmp--》" + selfPlayUrl + "\tlinkrtmp-->" + linkPlayUrl);
                    startLinkConnection();
                    chatSender.sendPlayUrl(linkUid, selfPlayUrl, 2004);
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(mixRtmpRequest);
    }

    @Override
    public void requestEndPk(final String anchorUid, final String mixId, final int type) {
        endPkRequest = ApiClient.getInstance().endPk(anchorUid, mixId, type, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (endPkRequest != null) {
                    endPkRequest.cancel();
                    endPkRequest = null;
                }
                HkToast.create(getContext(), "网络异常，关闭失败", HkToast.Duration.SHORT).show();
            }

            public void handleResponse(JSONObject object) {
                int state = object.optInt("state");
                if (state == 0) {
                    JsonUtils.log("请求结束pk成功！（uid=" + anchorUid + ",mix_id=" + mixId + ",endType=" + type + "）");
                    Log.e(logTag, "结束Pk成功,收到9402后进入惩罚阶段（uid=" + anchorUid + ",mix_id=" + mixId + ",endType=" + type + "）");
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(endPkRequest);
    }

    @Override
    public void requestEndMix(final String anchorUid, final String mixId) {
        stopMixRtmpRequest = ApiClient.getInstance().endMix(anchorUid, mixId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (stopMixRtmpRequest != null) {
                    stopMixRtmpRequest.cancel();
                    stopMixRtmpRequest = null;
                }
                HkToast.create(getContext(), "网络异常，关闭失败", HkToast.Duration.SHORT).show();
            }

            public void handleResponse(JSONObject object) {
                Log.e("LinkMic", "stopMixRtmp onResponse: " + object);
                int state = object.optInt("state");
                if (state == 0) {
                    JsonUtils.log("请求结束混流成功（uid=" + anchorUid + ",mix_id=" + mixId + "）");
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(stopMixRtmpRequest);
    }

    @Override
    public void disconnectLinkMic() {
        requestEndPk(getAnchorUid(), mixId, 1);
    }

    @Override
    public void stopLoadingAnimation() {
        linkMicLoadingImage.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) linkMicLoadingImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * The loading drawable is replaced here so getDrawable() is an AnimationDrawable.
     * stopLoadingAnimation stops it when one is present.
     */
    @Override
    public void showLoading() {
        linkMicContainer.setVisibility(View.VISIBLE);
        linkMicLoadingImage.setVisibility(View.VISIBLE);
        linkMicLoadingImage.setImageResource(R.drawable.loading_animation);
        ((AnimationDrawable) linkMicLoadingImage.getDrawable()).start();
    }

    @Override
    public void hideLinkMicViews() {
        stopLoadingAnimation();
        linkMicContainer.setVisibility(View.GONE);
        hidePkView();
        hideLinkHint();
        if (slideInAnimation != null && slideOutAnimation != null) {
            slideInAnimation.cancel();
            slideOutAnimation.cancel();
            slideInAnimation = null;
            slideOutAnimation = null;
        }
    }

    @Override
    public void showLinkLayout() {
        //连麦或PK之后屏幕自适应
        if (mainVideoView != null) {
            int screenWidth = ScreenUtils.getScreenWidth();
            int windowWidth = screenWidth / 2;
            FrameLayout.LayoutParams video1Params = new FrameLayout.LayoutParams(windowWidth, windowWidth * 16 / 9);
            video1Params.setMargins(0, JsonUtils.dpToPx(getContext(), 95.0F), 0, 0);
            mainVideoView.setLayoutParams(video1Params);
            showLinkHint(R.string.link_communicate_ing);
            if (linkMicContainer != null) {
                linkMicContainer.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams video2Params = new LinearLayout.LayoutParams(0, windowWidth * 16 / 9);
                video2Params.weight = 1;
                linkMicContainer.setLayoutParams(video2Params);
            }
            JsonUtils.log("切换pk直播界面");
        }
    }

    @Override
    public void showIdle() {
        JsonUtils.log("60s之后检测画面大小...");
        handler.sendEmptyMessageDelayed(10009, 60 * 1000);
        //连麦或者PK结束之后屏幕恢复自适应
        if (mainVideoView == null) {
            JsonUtils.log("恢复正常直播失败！");
        } else {
            if (linkMicContainer != null) {
                linkMicContainer.setVisibility(View.GONE);
            }
            // If the post in initViews has not captured the size yet, the view falls back to
            // MATCH_PARENT in both directions.
            if (fullLayoutParams == null) {
                fullLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            mainVideoView.setLayoutParams(fullLayoutParams);
            // Reverses startLinkConnection: the host's configured quality is restored and echo
            // cancellation turned off between pause and resume. Stored beauty is replayed only
            // when four values exist, and the punish flag and both link ids are cleared.
            PusherHolder.getPusher().pausePusher();
            PusherHolder.getPusher().setVideoQuality(hostArgs.getVideoQuality(), true, true);
            PusherHolder.getPusher().getConfig().enableAEC(false);
            PusherHolder.getPusher().setConfig(PusherHolder.getPusher().getConfig());
            PusherHolder.getPusher().resumePusher();
            if (beautyParams.size() > 3) {
                applyBeauty(new int[]{beautyParams.get(0), beautyParams.get(1), beautyParams.get(2),
                        beautyParams.get(3)}, exposureCompensation);
            }
            pkPunishing = false;
            linkUid = null;
            linkVid = null;
            JsonUtils.log("恢复正常直播");
        }
    }

    @Override
    public void showBalance(int balance) {
        diamondBalance = balance;
        if (liveDialog != null) {
            liveDialog.setBalance(balance);
        }
    }

    private void updatePkScore(LinkMicPKHost host) {
        // Updates the PK bar only when the view exists and the host carries a non-empty mix_id;
        // otherwise it logs which check failed, and exceptions are logged too.
        try {
            JsonUtils.log("更新数值--》" + LivePushFragment.class.getSimpleName() + " : " + host.toString());
            if (linkPkView != null && !TextUtils.isEmpty(host.mix_id)) {
                linkPkView.updateIncreaseTicket(host);
            } else {
                JsonUtils.log("更新数值失败--->" + (linkPkView == null) + "/" + TextUtils.isEmpty(host.mix_id));
            }
        } catch (Exception e) {
            JsonUtils.log("更新数值失败--->" + e.toString());
        }
    }

    private void showPkView(List<LinkMicPKHost> hosts) {
        // Exactly two hosts are required. The view is created and added once, then reused with new
        // hosts until hidePkView removes it.
        if (hosts != null && hosts.size() == 2) {
            if (linkPkView == null) {
                linkPkView = new LinkMicPKView(getContext());
                linkPkView.setFragment(this);
                pkViewContainer.addView(linkPkView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            JsonUtils.log("show linkPk view");
            linkPkView.updateHosts(hosts.get(0), hosts.get(1));
            linkPkView.show();
        } else {
            JsonUtils.log("展示LinkPkView错误，检查传入的数据！");
        }
    }

    private void hidePkView() {
        // Resets and hides the view, stops its countdown, removes it from the container and drops
        // the host list, so showPkView builds everything fresh next time.
        if (linkPkView != null) {
            JsonUtils.log("hide linkPk view");
            linkPkView.reset();
            linkPkView.hide();
            linkPkView.cancelCountDown();
            linkPkView = null;
            pkViewContainer.removeAllViews();
            if (pkHostList != null) {
                pkHostList.clear();
                pkHostList = null;
            }
        }
    }

    private void setLinkHintText(Context context, int resId) {
        // A missing string resource is logged instead of thrown.
        if (linkHintLayout != null && linkHintText != null) {
            try {
                linkHintText.setText(context.getResources().getString(resId));
            } catch (Resources.NotFoundException e) {
                Log.e("LinkMic", "set pkhint text exception \n" + e.toString());
            }
        }
    }

    private void initSlideAnimations(Context context) {
        // Uses the hint's current measured width, which is 0 before the layout has been measured.
        // fillAfter keeps each end position, and the listeners set VISIBLE when sliding in and
        // GONE after sliding out, the state showLinkHint and hideLinkHint check.
        int hintWidth = linkHintLayout.getMeasuredWidth();
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_hint);
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setStartOffset(-hintWidth);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_hint);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setStartOffset(0);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linkHintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linkHintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linkHintLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return !normalLive;
    }

    public void showLinkHint(int textId) {
        // A visible hint only changes its text; a hidden one gets the text and slides in, with the
        // animations built on first use.
        if (linkHintLayout.getVisibility() == View.VISIBLE) {
            linkHintText.setText(getContext().getResources().getString(textId));
        } else {
            if (slideInAnimation == null) {
                initSlideAnimations(getContext());
            }
            setLinkHintText(getContext(), textId);
            linkHintLayout.startAnimation(slideInAnimation);
        }
    }

    public void hideLinkHint() {
        // Slides out only when visible; the slide-out listener then sets the layout to GONE.
        if (linkHintLayout.getVisibility() == View.VISIBLE) {
            if (slideOutAnimation == null) {
                initSlideAnimations(getContext());
            }
            linkHintLayout.startAnimation(slideOutAnimation);
        }
    }

    public void playPkResultAnimation(Context context, LinkMicPkResult result, final LottieAnimationView lottieView) {
        // A winner equal to this host's uid picks the win assets, the literal "1" picks the draw
        // assets, and anything else the lose assets. The composition loads asynchronously, and a
        // null result plays nothing.
        if (result == null || context == null || lottieView == null) {
            return;
        }
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        // 动画的json文件
        String animation = "json_pk_fail.json";
        // 动画的图片资源文件目录
        String imagePath = "images_pk_fail";
        Log.e("LinkMic", "pk result: winner - " + result.winner + " / host - " + getAnchorUid());
        if (result.winner.equals(getAnchorUid())) {
            animation = "json_pk_win.json";
            imagePath = "images_pk_win";
        } else if (result.winner.equals("1")) {
            animation = "json_pk_equal.json";
            imagePath = "images_pk_equal";
        }
        final String imageFolder = imagePath;
        LottieComposition.Factory.fromAssetFileName(context, animation, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (composition != null) {
                    lottieView.setImageAssetsFolder(imageFolder);
                    lottieView.setComposition(composition);
                    lottieView.playAnimation();
                }
            }
        });
    }

    @Override
    public void onLinkMicStart() {
        if (pkListDialog != null && pkListDialog.isDialogShowing()) {
            pkListDialog.dismiss();
        }
        if (linkMicController.isPlaying()) {
            HkToast.create(getContextSafe(), getContextSafe().getResources().getString(R.string.link_request_conflict), HkToast.Duration.SHORT).show();
            return;
        }

        if (linkUid != null) {
            HkToast.create(getContextSafe(), "正在等待对方回应！", HkToast.Duration.SHORT).show();
            return;
        }

        pkListDialog = new DialogHostPkListFragment();
        pkListDialog.setLiveFragment(this);
        Bundle bundle = new Bundle();
        bundle.putString(DialogHostPkListFragment.HOST_ID_KEY, getAnchorUid());
        bundle.putBoolean(DialogHostPkListFragment.IS_SHOW_PK_LIST_KEY, true);
        pkListDialog.setArguments(bundle);
        pkListDialog.setPkActionListener(this);
        pkListDialog.show(getChildFragmentManager(), DialogHostPkListFragment.class.getSimpleName());
        JsonUtils.log("展示在线可PK主播列表...");
    }

    /**
     * 收到邀请展示的提示框
     */
    public void showPkInvite(String uid) {
        // Only while not linked: an open list dialog is replaced, and an open invite dialog is
        // replaced unless it already shows this inviter, in which case nothing changes. The new
        // dialog receives linkUid and the room id, and link heartbeats start.
        if (linkMicController == null || !linkMicController.isPlaying()) {
            if (pkListDialog != null && pkListDialog.isDialogShowing()) {
                if (pkListDialog.isShowPkList()) {
                    pkListDialog.dismiss();
                } else {
                    if ((pkListDialog.getHostUid()).equals(uid)) {
                        return;
                    } else {
                        pkListDialog.dismiss();
                    }
                }
            }
            pkListDialog = new DialogHostPkListFragment();
            pkListDialog.setLiveFragment(this);
            Bundle bundle = new Bundle();
            bundle.putString(DialogHostPkListFragment.HOST_ID_KEY, getAnchorUid());
            bundle.putBoolean(DialogHostPkListFragment.IS_SHOW_PK_LIST_KEY, false);
            pkListDialog.setArguments(bundle);
            pkListDialog.setPkActionListener(this);
            pkListDialog.setPkParams(linkUid, getRoomId());
            pkListDialog.show(getChildFragmentManager(),
                    DialogHostPkListFragment.class.getSimpleName());
            startLinkHeartbeat();
            JsonUtils.log("展示收到pk邀请提示框");
        }
    }

    private void sendPkResult(LinkMicPkResult result) {
        // Any pending result message is removed first, so only the newest 9402 result plays, one
        // second after it arrived.
        Message message = new Message();
        message.what = 10001;
        message.obj = result;
        handler.removeMessages(10001);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void onLinkMicStop() {
        if (pkPunishing) {
            Toast.makeText(getContext(), "当前位于惩罚环节，不可退出", Toast.LENGTH_SHORT).show();
        } else {
            dismissConfirmDialog();
            confirmDialog = new ConfirmDialog(getContextSafe());
            if (linkMicController.isPlaying()) {
                confirmDialog.setMessage(getContextSafe().getResources().getString(
                        R.string.link_cutdown_link_hint_1));
            } else {
                confirmDialog.setMessage(getContextSafe().getResources().getString(
                        R.string.link_cutdown_link_hint_2));
            }
            confirmDialog.setTitle("提示");
            confirmDialog.setConfirmButton("确定", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    if (linkMicController.isPlaying()) {
                        requestEndPk(getAnchorUid(), mixId, 0);
                    } else {
                        breakLink();
                    }
                }
            });
            confirmDialog.setCancelButton("取消", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkEnd(PkEndEvent pkEndEvent) {
        requestEndPk(getAnchorUid(), mixId, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPunish(PunishEndEvent punishEndEvent) {
        requestEndMix(getAnchorUid(), mixId);
        pkPunishing = false;
    }

    @Override
    public void onHeartClick() {
        if (linkHintLayout.getVisibility() == View.VISIBLE) {
            linkHintLayout.performClick();
        }
    }

    private void checkScreenSize() {
        // Runs only when no link is playing and the main view exists. After layout it compares the
        // view's width with the screen width and reapplies fullLayoutParams when they differ;
        // exceptions are swallowed.
        try {
            if (!linkMicController.isPlaying() && mainVideoView != null) {
                mainVideoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ScreenUtils.getScreenWidth() == mainVideoView.getWidth()) {
                            JsonUtils.log("状态正常无需重设窗口大小");
                        } else {
                            if (fullLayoutParams == null) {
                                fullLayoutParams = new FrameLayout.LayoutParams(
                                        mainVideoView.getWidth(), mainVideoView.getHeight());
                            }
                            if (fullLayoutParams != null) {
                                mainVideoView.setLayoutParams(fullLayoutParams);
                                JsonUtils.log("检测机制执行窗口大小重置！");
                            }
                        }
                    }
                });
            } else {
                JsonUtils.log("检测机制被拦截（status=" + linkMicController.isPlaying() + "/"
                        + (mainVideoView == null) + "）");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the activity that hosts this fragment; onAttach enforces it, and the values
     * are read in onCreate, setupPusher and showIdle.
     */
    public interface HostArgs {

        String getRoomId();

        String getShareUrl();

        String getLiveTitle();

        String getGameId();

        boolean isNormalLive();

        String getShareTitle();

        int getVideoQuality();

        String getCategoryId();
    }

    /***** Timer ******/
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            if (AppConfig.ENABLED) Log.e(logTag, "HeartBeat XXXXX");
            long liveDuration = System.currentTimeMillis() / 1000 - liveStartTime;
            liveRoomApi.sendHeartbeat(groupId, "" + roomId, lastMessageTime, lastGiftTime, lastEnterTime, liveDuration);
        }
    }

    private class DurationTask extends TimerTask {

        @Override
        public void run() {
            if (isVisibleToUser()) {
                long duration = System.currentTimeMillis() / 1000 - liveStartTime;
                if (liveDialog != null) {
                    liveDialog.setLiveDuration(duration);
                }
            }
        }
    }

    private class LinkHeartbeatTask extends TimerTask {
        @Override
        public void run() {
            if (chatSender != null && linkUid != null) {
                chatSender.sendC2CCommand(linkUid, 2010);
            }
        }
    }
}
