/*
 * Plays one short video in a loop with the Tencent VOD player and overlays the uploader's name,
 * avatar, title and the like, comment and follow controls. newInstance puts the model into the
 * arguments. onCreate reads it back, chooses the render mode and builds the player. onViewCreated
 * then binds the views, registers the phone-call handler, asks the server for like and follow
 * state, and starts playback. Taps, double taps and button clicks each lead to a Volley request
 * whose response updates the shared counters and flags. onDestroy stops the player, unregisters
 * the handler and cancels every pending request.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.ShortVideoModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetItem;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetView;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.room.RoomShareSheetView;
import com.valmetor.yixiulive.view.widget.CommentInputDialog;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click, share-sheet, comment-input and player-event listener. Each
 * Request field holds the latest call of its kind, so a repeated action cancels the earlier one
 * and cancelRequests can cancel them all at teardown.
 */
public class ShortVideoPlayerFragment extends HkFragment implements View.OnClickListener, RoomShareSheetView.ShareSheetListener, CommentInputDialog.CommentInputListener, ITXVodPlayListener {
    public static final String TAG = ShortVideoPlayerFragment.class.getSimpleName();

    private BottomSheetLayout bottomSheet;
    private TXCloudVideoView videoView;
    private ProgressBar progressBar;
    private ImageView startButton;
    private TextView nameView;
    private TextView titleView;
    private SimpleDraweeView avatarView;
    private TextView followView;
    private TextView likeView;
    private TextView commentCountView;
    private ConfirmDialog errorDialog;
    private RoomShareSheetView shareSheet;
    private CommentInputDialog commentInputDialog;
    private ShortVideoCommnetFragment commentFragment;
    private LottieAnimationView likeAnimationView;
    /**
     * Null when the arguments lacked the parcel; onViewCreated and onDestroy both check it and
     * then skip all view setup and teardown.
     */
    private ShortVideoModel videoModel;
    private ActionSheetView actionSheetView;

    private GestureDetector gestureDetector;
    private Request likeRequest;
    private Request deleteRequest;
    private Request reportRequest;
    private Request infoRequest;
    private Request commentRequest;
    private Request followRequest;

    /**
     * Set by a double tap in view coordinates, then overwritten in onAnimationStart with the
     * clamped top-left corner of the like animation.
     */
    private float touchX;
    private float touchY;
    /**
     * Both counts come from the info response and are raised by one locally after a successful
     * comment or like, with no refetch.
     */
    private int commentCount;
    private int likeCount;
    private String userId;
    private String videoUrl;
    private TXVodPlayer player = null;
    private TXVodPlayConfig playConfig;
    /**
     * Chosen in setupRenderParams: 0 for portrait sources and 1 otherwise. renderRotation is
     * always 0.
     */
    private int renderMode;
    private int renderRotation;
    private boolean hardwareDecode = false;
    private boolean progressLogged = false;
    /**
     * The user's own pause state, toggled only by togglePlay; onResume skips resuming while it is
     * true, and it is mirrored into phoneStateHandler.userPaused.
     */
    private boolean isPaused = false;
    /**
     * Becomes true on PLAY_EVT_PLAY_BEGIN, so onResume never calls resume on a player that has not
     * started yet; resetPlayer and the network-error branch clear it.
     */
    private boolean firstFrameShown;
    /**
     * Created in onViewCreated and unregistered in onDestroy. Both run only when videoModel is
     * non-null, so the unregister always has a handler.
     */
    private PhoneCallPauseHandler phoneStateHandler = null;
    /**
     * Server-side flags filled by requestVideoInfo. They gate likeVideo and toggleFollow so an
     * already liked or followed state is not sent again.
     */
    private boolean isLiked;
    private boolean isFollowed;

