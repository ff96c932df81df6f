/*
 * Full-screen dialog fragment that lays the live room's overlay (top bar, chat, gifts, hearts,
 * controller bar, input, right bar and red packets) over the stream and routes its callbacks to
 * the parent LiveHkFragment. onViewCreated finds and wires the child views, then passes the parent
 * fragment to setLiveFragment, which hands it on to each child. Room events such as audience
 * changes, gifts, chat and counters are forwarded to the child views, and the hidden flag, toggled
 * by swiping, suppresses their visible parts. The resume, pause and destroy callbacks fan out to
 * each child view, and onDestroy disables and drops the UI handler.
 */
package com.valmetor.yixiulive.view.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.H5Activity;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.activity.PrivilegeActivity;
import com.valmetor.yixiulive.common.UiHandler;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.fragment.LivePushFragment;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.RedPacketMsgModel;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.RoomSystemMsg;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.utils.AppConstants;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.gift.LiveGiftView;
import com.valmetor.yixiulive.view.gift.giftanim.GiftLayout;
import com.valmetor.yixiulive.view.heartview.HeartLayout;
import com.valmetor.yixiulive.view.mv.RoomAudioControlView;
import com.valmetor.yixiulive.view.widget.RedPackView;
import com.valmetor.yixiulive.view.widget.SwipeReceiveView;
import com.tencent.TIMElemType;

import java.util.List;

