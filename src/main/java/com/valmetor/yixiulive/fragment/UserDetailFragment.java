/*
 * Shows another user's profile page: a header with avatar, name, ID and follow and fan counts, a
 * blurred avatar background, three tabs, and buttons to follow, chat and enter a live room.
 * onActivityCreated reads the user id and calls loadUserDetail. Only a successful profile reply
 * runs showDetails, which fills the views, builds the pager, installs the button handlers and
 * calls loadAnchorState. That call sets liveVid and shows the live button when the user has an
 * active group. A live tap goes through loadLiveVideo and then enterLiveRoom, which asks once for
 * a rule agreement kept in SharedPrefs. Each request lives in its own field, is cancelled before
 * it is reissued and is cleared on error.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ChatActivity;
import com.valmetor.yixiulive.activity.FansDisplayActivity;
import com.valmetor.yixiulive.activity.FollowerDisplayActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.litevideo.ProfileShortFragment;
import com.valmetor.yixiulive.model.AnchorState;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.utils.SpanUtils;
import com.tencent.TIMConversationType;

import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONObject;

public class UserDetailFragment extends HkFragment {
	public static final String TAG = UserDetailFragment.class.getSimpleName();

	/**
	 * Index 0 is the follow count and index 1 is the fan count. showDetails and the binding class
	 * both rely on this order.
	 */
	@BindViews({ R.id.tvFollowCount, R.id.tvFansCount })
	TextView[] tvUserData;

	@BindView(R.id.civAvatar)
	SimpleDraweeView sdvAvatar;
	@BindView(R.id.tvName)
	TextView tvName;
	@BindView(R.id.tvId)
	TextView tvId;
	@BindView(R.id.rlUserHead)
	RelativeLayout rlUserHead;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.ivAvatarBg)
	ImageView ivAvatarBg;

	@BindView(R.id.rl_follow)
	RelativeLayout rlFollow;
	@BindView(R.id.rl_letter)
	RelativeLayout rlLetter;
	@BindView(R.id.rl_live)
	RelativeLayout rlLive;
	/**
	 * Null until a profile reply parses. Each successful load replaces it, and follow toggles
	 * change its is_follow in place.
	 */
	private UserInfo userInfo;

	private Request profileRequest;
	private Request followRequest;
	private Request anchorStateRequest;
	private Request liveRequest;

	private String userId;

	private Request chatRequest;

	/**
	 * Set only by loadAnchorState. While it is null or empty, a live tap does nothing.
	 */
	private String liveVid = null;

	public static UserDetailFragment newInstance(String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		UserDetailFragment userDetailFragment = new UserDetailFragment();
		userDetailFragment.setArguments(bundle);
		return userDetailFragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_user_detail;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The id comes from the arguments set by newInstance under "user_id". It is both the
		// profile request target and the works tab's key.
		userId = getArguments().getString("user_id");
		loadUserDetail();
	}

	private void showDetails() {
		// Any exception while filling the page is logged and the remaining steps are skipped. If
		// one of them fails, the live check and the blurred background may never run.
		try {
			sdvAvatar.setImageURI(userInfo.avatar);
			tvName.setText(userInfo.nickname);
			tvId.setText("剑鱼ID:" + userInfo.haokan_id);
			// A null or empty count shows as "0". For example, follow_num null gives "0关注".
			tvUserData[0].setText((TextUtils.isEmpty(userInfo.follow_num) ? "0" : userInfo.follow_num) + "关注");
			tvUserData[1].setText((TextUtils.isEmpty(userInfo.fans_num) ? "0" : userInfo.fans_num) + "粉丝");
			refreshFollowText(userInfo);

			// The adapter is built only after userInfo exists, because the second and third tabs
			// read it.
			viewPager.setAdapter(new TabPagerAdapter(getFragmentManagerSafe()));
			tabLayout.setupWithViewPager(viewPager);

			// The handlers are installed only here, so follow, chat and live taps cannot fire
			// before the profile has loaded.
			rlFollow.setOnClickListener(view -> sendFollow());
			rlLetter.setOnClickListener(view -> openChat(userInfo.uid));
			rlLive.setOnClickListener(view -> loadLiveVideo(liveVid));

			loadAnchorState();

			// The avatar is blurred and then center-cropped for the header background. It loads
			// the same URL as the foreground avatar.
			MultiTransformation multi = new MultiTransformation<>(new BlurTransformation(getContext(), 2, 2), new CenterCrop(getContext()));
			Glide.with(getContext())
					.load(userInfo.avatar)
					.bitmapTransform(multi)
					.into(ivAvatarBg);
		} catch (Exception e) {
			Log.e(TAG, "showView: " + e.toString());
		}
	}

	/**
	 * The back and more icons and the two count views are bound to this handler. ivMore has no action.
	 */
	@OnClick({ R.id.iv_head_back, R.id.ivMore, R.id.tvFollowCount, R.id.tvFansCount })
	public void onClick(View view) {
		// The count taps open the follower or fan list for the loaded user's uid. Each screen gets
		// the uid under its own extra key.
		switch (view.getId()) {
			case R.id.ivMore:
				break;
			case R.id.iv_head_back:
				goBack();
				break;

			case R.id.tvFollowCount:
				Intent intent = new Intent(getContextSafe(), FollowerDisplayActivity.class);
				intent.putExtra("follower_display", userInfo.uid);
				startActivity(intent);
				break;

			case R.id.tvFansCount:
				Intent fansIntent = new Intent(getContextSafe(), FansDisplayActivity.class);
				fansIntent.putExtra("fans_display", userInfo.uid);
				startActivity(fansIntent);
				break;
		}
	}

	private void loadUserDetail() {
		if (profileRequest != null) {
			profileRequest.cancel();
		}
		// Sends both the signed-in user's id and the viewed user's id.
		profileRequest = ApiClient.getInstance().getUserInfo(HkApplication.getInstance().getCurrentUserId(), userId, new ApiListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (profileRequest != null) {
					profileRequest.cancel();
					profileRequest = null;
				}
				// Null arrives when handleResponse has already shown a toast, so no second message
				// is shown.
				if (error != null) {
					showError(error);
				}
			}

			public void handleResponse(JSONObject jsonObject) {
				int retCode = jsonObject.optInt("state");
				if (retCode == 0) {
					// A reply that parses to null leaves the page unfilled, with no message.
					userInfo = JsonUtils.fromJson(jsonObject.optString("data"), UserInfo.class);
					if (userInfo != null) {
						showDetails();
					}
				} else {
					String err = StateCodeMessages.getErrorMessage(retCode, getAppContext());
					HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
					onErrorResponse(null);
				}
			}
		});
		ApiClient.addToQueue(profileRequest);
	}

	/**
	 * The request is the same whatever the current is_follow value. On success the local flag is
	 * flipped instead of reloading the profile.
	 */
	public void sendFollow() {
		if (followRequest != null) {
			followRequest.cancel();
		}
		followRequest = ApiClient.getInstance().followUser(HkApplication.getInstance().getCurrentUserId(), userInfo.uid, new ApiListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (followRequest != null) {
					followRequest.cancel();
					followRequest = null;
				}

				if (error != null) {
					showError(error);
				}
			}

			public void handleResponse(JSONObject jsonObject) {
				int retCode = jsonObject.optInt("state");
				if (retCode == 0) {
					if (userInfo != null) {
						updateFollowState();
					}
				} else {
					String err = StateCodeMessages.getErrorMessage(retCode, getAppContext());
					HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
					onErrorResponse(null);
				}
			}
		});
		ApiClient.addToQueue(followRequest);
	}


	/**
	 * Toggles between "0" and "1". Any value other than "0", including null, becomes "0". For
	 * example, null shows the unfollow toast and the plain follow label.
	 */
	private void updateFollowState() {
		if ("0".equals(userInfo.is_follow)) {
			userInfo.is_follow = "1";
			HkToast.create(getContextSafe(), "已关注", HkToast.Duration.SHORT).show();
		} else {
			userInfo.is_follow = "0";
			HkToast.create(getContextSafe(), "已取消关注", HkToast.Duration.SHORT).show();
		}
		refreshFollowText(userInfo);
	}

	private void refreshFollowText(UserInfo userInfo) {
		// Only "1" shows the followed label. Every other value shows the follow label. The label
		// view is looked up again on each call.
		if ("1".equals(userInfo.is_follow)) {
			((TextView) findView(R.id.tv_follow)).setText("已关注");
		} else {
			((TextView) findView(R.id.tv_follow)).setText("关注");
		}
	}

	/**
	 * Position 0 is keyed by the userId argument, and positions 1 and 2 by the loaded userInfo.
	 * Any position from 2 up gives the data tab, and getCount keeps the tabs at three.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return ProfileShortFragment.newInstance(userId);
			} else if (position == 1) {
				return UserDynamicFragment.newInstance(userInfo.uid);
			} else {
				return UserDataFragment.newInstance(userInfo);
			}
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return "作品";
			} else if (position == 1) {
				return "动态";
			} else {
				return "资料";
			}
		}
	}

	private void loadAnchorState() {
		if (anchorStateRequest != null) {
			anchorStateRequest.cancel();
		}

		// With no userId nothing is sent, and the live button keeps its layout visibility.
		if (userId != null) {
			anchorStateRequest = ApiClient.getInstance().getNowPublish(userId, new ApiListener() {
				@Override
				public void onResponse(Object response) {
					handleResponse((JSONObject) response);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (anchorStateRequest != null) {
						anchorStateRequest.cancel();
						anchorStateRequest = null;
					}
					if (error != null) {
						showError(error);
					}
				}

				public void handleResponse(JSONObject response) {
					int ret = response.optInt("state");
					if (ret == 0) {
						AnchorState anchorState = JsonUtils.fromJson(response.optString("data"), AnchorState.class);

						// A non-null group_id counts as live. Its vid is stored for the live
						// button. Otherwise the button is hidden.
						if (anchorState != null && anchorState.group_id != null) {
							liveVid = anchorState.vid;
							rlLive.setVisibility(View.VISIBLE);
						} else {
							rlLive.setVisibility(View.GONE);
						}
					} else {
						String err = StateCodeMessages.getErrorMessage(ret, getAppContext());
						HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
						onErrorResponse(null);
					}
				}
			});
			ApiClient.addToQueue(anchorStateRequest);
		}
	}

	private void loadLiveVideo(String vid) {
		// A null or empty vid skips the request completely.
		if (vid != null && vid.length() != 0) {
			if (liveRequest != null) {
				liveRequest.cancel();
			}

			liveRequest = ApiClient.getInstance().getVideoInfo(vid, new ApiListener() {
				@Override
				public void onResponse(Object response) {
					handleResponse((JSONObject) response);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (liveRequest != null) {
						liveRequest.cancel();
						liveRequest = null;
					}
					if (error != null) {
						showError(error);
					}
				}

				public void handleResponse(JSONObject response) {
					int ret = response.optInt("state");
					if (ret == 0) {
						JSONObject jsonObject = response.optJSONObject("data");
						if (jsonObject != null && jsonObject.toString().length() > 0) {
							HotVideo hotVideo = new HotVideo(jsonObject);

							// Only type "0" enters the room. Any other type, or missing data,
							// shows the live-ended toast.
							if ("0".equals(hotVideo.type)) {
								enterLiveRoom(hotVideo);
							} else {
								HkToast.create(getContextSafe(), "直播已结束！", HkToast.Duration.SHORT).show();
							}
						} else {
							HkToast.create(getContextSafe(), "直播已结束！", HkToast.Duration.SHORT).show();
						}
					} else {
						String err = StateCodeMessages.getErrorMessage(ret, getAppContext());
						HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
						onErrorResponse(null);
					}
				}

			});
			ApiClient.addToQueue(liveRequest);
		}
	}

	private void enterLiveRoom(HotVideo hotVideo) {
		// Until the user agrees once, a rules dialog comes first. Agreeing stores the flag and
		// then opens the room, and declining only closes the dialog. Later entries skip the
		// dialog.
		if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")) {
			new AlertDialog.Builder(getContextSafe()).setTitle(R.string.enter_live_room_rule).setMessage(R.string.enter_live_room_rule_content)
					.setNegativeButton("不同意", null)
					.setPositiveButton("同意", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
							Intent intent = new Intent();
							intent.setClass(getContextSafe(), LivePlayActivity.class);
							intent.putExtra("hotvideo", hotVideo);
							startActivity(intent);
						}
					}).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(getContextSafe(), LivePlayActivity.class);
			intent.putExtra("hotvideo", hotVideo);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (chatRequest != null) {
			chatRequest.cancel();
			chatRequest = null;
		}
	}

	/**
	 * The parameter hides the userId field. The letter button passes userInfo.uid.
	 */
	protected void openChat(String userId) {
		if (chatRequest != null) {
			chatRequest.cancel();
			chatRequest = null;
		}

		chatRequest = ApiClient.getInstance().c2cMessageAccess(userId, new ApiListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (chatRequest != null) {
					chatRequest.cancel();
					chatRequest = null;
				}
				if (error != null) {
					showError(error);
				}
			}

			public void handleResponse(JSONObject response) {
				int ret = response.optInt("state");
				if (ret == 0) {
					String status = response.optJSONObject("data").optString("status");
					// Builds the refusal text: an error icon, centered, then a space, then the
					// server's msg.
					SpannableStringBuilder spb = new SpanUtils().appendImage(R.drawable.ic_error_black_24dp).setAlign(Layout.Alignment.ALIGN_CENTER).append(" ").append(response.optJSONObject("data").optString("msg")).create();

					// Status "0" means chat is refused, and the server's msg is shown in a
					// snackbar that stays until dismissed. Any other status opens a one-to-one
					// chat. The check is cancelled with the view, so getView() still exists here.
					if(status.equals("0")){
						//无法聊天
						final Snackbar snackbar = Snackbar.make(Objects.requireNonNull(getView()), spb, Snackbar.LENGTH_INDEFINITE);
						snackbar.setAction("知道了", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								snackbar.dismiss();
							}
						});
						snackbar.setActionTextColor(Color.RED);
						snackbar.show();
					} else{
						// Opens a one-to-one conversation, passing the C2C type as its ordinal
						// along with the user's uid, nickname and avatar.
						ChatActivity.start(getActivity(), userInfo.uid, TIMConversationType.C2C.ordinal(), userInfo.nickname, userInfo.avatar);
					}
				} else {
					// A non-zero state only shows a toast. chatRequest stays set until the next
					// openChat or onDestroyView.
					HkToast.create(getContext(), StateCodeMessages.getErrorMessage(ret,
							getContext()), 0).show();
				}
			}
		});
		ApiClient.addToQueue(chatRequest);
	}


}