    /**
     * The model travels in the arguments under the key "short_video", so it survives fragment
     * recreation; onCreate reads the same key.
     */
    public static ShortVideoPlayerFragment newInstance(ShortVideoModel model) {
        Bundle args = new Bundle();
        args.putParcelable("short_video", model);
        ShortVideoPlayerFragment fragment = new ShortVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_video_player, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds when the fragment is built through
        // newInstance.
        videoModel = getArguments().getParcelable("short_video");
        if (videoModel == null) {
            showErrorDialog("短视频信息获取失败，请重试");
        } else {
            // setupRenderParams reads videoModel, so it has to run inside this non-null branch.
            setupRenderParams();
            playConfig = new TXVodPlayConfig();
            if (player == null) {
                // The player is created with the fragment context but has no view or listener
                // until startPlayback attaches them.
                player = new TXVodPlayer(getContext());
            }
            firstFrameShown = false;
            videoUrl = videoModel.video_url;
            // Captured once here. It is the requester id in every API call and is compared with
            // the uploader's uid when the opposition button is clicked.
            userId = HkApplication.getInstance().getCurrentUserId();
        }
    }

    /**
     * Falls back to 16 high by 9 wide when a field is empty, so a video with no size information
     * is treated as portrait. For example, width "1280" and height "720" give 720 > 1280 false, so
     * renderMode is 1; both fields empty give 16 > 9, so renderMode is 0.
     */
    private void setupRenderParams() {
        int height = 16;
        int width = 9;

        if (!TextUtils.isEmpty(videoModel.height)) {
            height = JsonUtils.parseIntSafe(videoModel.height);
        }
        if (!TextUtils.isEmpty(videoModel.width)) {
            width = JsonUtils.parseIntSafe(videoModel.width);
        }

        // portrait videos fill the screen, others keep their aspect ratio
        if (height > width) {
            renderMode = 0;
        } else {
            renderMode = 1;
        }
        renderRotation = 0;
        // Logs the width-to-height ratio that decided the render mode.
        Log.e(TAG, "宽 ：高 = " + width + " ： " + height);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (videoModel == null) {
            return;
        }
        followView = ((TextView) view.findViewById(R.id.tv_follow));
        followView.setOnClickListener(this);
        // Starts unselected until the info response calls refreshLikeAndFollowState with the real
        // follow flag.
        followView.setSelected(false);
        likeView = ((TextView) view.findViewById(R.id.tv_like));
        // Shows the like count carried by the model until the server count replaces it.
        likeView.setText(videoModel.like_num);
        likeView.setOnClickListener(this);
        // Must run after onCreate has built the player, because the handler keeps its own weak
        // reference to that instance for pausing during calls.
        phoneStateHandler = new PhoneCallPauseHandler(getContext(), player);
        phoneStateHandler.register();

        startButton = (ImageView) view.findViewById(R.id.iv_start);
        startButton.setOnClickListener(this);
        videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        bottomSheet = (BottomSheetLayout) view.findViewById(R.id.bottom_sheet);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(videoModel.nickname);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar);
        avatarView.setImageURI(videoModel.avatar);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(videoModel.title);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        // Built once and reused; the share click shows it in bottomSheet, and the chosen platform
        // returns through onShareItemClick.
        shareSheet = new RoomShareSheetView(getContextSafe());
        shareSheet.setShareSheetListener(this);

        // Typed text comes back through onCommentSend, which sends it to the server.
        commentInputDialog = new CommentInputDialog(getContext(), R.style.InputDialog);
        commentInputDialog.setCommentInputListener(this);

