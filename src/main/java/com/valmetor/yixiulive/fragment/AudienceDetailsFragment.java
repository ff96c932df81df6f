/*
 * Shows another user's profile page. The host activity supplies the viewed id through
 * UserIdProvider, the profile is fetched from the server with the current user's uid and that id,
 * and the parsed UserInfo fills the views. Taps on the page open the avatar, follow, fan and
 * ticket screens, send a follow request, ask the server whether a private message is allowed, or
 * toggle the blacklist through the base class. The userInfo field stays null until the first load
 * succeeds, so handlers that need it check for null first. Each of the two requests held here is
 * cancelled before it is replaced and again on destroy.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.AvatarDisplayActivity;
import com.valmetor.yixiulive.activity.ChatActivity;
import com.valmetor.yixiulive.activity.FansDisplayActivity;
import com.valmetor.yixiulive.activity.FollowerDisplayActivity;
import com.valmetor.yixiulive.activity.TicketContributorActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudienceDetailsFragment extends BaseDetailFragment implements View.OnClickListener {
    /**
     * Viewed user's id, taken from the host in onViewCreated. It is the target of the profile,
     * follow, list and message requests.
     */
    private String userId;
    /**
     * Signed-in user from the application. Its uid is sent as the requester in the profile and
     * follow requests.
     */
    private User user;

    private RelativeLayout backLayout;

    private TextViewWithFont giveDiamondsText;

    private SimpleDraweeView portraitView;
    private TextViewWithFont nameText;
    private ImageView genderIcon;
    private TextView levelText;
    private TextViewWithFont idNumberText;
    private TextViewWithFont cityText;

    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private LinearLayout moneyLayout;

    private TextViewWithFont followNumberText;
    private TextViewWithFont fansNumberText;
    private TextViewWithFont moneyText;
    private TextViewWithFont ageText;
    private TextViewWithFont stateText;
    private TextViewWithFont homeText;
    private TextViewWithFont careerText;
    private TextViewWithFont signText;

    private RelativeLayout concernLayout;
    private RelativeLayout letterLayout;

    private TextView followText;

    /**
     * Last profile parsed from the server, null until a load succeeds. After a follow request
     * succeeds, toggleFollowState edits its is_follow locally.
     */
    private UserInfo userInfo;

    private Request infoRequest;
    private Request followRequest;

    private RelativeLayout blackLayout;
    private TextView blackText;
    private ImageView blackIcon;

    /**
     * Host activity, captured in onAttach, which supplies the viewed user's id.
     */
    private UserIdProvider userIdProvider;

    public interface UserIdProvider {
        String getUserId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails fast with IllegalArgumentException at attach time, since the
        // fragment cannot work without an id.
        if (context instanceof UserIdProvider) {
            this.userIdProvider = (UserIdProvider) context;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audience_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class's onViewCreated starts the IM blacklist lookup, whose result is shown
        // through onBlackStateChanged using blackText and blackIcon.
        super.onViewCreated(view, savedInstanceState);

        // Views are found through getView(), so this must run here, after the layout is inflated,
        // and before any listener is set below.
        initViews();

        user = HkApplication.getInstance().getCurrentUser();

        // user and userId must both be set before loadUserInfo, which sends them as the requester
        // and target ids.
        userId = userIdProvider.getUserId();

        backLayout.setOnClickListener(this);

        portraitView.setOnClickListener(this);

        followLayout.setOnClickListener(this);

        fansLayout.setOnClickListener(this);

        moneyLayout.setOnClickListener(this);

        concernLayout.setOnClickListener(this);

        letterLayout.setOnClickListener(this);

        blackLayout.setOnClickListener(this);

        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Requests still held are passed to cancel() and released when the fragment is destroyed.
        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }

        if (infoRequest != null) {
            infoRequest.cancel();
            infoRequest = null;
        }
    }

    private void initViews() {
        backLayout = findView(R.id.rl_audience_back);

        giveDiamondsText = findView(R.id.tv_audience_diamonds_give);

        portraitView = findView(R.id.iv_audience_portrait);
        nameText = findView(R.id.tv_audience_name);
        genderIcon = findView(R.id.iv_audience_gender);
        levelText = findView(R.id.tv_audience_level);
        idNumberText = findView(R.id.tv_audience_id_number);
        cityText = findView(R.id.tv_audience_city);

        followLayout = findView(R.id.ll_my_follow);
        fansLayout = findView(R.id.ll_my_fans);
        moneyLayout = findView(R.id.ll_my_money);

        followNumberText = findView(R.id.tv_audience_follow_number);

        fansNumberText = findView(R.id.tv_audience_fans_number);

        moneyText = findView(R.id.tv_audience_money);

        ageText = findView(R.id.tv_audience_age);
        stateText = findView(R.id.tv_audience_state);

        homeText = findView(R.id.tv_audience_home);

        careerText = findView(R.id.tv_audience_career);
        signText = findView(R.id.tv_audience_sign);

        concernLayout = findView(R.id.rl_audience_concern);

        concernLayout = findView(R.id.rl_follow);

        followText = findView(R.id.tv_follow);

        letterLayout = findView(R.id.rl_letter);

        blackLayout = findView(R.id.rl_black);
        blackText = findView(R.id.tv_black);
        blackIcon = findView(R.id.iv_black);
    }

    private void loadUserInfo() {
        // Only one info request is held at a time. The previous one is passed to cancel() before the
        // field is replaced.
        if (infoRequest != null) {
            infoRequest.cancel();
        }

        // The request is stored in infoRequest as it is queued, so the error path and onDestroy
        // can cancel it.
        ApiClient.addToQueue(infoRequest = ApiClient.getInstance().getUserInfo(user.uid, userId, new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((JSONObject) obj);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the reference lets the next loadUserInfo or onDestroy skip a request
                // that has already ended.
                if (infoRequest != null) {
                    infoRequest.cancel();
                    infoRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject json) {
                int state = json.optInt("state");
                // State 0 means success, and data holds the profile JSON. If parsing gives null,
                // the views are left unchanged.
                if (state == 0) {
                    userInfo = JsonUtils.fromJson(json.optString("data"), UserInfo.class);
                    if (userInfo != null) {
                        showUserInfo(userInfo);
                    }
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), msg, HkToast.Duration.SHORT).show();
                    // Reuses the error path with a null error. The request field is cleared, and
                    // showError is skipped because the toast above has already reported the
                    // failure.
                    onErrorResponse(null);
                }
            }
        }));
    }

    private void showUserInfo(UserInfo info) {
        giveDiamondsText.setText(info.expenditure);

        portraitView.setImageURI(ApiClient.getAvatarUrl(info.avatar));

        nameText.setText(info.nickname);

        // A level that is not a decimal integer string is treated as level 0.
        int level = 0;
        try {
            level = Integer.parseInt(info.level);
        } catch (Exception e) {
            // keep level 0 when the level is not a number
        }
        // For example, level "12" picks the background for 12, while "abc" or null makes parseInt
        // throw and picks the background for 0. The text view still shows the raw string.
        levelText.setBackgroundResource(JsonUtils.getLevelBackground(level));
        levelText.setText(info.level);

        genderIcon.setImageResource(JsonUtils.getGenderIcon(info.sex));

        idNumberText.setText(info.haokan_id);

        followNumberText.setText(info.follow_num);

        fansNumberText.setText(info.fans_num);

        moneyText.setText(JsonUtils.formatTicket(info.ticket));

        cityText.setText(info.city);

        // info.age 为出生时间戳，取出年份后计算年龄
        ageText.setText(JsonUtils.ageText(info.age));

        updateStateText(info.emotion);

        // homeText shows the same city value as cityText.
        homeText.setText(info.city);

        careerText.setText(info.career);
        signText.setText(info.signature);

        // The follow label is set last from is_follow, so it matches the loaded profile.
        updateFollowText(info);
    }

    private void updateFollowText(UserInfo info) {
        if ("1".equals(info.is_follow)) {
            followText.setText("已关注");
        } else {
            followText.setText("关注");
        }
    }

    @Override
    public void onChatClick() {
        // Reached from sendLetter when the server allows private messages. Before the profile
        // loads only the viewed id is known, and ChatActivity titles the chat with it.
        if (userInfo == null) {
            ChatActivity.start(getActivity(), userId, TIMConversationType.C2C.ordinal(), null, null);
            return;
        }
        // With a profile loaded, the chat is opened for the profile's uid and given its nickname
        // and avatar.
        ChatActivity.start(getActivity(), userInfo.uid, TIMConversationType.C2C.ordinal(), userInfo.nickname, userInfo.avatar);
    }

    private void updateStateText(String emotion) {
        stateText.setText(JsonUtils.getEmotionText(emotion));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews. A click on any other
        // view does nothing.
        if (v == backLayout) {
            goBack();
        } else if (v == portraitView) {
            Intent intent = new Intent(getActivity(), AvatarDisplayActivity.class);
            // Before the profile loads, the avatar screen is started without the avatar_display
            // extra.
            if (userInfo != null)
                intent.putExtra("avatar_display", userInfo.avatar);
            startActivity(intent);
        } else if (v == followLayout) {
            Intent intent = new Intent(getActivity(), FollowerDisplayActivity.class);
            // The list screens receive the viewed id under their own extra keys, so they work
            // before the profile loads.
            intent.putExtra("follower_display", userId);
            startActivity(intent);
        } else if (v == fansLayout) {
            Intent intent = new Intent(getActivity(), FansDisplayActivity.class);
            intent.putExtra("fans_display", userId);
            startActivity(intent);
        } else if (v == moneyLayout) {
            Intent intent = new Intent(getActivity(), TicketContributorActivity.class);
            intent.putExtra("ticket_contributor", userId);
            startActivity(intent);
        } else if (v == concernLayout) {
            onFollowClick();
        } else if (v == letterLayout) {
            // sendLetter asks the server whether a private message is allowed and calls
            // onChatClick only when it is.
            sendLetter(userId);
        } else if (v == blackLayout) {
            List<String> list = new ArrayList<>();
            // The id is read from the host again rather than from userId. The one-element list
            // goes to the server and then to the IM blacklist.
            list.add(userIdProvider.getUserId());
            toggleBlackList(list);
        }
    }

    @Override
    public void onFollowClick() {
        // Only one follow request is held. The previous one is passed to cancel() first.
        if (followRequest != null) {
            followRequest.cancel();
        }

        // No follow request is sent while the viewed id is null.
        if (userId != null) {
            ApiClient.addToQueue(followRequest = ApiClient.getInstance().followUser(user.uid, userId, new ApiListener() {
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

                    if (error != null) {
                        showError(error);
                    }
                }

                public void handleResponse(JSONObject json) {
                    int state = json.optInt("state");
                    // On success the label flips locally without reloading the profile. If the
                    // profile never loaded, nothing on screen changes.
                    if (state == 0) {
                        if (userInfo != null) {
                            toggleFollowState();
                        }

                    } else {
                        String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                        HkToast.create(getContextSafe(), msg, HkToast.Duration.SHORT).show();
                        // As in loadUserInfo, the null error only clears the request field,
                        // because the toast has already been shown.
                        onErrorResponse(null);
                    }
                }
            }));
        }
    }

    private void toggleFollowState() {
        // Any value other than "1" is treated as not followed and set to "1". This matches
        // updateFollowText, which counts only "1" as followed.
        if (!"1".equals(userInfo.is_follow)) {
            userInfo.is_follow = "1";
            HkToast.create(getContextSafe(), "已关注", HkToast.Duration.SHORT).show();
        } else {
            userInfo.is_follow = "0";
            HkToast.create(getContextSafe(), "已取消关注", HkToast.Duration.SHORT).show();
        }
        updateFollowText(userInfo);
    }

    @Override
    public void onBlackStateChanged() {
        // Called by the base class when the IM blacklist lookup finds the viewed user or a toggle
        // completes. The label and icon mirror inBlackList.
        if (inBlackList) {
            blackText.setText("已拉黑");
            blackIcon.setImageResource(R.drawable.ic_black);
        } else {
            blackText.setText("拉黑");
            blackIcon.setImageResource(R.drawable.ic_no_black);
        }
    }
}
