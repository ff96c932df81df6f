/*
 * Shows the profile details of the user passed in through the arguments (age, emotion state, city,
 * career, signature) and up to three avatars from that user's send ranking. Taps open the
 * contributor list or that user's videos. onViewCreated looks up the views, reads the UserInfo,
 * wires the two click targets, starts the ranking request and fills the text views. The ranking
 * request is built by ApiClient and then queued, and its success path fills the avatar slots in
 * rank order. onDestroy cancels and clears any request still held in the four Request fields.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;
import com.valmetor.yixiulive.activity.TicketContributorActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ResTopSendRank;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;


import org.json.JSONObject;

public class UserDataFragment extends HkFragment implements View.OnClickListener {
	public static final String TAG = UserDataFragment.class.getSimpleName();

	private RelativeLayout contributionLayout;
	private RelativeLayout replayLayout;

	private SimpleDraweeView contributorAvatar1;
	private SimpleDraweeView contributorAvatar2;
	private SimpleDraweeView contributorAvatar3;

	private TextViewWithFont ageView;
	private TextViewWithFont stateView;
	private TextViewWithFont homeView;
	private TextViewWithFont careerView;
	private TextViewWithFont signatureView;

	private UserInfo userInfo;

	private Request rankRequest;
	private Request followRequest;
	private Request bindRequest;
	private Request dataRequest;

	/**
	 * Stores the user as a Serializable under "userInfo". onViewCreated reads it back with that
	 * exact key, so a fragment made without this factory has no user to show.
	 */
	public static UserDataFragment newInstance(UserInfo userInfo) {
		Bundle args = new Bundle();
		args.putSerializable("userInfo", userInfo);

		UserDataFragment fragment = new UserDataFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_data, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view fields must be set before the click listeners, showRank and bindUserInfo use
		// them.
		initViews();

		// Read before loadRank, which needs userInfo.uid for its request.
		userInfo = (UserInfo) getArguments().getSerializable("userInfo");

		contributionLayout.setOnClickListener(this);
		replayLayout.setOnClickListener(this);

		loadRank();

		bindUserInfo(userInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (dataRequest != null) {
			dataRequest.cancel();
			dataRequest = null;
		}

		if (rankRequest != null) {
			rankRequest.cancel();
			rankRequest = null;
		}

		if (followRequest != null) {
			followRequest.cancel();
			followRequest = null;
		}

		if (bindRequest != null) {
			bindRequest.cancel();
			bindRequest = null;
		}
	}

	private void loadRank() {
		// An earlier ranking request is cancelled so that only the newest one reports back.
		if (rankRequest != null) {
			rankRequest.cancel();
		}

		rankRequest = ApiClient.getInstance().getTopSendRanking(userInfo.uid, new ApiListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed ranking only clears the request. The avatars keep whatever they showed,
				// and no message is shown here.
				if (rankRequest != null) {
					rankRequest.cancel();
					rankRequest = null;
				}
			}

			public void handleResponse(JSONObject jsonObject) {
				// optInt returns 0 when "state" is missing, so a reply without it goes down the
				// success path.
				int retCode = jsonObject.optInt("state");
				if (retCode == 0) {
					ResTopSendRank resTopSendRank = JsonUtils.fromJson(jsonObject.optString("data"), ResTopSendRank.class);

					// A null parse result or an empty list leaves the avatars untouched.
					if (resTopSendRank != null && resTopSendRank.send_ranking != null
							&& resTopSendRank.send_ranking.size() > 0) {
						showRank(resTopSendRank);
					}
				} else {
					// A non-zero state shows the mapped message, then reuses onErrorResponse with
					// null just to cancel and clear the request.
					String err = StateCodeMessages.getErrorMessage(retCode, getAppContext());
					HkToast.create(getContext(), err, HkToast.Duration.SHORT).show();
					onErrorResponse(null);
				}
			}
		});
		ApiClient.addToQueue(rankRequest);
	}

	/**
	 * Fills avatar slots in order and stops at three. For example, two entries set slots 1 and 2
	 * and leave slot 3 as it was. Each avatar value is turned into a URL by
	 * ApiClient.getAvatarUrl.
	 */
	public void showRank(ResTopSendRank rankData) {
		int number = rankData.send_ranking.size();
		if (number > 0) {
			contributorAvatar1.setImageURI(ApiClient.getAvatarUrl(rankData.send_ranking.get(0).avatar));
		}

		if (number > 1) {
			contributorAvatar2.setImageURI(ApiClient.getAvatarUrl(rankData.send_ranking.get(1).avatar));
		}

		if (number > 2) {
			contributorAvatar3.setImageURI(ApiClient.getAvatarUrl(rankData.send_ranking.get(2).avatar));
		}
	}

	/**
	 * Reads the userInfo field rather than the parameter. onViewCreated passes that same field, so
	 * both refer to one object.
	 */
	private void bindUserInfo(UserInfo userInfo) {
		// The age field holds the birth time; a null or non-numeric one leaves the age blank.
		ageView.setText(JsonUtils.ageText(this.userInfo.age));
		// The emotion code is mapped to display text by JsonUtils.getEmotionText.
		setEmotion(this.userInfo.emotion);
		homeView.setText(this.userInfo.city);
		careerView.setText(this.userInfo.career);
		signatureView.setText(this.userInfo.signature);
	}

	private void setEmotion(String emotion) {
		stateView.setText(JsonUtils.getEmotionText(emotion));
	}

	/**
	 * Looks up every view by id in the inflated layout, so it can only run once onCreateView has
	 * returned a view.
	 */
	private void initViews() {
		contributionLayout = (RelativeLayout) findView(R.id.rl_my_contribution);
		contributorAvatar1 = (SimpleDraweeView) findView(R.id.iv_my_contributors_1);
		contributorAvatar2 = (SimpleDraweeView) findView(R.id.iv_my_contributors_2);
		contributorAvatar3 = (SimpleDraweeView) findView(R.id.iv_my_contributors_3);

		ageView = (TextViewWithFont) findView(R.id.tv_audience_age);
		stateView = (TextViewWithFont) findView(R.id.tv_audience_state);
		homeView = (TextViewWithFont) findView(R.id.tv_audience_home);
		careerView = (TextViewWithFont) findView(R.id.tv_audience_career);
		signatureView = (TextViewWithFont) findView(R.id.tv_audience_sign);

		replayLayout = (RelativeLayout) findView(R.id.rl_host_replay);
	}

	@Override
	public void onClick(View v) {
		// Picks the target screen by comparing view identity. Both screens get the user's uid, but
		// under different extra keys.
		if (v == contributionLayout) {
			Intent intent = new Intent(getActivity(), TicketContributorActivity.class);
			intent.putExtra("ticket_contributor", userInfo.uid);
			startActivity(intent);
		} else if (v == replayLayout) {
			Intent intent = new Intent(getActivity(), ProfileVideoActivity.class);
			intent.putExtra("uid", userInfo.uid);
			startActivity(intent);
		}
	}
}
