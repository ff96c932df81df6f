/*
 * Runs a viewer's room screen for one video. It plays either a live stream or a recorded video
 * through TXLivePlayer, while room events from the presenter become chat lines, gift animations,
 * audience changes and tree-water updates. The presenter must be supplied through onResult before
 * onCreate, which reads the video, user and config from it and picks the first play URL;
 * onActivityCreated then joins chat and starts the player. Player callbacks drive loading,
 * progress and end handling, and onPlayEnd moves on through the remaining backup URLs. Orientation
 * changes go through onConfigurationChanged, which resizes the video, swaps the control layout and
 * reopens red packet dialogs that forced a switch to portrait.
 */
package com.valmetor.yixiulive.live.pc;

import com.valmetor.yixiulive.utils.KeyboardUtils;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.PrivilegeActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.DialogGuardFragment;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.fragment.LiveRedPacketDetailFragment;
import com.valmetor.yixiulive.fragment.LiveRedPacketFragment;
import com.valmetor.yixiulive.live.danmaku.DanmakuFragment;
import com.valmetor.yixiulive.model.BigGiftDanmakuModel;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.IntGiftPrizeModel;
import com.valmetor.yixiulive.model.RedPacketMsgModel;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.RoomSystemMsg;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserManagerModel;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.model.ValidShareMessage;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.OrientationUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.fullscreengift.FullScreenGiftView;
import com.valmetor.yixiulive.view.gift.giftanim.GiftLayout;
import com.valmetor.yixiulive.view.heartview.HeartLayout;
import com.valmetor.yixiulive.view.mount.FullScreenMountView;
import com.valmetor.yixiulive.view.room.RoomChatView;
import com.valmetor.yixiulive.view.room.RoomControllerView;
import com.valmetor.yixiulive.view.room.RoomInputView;
import com.valmetor.yixiulive.view.room.RoomRightBarView;
import com.valmetor.yixiulive.view.room.RoomShareSheetView;
import com.valmetor.yixiulive.view.room.RoomSystemView;
import com.valmetor.yixiulive.view.room.RoomTopBarView;
import com.valmetor.yixiulive.view.room.UserInfoDialog;
import com.valmetor.yixiulive.view.widget.IntGiftPrizeDialog;
import com.valmetor.yixiulive.view.widget.RedPackView;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;
import com.tencent.TIMElemType;
import com.tencent.TIMTextElem;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PcLiveFragment extends LiveHkFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PcLiveContract.View2,
        RoomControllerView.ControllerListener, RoomInputView.InputListener, RoomRightBarView.RightBarListener,
        RoomShareSheetView.ShareSheetListener, RedPackView.RedPackCallback, ITXLivePlayListener {

    public static final String TAG = PcLiveFragment.class.getSimpleName();

    private TextView candyIdText;
    private ProgressBar loadingBar;
    private SeekBar progressBar;
    private ImageView pauseButton;
    private ImageView fullScreenButton;
    private TextView timeText;
    private RelativeLayout videoContainer;
    private ViewGroup recordControls;

    private BottomSheetLayout bottomSheet;
    private RelativeLayout contentLayout;
    private TXCloudVideoView videoView;

    private RoomTopBarView topBar;
    private GiftLayout giftLayout;
    private HeartLayout heartLayout;
    private RoomSystemView systemView;
    private RoomChatView chatView;
    private RoomControllerView controllerView;
    private RoomInputView inputView;
    private Dialog inputDialog;
    private RoomShareSheetView shareSheet;

    private FrameLayout treeLayout;
    private ImageView treeImage;
    private TextView treeText;

    private ConfirmDialog exitDialog;

    /**
     * Room data taken from the presenter in onCreate; its type decides live versus recorded
     * playback, and its uid, avatar, vid and group_id back several getters.
     */
    private HotVideo hotVideo;
    private VideoConfigModel videoConfig;
    private RoomRightBarView rightBar;
    private FullScreenGiftView giftView;
    private RedPackView redPackView;
    private DanmakuFragment danmakuFragment;
    private LiveRedPacketFragment redPacketFragment;
    private LiveRedPacketDetailFragment redPacketDetailFragment;

    private PcLiveContract.Presenter presenter;
    private UserInfo userInfo;
    //直播视频地址
    private String playUrl;
    //点播备份地址
    private ArrayList<String> backupUrls;

    /**
     * Set and cleared only by manager events that carry the current user's uid; getRoomRole
     * reports 2 while it is true and 0 otherwise.
     */
    private boolean isOnMic;
    private UserManagerModel managerModel;

    private TXLivePlayer livePlayer;
    private TXLivePlayConfig playConfig;
    /**
     * Set when the pause button stops a recorded video. onResume reads it so that coming back from
     * the background does not restart a video the viewer paused.
     */
    private boolean pausedByUser;
    //进入后台时
    private boolean stoppedByLifecycle;
    /**
     * Tracks the pause button's state. It starts false, so the first tap on the pause button takes
     * the resume branch.
     */
    private boolean videoPlaying;
    /**
     * One of the TXLivePlayer PLAY_TYPE constants, chosen by preparePlayUrl from the URL and
     * passed to startPlay.
     */
    private int playType;

    /**
     * Longer and shorter screen sides in pixels, filled by a runnable posted in onActivityCreated.
     * Until it runs both are 0, and updateVideoLayout falls back to the fixed 16:9 size.
     */
    private int screenLong;
    private int screenShort;

    /**
     * Used only by the fallback in updateVideoLayout. Height is width * 9 / 16, so a 1080 px wide
     * screen gives a 607 px tall box.
     */
    private final int defaultAspectW = 9, defaultAspectH = 16;

    /**
     * Video size in pixels. onCreate seeds it with 16 by 9, and onNetStatus treats that exact pair
     * as "not yet known" and replaces it with the size the player reports.
     */
    private int videoWidth;
    private int videoHeight;

    private boolean unusedFlag = false;
    private int availableTimes = 0;

    /**
     * Set when a red packet list or detail was opened in landscape and forced a switch to
     * portrait. onConfigurationChanged reopens the dialog after the switch and then clears both
     * fields; an empty id means the list, any other id means that packet's detail.
     */
    private boolean pendingRedPacketAction = false;
    private String pendingRedPacketId = "";

    /**
     * Landscape only: whether a tap on the video last hid the controls, so the next tap shows them
     * again.
     */
    boolean controlsHidden = false;
    private boolean isLandscape = false;
    //直播还是点播
    private boolean isLive = true;
    //座驾
    private FullScreenMountView mountView;


    //视频点击进度SeekBar
    private boolean isSeeking = false;
    /**
     * Time in milliseconds of the last accepted progress event or the last seek. onPlayEvent drops
     * progress events that arrive within 500 ms of it.
     */
    private double lastSeekTime;

    public PcLiveFragment() {

    }

    /**
     * Packs the anchor's water count, the per-gift water table and the tree level thresholds into
     * the arguments. onCreate reads them back under the same keys, so this factory is the expected
     * way to create the fragment.
     */
    public static PcLiveFragment newInstance(VideoConfigModel videoConfig) {
        PcLiveFragment fragment = new PcLiveFragment();
        Bundle args = new Bundle();
        args.putInt("anchor_water", videoConfig.anchor_water);
        args.putSerializable("gift_water", videoConfig.gift_water);
        args.putIntegerArrayList("treeLevels", videoConfig.tree_level_arr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs a presenter already set through onResult, because it reads the user, video and config
     * from it. A recorded video with no backup URLs gets the error dialog at once and leaves
     * playUrl null, so preparePlayUrl later refuses to start.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        this.anchorWater = arguments.getInt("anchor_water");
        this.giftWaters = (ArrayList<VideoConfigModel.GiftWater>) arguments.getSerializable("gift_water");
        this.treeLevels = arguments.getIntegerArrayList("treeLevels");

        userInfo = presenter.getUserInfo();
        hotVideo = presenter.getHotVideo();
        videoConfig = presenter.getVideoConfig();

        managerModel = new UserManagerModel();

        playConfig = new TXLivePlayConfig();

        // Plain reference assignment, so removing URLs here and in onPlayEnd also shrinks
        // hotVideo.video_url.
        backupUrls = hotVideo.video_url;

        //0直播，1点播
        isLive = isLive();
        if (isLive) {
            playUrl = hotVideo.play_rtmp;
        } else {
            if (backupUrls != null && backupUrls.size() > 0) {
                // The first backup URL is taken out of the list, so onPlayEnd continues with the
                // next one rather than replaying it.
                playUrl = backupUrls.remove(0);
            } else {
                showErrorDialog("回放播放地址异常，试试其他视频呦！");
            }
        }


        // Seeds the 16 by 9 pair that onNetStatus recognises as "real size not reported yet".
        videoHeight = 9;
        videoWidth = 16;

    }

    /**
     * Looks up every room view. The recorded-video controls are inflated from a ViewStub only for
     * non-live rooms, so recordControls, pauseButton, progressBar and timeText stay null in live
     * rooms; every later use checks isLive first.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_gamelive_fragement, container, false);

        mountView = (FullScreenMountView) rootView.findViewById(R.id.full_screen_mount_view);
        videoView = (TXCloudVideoView) rootView.findViewById(R.id.tx_cloud_video_view);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        bottomSheet = (BottomSheetLayout) rootView.findViewById(R.id.bottom_sheet_layout);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        heartLayout = (HeartLayout) rootView.findViewById(R.id.heart_layout);
        topBar = (RoomTopBarView) rootView.findViewById(R.id.room_top_bar_view);
        giftLayout = (GiftLayout) rootView.findViewById(R.id.gift_layout);
        systemView = (RoomSystemView) rootView.findViewById(R.id.layout_room_system);
        chatView = (RoomChatView) rootView.findViewById(R.id.room_chat_view);
        controllerView = (RoomControllerView) rootView.findViewById(R.id.layout_bottom_bar);
        inputView = (RoomInputView) rootView.findViewById(R.id.room_input_view);
        rightBar = (RoomRightBarView) rootView.findViewById(R.id.room_right_bar);
        giftView = (FullScreenGiftView) rootView.findViewById(R.id.full_screen_gift_view);
        redPackView = (RedPackView) rootView.findViewById(R.id.red_packet);

        shareSheet = new RoomShareSheetView(getContext());
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_video);
        candyIdText = (TextView) rootView.findViewById(R.id.tv_candy_id);
        lottieView = (LottieAnimationView) rootView.findViewById(R.id.lav_link_result);
        treeLayout = (FrameLayout) rootView.findViewById(R.id.treeLayout);
        treeImage = (ImageView) rootView.findViewById(R.id.treeImageView);
        treeText = (TextView) rootView.findViewById(R.id.treeTextView);
        //树和水滴
        updateTreeLevel();
        //非直播时的控制视图
        if (!isLive) {
            recordControls = (ViewGroup) ((ViewStub) rootView.findViewById(R.id.vs_record)).inflate();
            pauseButton = (ImageView) recordControls.findViewById(R.id.iv_pause);
            progressBar = (SeekBar) recordControls.findViewById(R.id.sb_progress);
            timeText = (TextView) recordControls.findViewById(R.id.tv_video_time);
            fullScreenButton = (ImageView) recordControls.findViewById(R.id.iv_full_screen);
            progressBar.setOnSeekBarChangeListener(this);
        } else {
            // A live room has no inflated record controls, so its full-screen button comes from
            // the main layout.
            fullScreenButton = (ImageView) rootView.findViewById(R.id.iv_full_screen);
        }

        return rootView;
    }

    /**
     * Wires the room up once the views exist. The order is: record the screen sides after layout,
     * flip the orientation, join chat, then start playback. The screen sides are only known once
     * the posted runnable runs, after this method returns.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                screenShort = Math.min(ScreenUtils.getScreenHeight(),
                        ScreenUtils.getScreenWidth());
                screenLong = Math.max(ScreenUtils.getScreenHeight(),
                        ScreenUtils.getScreenWidth());
            }
        });
        // Requests the opposite of the current orientation, so a room opened in portrait asks for
        // landscape.
        toggleOrientation();
        presenter.startChat();
        startPlayer();
        inputView.setTopBarAndListen(topBar, false);
        controllerView.setOnControllerListener(this);
        // A viewer's controls, as the normal room sets them; this room has no gift panel.
        controllerView.applyMode(2, isLandscape);
        controllerView.findViewById(R.id.iv_gift).setVisibility(View.GONE);
        rightBar.setCallback(this);
        redPackView.setCallback(this);
        videoView.setOnClickListener(this);
        // is_h5game_open must be non-null. availableTimes is still 0 here unless onAvailableTimesEvent has
        // already run.
        rightBar.setButtonStates(1, getVideoConfig().is_h5game_open.equals("1") ? 1 : -1, getAvailableTimes() > 0 ? 1 : -1, -1);
        shareSheet.setShareSheetListener(this);
        topBar.setFragment(this);
        giftLayout.setFragment(this);
        chatView.setFragment(this);
        inputView.setFragment(this);
        redPackView.setFragment(this);

        int size = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        int left = size - JsonUtils.dpToPx(getContext(), 80f);
        int top = size;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(left, top);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (!isLive) {
            // Recorded rooms show the pause and seek bar and hand full-screen to the button inside
            // them; live rooms only show the standalone full-screen button.
            recordControls.setVisibility(View.VISIBLE);
            pauseButton.setOnClickListener(this);
            fullScreenButton.setOnClickListener(this);
        } else {
            fullScreenButton.setVisibility(View.VISIBLE);
            fullScreenButton.setOnClickListener(this);
        }

        if (userInfo != null && userInfo.haokan_id == null) {
        }
    }

    /**
     * Replaces any open exit dialog with a dialog that cannot be cancelled by touch or back. Both
     * buttons leave the room through goBack, so the viewer's only way out is to exit.
     */
    @Override
    public void showErrorDialog(String msg) {
        dismissDialog();
        exitDialog = new ConfirmDialog(getContextSafe());
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
        exitDialog.setTitleText("出了一个问题~");
        exitDialog.setMessage(msg);
        exitDialog.setConfirmButton("退出", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                goBack();
            }
        });
        exitDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                goBack();
            }
        });
        exitDialog.show();
    }

    /**
     * Same dismiss-then-build pattern as showErrorDialog, used by onPlayEnd once no backup URL is
     * left.
     */
    public void showVideoEndDialog() {
        dismissDialog();
        exitDialog = new ConfirmDialog(getContextSafe());
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
        exitDialog.setTitleText("视屏播放结束");
        exitDialog.setMessage("视频结束，看看其他视频");
        exitDialog.setConfirmButton("退出", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                goBack();
            }
        });
        exitDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                goBack();
            }
        });
        exitDialog.show();
    }

    /**
     * Clears exitDialog only when the dialog is showing. A dialog that exists but is hidden keeps
     * its reference until the next show replaces it.
     */
    public void dismissDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }

    }

    @Override
    public void onJoinSuccess() {
        // A type 1 entry with an empty sender name, holding the warning string, is the first chat
        // line after joining.
        ChatEntity entity = new ChatEntity();
        entity.setSenderName("");
        entity.setContent(getString(R.string.warning));
        entity.setType(1);
        chatView.enqueueMessage(entity);
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showManagers(UserManagerModel userManager) {
        updateManagers(this.managerModel.getManagerList());
    }

    /**
     * Restarts playback only when onStop stopped it and the viewer had not paused it. On the first
     * resume after creation stoppedByLifecycle is still false, so the player started in
     * onActivityCreated is not started twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }

        if (!pausedByUser && stoppedByLifecycle) {
            stoppedByLifecycle = false;
            startPlayer();
        }

        heartLayout.onResume();
        topBar.resume();
        giftLayout.resume();
        systemView.resume();
        chatView.resume();
        controllerView.resume();
        inputView.resume();
        controllerView.setVisibility(View.VISIBLE);
        presenter.loadBalance();

        loadBalance();
    }

    /**
     * Stops the stream without clearing the last frame (stopPlay(false)) and records that the
     * lifecycle, not the viewer, stopped it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) videoView.onPause();
        if (livePlayer != null) {
            livePlayer.pause();
            livePlayer.stopPlay(false);
            stoppedByLifecycle = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        heartLayout.onPause();
        topBar.pause();
        giftLayout.pause();
        systemView.pause();
        chatView.pause();
        controllerView.pause();
        inputView.pause();
    }

    /**
     * Releases the video view and the player with stopPlay(true), then leaves the chat room
     * through the presenter before tearing down the child views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }

        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }

        presenter.exitRoom();
        dismissDialog();
        heartLayout.onDestroy();
        topBar.destroy();
        giftLayout.destroy();
        systemView.destroy();
        chatView.destroy();
        controllerView.destroy();
        inputView.destroy();
    }


    /**
     * In landscape the back press only requests portrait and is consumed; in portrait it returns
     * false so normal back handling runs.
     */
    @Override
    public boolean onBackIntercepted() {
        // 横屏状态下拦截返回点击事件
        if (isLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String getAnchorUid() {
        return hotVideo.uid;
    }

    @Override
    public String getAnchorAvatar() {
        return hotVideo.avatar;
    }

    @Override
    public String getTicketCount() {
        return userInfo == null ? "" : userInfo.ticket + "";
    }

    @Override
    public int getGuardCount() {
        return 0;
    }

    @Override
    public String getFollowState() {
        return userInfo == null ? "0" : userInfo.is_follow;
    }

    @Override
    public void setFollowState(String isFollow) {
        // getFollowState reads this field back. Unlike getFollowState, this write needs a non-null
        // userInfo.
        userInfo.is_follow = isFollow;
    }

    @Override
    public boolean isOwnRoom() {
        // Compares the logged-in user id with the room user's uid; with no userInfo the room is
        // never treated as the viewer's own.
        return userInfo != null && HkApplication.getInstance().getCurrentUserId().equals(userInfo.uid);
    }

    @Override
    public String getGroupId() {
        return hotVideo == null ? "" : hotVideo.group_id;
    }

    @Override
    public void showUserCard(UserRank userRank) {
        UserInfoDialog dialog = UserInfoDialog.newInstance();
        dialog.setUserRank(userRank);
        dialog.setLiveFragment(this);
        dialog.show(getFragmentManagerSafe(), UserInfoDialog.class.getName());
    }

    /**
     * Builds a level-up chat line from the event. user.level must be an integer string, or
     * Integer.parseInt throws.
     */
    @Override
    public void onMemberLevelUp(JSONObject jsonObject) {
        User user = new User(jsonObject);
        ChatEntity entity = new ChatEntity(jsonObject);
        entity.sendId = user.uid;
        entity.gender = user.gender;
        entity.level = Integer.parseInt(user.level);
        entity.setSenderName("" + user.nickname);
        entity.setContent("升级了");
        //特殊字段 标示升级的消息
        int TYPE_LEVEL_UP = 6001;
        entity.setType(TYPE_LEVEL_UP);
        chatView.enqueueMessage(entity);
    }

    @Override
    public void onPrizeText(String errorText) {
        // The event text is JSON for IntGiftPrizeModel. The winner sees a prize dialog; everyone
        // else sees a chat line built from gift title, count and diamond.
        IntGiftPrizeModel prizeModel = new GsonBuilder().create().fromJson(errorText, IntGiftPrizeModel.class);
        if (prizeModel.uid.equals(HkApplication.getInstance().getCurrentUserId())) {
            IntGiftPrizeDialog dialog = new IntGiftPrizeDialog();
            dialog.setPrizeModel(prizeModel);
            dialog.show(getChildFragmentManager(), "");
        } else {
            ChatEntity entity = new ChatEntity();
            entity.setSenderName(prizeModel.nickname);
            entity.setContent(String.format("是%s礼物的第%s个送出者，系统奖励%s鱼丸", prizeModel.giftTitle, prizeModel.giftCount, prizeModel.diamond));
            chatView.enqueueMessage(entity);
        }

    }

    @Override
    public void playCar(String minCar) {
        mountView.playCar(minCar);
    }

    /**
     * Passes the anchor uid and the presenter's current balance to the guard dialog through its
     * arguments.
     */
    @Override
    public void showGuardDialog() {
        DialogGuardFragment dialog = new DialogGuardFragment();
        Bundle args = new Bundle();
        args.putString(DialogGuardFragment.HOST_ID_KEY, getAnchorUid());
        args.putInt(DialogGuardFragment.ACCOUNT_BALANCE_KEY, getBalance());
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), DialogGuardFragment.class.getSimpleName());
    }

    @Override
    public VideoConfigModel getVideoConfig() {
        return videoConfig;
    }

    @Override
    public void appendInputText(String msg) {
        appendText(msg);
    }

    @Override
    public User getCurrentUser() {
        return HkApplication.getInstance().getCurrentUser();
    }

    @Override
    public int getRoomRole() {
        return isOnMic ? 2 : 0;
    }

    @Override
    public String getRoomShareUrl() {
        return hotVideo == null ? "" : hotVideo.share_url;
    }

    @Override
    public void sendRoomMessage(TIMElemType elemType, String text) {
        presenter.sendMessage(elemType, text);
    }

    /**
     * hotVideo.type must be an integer string. 0 means live; any other number means a recorded
     * video.
     */
    @Override
    public boolean isLive() {
        int type = Integer.parseInt(hotVideo.type);
        return type == 0;
    }

    @Override
    public int getBalance() {
        return presenter.getBalance();
    }

    @Override
    public void showBalance(int balance) {
        onCountChanged2(balance);
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    // 点播相关
    public void updateProgress(int playedSec, int totalSec) {
        String videoTime = String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                playedSec % 3600 / 60, playedSec % 60, totalSec % 3600 / 60, totalSec % 60);
        timeText.setText(videoTime);
        topBar.setLiveDuration(playedSec);
    }

    /**
     * Clicks from the full-screen button, the pause button and the video surface all land here.
     * The video-surface tap first closes an open input view and stops; otherwise what it toggles
     * depends on orientation.
     */
    @Override
    public void onClick(View v) {

        if (v == fullScreenButton) {
            toggleOrientation();
        }
        if (v == pauseButton) {
            if (videoPlaying) {
                // Pausing keeps the stream in the player so resume continues from the same point.
                // pausedByUser stops onResume from restarting a video the viewer paused.
                livePlayer.pause();
                videoPlaying = false;
                pausedByUser = true;
                pauseButton.setImageResource(R.drawable.ic_record_start);

            } else {
                livePlayer.resume();
                videoPlaying = true;
                pausedByUser = false;
                pauseButton.setImageResource(R.drawable.ic_record_stop);

            }
        }

        if (v == videoView) {
            if (inputView.getVisibility() == View.VISIBLE) {
                inputView.hide();
                return;
            }
            if (!isLandscape) {
                // 竖屏
                chatView.show();
                if (!isLive) {
                    // In portrait a tap flips the recorded controls, or the live full-screen
                    // button, between visible and gone.
                    recordControls.setVisibility(recordControls.getVisibility() != View.VISIBLE
                            ? View.VISIBLE : View.GONE);

                } else {
                    fullScreenButton.setVisibility(fullScreenButton.getVisibility() != View.VISIBLE
                            ? View.VISIBLE : View.GONE);

                }
                return;
            }

            //横屏
            if (controlsHidden) {
                showControls();
            } else {
                hideControls();
            }

            // Flipped after acting, so the first landscape tap hides the controls and the second
            // shows them again.
            controlsHidden = !controlsHidden;
        }
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    /**
     * Only requests an orientation. The fields and layout change later, in onConfigurationChanged.
     */
    private void toggleOrientation() {
        if (OrientationUtils.getScreenOrientation(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Sizes the video container from the screen's short side and the video's aspect ratio. Example
     * with screenShort 1080 and a 1280x720 video: landscape gives width 1080 * 1280 / 720 = 1920
     * and height 1080. Portrait gives height 1080 * 720 / 1280 = 607, width 607 * 1280 / 720 =
     * 1079 and a 95 dp top margin. If any input is still 0, it uses the fixed 16:9 box across the
     * screen width.
     */
    private void updateVideoLayout() {
        if (screenShort != 0 && screenLong != 0 && videoWidth != 0 && videoHeight != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

            if (isLandscape) {
                Log.e(TAG, screenShort + " " + screenShort * videoWidth);
                layoutParams.width = screenShort * videoWidth / videoHeight;
                layoutParams.height = screenShort;
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.height = screenShort * videoHeight / videoWidth;
                layoutParams.width = layoutParams.height * videoWidth / videoHeight;
                layoutParams.setMargins(0, JsonUtils.dpToPx(getContext(), 95f), 0, 0);

            }
            videoContainer.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenWidth() * defaultAspectW / defaultAspectH;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.setMargins(0, JsonUtils.dpToPx(getContext(), 95f), 0, 0);
            videoContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs after every orientation change, whether requested by toggleOrientation, by the back
     * handler or by the red packet code. It updates isLandscape before anything that reads it,
     * closes both red packet dialogs, then reopens whichever one the pending fields name.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        //横竖屏切换时关闭红包弹窗
        if (redPacketFragment != null) redPacketFragment.dismiss();
        if (redPacketDetailFragment != null) redPacketDetailFragment.dismiss();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            // Must run before updateRightBarMargin in the portrait branch, which reads the
            // container height this sets.
            updateVideoLayout();
            KeyboardUtils.hideSoftInput(getActivity());
            //隐藏 聊天栏
            chatView.setVisibility(View.GONE);
            // 更改RightBar边距
            updateRightBarMargin(true);
            // In landscape the second slot is -1 whatever is_h5game_open says.
            rightBar.setButtonStates(0, -1, 0, 0);
            //设置横向的礼物列表
            giftLayout.setGiftListType("horizontal");
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            updateVideoLayout();
            // 更改RightBar边距
            updateRightBarMargin(false);
            //显示 聊天栏
            chatView.setVisibility(View.VISIBLE);
            rightBar.setButtonStates(1, getVideoConfig().is_h5game_open.equals("1") ? 1 : -1, getAvailableTimes() > 0 ? 1 : -1, 0);
            //设置竖向的礼物列表
            giftLayout.setGiftListType("vertical");
        }
        fullScreenButton.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        //切换前打开过红包列表或红包详情时，切换后重新显示
        if (pendingRedPacketAction && StringUtils.isEmpty(pendingRedPacketId)) {
            showRedPacketFragment();
        } else if (pendingRedPacketAction && !StringUtils.isEmpty(pendingRedPacketId)) {
            showRedPacketDetail(pendingRedPacketId);
        }
        // Cleared on every change, so a pending dialog is reopened at most once.
        pendingRedPacketId = "";
        pendingRedPacketAction = false;
        bottomSheet.dismissSheet();
        controllerView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        topBar.setLandscape(isLandscape);
    }

    /**
     * In portrait the right bar sits 100 dp below the bottom of the video container. For example,
     * a 607 px container at a density of 3 gives 607 + 300 = 907 px. In landscape it sits a fixed
     * 80 dp from the top.
     */
    private void updateRightBarMargin(boolean landscape) {
        if (landscape) {
            ((RelativeLayout.LayoutParams) rightBar.getLayoutParams()).topMargin = DensityUtils.dpToPx(80f);
        } else {
            int dp = DensityUtils.dpToPx(100f);
            int margin = videoContainer.getLayoutParams().height + dp;
            ((RelativeLayout.LayoutParams) rightBar.getLayoutParams()).topMargin = margin;
        }
    }


    @Override
    protected void onHandleMessage(Message message) {
        int what = message.what;
    }

    /**
     * Parses RedPacketMsgModel JSON, queues the packet in the red packet view and adds a type 2
     * chat line naming the sender.
     */
    @Override
    public void onRedPacketText(String noticeText) {
        RedPacketMsgModel model = new GsonBuilder().create().fromJson(noticeText, RedPacketMsgModel.class);
        ChatEntity entity = new ChatEntity();
        entity.setSenderName("系统消息");
        entity.setContent(model.nickname + ":发出了一个红包");
        entity.setType(2);
        showRedPacket(model);
        chatView.enqueueMessage(entity);
    }

    /**
     * Wraps plain text in a TIMTextElem so it takes the same JSON parsing path as messages from
     * the chat SDK.
     */
    @Override
    public void onChatText(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        onTextElement(elem);
    }

    /**
     * Adds a big-gift danmaku only while a danmaku fragment is attached. getAnchor_uid must be
     * non-null.
     */
    @Override
    public void onBigGiftText(String statusText) {
        BigGiftDanmakuModel model = new GsonBuilder().create().fromJson(statusText, BigGiftDanmakuModel.class);
        // Skipped when no danmaku fragment exists or when anchor_uid equals getAnchorUid.
        if (danmakuFragment != null && !model.getAnchor_uid().equals(getAnchorUid())) {
            danmakuFragment.addBigGiftDanmaku(model, true);
        }
    }


    /**
     * Reads uid, nickname, message, level and cmdID from the JSON text. Missing keys give empty
     * strings or 0 through the opt calls. Type 1101 also goes to the danmaku layer when one
     * exists. Text that is not JSON is logged and dropped.
     */
    @Override
    public void onTextElement(TIMTextElem textElem) {
        String str = textElem.getText();

        Log.e(TAG, "TextMsg:" + str);
        try {
            JSONObject object = new JSONObject(str);
            ChatEntity entity = new ChatEntity(object);
            entity.sendId = object.optString("uid");
            entity.setSenderName(object.optString("nickname"));
            entity.setContent(object.optString("message"));
            entity.level = object.optInt("level");
            entity.setType(object.optInt("cmdID"));
            if (entity.getType() == 1101 && danmakuFragment != null) {
                danmakuFragment.addChatDanmaku(entity, true);
            }
            chatView.enqueueMessage(entity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 是否为自己送出的普通礼物消息（非转盘、非背包）
    public boolean isSelfGiftMessage(JSONObject jsonObject) {
        String wheelGift = jsonObject.optString("isWheelGift");
        String isBag = jsonObject.optString("isBag");
        String uid = jsonObject.optString("uid");
        return jsonObject.optInt("cmdID") == 1022
                && !wheelGift.equals("1") && !isBag.equals("1") && uid.equals(HkApplication.getInstance().getCurrentUserId());

    }

    /**
     * Ignores messages for which isSelfGiftMessage is true. Other gifts update the ticket count,
     * animation, chat line, the sender's top-bar ticket and the anchor's water.
     */
    @Override
    public void onGiftEvent(JSONObject jsonObject) {
        if (isSelfGiftMessage(jsonObject)) return;
        Gift gift = new Gift(jsonObject);
        User user = new User(jsonObject);
        Log.e(PcLiveFragment.TAG, "uid :" + HkApplication.getInstance().getCurrentUserId());
        RoomGift roomGift = new RoomGift();
        roomGift.user = user;
        roomGift.gift = gift;
        ChatEntity entity = new ChatEntity(jsonObject);
        entity.sendId = user.uid;
        entity.level = Integer.parseInt(user.level);
        entity.setSenderName("" + user.nickname);
        // Built before the loop below rewrites increase_num, but the loop ends on the original
        // count, so both read the same number.
        entity.setContent("送出了" + gift.increase_num + "个" + gift.title);
        int TYPE_GIFT = 1001;
        entity.setType(TYPE_GIFT);
        setKanpiao(jsonObject.optInt("ticket"));
        // Reuses one RoomGift and shows it once per unit with a rising count. A gift of 3 is shown
        // with counts 1, 2 and 3; a count of 0 shows nothing.
        for (int i = 0, count = gift.increase_num; i < count; i++) {
            //获得和增加礼物有关的信息
            roomGift.gift.increase_num = i + 1;
            onGiftShown(roomGift);
        }
        chatView.enqueueMessage(entity);
        updateTopBarItem(user.uid, gift.ticket);
        //看看能否匹配水
        for (VideoConfigModel.GiftWater giftWater : giftWaters) {
            if (giftWater.gift_id.equals(gift.gift_id)) {
                this.anchorWater += giftWater.water * gift.increase_num;
                updateTreeLevel();
            }
        }

    }

    /**
     * 更新树等级
     */
    public void updateTreeLevel() {
        int treeId = R.drawable.zs_1;
        for (int i = 0; i < treeLevels.size(); i++) {
            if (this.anchorWater > treeLevels.get(i)) {
                continue;
            } else {
                switch (i) {
                    case 0:
                        treeId = R.drawable.zs_1;
                        break;
                    case 1:
                        treeId = R.drawable.zs_2;
                        break;
                    case 2:
                        treeId = R.drawable.zs_3;
                        break;
                    case 3:
                        treeId = R.drawable.zs_4;
                        break;
                    case 4:
                        treeId = R.drawable.zs_5;
                        break;
                    case 5:
                        treeId = R.drawable.zs_6;
                        break;
                }
                break;

            }
        }

        treeImage.setImageResource(treeId);
        treeText.setText(this.anchorWater + "滴");

    }

    public void onCountChanged2(int count) {

    }


    /**
     * Adds an entrance chat line, the audience entry and the system message. For high nobility it
     * also shows the welcome banner and the entry animation.
     */
    @Override
    public void onEnterEvent(JSONObject jsonObject) {
        User user = new User(jsonObject);
        RoomSystemMsg msg = new RoomSystemMsg();
        msg.setUser(user);
        msg.setMsg("进入直播间");

        ChatEntity entity = new ChatEntity(jsonObject);
        entity.sendId = user.uid;
        entity.gender = user.gender;
        entity.level = Integer.parseInt(user.level);
        entity.setSenderName("" + user.nickname);
        entity.setContent("进入直播间");
        //特殊字段 用来标示进入直播间消息
        int TYPE_ENTER = 6001;
        // 6001 is shared with the level-up entries in onMemberLevelUp and onLevelUpEvent. The
        // thresholds below are inclusive: 101 passes the first test, and 301 passes both.
        entity.setType(TYPE_ENTER);
        if (entity.nobility >= 101) {
            if (pingView != null) pingView.showWelcome(entity);
        }
        if (entity.nobility >= 301) {
            playEnterAnimation(getActivity(), lottieView, entity.nobility);
        }

        chatView.enqueueMessage(entity);
        showUserEnter(msg);
    }

    @Override
    public void onLiveEnd() {
        goBack();
    }

    /**
     * Only removes the user from the top bar audience; no chat line is added for leaving.
     */
    @Override
    public void onLeaveEvent(JSONObject jsonObject) {
        User user = new User(jsonObject);
        RoomSystemMsg msg = new RoomSystemMsg();
        msg.setUser(user);
        msg.setMsg("退出直播间");
        onUserLeave(msg);
    }

    /**
     * Unlike onMemberLevelUp, the level goes through parseIntSafe and the text comes from the
     * event, so a missing level does not throw here.
     */
    @Override
    public void onLevelUpEvent(JSONObject jsonObject) {
        ChatEntity entity = new ChatEntity(jsonObject);
        entity.sendId = jsonObject.optString("uid");
        entity.level = JsonUtils.parseIntSafe(jsonObject.optString("level"));
        entity.setSenderName(jsonObject.optString("nickname"));
        entity.setContent(jsonObject.optString("text"));
        int TYPE_LEVEL_UP = 6001;
        entity.setType(TYPE_LEVEL_UP);
        chatView.enqueueMessage(entity);
    }

    @Override
    public void onManagerAddedEvent(JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        // Only the current user's own uid changes isOnMic, which getRoomRole turns into 2 or 0. Every
        // uid still goes to the top bar. getCurrentUser must be non-null.
        if (uid.equals(getCurrentUser().getUid())) isOnMic = true;
        addOnMicUser(uid);
    }

    @Override
    public void onManagerRemovedEvent(JSONObject jsonObject) {
        // Mirrors onManagerAddedEvent: only the current user's uid clears isOnMic, and every uid
        // is removed from the top bar.
        String id = jsonObject.optString("uid");
        if (id.equals(getCurrentUser().getUid())) isOnMic = false;
        removeOnMicUser(id);
    }

    @Override
    public void onMuteEvent(JSONObject jsonObject) {
        User user = new User(jsonObject);
        String isForbidden = jsonObject.optString("isForbidden");

        // Only the affected user gets a toast, and only when isOwnRoom is false. isForbidden
        // "0" means muted; any other value, including a missing one, means unmuted.
        if (HkApplication.getInstance().getCurrentUserId().equals(user.uid)) {
            if (!isOwnRoom()) {
                if (isForbidden.equals("0")) {
                    HkToast.create(getActivity(), "您已被禁止发言！", HkToast.Duration.SHORT).show();
                } else {
                    HkToast.create(getActivity(), "您已被解除禁言！", HkToast.Duration.SHORT).show();
                }
            }
        }
        ChatEntity entity = new ChatEntity(jsonObject);
        entity.sendId = user.uid;
        entity.level = Integer.parseInt(user.level);
        entity.setSenderName("" + user.nickname);
        // The forbid list in managerModel tracks muted uids: a mute adds the uid, and an unmute
        // removes it when present.
        if (isForbidden.equals("0")) {
            entity.setContent("已被禁止发言");
            managerModel.getForbidList().add(user.uid);
        } else {
            if (managerModel.getForbidList().size() > 0 && managerModel.getForbidList().contains(user.uid)) {
                managerModel.getForbidList().remove(user.uid);
            }
            entity.setContent("已被解除禁言");
        }
        entity.setType(2);
        chatView.enqueueMessage(entity);
    }


    /**
     * Must run before onCreate, which reads user, video and config from the presenter stored here.
     */
    @Override
    public void onResult(PcLiveContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Handles disconnects, end of play, the first frame and progress. Progress updates only the
     * recorded-video bar. They are skipped while the viewer drags the seek bar and throttled to
     * one per 500 ms, counted from the last accepted event or the last seek.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        //网络异常时返回 -2301
        if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            showErrorDialog("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            onPlayEnd();

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (isSeeking) return;
            // Progress and duration go to the seek bar and to updateProgress as seconds.
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastSeekTime) < 500) {
                return;
            }
            lastSeekTime = now;
            if (!isLive) {
                Log.e(TAG, "progress: " + progress);
                progressBar.setProgress(progress);
                // setProgress moves the bar, which also calls onProgressChanged and so
                // updateProgress a second time with the same numbers.
                progressBar.setMax(duration);
                updateProgress(progress, duration);
            }
        }
    }

    /**
     * The first status report that arrives while the 16 by 9 seed is still in place replaces it
     * with the stream's real size and resizes the container. After that the check no longer
     * matches, so later reports only log.
     */
    @Override
    public void onNetStatus(Bundle bundle) {
        if (this.videoHeight == 9 && this.videoWidth == 16) {
            this.videoWidth = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
            this.videoHeight = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
            updateVideoLayout();
            videoView.setVisibility(View.VISIBLE);

        }
        Log.d(TAG, "Current status, CPU:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE) +
                ", RES:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT) +
                ", SPD:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps" +
                ", FPS:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) +
                ", ARA:" + bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps" +
                ", VRA:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps");
    }

    /**
     * Builds the share record from the current user, anchor, room id and title, then shares the
     * room URL and cover image to the SinaWeibo platform.
     */
    @Override
    public void onShare(String shareTitle) {
        //点击进行分享
        ValidShareMessage validShareMessage = new ValidShareMessage(HkApplication.getInstance().getCurrentUserId(),
                getAnchorUid(),
                getRoomId(),
                shareTitle);
        JsonUtils.share(getContext().getString(R.string.share_content), ApiClient.getCoverUrl(getAnchorAvatar()), getRoomShareUrl(), SinaWeibo.NAME, getShareTitle(), validShareMessage);

    }


    /**
     * video progress listener
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgress(progress, seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Makes onPlayEvent ignore player progress while the thumb is held, so the bar does not
        // jump back under the viewer's finger.
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar position in the same seconds the progress events use. Stamping
        // lastSeekTime makes onPlayEvent drop progress events for the next 500 ms.
        livePlayer.seek(seekBar.getProgress());
        lastSeekTime = System.currentTimeMillis();
        isSeeking = false;
    }

    @Override
    public String getRoomId() {
        return hotVideo.vid;
    }

    @Override
    public String getOrientation() {
        return "horizontal";
    }

    @Override
    public UserManagerModel getUserManager() {
        return managerModel;
    }

    /**
     * The override only forwards; onResume calls both presenter.loadBalance and this method, so
     * the balance is requested twice there.
     */
    @Override
    public void loadBalance() {
        presenter.loadBalance();
    }


    /**
     * Opens the red packet list for the room's group. In landscape it also flags the list as
     * pending and asks for portrait; the orientation change then closes it and reopens it in
     * portrait.
     */
    public void showRedPacketFragment() {
        redPacketFragment = LiveRedPacketFragment.newInstance(getGroupId());
        redPacketFragment.show(getChildFragmentManager(), LiveRedPacketFragment.TAG);
        if (isLandscape) {
            pendingRedPacketAction = true;
            toggleOrientation();
        }
    }

    /**
     * Same pattern as showRedPacketFragment, but it also keeps the id so the detail, not the list,
     * is reopened after the switch to portrait.
     */
    @Override
    public void showRedPacketDetail(String redPacketId) {
        redPacketDetailFragment = new LiveRedPacketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("red_packet_id", redPacketId);
        redPacketDetailFragment.setArguments(bundle);
        redPacketDetailFragment.show(getChildFragmentManager(), LiveRedPacketDetailFragment.TAG);
        if (isLandscape) {
            pendingRedPacketAction = true;
            pendingRedPacketId = redPacketId;
            toggleOrientation();
        }
    }

    /**
     * 接收服务端发来的信息，进行可用点数的更新
     */
    @Override
    public void onAvailableTimesEvent(JSONObject json) {
        // Events for other users are ignored. refreshRightBarTimes sets the times button from the
        // count; availableTimes is also read on the next portrait switch or showControls.
        if (json.optString("user_uid").equals(HkApplication.getInstance().getCurrentUserId())) {
            availableTimes = json.optInt("available_times");
            refreshRightBarTimes();
        }
    }

    /**
     * 显示点击出现的控制层
     */
    public void showControls() {
        topBar.show();
        giftLayout.show();
        controllerView.show();
        rightBar.setButtonStates(1, -1, getAvailableTimes() > 0 ? 1 : -1, 0);
        if (!isLive) {
            recordControls.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.GONE);

        }
    }

    /**
     * 隐藏点击出现的控制层
     */
    public void hideControls() {
        topBar.hide();
        inputView.hide();
        controllerView.hide();
        chatView.hide();
        systemView.hide();
        candyIdText.setVisibility(View.GONE);
        if (!isLive) recordControls.setVisibility(View.GONE);
        rightBar.setButtonStates(-1, -1, -1, -1);
    }


    /**
     * Copies the entering user into a UserRank for the top bar audience; user.level must be an
     * integer string. A guard with a positive guard_rank plays a car named by the negated rank,
     * for example guard_rank 2 plays "-2". Otherwise a non-empty carid is played.
     */
    public void showUserEnter(RoomSystemMsg msg) {
        UserRank rank = new UserRank();
        User user = msg.user;
        rank.uid = user.uid;
        rank.avatar = user.avatar;
        rank.level = Integer.parseInt(user.level);
        rank.nickname = user.nickname;
        rank.vip = user.vip;
        rank.expenditure_diamond = user.expenditure_diamond;
        rank.is_guard = user.is_guard;
        rank.guard_rank = user.guard_rank;
        rank.new_year_hanger = user.new_year_hanger;
        topBar.addAudience(rank);
        systemView.showMessage(msg);
        //当 用户 是守护 并且 有座驾时  取座驾
        if (rank.is_guard == 1 && rank.guard_rank > 0) {
            playCar(String.valueOf(-user.guard_rank));
        } else if (!StringUtils.isEmpty(msg.user.carid)) {
            playCar(msg.user.carid);
        }
    }

    public void onUserLeave(RoomSystemMsg msg) {
        String id = msg.user.uid;
        topBar.removeAudience(id);
    }


    public void onGiftShown(RoomGift giftMsg) {
        if (giftMsg != null) {
            giftLayout.showGift(giftMsg);
        }
    }

    public void updateManagers(List<String> managers){
        topBar.setManagers(managers);
    }

    public void addOnMicUser(String id){
        topBar.addMicUser(id);
    }

    public void removeOnMicUser(String id){
        topBar.removeMicUser(id);
    }

    public void updateTopBarItem(String uid, int ticket){
        topBar.updateAudienceTicket(uid, ticket);
    }


    /**
     * Landscape uses a separate input dialog, while portrait shows the inline input view.
     */
    @Override
    public void onChatClick(View v) {
        //横屏弹出输入框
        if (isLandscape) {
            showInputDialog();
        } else {
            //竖屏
            inputView.show();
        }
    }

    @Override
    public void onGiftClick(View v) {
    }

    @Override
    public void onShareClick(View v) {
        bottomSheet.showWithSheetView(shareSheet);
    }

    @Override
    public void onOperateClick(View v) {
    }

    @Override
    public void onExitClick(View v) {
        goBack();
    }

    @Override
    public void onFilterToggled(Boolean opened) {
    }

    @Override
    public void onFilterOpened() {

    }

    @Override
    public void onPkClick(View v) {

    }

    @Override
    public void onGuardClick(View v) {
        // Opens the same dialog as showGuardDialog, which passes the presenter balance as
        // ACCOUNT_BALANCE_KEY.
        showGuardDialog();
    }

    @Override
    public void onPrivilegeClick(View v) {
        PrivilegeActivity.start(getContextSafe(), getAnchorUid());
    }

    @Override
    public void onPayClick(View v) {
        startActivity(new Intent(getContext(), PrivilegeActivity.class));

    }

    @Override
    public void onNewsClick() {
    }

    @Override
    public void onGuardTap() {
        showGuardDialog();
    }

    /**
     * Opens whichever packet getHbStackTop returns from the red packet view.
     */
    @Override
    public void onRedPacketClicked() {
        redPackView.openRedPack(redPackView.getHbStackTop());
    }

    /**
     * Only the third slot carries a value, 1 when availableTimes is positive and -1 otherwise; the
     * other three get 0.
     */
    public void refreshRightBarTimes() {
        rightBar.setButtonStates(0, 0, getAvailableTimes() > 0 ? 1 : -1, 0);
    }

    @Override
    public void onGiftReceived(RoomGift gift) {
        giftView.playGift(gift);
    }

    /**
     * Builds the dialog once and reuses it. It holds its own RoomInputView, separate from the
     * inputView field that appendText writes to. Focus flags are cleared and a visible soft
     * keyboard is requested on every show.
     */
    public void showInputDialog() {
        if (inputDialog == null) {
            RoomInputView inputView = new RoomInputView(getContext());
            inputView.setFragment(this);
            inputView.setTopBarAndListen(topBar, false);
            inputView.setInputListener(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            inputDialog = new Dialog(getContext(), R.style.Dialog_FullScreen);
            inputDialog.setContentView(inputView, params);
            inputDialog.setCanceledOnTouchOutside(true);
            inputDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            inputDialog.getWindow().setDimAmount(0f);
        }
        inputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
    }

    public void setKanpiao(int kanpiao) {
        topBar.setKanpiao(kanpiao);
    }

    public void appendText(String chat) {
        inputView.appendText(chat);
    }

    @Override
    public void onInputDismiss() {
        // Called by the dialog's input view when it closes; the dialog exists only after a
        // landscape chat tap.
        if (inputDialog != null) inputDialog.dismiss();
    }

    @Override
    public void onCountChanged(int count) {
        rightBar.addRedPacketCount(count);
    }

    /**
     * 接收到红包消息时设置红包信息
     */
    public void showRedPacket(RedPacketMsgModel msgModel) {
        redPackView.addRedPack(msgModel);
    }

    /**
     * 根据直播视频字符串 确定直播播放类型
     */
    public boolean preparePlayUrl() {
        if (playUrl == null) {
            return false;
        }
        if ("0".equals(hotVideo.type)) {
            if (playUrl.startsWith("rtmp://")) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            } else {
                Toast.makeText(getContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                if (playUrl.contains(".flv")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (playUrl.contains(".m3u8")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    Toast.makeText(getContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(getContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Creates and configures the player on the first call only and reuses it afterwards. The
     * listener is set again on every call because onPlayEnd and the failure branch below clear it.
     * A non-zero startPlay result clears the listener, stops the player, shows an error dialog
     * whose text depends on whether the result is -1, and hides the loading bar.
     */
    private void startPlayer() {

        // 检查播放地址并设置TXLivePlayer的播放类型
        boolean valid = preparePlayUrl();
        if (!valid)
            return;
        showLoading();
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(getContext());
            livePlayer.setPlayerView(videoView);
            livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            // Lets the player size its buffer between 1 and 5 seconds instead of keeping a fixed
            // cache.
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setMinAutoAdjustCacheTime(1.0f);
            playConfig.setMaxAutoAdjustCacheTime(5.0f);
            livePlayer.setConfig(playConfig);
        }

        livePlayer.setPlayListener(this);
        int res = livePlayer.startPlay(playUrl, playType);
        if (res != 0) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
            if (-1 == res) {
                Log.d(TAG, "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
                showErrorDialog("播放链接异常，试试其他视屏~");
            } else {
                Log.d(TAG, "视频流播放失败，Error:");
                showErrorDialog("主播开小差了！试试其他直播~");
            }
            hideLoading();
        }
    }

    /**
     * Clears the listener before stopping so the stop raises no further events. Recorded rooms
     * reset the bar and label to 00:00. The next backup URL, if any, is taken off the list and
     * played; this also applies to live rooms whose hotVideo.video_url has entries. When the list
     * is empty the end dialog is shown.
     */
    public void onPlayEnd() {
        livePlayer.setPlayListener(null);
        livePlayer.stopPlay(false);
        pausedByUser = false;
        if (!isLive) {
            progressBar.setProgress(0);
            updateProgress(0, 0);
        }

        if (backupUrls!=null && backupUrls.size()>0){
            playUrl = backupUrls.remove(0);
            startPlayer();
        }else {
            showVideoEndDialog();
        }
    }
}
