/*
 * Full-screen dialog overlay for recorded video playback, laid over the player owned by a
 * LiveHkFragment that must be handed in through setLiveFragment before the view is created.
 * onViewCreated finds the child views, gives each the fragment, and wires clicks, swipes and the
 * gift and share sheets; the dialog's own lifecycle calls are then forwarded to each child. As
 * RoomDataSource.Callback it receives room events such as hearts, audience changes, chat, gifts
 * and tree updates, and as the controller listener it handles the bottom bar, forwarding seek and
 * pause to the fragment. The isHidden flag, flipped by a swipe, hides the overlay and stops
 * hearts, gifts and system messages from being drawn, while audience and chat data still update.
 */
package com.valmetor.yixiulive.view.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MallActivity;
import com.valmetor.yixiulive.activity.PrivilegeActivity;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.RoomSystemMsg;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.gift.LiveGiftView;
import com.valmetor.yixiulive.view.gift.giftanim.GiftLayout;
import com.valmetor.yixiulive.view.heartview.HeartLayout;
import com.valmetor.yixiulive.view.widget.SwipeReceiveView;
import com.tencent.TIMElemType;

/**
 * @title : 录播播放Dialog
 */
public class RecordRoomDialog extends HKLiveDialog implements DialogInterface.OnKeyListener, RecordViewControllerView.RecordControlListener,
        RoomControllerView.ControllerListener, RoomDataSource.Callback {

    private RoomTopBarView topBarView;
    private RoomChatView chatView;
    private HeartLayout heartLayout;
    private GiftLayout giftLayout;
    private BottomSheetLayout bottomSheetLayout;
    private RoomSystemView systemView;
    private RoomInputView inputView;
    private SwipeReceiveView addHeartView;
    private RecordViewControllerView controllerView;
    private LiveGiftView liveGiftView;
    private RoomShareSheetView shareSheetView;
    private TextView candyIdView;
    private LiveHkFragment liveFragment;
    /**
     * True after hideLiveMode; while set, heart taps, addHeart, showGift and system messages are
     * skipped.
     */
    private boolean isHidden;

    private FrameLayout treeLayout;
    private ImageView treeImageView;
    private TextView treeTextView;

    private String roomName = "";
    private String roomId;
    private String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.layout_record_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception during wiring is logged and the rest of the setup is skipped; with no
        // fragment set, the first fragment call below throws and ends up in this catch.
        try {
            bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottom_sheet_layout);
            topBarView = (RoomTopBarView) view.findViewById(R.id.room_top_bar_view);
            addHeartView = (SwipeReceiveView) view.findViewById(R.id.view_add_heart);
            chatView = (RoomChatView) view.findViewById(R.id.room_chat_view);
            giftLayout = (GiftLayout) view.findViewById(R.id.gift_layout);
            heartLayout = (HeartLayout) view.findViewById(R.id.heart_layout);
            controllerView = (RecordViewControllerView) view.findViewById(R.id.layout_bottom_bar);
            inputView = (RoomInputView) view.findViewById(R.id.room_input_view);
            systemView = (RoomSystemView) view.findViewById(R.id.layout_room_system);
            candyIdView = (TextView) view.findViewById(R.id.tv_candy_id);

            treeLayout = (FrameLayout) view.findViewById(R.id.treeLayout);
            treeImageView = (ImageView) view.findViewById(R.id.treeImageView);
            treeTextView = (TextView) view.findViewById(R.id.treeTextView);
            roomId = liveFragment.getAnchorAvatar();
            userId = liveFragment.getRoomShareUrl();
            addHeartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while the overlay is hidden.
                    if (!isHidden) {
                        addHeart();
                        if (liveFragment != null) {
                            // A heart is added on every click. The heart message is sent
                            // only when shouldProcessNow() returns true.
                            if (shouldProcessNow()) {
                                liveFragment.sendRoomMessage(TIMElemType.Custom, MessageJsonBuilder.buildHeartMessage(liveFragment.getVideoConfig(), liveFragment.getCurrentUser()));
                            }
                        }
                    }
                }
            });
            addHeartView.setSwipeListener(new SwipeReceiveView.SwipeListener() {
                @Override
                public void onSwipeToggle() {
                    // Each swipe flips between the two modes according to isHidden.
                    if (isHidden) {
                        showLiveMode();
                    } else {
                        hideLiveMode();
                    }
                }

                @Override
                public void onSwipeBegin() {
                }

                @Override
                public void onSwipeEnd() {
                }
            });

            controllerView.setRecordListener(this);
            // The gift and share views are built in code rather than inflated, and are shown later
            // inside bottomSheetLayout.
            liveGiftView = new LiveGiftView(getContext());

            shareSheetView = new RoomShareSheetView(getContext());
            roomName = liveFragment.getRoomId();
            shareSheetView.setShareSheetListener(new RoomShareSheetView.ShareSheetListener() {
                @Override
                public void onShare(String platform) {
                    // The platform name is converted to the share SDK's naming before the call;
                    // the other arguments come from the fragment and from the fields read when the
                    // view was created.
                    ShareHelper.getInstance().share(ShareHelper.getInstance().toSdkPlatformName(platform), "", liveFragment.getShareTitle(), "", roomId, userId, HkApplication.getInstance().getCurrentUserId(), liveFragment.getAnchorUid(), roomName);
                }
            });

            inputView.setOnVisibilityChangeListener(new OnVisibilityChangeListener() {
                @Override
                public void onShowStart(View view) {
                }

                @Override
                public void onShowEnd(View view) {
                }

                @Override
                public void onHideStart(View view) {
                }

                @Override
                public void onHideEnd(View view) {
                    // Only the end of hiding is used: once the input panel is fully hidden the
                    // bottom bar comes back, reversing what onChatClick does.
                    controllerView.onShow();
                }
            });

            liveGiftView.setFragment(liveFragment);
            giftLayout.setFragment(liveFragment);
            inputView.setFragment(liveFragment);
            topBarView.setFragment(liveFragment);
            chatView.setFragment(liveFragment);
            // Back presses go to onKey, and with cancelable off the back key does not dismiss the
            // dialog on its own.
            getDialog().setOnKeyListener(this);
            setCancelable(false);
            // Must run after treeImageView and treeTextView are found, since updateTree() writes into
            // them.
            updateTree();
        } catch (Exception e) {
            Log.e(RecordRoomDialog.class.getSimpleName(), "onViewCreated: " + e.toString());
        }


    }

    @Override
    public void setLiveFragment(LiveHkFragment fragment) {
        liveFragment = fragment;
    }

    @Override
    public LiveHkFragment getLiveFragment() {
        return liveFragment;
    }

    public void showLiveMode() {
        // The input panel stays hidden when the overlay returns; the user has to tap chat again.
        isHidden = false;
        topBarView.onShow();
        chatView.onShow();
        controllerView.onShow();
        inputView.onHide();
        giftLayout.show();
        heartLayout.showHearts();
    }

    public void hideLiveMode() {
        isHidden = true;
        topBarView.onHide();
        chatView.onHide();
        controllerView.onHide();
        inputView.onHide();
        giftLayout.hide();
        heartLayout.hideHearts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window changes are made here because the dialog's window exists by onResume: full
        // screen, pan for the keyboard, fill the screen, and no dimming so the video underneath
        // keeps full brightness.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setDimAmount(0.0f);
        // Every child gets the same lifecycle call as the dialog, including liveGiftView, which is
        // not part of the layout.
        heartLayout.onResume();
        giftLayout.onResume();
        topBarView.onResume();
        chatView.onResume();
        controllerView.onResume();
        liveGiftView.onResume();
        inputView.onResume();
        systemView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        heartLayout.onPause();
        giftLayout.onPause();
        topBarView.onPause();
        chatView.onPause();
        controllerView.onPause();
        liveGiftView.onPause();
        inputView.onPause();
        systemView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        heartLayout.onDestroy();
        giftLayout.onDestroy();
        topBarView.onDestroy();
        chatView.onDestroy();
        controllerView.onDestroy();
        liveGiftView.onDestroy();
        inputView.onDestroy();
        systemView.onDestroy();
    }

    @Override
    public void setBalance(int balance) {
        // liveGiftView exists only after onViewCreated, so a balance that arrives earlier is
        // ignored.
        if (liveGiftView != null) {
            liveGiftView.setBalance(balance);
        }
    }

    @Override
    public void onChatClick(View view) {
        controllerView.onHide();
        inputView.onShow();
    }

    @Override
    public void onGiftClick(View view) {
        bottomSheetLayout.showWithSheetView(liveGiftView);
    }

    @Override
    public void onShareClick(View view) {
        bottomSheetLayout.showWithSheetView(shareSheetView);
    }

    @Override
    public void onOperateClick(View view) {
    }

    @Override
    public void onExitClick(View view) {
        // Exit finishes the hosting activity rather than only dismissing the dialog.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onFilterToggled(Boolean isChecked) {

    }

    @Override
    public void onFilterOpened() {

    }

    @Override
    public void onPkClick(View view) {
    }

    @Override
    public void onPauseToggled(View view, boolean isChecked) {
        // isChecked goes straight to the fragment's paused state.
        liveFragment.setPaused(isChecked);
    }

    @Override
    public void onMallClick(View view) {
        MallActivity.start(liveFragment.getActivity(), null);
    }

    @Override
    public void onGuardClick(View view) {
        liveFragment.showGuardDialog();
    }

    @Override
    public void onPrivilegeClick(View view) {
        PrivilegeActivity.start(liveFragment.getActivity(), liveFragment.getAnchorUid());
    }

    @Override
    public void onPayClick(View view) {
        // Unlike onPrivilegeClick, this opens PrivilegeActivity with a plain intent and no anchor
        // uid.
        startActivity(new Intent(getContext(), PrivilegeActivity.class));
    }

    @Override
    public void onNewsClick() {

    }

    @Override
    public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onSeekBarStart(SeekBar seekBar) {
        // Drag start and stop are handed to the fragment, which owns the player; progress changes
        // during the drag are ignored here.
        liveFragment.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onSeekBarStop(SeekBar seekBar) {
        liveFragment.onStopTrackingTouch(seekBar);
    }

    /**
     * These setters only pass values on to the bottom bar's seek bar and time label.
     */
    public void setSeekProgress(int progress) {
        controllerView.setSeekBarProgress(progress);
    }

    public void setSeekMax(int duration) {
        controllerView.setSeekBarMax(duration);
    }

    public void setVideoTimeText(String text) {
        controllerView.setVideoTime(text);
    }

    @Override
    public void setTicketCount(int count) {
        topBarView.setKanpiao(count);
    }

    @Override
    public void setGuardCount(int status) {
        topBarView.setGuardCount(status);
    }

    @Override
    public void addHeart() {
        // Also called from the tap handler; while hidden no heart is drawn.
        if (!isHidden) heartLayout.addHeart(heartLayout.nextHeartColor());
    }

    @Override
    public void addWatchCount(int progress) {
        topBarView.addWatchCount(progress);
    }

    @Override
    public void setLiveDuration(long time) {
        topBarView.setLiveDuration(time);
    }

    @Override
    public void onAudienceEntered(RoomSystemMsg msg) {
        // The system message is shown only when visible, but the audience list is updated either
        // way so it stays correct while hidden.
        if (!isHidden) systemView.showMessage(msg);
        UserRank mUserRank = new UserRank();
        User mUser = msg.user;
        mUserRank.uid = mUser.uid;
        mUserRank.avatar = mUser.avatar;
        // The level arrives as a string and is parsed here; a non-numeric level throws
        // NumberFormatException.
        mUserRank.level = Integer.parseInt(mUser.level);
        mUserRank.nickname = mUser.nickname;
        mUserRank.new_year_hanger = mUser.new_year_hanger;

        topBarView.addAudience(mUserRank);

    }

    @Override
    public void addChatMessage(ChatEntity entity) {
        // Chat messages are queued even while the overlay is hidden.
        chatView.enqueueMessage(entity);
    }

    //video 直播的特色,树苗相关
    @Override
    public void updateTree() {
        // Picks the icon of the first level whose water threshold is at least the current water
        // count: with thresholds 10, 50, 100 and a count of 30, index 0 fails (30 > 10) and index
        // 1 matches, so icon 1 is used. tree_level_icon_arr needs an entry at index 0 and at every
        // index of treeLevelWaters.
        if (null != this.liveFragment) {
            VideoConfigModel videoConfig = liveFragment.getVideoConfig();
            String imageUrl = videoConfig.tree_level_icon_arr.get(0).icon;
            for (int i = 0; i < liveFragment.treeLevelWaters.size(); i++) {
                if (liveFragment.giftWaterCount <= liveFragment.treeLevelWaters.get(i)) {
                    imageUrl = videoConfig.tree_level_icon_arr.get(i).icon;
                    break;
                }
            }
            // Glide.with(this) ties the load to this fragment's lifecycle, and dontAnimate stops a
            // fade when the icon changes; the label shows the raw count.
            Glide.with(this).load(imageUrl).dontAnimate().into(treeImageView);
            treeTextView.setText(liveFragment.giftWaterCount + "");
        }
    }

    @Override
    public void onAudienceLeft(RoomSystemMsg msg) {
        if (!isHidden) {
            systemView.showMessage(msg);
        }
        // Removal by uid happens even while hidden.
        topBarView.removeAudience(msg.user.uid);
    }

    @Override
    public void showGift(RoomGift gift) {
        // Null gifts and gifts arriving while hidden are dropped, not queued.
        if (!isHidden && gift != null) {
            giftLayout.showGift(gift);
        }
    }

    @Override
    public boolean shouldInterceptTouch(View v) {
        // Fixed answers: no touch interception, zero slop and direction, and disabled whether or
        // not the request comes from the user.
        return false;
    }

    @Override
    public int getTouchSlop(View v) {
        return 0;
    }

    @Override
    public int getSwipeDirection(View v) {
        return 0;
    }

    @Override
    public boolean isEnabledFor(boolean fromUser) {
        return false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on every action but acted on only at ACTION_UP, so one press does
            // one step: close the input panel if it is visible, otherwise finish the activity.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            if (inputView.getVisibility() == View.VISIBLE) {
                inputView.onHide();
                return true;
            }
            if (getActivity() != null) {
                getActivity().finish();
                return true;
            }
        }
        // Other keys, and back when there is no activity, fall through unhandled.
        return false;
    }
}