        likeAnimationView = (LottieAnimationView) view.findViewById(R.id.lottie_like);
        commentCountView = (TextView) view.findViewById(R.id.tv_comment);
        commentCountView.setText(videoModel.comment_num);
        commentCountView.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_opposition).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_comment).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.iv_start).setOnClickListener(this);
        // The animation view is visible only while it plays: it is shown and positioned at the
        // start and hidden again when the animation ends.
        likeAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Centres the animation on the tap and keeps it on screen, using integer division
                // for half the size. With width 200, screen 1080 and a tap at x 50: 50 - 100 =
                // -50, max gives 0, min(0, 880) is 0. A tap at 1050 gives 950, and min(950, 880)
                // is 880.
                touchX = Math.min(Math.max(0, touchX - (likeAnimationView.getWidth() / 2)), ScreenUtils.getScreenWidth() - likeAnimationView.getWidth());
                touchY = Math.min(Math.max(0, touchY - (likeAnimationView.getHeight() / 2)), ScreenUtils.getScreenHeight() - likeAnimationView.getHeight());
                likeAnimationView.setX(touchX);
                likeAnimationView.setY(touchY);
                likeAnimationView.setVisibility(View.VISIBLE);
            }
        });
        // onSingleTapConfirmed fires only after the double-tap timeout has passed, so a double tap
        // likes the video without also toggling pause.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlay();
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchX = e.getX();
                touchY = e.getY();
                likeAnimationView.playAnimation();
                // The animation plays on every double tap, but a request goes out only while the
                // video is not yet liked.
                if (!isLiked) likeVideo();
                return super.onDoubleTap(e);
            }
        });
        // Returning true consumes every event, including the initial down, so the detector sees
        // the full sequence it needs to recognise taps and double taps.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // The info request and playback start independently; the counters update whenever the
        // response arrives.
        requestVideoInfo();
        startPlayback();
    }

    @Override
    public void onDestroy() {
        // Runs before the early return so that an error dialog opened in onCreate for a missing
        // model does not outlive the fragment.
        dismissErrorDialog();
        if (videoModel == null) {
            super.onDestroy();
            return;
        }
        likeAnimationView.cancelAnimation();
        if (player != null) {
            // The listener is detached before stopping so no further onPlayEvent calls reach a
            // fragment being destroyed.
            player.setVodListener(null);
            player.stopPlay(true);
            player = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        playConfig = null;
        // resetPlayer comes after the player is nulled, so here it only hides the progress bar and
        // clears the flags; cancelRequests keeps queued Volley responses from being delivered to
        // this fragment.
        phoneStateHandler.unregister();
        resetPlayer();
        cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Playback pauses only on stop, not on pause, so the video keeps running while the screen is
     * only partly covered.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Resumes only if playback had started and the user had not paused it by tap or button.
        if (firstFrameShown && !isPaused && player != null) {
            player.resume();
        }
    }

    /**
     * Returns true only when startPlay returns 0; an empty URL leaves the player untouched and
     * returns false. The listener and settings are applied on every call because resetPlayer
     * detaches the listener, and autoplay starts the video without a separate resume.
     */
    private boolean startPlayback() {
        boolean success = false;
        if (!TextUtils.isEmpty(videoUrl)) {
            player.setPlayerView(videoView);
            player.setVodListener(this);
            player.enableHardwareDecode(hardwareDecode);
            player.setRenderRotation(renderRotation);
            player.setRenderMode(renderMode);
            player.setConfig(playConfig);
            player.setAutoPlay(true);
            success = player.startPlay(videoUrl) == 0;
        }

        return success;
    }

    /**
     * Stops and detaches the player but keeps the object, so startPlayback can reuse it. Clearing
     * both flags keeps onResume from resuming a stopped player.
     */
    private void resetPlayer() {
        progressBar.setVisibility(View.INVISIBLE);
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
        }
        isPaused = false;
        firstFrameShown = false;
    }

    /**
     * Pausing shows the start button and resuming hides it. The new state is copied into the phone
     * handler so that a call ending does not resume a video the user paused. The player must be
     * non-null, which holds from onCreate until onDestroy.
     */
    private void togglePlay() {
        if (isPaused) {
            startButton.setVisibility(View.GONE);
            player.resume();
        } else {
            startButton.setVisibility(View.VISIBLE);
            player.pause();
        }
        isPaused = !isPaused;
        phoneStateHandler.userPaused = isPaused;

    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // The network case resets the player and shows a dialog that can only leave the screen.
        // The end case restarts the same URL, so the video loops.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // playback started
            progressBar.setVisibility(View.INVISIBLE);
            // Enables onResume to resume the player after the fragment comes back to the
            // foreground.
            firstFrameShown = true;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // playback progress
            if (!progressLogged) {
                // The three values come from the event bundle in milliseconds and are read only
                // while progressLogged is false.
                int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = bundle.getInt("EVT_PLAY_DURATION_MS");
                int playable = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // network disconnected
            resetPlayer();
            firstFrameShown = false;
            showErrorDialog("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // playback ended, start again
            startPlayback();
        } else if (event == 2007) {
            // loading
            progressBar.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // first frame received
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Network status reports are ignored; only onPlayEvent drives the UI.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled; a missing intent or missing extras return early, and
        // the "result" string is read only when it is non-empty.
        if (requestCode == 100) {
            if (null == data) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (!TextUtils.isEmpty(bundle.getString("result"))) {
                String message = bundle.getString("result");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Stops playback and hides the progress bar before leaving, rather than waiting
                // for onDestroy.
                resetPlayer();
                goBack();
                break;
            case R.id.iv_start:
                togglePlay();
                break;
            case R.id.iv_opposition:
                // The uploader sees a delete sheet and everyone else a report sheet; userId must
                // be non-null here because equals is called on it.
                if (userId.equals(videoModel.uid)) {
                    showDeleteSheet();
                } else {
                    showReportSheet();
                }
                break;
            case R.id.tv_follow:
                // toggleFollow flips the flag on success, so from this button it can only ever
                // change to followed.
                if (!isFollowed) toggleFollow();
                break;
            case R.id.tv_edit_comment:
                showCommentInput();
                break;
            case R.id.tv_like:
                // Replays the animation from the last stored touch position on each click, while
                // the like request is sent only if the video is not yet liked.
                likeAnimationView.playAnimation();
                if (!isLiked) likeVideo();
                break;
            case R.id.tv_comment:
                Log.e(TAG, "single comment");
                showCommentDialog();
                break;
            case R.id.tv_share:
                bottomSheet.showWithSheetView(shareSheet);
                break;
        }
    }

    private void showCommentDialog() {
        // A new comment fragment is built for each click from the video id and shown as a dialog
        // through the fragment manager.
        commentFragment = ShortVideoCommnetFragment.newInstance(videoModel.vid);
        commentFragment.show(getFragmentManagerSafe(), ShortVideoCommnetFragment.class.getSimpleName());
    }

    @Override
    public void onCommentSend(String content) {
        // Forwards the text typed in the input dialog to sendComment.
        sendComment(content);
    }

    @Override
    public void onShareItemClick(String platform) {
        // Passes the share title, avatar image and share URL, with empty strings in the two other
        // text slots, plus the viewer, uploader and video ids.
        ShareHelper.getInstance().share(ShareHelper.getInstance().toSdkPlatformName(platform), "",
                videoModel.share_title, "", videoModel.avatar, videoModel.share_url, userId, videoModel.uid, videoModel.vid);
    }

    private void showErrorDialog(String error) {
        // Any dialog that is still showing is dismissed first, so only one error dialog appears at
        // a time.
        dismissErrorDialog();

        errorDialog = new ConfirmDialog(getContext());
        errorDialog.setCanceledOnTouchOutside(false);
        // With back and outside taps disabled, the two buttons are the only way to close the
        // dialog, and both call goBack.
        errorDialog.setCancelable(false);

        errorDialog.setTitleText("出了一个问题~");
        errorDialog.setMessage(error);
        errorDialog.setConfirmButton("退出", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                goBack();
            }
        });
        errorDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                goBack();
            }
        });

        errorDialog.show();
    }

    private void dismissErrorDialog() {
        // The reference is cleared only when the dialog is showing; a dialog already closed stays
        // referenced until the next showErrorDialog replaces it.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Applies the server state from requestVideoInfo. The like icon is only ever switched to the
     * selected drawable here, never back, and setBounds is required because setCompoundDrawables
     * uses the bounds as given.
     */
    private void refreshLikeAndFollowState() {
        followView.setSelected(isFollowed);
        followView.setText(isFollowed ? "已关注" : "关注");

        likeView.setClickable(true);
        likeView.setText(String.valueOf(likeCount));
        if (isLiked) {
            Drawable top = getResources().getDrawable(R.drawable.ic_video_like_selected);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            likeView.setCompoundDrawables(null, top, null, null);
        }
        commentCountView.setText(String.valueOf(commentCount));
    }

    /**
     * 显示删除ActionSheet
     */
    private void showDeleteSheet() {
        // The sheet is built once and kept in actionSheetView, a field shared with
        // showReportSheet. Because userId and videoModel are set only in onCreate, onClick always
        // picks the same one of the two sheets for a given fragment.
        if (actionSheetView == null) {
            actionSheetView = new ActionSheetView(getContextSafe());
            actionSheetView.setActionSheetListener(new ActionSheetView.ActionSheetListener() {
                @Override
                public void onItemClick(View itemView, ActionSheetItem item) {
                    // The sheet has a single item, so clicking any item deletes the video and then
                    // closes the sheet.
                    deleteVideo(videoModel.vid);
                    onDismiss();
                }

                @Override
                public void onDismiss() {
                    bottomSheet.dismissSheet();
                }
            });
            actionSheetView.setActionSheetTitle("");
            List<ActionSheetItem> actionSheetItems = new ArrayList<>();
            actionSheetItems.add(new ActionSheetItem(0, "删除", ActionSheetItem.ItemType.Sexy));
            actionSheetView.setActionSheetItemList(actionSheetItems);
        }
        bottomSheet.showWithSheetView(actionSheetView);
    }

    private void showReportSheet() {
        if (actionSheetView == null) {
            actionSheetView = new ActionSheetView(getContextSafe());
            actionSheetView.setActionSheetListener(new ActionSheetView.ActionSheetListener() {
                @Override
                public void onItemClick(View itemView, ActionSheetItem item) {
                    // The item's title is sent as the report reason.
                    reportVideo(videoModel.vid, item.getItemTitle());
                    onDismiss();
                }

                @Override
                public void onDismiss() {
                    bottomSheet.dismissSheet();
                }
            });
            actionSheetView.setActionSheetTitle("举报原因");
            List<ActionSheetItem> actionSheetItems = new ArrayList<>();
            actionSheetItems.add(new ActionSheetItem(0, "色情", ActionSheetItem.ItemType.Sexy));
            actionSheetItems.add(new ActionSheetItem(1, "政治", ActionSheetItem.ItemType.Politics));
            actionSheetItems.add(new ActionSheetItem(2, "暴力", ActionSheetItem.ItemType.Violence));
            actionSheetView.setActionSheetItemList(actionSheetItems);
        }
        bottomSheet.showWithSheetView(actionSheetView);
    }

    private void showCommentInput() {
        // Widens the dialog window to the full screen width and asks for the soft keyboard to be
        // visible as soon as it opens.
        WindowManager.LayoutParams lp = commentInputDialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        commentInputDialog.getWindow().setAttributes(lp);
        commentInputDialog.setCancelable(true);
        commentInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        commentInputDialog.show();
    }

    private void requestVideoInfo() {
        // Cancelling the earlier call keeps only one info request in flight; a cancelled Volley
        // request does not deliver its response.
        if (infoRequest != null) {
            infoRequest.cancel();
        }

        ApiClient.addToQueue(infoRequest = ApiClient.getInstance().getShortVideoInfo(userId, videoModel.vid, new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((JSONObject) obj);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (infoRequest != null) {
                    infoRequest.cancel();
                    infoRequest = null;
                }
            }

            public void handleResponse(JSONObject object) {
                Log.e(TAG, "onResponse: " + object);
                // On state 0 the flags come from "is_follow" and "is_like" compared with "1", and
                // the counts from "like_num" and "comment_num". Any other state shows a toast and
                // calls onErrorResponse(null), which clears infoRequest.
                int state = object.optInt("state");
                if (state == 0) {
                    JSONObject dataObject = object.optJSONObject("data");
                    // When state is 0 the "data" object must be present, since its fields are read
                    // without a null check.
                    isFollowed = dataObject.optString("is_follow").equals("1");
                    isLiked = dataObject.optString("is_like").equals("1");
                    likeCount = dataObject.optInt("like_num");
                    commentCount = dataObject.optInt("comment_num");
                    refreshLikeAndFollowState();
                } else {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), errorMessage, HkToast.Duration.SHORT).show();
                    this.onErrorResponse(null);
                }
            }
        }));
    }

    private void reportVideo(String videoId, String reason) {
        if (reportRequest != null) {
            reportRequest.cancel();
        }

        // The report carries the uploader's uid together with the video id and the reason; success
        // only shows a toast.
        ApiClient.addToQueue(reportRequest = ApiClient.getInstance()
                .report(userId, videoModel.uid, videoId, reason, new ApiListener() {
                    @Override
                    public void onResponse(Object object) {
                        handleResponse((JSONObject) object);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (reportRequest != null) {
                            reportRequest.cancel();
                            reportRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject object) {
                        // A non-zero state maps to a message through StateCodeMessages, and
                        // onErrorResponse(null) then cancels and clears reportRequest.
                        int state = object.optInt("state");
                        if (state == 0) {
                            HkToast.create(getContextSafe(), "举报成功", HkToast.Duration.SHORT).show();
                        } else {
                            String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                            HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                            this.onErrorResponse(null);
                        }
                    }
                }));
    }

    private void deleteVideo(String videoId) {
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }

        ApiClient.addToQueue(deleteRequest = ApiClient.getInstance()
                .deleteShortVideo(userId, videoId, new ApiListener() {
                    @Override
                    public void onResponse(Object object) {
                        handleResponse((JSONObject) object);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (deleteRequest != null) {
                            deleteRequest.cancel();
                            deleteRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject object) {
                        int state = object.optInt("state");
                        // After a successful delete the screen is left, because the video no
                        // longer exists.
                        if (state == 0) {
                            HkToast.create(getContextSafe(), "删除成功", HkToast.Duration.SHORT).show();
                            goBack();
                        } else {
                            String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                            HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                            this.onErrorResponse(null);
                        }
                    }
                }));
    }

    /**
     * The local comment count is raised by one on success instead of being fetched again, so it
     * can drift from the server if other users comment meanwhile.
     */
    public void sendComment(String comment) {
        if (commentRequest != null) {
            commentRequest.cancel();
        }

        ApiClient.addToQueue(commentRequest = ApiClient.getInstance()
                .commentShortVideo(userId, videoModel.vid, comment, new ApiListener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleResponse((JSONObject) obj);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (commentRequest != null) {
                            commentRequest.cancel();
                            commentRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject object) {
                        Log.e(TAG, "onResponse: " + object);
                        int state = object.optInt("state");
                        if (state == 0) {
                            JSONObject data = object.optJSONObject("data");
                            Toast.makeText(getContextSafe(), "评论成功", Toast.LENGTH_SHORT).show();
                            // For example, a count of 7 becomes 8 and is shown at once in the
                            // comment counter.
                            commentCount++;
                            commentCountView.setText(String.valueOf(commentCount));
                        } else {
                            String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                            HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                            this.onErrorResponse(null);
                        }
                    }
                }));
    }

    private void likeVideo() {
        if (likeRequest != null) {
            likeRequest.cancel();
        }

        ApiClient.addToQueue(likeRequest = ApiClient.getInstance()
                .likeShortVideo(videoModel.vid, userId, new ApiListener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleResponse((JSONObject) obj);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (likeRequest != null) {
                            likeRequest.cancel();
                            likeRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject object) {
                        Log.e(TAG, "onResponse: " + object);
                        int state = object.optInt("state");
                        if (state == 0) {
                            // The icon changes only on the first successful like; then the flag is
                            // set and the count goes up, so 12 becomes 13.
                            if (!isLiked) {
                                Drawable drawableTop = getResources().getDrawable(R.drawable.ic_video_like_selected);
                                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                                likeView.setCompoundDrawables(null, drawableTop, null, null);
                            }

                            isLiked = true;
                            likeCount++;
                            likeView.setText(String.valueOf(likeCount));
                            Toast.makeText(getContextSafe(), "点赞成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                            HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                            this.onErrorResponse(null);
                        }
                    }
                }));
    }

    /**
     * The flag is flipped on success rather than set, so the result depends on isFollowed as it
     * was when the response arrived.
     */
    private void toggleFollow() {
        if (followRequest != null) {
            followRequest.cancel();
        }

        ApiClient.addToQueue(followRequest = ApiClient.getInstance()
                .followUser(userId, videoModel.uid, new ApiListener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleResponse((JSONObject) obj);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (followRequest != null) {
                            followRequest.cancel();
                            followRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject object) {
                        // On failure the state is mapped to a toast message, and the request field
                        // is cleared through onErrorResponse.
                        int state = object.optInt("state");
                        if (state == 0) {
                            isFollowed = !isFollowed;
                            followView.setSelected(isFollowed);
                            followView.setText(isFollowed ? "已关注" : "关注");
                        } else {
                            String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                            HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                            this.onErrorResponse(null);
                        }
                    }
                }));
    }

    /**
     * Each field is cancelled and nulled, so no queued response reaches this fragment after
     * onDestroy.
     */
    private void cancelRequests() {
        if (infoRequest != null) {
            infoRequest.cancel();
            infoRequest = null;
        }

        if (reportRequest != null) {
            reportRequest.cancel();
            reportRequest = null;
        }

        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }

        if (commentRequest != null) {
            commentRequest.cancel();
            commentRequest = null;
        }

        if (likeRequest != null) {
            likeRequest.cancel();
            likeRequest = null;
        }

        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
    }

    /**
     * Pauses the player while a phone call rings or is active and resumes it when the line goes
     * idle. It holds the application context and a weak reference to the player, and it counts
     * app-wide activity resumes minus stops in resumedActivityCount.
     */
    static class PhoneCallPauseHandler extends PhoneStateListener implements Application.ActivityLifecycleCallbacks {
        int resumedActivityCount;
        /**
         * Set by togglePlay; while true, a call ending does not resume playback.
         */
        boolean userPaused;
        WeakReference<TXVodPlayer> playerRef;
        Context appContext;

        public PhoneCallPauseHandler(Context context, TXVodPlayer player) {
            // get() returns null once the player has been garbage-collected, and each callback
            // checks for that before using it.
            playerRef = new WeakReference<>(player);
            appContext = context.getApplicationContext();
        }

        /**
         * Starts listening to call state and to the lifecycle of every activity in the app;
         * unregister has to be called to undo both registrations.
         */
        public void register() {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, LISTEN_CALL_STATE);
            HkApplication.getInstance().registerActivityLifecycleCallbacks(this);
        }

        public void unregister() {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, LISTEN_NONE);
            HkApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The player is fetched fresh on each state change, so a collected player makes the
            // callback a no-op. Ringing and off-hook both pause, while idle resumes only if the
            // count is not negative and the user had not paused.
            TXVodPlayer player = playerRef.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "CALL_STATE_IDLE");
                    // call ended: resume playback
                    if (player != null && resumedActivityCount >= 0 && !userPaused)
                        player.resume();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "CALL_STATE_RINGING");
                    // incoming call: pause playback
                    if (player != null)
                        player.pause();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(TAG, "CALL_STATE_OFFHOOK");
                    // call in progress: pause playback
                    if (player != null)
                        player.pause();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Raised on every activity resume in the app, not only for the activity hosting this
            // fragment.
            resumedActivityCount += 1;
            Log.d(TAG, "onActivityResumed" + resumedActivityCount);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Lowered on stop rather than on pause, so the count is resumes minus stops. For
            // example, one activity resumed and one stopped leaves 0, which still passes the check
            // of at least 0 when a call ends.
            resumedActivityCount -= 1;
            Log.d(TAG, "onActivityStopped" + resumedActivityCount);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