public class LiveRoomDialog extends HKLiveDialog
		implements DialogInterface.OnKeyListener, View.OnClickListener,
		UiHandler.UiCallback, RoomControllerView.ControllerListener,
		RoomRightBarView.RightBarListener, RoomShareSheetView.ShareSheetListener,
		KeyboardPopup.KeyboardPopupListener, RoomDataSource.Callback,
		RedPackView.RedPackCallback {

	/**
	 * Notified from onClick when heartLayout is tapped; registered through setHeartClickListener
	 * and may stay null.
	 */
	public interface HeartClickListener {
		void onHeartClick();
	}

	private LiveHkFragment fragment;
	private HeartLayout heartLayout;
	private RoomTopBarView topBarView;
	private RoomChatView chatView;
	private RoomControllerView controllerView;
	private LiveGiftView liveGiftView;
	private RoomInputView inputView;
	private RoomShareSheetView shareSheetView;
	private GiftLayout giftLayout;
	private BottomSheetLayout bottomSheetLayout;
	private RoomSystemView systemView;
	private RoomRightBarView rightBarView;
	private View rootLinkHint;
	private RoomAudioControlView audioControlView;

	private boolean flashOn;
	private String avatarUrl;
	private String nickname;
	private KeyboardPopup keyboardPopup;
	private SwipeReceiveView addHeartView;
	/**
	 * True while showHiddenMode is in effect; flipped by the swipe toggle.
	 */
	private boolean hidden = false;
	/**
	 * Stays empty until setLiveFragment gets a non-null fragment; shareToPlatform passes it on as
	 * the room id.
	 */
	private String roomId = "";

	private UiHandler uiHandler;
	private Handler handler;
	private HeartClickListener heartClickListener;
	private RedPackView redPacketView;
	private TextView candyIdText;
	/**
	 * Read only in onViewCreated, so it has to be set before the view is created to have any
	 * effect.
	 */
	public boolean shouldShowTopBar = false;

	/**
	 * A swipe toggle flips between the two modes; swipe begin and end do nothing here.
	 */
	private SwipeReceiveView.SwipeListener swipeListener = new SwipeReceiveView.SwipeListener() {
		@Override
		public void onSwipeToggle() {
			if(hidden){
				showNormalMode();
			}else{
				showHiddenMode();
			}
		}

		@Override
		public void onSwipeBegin() {

		}

		@Override
		public void onSwipeEnd() {

		}
	};

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run here, before the dialog is built, for the full-screen theme to
		// apply.
		setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_normal_live_room, container, false);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This dialog is the UiHandler callback; the handler taken from it is used in onDestroy to
		// drop pending message 2.
		uiHandler = new UiHandler(this);
		handler = uiHandler.getHandler();


		bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottom_sheet_layout);
		topBarView = (RoomTopBarView) view.findViewById(R.id.room_top_bar_view);
		addHeartView = (SwipeReceiveView) view.findViewById(R.id.view_add_heart);
		chatView = (RoomChatView) view.findViewById(R.id.room_chat_view);
		giftLayout = (GiftLayout) view.findViewById(R.id.gift_layout);
		heartLayout = (HeartLayout) view.findViewById(R.id.heart_layout);
		controllerView = (RoomControllerView) view.findViewById(R.id.layout_bottom_bar);
		inputView = (RoomInputView) view.findViewById(R.id.room_input_view);
		inputView.setTopBarAndListen(topBarView,false);
		systemView = (RoomSystemView) view.findViewById(R.id.layout_room_system);
		rightBarView = (RoomRightBarView) view.findViewById(R.id.room_right_bar);
		rootLinkHint = view.findViewById(R.id.root_link_hint);
		candyIdText = (TextView) view.findViewById(R.id.tv_candy_id);
		controllerView.setOnControllerListener(this);

		// These three views are not in the layout; they are built here and shown inside
		// bottomSheetLayout when their buttons are clicked.
		liveGiftView = new LiveGiftView(getContext());
		shareSheetView = new RoomShareSheetView(getContext());
		audioControlView = new RoomAudioControlView(getContext());
		redPacketView = (RedPackView) view.findViewById(R.id.red_packet);

		heartLayout.setOnClickListener(this);
		addHeartView.setOnClickListener(this);
		addHeartView.setSwipeListener(swipeListener);
		shareSheetView.setShareSheetListener(this);
		inputView.setOnVisibilityChangeListener(visibilityListener);
		// Routes the back key to onKey, which is where back presses are handled because the dialog
		// is made non-cancelable in onResume.
		getDialog().setOnKeyListener(this);
		rightBarView.setCallback(this);
		redPacketView.setCallback(this);

		if (shouldShowTopBar) {
			topBarView.showExtraInfo();
		}

		// The parent must be a LiveHkFragment or the cast throws; a null parent is ignored by
		// setLiveFragment, leaving fragment unset.
		setLiveFragment((LiveHkFragment) getParentFragment());
	}

	@Override public void setLiveFragment(LiveHkFragment fragment) {
		if (fragment != null) {
			this.fragment = fragment;
			roomId = fragment.getRoomId();
			// Only levels 0 and 1 set avatarUrl and nickname. Any other level leaves them
			// unchanged, and shareToPlatform passes them on as they are.
			if (fragment.getRoomRole() == 0) {
				avatarUrl = fragment.getAnchorAvatar();
				nickname = fragment.getRoomShareUrl();
			} else if (1 == fragment.getRoomRole()) {

				avatarUrl = fragment.getCurrentUser().avatar;
				nickname = fragment.getRoomShareUrl();
			}
			// Applies the same right-bar states as showNormalMode.
			rightBarView.setButtonStates(1, -1, -1, -1);

			// 1 = pushing side, 2 = player side
			controllerView.applyMode(
					fragment instanceof LivePushFragment ? 1 : 2, fragment.isFullScreen());
			controllerView.setFudaiAndZaJinDanState(fragment.getVideoConfig());
			liveGiftView.setFragment(fragment);
			giftLayout.setFragment(fragment);
			inputView.setFragment(fragment);
			topBarView.setFragment(fragment);
			chatView.setFragment(fragment);
			audioControlView.setFragment(fragment);
			redPacketView.setFragment(fragment);
			if (fragment.getUserInfo() != null) {
				updateTree();
			}
		}
	}

	@Override public LiveHkFragment getLiveFragment() {
		return fragment;
	}

	/**
	 * Opens the input view with text already appended, hiding the controller bar while typing.
	 */
	@Override public void appendInputText(String text) {
		// The controller bar comes back in visibilityListener.onHideEnd once the input view is
		// hidden.
		controllerView.setVisibility(View.GONE);
		inputView.showNow();
		inputView.appendText(text);
	}

	@Override public void updateTree() {

	}

	/**
	 * The hidden flag also gates addHeart, showGift and the message part of onAudienceEntered.
	 */
	public void showNormalMode() {
		hidden = false;
		topBarView.show();
		chatView.show();
		rightBarView.setButtonStates(1, -1, -1, -1);
		controllerView.show();
		inputView.hide();
		giftLayout.show();
		heartLayout.showHearts();
		candyIdText.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike showNormalMode, this sets every right-bar state to -1 and hides the candy id text;
	 * the input view is hidden in both modes.
	 */
	public void showHiddenMode() {
		hidden = true;
		topBarView.hide();
		chatView.hide();
		rightBarView.setButtonStates(-1, -1, -1, -1);
		controllerView.hide();
		inputView.hide();
		giftLayout.hide();
		heartLayout.hideHearts();
		candyIdText.setVisibility(View.GONE);
	}

	@Override public void onResume() {
		super.onResume();
		// The dialog cannot be cancelled, so the back key only acts through onKey.
		setCancelable(false);
		getDialog().getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDialog().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A zero dim amount leaves the content behind the dialog undarkened.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setDimAmount(0f);
		// Re-enabled on each resume; onDestroy disables it before the reference is dropped.
		uiHandler.setEnabled(true);
		heartLayout.onResume();
		giftLayout.onResume();
		topBarView.onResume();
		chatView.onResume();
		controllerView.onResume();
		liveGiftView.onResume();
		inputView.onResume();
		systemView.onResume();
		audioControlView.onResume();
	}

	@Override public void onPause() {
		super.onPause();
		heartLayout.onPause();
		giftLayout.onPause();
		topBarView.onPause();
		chatView.onPause();
		controllerView.onPause();
		liveGiftView.onPause();
		inputView.onPause();
		systemView.onPause();
		audioControlView.onPause();
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// keyboardPopup exists only if onFilterOpened has run at least once.
		if (keyboardPopup != null) {
			keyboardPopup.close();
		}
		heartLayout.onDestroy();
		giftLayout.onDestroy();
		topBarView.onDestroy();
		chatView.onDestroy();
		controllerView.onDestroy();
		liveGiftView.onDestroy();
		inputView.onDestroy();
		systemView.onDestroy();
		audioControlView.onDestroy();
		rightBarView.release();
		// Pending message 2 is removed before the handler is disabled and both references are
		// cleared.
		handler.removeMessages(2);
		if (uiHandler != null) {
			uiHandler.setEnabled(false);
		}
		uiHandler = null;
		handler = null;
	}

	@Override public void addHeart() {
		if (!hidden) {
			heartLayout.addHeart(heartLayout.nextHeartColor());
		}
	}


	/**
	 * Converts the entering user to a UserRank for the top bar. Integer.parseInt throws if the
	 * level is not a decimal number. The audience list is updated even in hidden mode, but the
	 * system message and car animation are skipped. A guard with guard_rank 3 plays car id "-3"; a
	 * non-guard with a non-empty carid plays that carid.
	 */
	@Override public void onAudienceEntered(RoomSystemMsg systemMsg) {
		UserRank rank = new UserRank();
		rank.uid = systemMsg.user.uid;
		rank.avatar = systemMsg.user.avatar;
		rank.level = Integer.parseInt(systemMsg.user.level);
		rank.nickname = systemMsg.user.nickname;
		rank.vip = systemMsg.user.vip;
		rank.expenditure_diamond = systemMsg.user.expenditure_diamond;
		rank.is_guard = systemMsg.user.is_guard;
		rank.guard_rank = systemMsg.user.guard_rank;
		rank.new_year_hanger = systemMsg.user.new_year_hanger;
		rank.privilege = systemMsg.user.privilege;

		topBarView.addAudience(rank);
		if (!hidden) {
			systemView.showMessage(systemMsg);
			if(rank.is_guard==1&&rank.guard_rank>0){
				if(fragment!=null){
					fragment.playCar(String.valueOf(-rank.guard_rank));
				}
			}else if (!StringUtils.isEmpty(systemMsg.user.carid)) {
				if(fragment!=null){
					fragment.playCar(systemMsg.user.carid);
				}

			}
		}
	}

	@Override
	public void onAudienceLeft(RoomSystemMsg systemMsg){
		// Users are removed by uid.
		topBarView.removeAudience(systemMsg.user.uid);

	}

	@Override public void showGift(RoomGift gift) {
		if (!hidden && gift != null) {
			giftLayout.showGift(gift);
		}
	}

	@Override
	public void addWatchCount(int pkProgress) {
		topBarView.addWatchCount(pkProgress);
	}


	@Override public void setLiveDuration(long time) {
		topBarView.setLiveDuration(time);
	}

	@Override public void setTicketCount(int onlineCount) {
		topBarView.setKanpiao(onlineCount);
	}

	@Override public void setGuardCount(int status) {
		topBarView.setGuardCount(status);
	}

	@Override
	public void addChatMessage(ChatEntity chat){
		if (chatView != null) {
			chatView.enqueueMessage(chat);
		}
	}

	/**
	 * The return value is always false, whatever the flash state.
	 */
	@Override public boolean onFlashClick(View view) {
		if (fragment != null) {
			// flashOn records the last requested state. It flips only when a fragment is attached.
			fragment.setFlashLight(!flashOn);
			flashOn = !flashOn;
		}
		return false;
	}

	/**
	 * Always returns -1.
	 */
	@Override public int onCameraClick(View view) {
		if (fragment != null) {
			fragment.switchCamera();
		}
		return -1;
	}

	@Override public int onMirrorClick(View view) {
		if (fragment != null) {
			// A selected view means mirrored.
			if (view.isSelected()) {
				fragment.setMirror(true);
			} else {
				fragment.setMirror(false);
			}
		}
		return -1;
	}

	/**
	 * Passes the toggle to the controller bar and returns it unchanged.
	 */
	@Override public boolean onOperateToggle(boolean operateToggled) {
		controllerView.setOperateOpen(operateToggled);
		return operateToggled;
	}

	@Override public void onChatClick(View view) {
		controllerView.setVisibility(View.GONE);
		inputView.showNow();
	}

	@Override public void onGiftClick(View view) {
		bottomSheetLayout.showWithSheetView(liveGiftView);
	}

	@Override public void onShareClick(View view) {
		bottomSheetLayout.showWithSheetView(shareSheetView);
	}

	/**
	 * Shows the RoomDataSource popup anchored at the clicked view, with this dialog as its
	 * callback.
	 */
	@Override public void onOperateClick(View view) {
		RoomDataSource.with(getContext()).setCallback(this).show(view);
	}

	@Override public void onMusicClick(View view) {
		bottomSheetLayout.showWithSheetView(audioControlView);
		audioControlView.show();
	}

	/**
	 * Closes the input view first so that it is not left open behind the exit confirmation.
	 */
	@Override public void onExitClick(View view) {
		if (inputView.getVisibility() == View.VISIBLE) {
			inputView.hide();
		}
		showExitConfirm();
	}

	/**
	 * Unboxing a null filterOn throws; off sends all-zero beauty values, on sends the fixed set
	 * {0, 9, 9, 1}, both with the default volume.
	 */
	@Override
	public void onFilterToggled(Boolean filterOn){
		if(fragment!=null){
			if(!filterOn){
				fragment.updateBeauty(false, new int[]{ 0, 0, 0, 0 },
						AppConstants.DEFAULT_VOLUME);
			}else{
				fragment.updateBeauty(true, new int[]{ 0, 9, 9, 1 },
						AppConstants.DEFAULT_VOLUME);
			}
		}
	}

	/**
	 * The popup is created once, registered with this dialog as its listener, then reused and
	 * anchored to the window's decor view; nothing opens if the window is null.
	 */
	@Override public void onFilterOpened() {
		if (getDialog().getWindow() != null) {
			if (keyboardPopup == null) {
				keyboardPopup = KeyboardPopup.create(getContext());
				keyboardPopup.setListener(this);
			}
			keyboardPopup.show(getDialog().getWindow().getDecorView());
		}
	}

	@Override public void onPkClick(View view) {
		if(fragment !=null){
			fragment.onLinkMicStart();
		}
	}


	@Override
	public void onGuardClick(View view){
		// Requires the fragment to be set, because it is dereferenced without a check. The same
		// applies to onPrivilegeClick, onGuardButtonClick, shareToPlatform and the recharge button.
		fragment.showGuardDialog();
	}


	/**
	 * Opens the H5 page only when the video config's zajindan value equals "1".
	 */
	@Override public void onPrivilegeClick(View view) {

		if(fragment.getVideoConfig().zajindan.equals("1")){
			H5Activity.start(getContext(),fragment.getVideoConfig().zajindan_url);
		}
	}


	@Override public void onPayClick(View view) {
		startActivity(new Intent(getContext(),PrivilegeActivity.class));
	}

	@Override
	public int onBeautyChanged(int[] beauty, float exposure) {
		if (fragment != null) {
			fragment.updateBeauty(true, beauty, exposure);
		}
		return -1;
	}

	/**
	 * Returns false for every message and handles none of them itself.
	 */
	@Override public boolean handleUiMessage(Message msg, int what, boolean enabled) {
		return false;
	}

	@Override public void setBalance(int balance) {
		if (liveGiftView != null) {
			liveGiftView.setBalance(balance);
		}
	}

	/**
	 * Manager list changes are forwarded straight to the top bar.
	 */
	public void setManagers(List<String> list) {
		topBarView.setManagers(list);
	}

	public void addManager(String uid) {
		topBarView.addManager(uid);
	}

	public void removeManager(String uid) {
		topBarView.removeManager(uid);
	}

	public void addAudienceTicket(String uid,int ticket){
		topBarView.updateAudienceTicket(uid,ticket);
	}

	/**
	 * Replaces the right-bar states so the third button is set to 1 and the others to 0.
	 */
	public void showRedPacketButton() {
		rightBarView.setButtonStates(0, 0, 1, 0);
	}

	/**
	 * Heart-layout taps only notify the listener; taps on addHeartView draw a heart and may send
	 * the heart message.
	 */
	@Override public void onClick(View v) {
		if (v == heartLayout && heartClickListener != null) {
			heartClickListener.onHeartClick();
		}
		// The heart is drawn locally even when shouldProcessNow() refuses. The IM message goes out
		// only when it allows.
		if (v == addHeartView){
			addHeart();
			if(fragment!=null&&shouldProcessNow()){
				fragment.sendRoomMessage(TIMElemType.Custom, MessageJsonBuilder.buildHeartMessage(fragment.getVideoConfig(),fragment.getCurrentUser()));
			}
		}
	}

	/**
	 * RedPackView reports count changes here, and they are passed on to the right bar's red-packet
	 * count.
	 */
	@Override public void onCountChanged(int count) {
		rightBarView.addRedPacketCount(count);
	}

	/**
	 * Acts only on a back key release. If the input view is open, the press closes it and is
	 * consumed. Otherwise the exit confirmation runs and false is returned.
	 */
	@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (inputView.getVisibility() == View.VISIBLE) {
				inputView.hide();
				return true;
			}
			showExitConfirm();
		}
		return false;
	}

	/**
	 * The pushing side asks for confirmation through LivePushFragment; any other fragment finishes
	 * the host activity at once, if it is still attached.
	 */
	private void showExitConfirm() {
		if (fragment instanceof LivePushFragment) {
			((LivePushFragment) fragment).showLiveExitDialog("确定退出么？");
		} else {
			if (getActivity() != null) {
				getActivity().finish();
			}

		}
	}

	@Override public void onNewsClick() {
		showChatDialog();
	}

	/**
	 * Reuses a chat fragment already registered under the class-name tag and creates one only if
	 * none is found. The local name shadows the fragment field.
	 */
	private void showChatDialog() {
		LiveChatFragment fragment = (LiveChatFragment) getChildFragmentManager().findFragmentByTag(
				LiveChatFragment.class.getSimpleName());
		if (fragment == null) {
			fragment = LiveChatFragment.newInstance();
		}

		fragment.show(getChildFragmentManager(), LiveChatFragment.class.getSimpleName());
	}

	@Override public void onGuardButtonClick() {
		fragment.showGuardDialog();
	}

	/**
	 * Opens the red packet on top of RedPackView's stack.
	 */
	@Override public void onRedPacketGrab() {
		redPacketView.openRedPack(redPacketView.getHbStackTop());
	}

	/**
	 * Uses the share title and anchor uid from the fragment, with avatarUrl, nickname and roomId
	 * as set in setLiveFragment.
	 */
	@Override public void shareToPlatform(String platform) {
		ShareHelper.getInstance()
				.share(ShareHelper.getInstance().toSdkPlatformName(platform), "",
						fragment.getShareTitle(), "", avatarUrl, nickname,
						HkApplication.getInstance().getCurrentUserId(), fragment.getAnchorUid(), roomId);
	}

	public void setHeartClickListener(HeartClickListener heartClickListener) {
		this.heartClickListener = heartClickListener;
	}

	/**
	 * Two-button confirmation in which cancel only dismisses.
	 */
	public void showRechargeDialog(){
		final  SweetAlertDialog dialog = new SweetAlertDialog(getContext(),SweetAlertDialog.NORMAL_TYPE).setTitleText("去充值？")
				.setCancelText("取消").setConfirmText("确认");
				dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismissWithAnimation();
					}
				});
				// Both buttons run dialog.dismissWithAnimation() first; only this one then opens recharge for the
				// current group.
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismissWithAnimation();
						MoneyRechargeActivity.launch(getContext(),fragment.getAnchorUid());
					}
				});
				dialog.show();
	}

	/**
	 * Red packet messages are queued on RedPackView.
	 */
	public void showRedPacket(RedPacketMsgModel redPacketMsgModel){
		redPacketView.addRedPack(redPacketMsgModel);
	}

	/**
	 * Only the hide-end event acts; the other three callbacks are empty.
	 */
	OnVisibilityChangeListener visibilityListener = new OnVisibilityChangeListener() {
		@Override
		public void onShowStart(View v) {

		}

		@Override
		public void onShowEnd(View v) {

		}

		@Override
		public void onHideStart(View v) {

		}

		@Override
		public void onHideEnd(View v) {
			// Restores the controller bar that appendInputText and onChatClick hide.
			controllerView.setVisibility(View.VISIBLE);
		}
	};

}
