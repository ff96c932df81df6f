/*
 * Shows the account settings screen. Each time it resumes, it fetches SettingInfo for the current
 * user and applies the ID, the security level, the message switch and the location flag held in
 * HkApplication. The message and location toggles each send their own change request, with one
 * tracked request per kind that a newer one cancels. The show-mode toggle only writes a local
 * preference. Other rows open account, feedback or about screens, confirm and run a cache clear
 * over Glide and the gift files, or confirm a logout that deletes the stored user, opens
 * LoginActivity and finishes the other activities.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.ActivityStack;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.login.LoginActivity;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.model.SettingInfo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;
import com.valmetor.yixiulive.view.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingActivity extends HkActivity implements View.OnClickListener  {

	public static final String TAG = SettingActivity.class.getSimpleName();
	private RelativeLayout backLayout, addressLayout, safetyLayout, cacheLayout,
							feedbackLayout, aboutLayout, bindLayout;
	private TextViewWithFont safetyText, idText, logoutView;
	private TextView titleView, bindStateView;
	private ToggleButton messageToggle, locationToggle, showModeToggle;

	/**
	 * The latest request of each kind. The error cleanup cancels and nulls it, and onDestroy
	 * cancels the settings and message requests.
	 */
	private Request settingRequest, messageRequest, locationRequest;

	private User currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// initUser must run before initViews, because initViews reads currentUser to fill the bind
		// state and the show-mode toggle.
		initUser();

		initViews();

		backLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		safetyLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		// The new toggle state is not passed on; the message request carries only the uid.
		messageToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean on) {
				updateMessageSwitch();
			}
		});
		locationToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean on) {
				updateLocationSwitch(on);
			}
		});

		// Only stores a preference, "show_audio" when on and "show_video" when off; no server call
		// is made.
		showModeToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean on) {
				if (on) {
					JsonUtils.savePreference(getApplicationContext(), "show_mode", "show_audio");
				} else {
					JsonUtils.savePreference(getApplicationContext(), "show_mode", "show_video");
				}
			}
		});
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);

	}

	private void updateMessageSwitch() {
		if(messageRequest != null) {
			messageRequest.cancel();
		}
		ApiClient.addToQueue(messageRequest = ApiClient.getInstance().changeMessageSwitch(currentUser.uid,
				new ApiListener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((JSONObject) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if (messageRequest != null) {
							messageRequest.cancel();
							messageRequest = null;
						}
						if(error != null) {
							dealWithVolleyError(error);
						}
					}

					public void handleResponse(JSONObject result) {
						int state = result.optInt("state");
						// Only a non-zero state has an effect: a toast followed by the shared
						// cleanup.
						if (state != 0) {
							String err = StateCodeMessages.getErrorMessage(state, getApplicationContext());
							HkToast.create(self(), err, HkToast.Duration.SHORT).show();
							onErrorResponse(null);
						}
					}
				}));
	}

	private void updateLocationSwitch(final boolean enabled) {
		if(locationRequest != null) {
			locationRequest.cancel();
		}
		// enabled is sent as "1" for on and "0" for off.
		String  switchValue = "0";
		if (enabled) {
			switchValue = "1";
		}

		// switchValue is "1" for on and "0" for off.
		ApiClient.addToQueue(locationRequest = ApiClient.getInstance().setLocationSwitch(switchValue,
				new ApiListener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((JSONObject) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if (locationRequest != null) {
							locationRequest.cancel();
							locationRequest = null;
						}
						if(error != null) {
							dealWithVolleyError(error);
						}
					}

					public void handleResponse(JSONObject result) {
						int state = result.optInt("state");
						if (state == 0) {
							// The application-wide flag and the toggle are updated only after the
							// server accepts the change, so a failed call leaves
							// HkApplication.mLocationTg unchanged.
							HkApplication.mLocationTg = enabled;
							if (enabled) {
								locationToggle.setToggleOn(true);
							} else {
								locationToggle.setToggleOff(true);
							}
						} else {
							String err = StateCodeMessages.getErrorMessage(state, getApplicationContext());
							HkToast.create(self(), err, HkToast.Duration.SHORT).show();
							onErrorResponse(null);
						}
					}
				}));
	}

	/**
	 * 查询 设置
	 */
	private void loadSettings() {
		// onResume calls this on every return to the screen, and any earlier settings request gets
		// cancel() first.
		if(settingRequest != null) {
			settingRequest.cancel();
			settingRequest = null;
		}
		// The old request is cancelled before this user check, so it is dropped even when no user
		// is present.
		if (currentUser == null) {
			return;
		}
		ApiClient.addToQueue(settingRequest = ApiClient.getInstance().getSettingInfo(currentUser.uid,
				new ApiListener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((JSONObject) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if (settingRequest != null) {
							settingRequest.cancel();
							settingRequest = null;
						}
						if(error != null) {
							dealWithVolleyError(error);
						}
					}

					public void handleResponse(JSONObject result) {
						int state = result.optInt("state");
						if (state == 0) {
							// If JsonUtils cannot turn data into a SettingInfo, the views keep
							// their current values.
							SettingInfo settingInfo = JsonUtils.fromJson(result.optString("data"), SettingInfo.class);
							if(settingInfo != null) {
								applySettings(settingInfo);
							}
						} else {
							String err = StateCodeMessages.getErrorMessage(state, getApplicationContext());
							HkToast.create(self(), err, HkToast.Duration.SHORT).show();
							onErrorResponse(null);
						}
					}
				}));
	}

	/**
	 * Values other than "0" or "1" leave the security text and the message toggle unchanged. A
	 * message_switch of "0" turns the toggle on and "1" turns it off.
	 */
	private void applySettings(SettingInfo settings) {
		idText.setText(settings.haokan_id);

		String safety = settings.security;
		if("0".equals(safety)) {
			safetyText.setText("低");
		} else if("1".equals(safety)) {
			safetyText.setText("高");
		}

		String messageSwitch = settings.message_switch;
		if("0".equals(messageSwitch)) {
			messageToggle.toggleOn();
		} else if("1".equals(messageSwitch)) {
			messageToggle.toggleOff();
		}

		// The location toggle ignores the reply and follows the flag in HkApplication, which
		// updateLocationSwitch sets after a successful change.
		if (HkApplication.mLocationTg) {
			locationToggle.toggleOn();
		} else {
			locationToggle.toggleOff();
		}
	}

	private void initUser() {
		currentUser = HkApplication.getInstance().getCurrentUser();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findView(R.id.rl_head_back);
		titleView = (TextView) findView(R.id.tv_head_title);
		idText = (TextViewWithFont) findView(R.id.tv_setting_ID);
		addressLayout = (RelativeLayout) findView(R.id.rl_setting_address);
		safetyLayout = (RelativeLayout) findView(R.id.rl_setting_account_safety);
		safetyText = (TextViewWithFont) findView(R.id.tv_setting_account_safety);
		cacheLayout = (RelativeLayout) findView(R.id.rl_setting_cache_clean);
		messageToggle = (ToggleButton) findView(R.id.tg_setting_message);
		locationToggle = (ToggleButton) findView(R.id.tg_setting_location);
		showModeToggle = (ToggleButton) findView(R.id.tg_show_mode);
		feedbackLayout = (RelativeLayout) findView(R.id.rl_setting_feedback);
		aboutLayout = (RelativeLayout) findView(R.id.rl_setting_about_us);
		logoutView = (TextViewWithFont) findView(R.id.tv_setting_logout);

		bindLayout = (RelativeLayout) findView(R.id.rl_account_safety_state);
		bindLayout.setOnClickListener(this);
		bindStateView = (TextView) findView(R.id.tv_bind_state);

		titleView.setText("设置");

		// With no current user, the bind text and the show-mode toggle keep their layout defaults.
		if (currentUser != null) {
			if (!StringUtils.isEmpty(currentUser.phone)) {
				bindStateView.setText("已绑定");
			} else {
				bindStateView.setText("未绑定");
			}

			// Only the stored value "show_audio" turns the toggle on; any other stored value turns
			// it off.
			if (JsonUtils.getPreference(getApplicationContext(), "show_mode").equals("show_audio")) {
				showModeToggle.setToggleOn(true);
			} else {
				showModeToggle.setToggleOff(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.backLayout) {
			finish();
		} else if (v == this.addressLayout) {

		} else if (v == this.safetyLayout) {
			// This row and the bind row both open AccountSafetyActivity; the fragment_type extra
			// picks "safety" here and "bind_phone" there.
			if(currentUser != null) {
				Intent i = new Intent(this, AccountSafetyActivity.class);
				i.putExtra("fragment_type", "safety");
				startActivity(i);
			}
		} else if (v == this.cacheLayout) {
			final SweetAlertDialog clearDialog = new SweetAlertDialog(self(), SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("清理所有缓存？")
					.setConfirmText("确定")
					.setCancelText("取消");
			// One listener calls dismissWithAnimation() and then clearCache; the other only calls dismissWithAnimation(). The cache is
			// touched only through the first.
			clearDialog
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							clearDialog.dismissWithAnimation();
							clearCache();
						}
					}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					clearDialog.dismissWithAnimation();
				}
			});
			clearDialog.show();
		} else if (v == this.feedbackLayout) {
			startActivity(new Intent(this, FeedBackActivity.class));
		} else if (v == this.aboutLayout) {
			startActivity(new Intent(this, AboutUsActivity.class));
		} else if (v == this.logoutView) {
			SweetAlertDialog quitDialog = new SweetAlertDialog(self(), SweetAlertDialog.WARNING_TYPE).setTitleText("确定退出？");
			// Context.getColor exists from API 23 (M) onward; older versions use
			// Resources.getColor instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				quitDialog.getProgressHelper().setBarColor(self().getColor(R.color.colorAccent));
			} else {
				quitDialog.getProgressHelper().setBarColor(self().getResources().getColor(R.color.colorAccent));
			}
			quitDialog.setCancelable(true);
			quitDialog.setCanceledOnTouchOutside(true);
			quitDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismissWithAnimation();
					// The stored user is deleted before LoginActivity starts. ActivityStack then
					// finishes every other activity except the login one.
					HkApplication.getInstance().deleteUser();
					Intent i = new Intent();
					i.setClass(self(), LoginActivity.class);
					i.putExtra("extra-args-login", true);
					startActivity(i);
					ActivityStack.getInstance().finishAllExceptLogin();
				}
			});
			quitDialog.show();
		} else if (v == bindLayout) {
			Intent i = new Intent(this, AccountSafetyActivity.class);
			i.putExtra("fragment_type", "bind_phone");
			startActivity(i);
		}
	}

	private void clearCache() {
		Glide.get(this).clearMemory();
		// Glide's clearMemory must run on the main thread and clearDiskCache must not, so the disk
		// clear gets its own thread.
		new Thread(() -> Glide.get(SettingActivity.this).clearDiskCache()).start();

		List<String> zipNames = new ArrayList<>();

		// Collects the zip_name of each gift resource that has a vertical entry; directories with
		// these names are kept.
		for (int k = 0; k < GiftCacheManager.giftResources.size(); k++) {
			GiftResourceModel.GiftResource.ResourceBean resource = GiftCacheManager.giftResources.get(k).resource;

			if (resource.vertical != null) {
				zipNames.add(resource.vertical.zip_name);
			}
		}

		List<File> giftCacheList = FileUtils.listFilesInDir(GiftCacheManager.motionDir, false);

		// In motionDir, directories whose names match a collected zip_name are kept, while other
		// directories and every plain file are deleted. Example: with zip names [a], directories a
		// and b and a file c.zip, only a remains.
		for (int index = 0; index < giftCacheList.size(); index++) {
			if (FileUtils.isDir(giftCacheList.get(index))
					&& !zipNames.contains(giftCacheList.get(index).getName())) {
				FileUtils.deleteDir(giftCacheList.get(index));
			}
			if (FileUtils.isFile(giftCacheList.get(index))) {
				FileUtils.deleteFile(giftCacheList.get(index));
			}
		}

		// Shown right away, while the disk cache may still be clearing on its own thread.
		Toast.makeText(this, "清理完成", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the account or bind screens reloads the
		// settings.
		loadSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (settingRequest != null) {
			settingRequest.cancel();
			settingRequest = null;
		}
		if (messageRequest != null) {
			messageRequest.cancel();
			messageRequest = null;
		}
	}
}
