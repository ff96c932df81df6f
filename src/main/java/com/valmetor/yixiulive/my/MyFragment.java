/*
 * Shows the current user's profile screen. On every resume it requests that user's info from the
 * API, parses it into a UserInfo, fills the header views and wires click listeners for the menu
 * items. The request field is shared by loadUserInfo, the response listener and onDestroy, so a
 * pending request is cancelled on reload or destruction. Click listeners are attached only inside
 * showUserView, so taps before the first successful load do nothing. Each click either starts an
 * activity, some carrying the user or its uid as an extra, or posts an event.
 */
package com.valmetor.yixiulive.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.AboutUsActivity;
import com.valmetor.yixiulive.activity.ConversationActivity;
import com.valmetor.yixiulive.activity.FansDisplayActivity;
import com.valmetor.yixiulive.activity.FollowerDisplayActivity;
import com.valmetor.yixiulive.activity.HostLevelActivity;
import com.valmetor.yixiulive.activity.LiveNotifyActivity;
import com.valmetor.yixiulive.activity.MyEquipActivity;
import com.valmetor.yixiulive.activity.PrivilegeActivity;
import com.valmetor.yixiulive.activity.ProfileEditActivity;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;
import com.valmetor.yixiulive.activity.ReportActivity;
import com.valmetor.yixiulive.activity.SettingActivity;
import com.valmetor.yixiulive.activity.TaskActivity;
import com.valmetor.yixiulive.activity.TicketContributorActivity;
import com.valmetor.yixiulive.activity.UnbindUserActivity;
import com.valmetor.yixiulive.activity.UserAccountActivity;
import com.valmetor.yixiulive.activity.UserLevelActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.NetWorkChangeEvent;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.widget.RippleItemView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyFragment extends HkFragment implements View.OnClickListener {
    /**
     * Filled by MyFragment_ViewBinding, which throws if any of these ids is missing from the view.
     */
    @BindView(R.id.civAvatar)
    ImageView civAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvId)
    TextView tvId;
    /**
     * Index 0 is the follow count and 1 the fans count, in the order of the listed ids;
     * showUserView writes to them by index.
     */
    @BindViews({R.id.tvFollowCount, R.id.tvFansCount})
    TextView[] tvUserData;
    @BindView(R.id.rlUserHead)
    RelativeLayout rlUserHead;

    @BindView(R.id.ivBorder)
    ImageView ivBorder;

    /**
     * Each id here has a case in onClick; an id added without a case would get the listener but do
     * nothing.
     */
    @BindViews({R.id.rivLive, R.id.rivAccount, R.id.rivLevel, R.id.rivPush, R.id.rivRank,
            R.id.rivHostLevel, R.id.rivReport, R.id.rivContact, R.id.rivSetting, R.id.rivMyRecord,R.id.rivUnband})
    RippleItemView[] rivViews;

    @BindViews({R.id.tvMessage,R.id.tvSign, R.id.tvNoble, R.id.tvEquip})
    TextView[] tvCards;

    /**
     * Last successfully parsed profile; null until the first response with state 0.
     */
    private UserInfo userInfo;
    /**
     * In-flight API request or null; cancelled before a new one is made and when the fragment is
     * destroyed.
     */
    private Request request;

    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means profile changes made in activities started from this
        // screen show up when the user comes back.
        loadUserInfo();
    }


    private void showUserView() {

        // Any exception while filling views is logged and swallowed, and the rest of this method
        // is then skipped.
        try {
            // The border is set only when avatar_border is above 0. A value of 0 or less hides
            // ivBorder.
            if (userInfo.avatar_border > 0) {
                ivBorder.setImageResource(PrivilegeLevel.getAvatarBorder(userInfo.avatar_border));
                ivBorder.setVisibility(View.VISIBLE);
            } else {
                ivBorder.setVisibility(View.GONE);
            }
            tvName.setText(userInfo.nickname);
            tvId.setText("剑鱼ID:" + userInfo.haokan_id);

            // setOnClickListener replaces any earlier listener, so reattaching on every load
            // doesn't stack handlers.
            for (int i = 0; i < rivViews.length; i++) {
                rivViews[i].setOnClickListener(this);
            }

            rlUserHead.setOnClickListener(this);

            // An empty count shows a bare "0" with no label, otherwise the label is appended:
            // follow_num "12" gives "12关注", while null or "" gives "0".
            tvUserData[0].setText(TextUtils.isEmpty(userInfo.follow_num) ? "0" : userInfo.follow_num + "关注");
            tvUserData[1].setText(TextUtils.isEmpty(userInfo.fans_num) ? "0" : userInfo.fans_num + "粉丝");

            for (int i = 0; i < tvCards.length; i++) {
                tvCards[i].setOnClickListener(this);
            }

            for (int i = 0; i < tvUserData.length; i++) {
                tvUserData[i].setOnClickListener(this);
            }

            // Shows default_head until the avatar URL loads, then crops the image to a circle.
            Glide.with(this)
                    .load(userInfo.avatar)
                    .placeholder(R.drawable.default_head)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(civAvatar);

        } catch (Exception e) {
            Log.e(MyFragment.class.getSimpleName(), "showView: " + e.toString());
        }


    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.tvSign:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case R.id.rlUserHead:
                Intent editIntent = new Intent(getContextSafe(), ProfileEditActivity.class);
                // Passes the whole UserInfo object, so UserInfo has to be Parcelable or
                // Serializable for this putExtra to compile.
                editIntent.putExtra("user_info",userInfo);
                startActivity(editIntent);
                break;
            case R.id.tvFollowCount:
                Intent followIntent = new Intent(getContextSafe(), FollowerDisplayActivity.class);
                followIntent.putExtra("follower_display",userInfo.uid);
                startActivity(followIntent);

                break;

            case R.id.tvFansCount:
                Intent fansIntent = new Intent(getContextSafe(), FansDisplayActivity.class);
                fansIntent.putExtra("fans_display",userInfo.uid);
                startActivity(fansIntent);
                break;
            case R.id.tvMessage:
                startActivity(new Intent(getActivity(),ConversationActivity.class));
                break;
            case R.id.tvNoble:
                startActivity(new Intent(getContextSafe(),PrivilegeActivity.class));
                break;
            case R.id.tvEquip:
                startActivity(new Intent(getContextSafe(),MyEquipActivity.class));
                break;
            case R.id.rivLive:
                // Posts an event instead of starting an activity; because it is sticky, EventBus
                // keeps the latest one of its type for subscribers that register later.
                EventBus.getDefault().postSticky(new NetWorkChangeEvent(99));
                break;
            case R.id.rivAccount:
                startActivity(new Intent(getActivity(), UserAccountActivity.class));
                break;

            case R.id.rivLevel:
                startActivity(new Intent(getActivity(), UserLevelActivity.class));
                break;
            case R.id.rivPush:
                startActivity(new Intent(getActivity(), LiveNotifyActivity.class));
                break;
            case R.id.rivRank:
                Intent rankIntent = new Intent(getContextSafe(),TicketContributorActivity.class);
                rankIntent.putExtra("ticket_contributor",userInfo.uid);
                startActivity(rankIntent);
                break;
            case R.id.rivHostLevel:
                startActivity(new Intent(getContext(),HostLevelActivity.class));
                break;
            case R.id.rivMyRecord:
                Intent recordIntent = new Intent(getContextSafe(),ProfileVideoActivity.class);
                recordIntent.putExtra("uid",userInfo.uid);
                startActivity(recordIntent);
                break;
            case R.id.rivReport:
                startActivity(new Intent(getActivity(),ReportActivity.class));
                break;
            case R.id.rivContact:
                startActivity(new Intent(getActivity(),AboutUsActivity.class));
                break;
            case R.id.rivUnband:
                Intent unbindIntent = new Intent(getActivity(), UnbindUserActivity.class);
                // The extra key is the unbind activity's simple class name, not a fixed string.
                unbindIntent.putExtra(UnbindUserActivity.class.getSimpleName(),userInfo);
                startActivity(unbindIntent);
                break;
            case R.id.rivSetting:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Volley does not deliver responses for cancelled requests, so a late reply can't reach
        // showUserView after destruction.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void loadUserInfo() {
        // Cancels an older request so that its slower response can't overwrite the one that
        // follows.
        if (request != null) {
            request.cancel();
        }
        // The current user id is passed as both arguments.
        request = ApiClient.getInstance()
                .getUserInfo(HkApplication
                                .getInstance()
                                .getCurrentUserId(),
                        HkApplication
                                .getInstance()
                                .getCurrentUserId(),
                        new ApiListener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((JSONObject) response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Clears the field so onDestroy and the next load don't cancel a
                                // request that has already finished.
                                if (request != null) {
                                    request.cancel();
                                    request = null;
                                }
                                // error is null when this is called from handleResponse for a
                                // non-zero state, which has already shown a toast, so showError is
                                // skipped.
                                if (error != null) {
                                    showError(error);
                                }
                            }

                            public void handleResponse(JSONObject response) {
                                // optInt gives 0 when state is missing, so a response without a
                                // state field is treated as success.
                                int state = response.optInt("state");
                                if (state == 0) {
                                    // Parses the data field's string as JSON; if the result is
                                    // null, the views keep what they showed before.
                                    userInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                                    if (userInfo != null) {
                                        showUserView();
                                    }
                                } else {
                                    // A non-zero state is turned into a message, shown as a short
                                    // toast, and then sent down the error path.
                                    String errorMessage = StateCodeMessages.getErrorMessage(state, getAppContext());
                                    HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                                    onErrorResponse(null);
                                }
                            }
                        });

        // The request runs only once it is queued; the field already holds it, so the listener can
        // cancel it.
        ApiClient.addToQueue(request);
    }
}
