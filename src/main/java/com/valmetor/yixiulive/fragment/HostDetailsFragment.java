/*
 * Shows a host's profile page. Once the view exists, it binds widgets and reads the signed-in user
 * and the host uid, then sends three independent requests for the profile, the live state and the
 * top senders, and each request fills its own part of the screen when its JSON reply has state 0.
 * Each request is kept in its own field, so reloading cancels the earlier one and onDestroy
 * cancels whatever is still pending. Clicks open other activities keyed by the host uid, toggle
 * the follow status through a further request, or fetch the live room and start playback after a
 * one-time rule agreement. A nonzero state in a reply becomes a toast and goes through that
 * request's error path, which clears its field.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;
import com.valmetor.yixiulive.activity.TicketContributorActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.AnchorState;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResTopSendRank;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * findView, showError, showLoading, loadingDialog, goBack, sendLetter, toggleBlackList and
 * inBlackList are not declared here and come from BaseDetailFragment, whose hooks onChatClick,
 * onFollowClick and onBlackStateChanged this class overrides.
 */
public class HostDetailsFragment extends BaseDetailFragment implements View.OnClickListener {

    /**
     * Set in onAttach, before any view exists, so onViewCreated and the blacklist click can both
     * read the host uid from it.
     */
    private UidProvider listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host activity that cannot supply a uid is rejected at attach time, not later when
        // onViewCreated calls getUid.
        if (!(context instanceof UidProvider)) {
            throw new IllegalArgumentException();
        }
        listener = (UidProvider) context;
    }

    /** Supplies the uid of the host whose details are shown. */
    public interface UidProvider {

        String getUid();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_host_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // user is the viewer sending the profile and follow calls, and uid is the host being
        // viewed. When either is null, the loads that need it return without sending anything.
        user = HkApplication.getInstance().getCurrentUser();
        uid = listener.getUid();

        liveButton.setOnClickListener(this);
        // Takes clicks only once showAnchorState has a live state to open.
        liveButton.setClickable(false);
        avatarView.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followButtonLayout.setOnClickListener(this);
        replayLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);

        // The three loads are enqueued together and write disjoint views, so their replies may
        // arrive in any order.
        loadUserInfo();

        loadAnchorState();
        loadRank();
    }

    @Override
    public void onDestroy() {
        // Volley does not deliver a cancelled request's reply, so cancelling here keeps any
        // listener from writing into views after the fragment is gone.
        super.onDestroy();

        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }

        if (rankRequest != null) {
            rankRequest.cancel();
            rankRequest = null;
        }

        if (extraRequest != null) {
            extraRequest.cancel();
            extraRequest = null;
        }

        if (anchorStateRequest != null) {
            anchorStateRequest.cancel();
            anchorStateRequest = null;
        }

        if (liveRoomRequest != null) {
            liveRoomRequest.cancel();
            liveRoomRequest = null;
        }

        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
    }

    private TextViewWithFont diamondsText;
    private RelativeLayout backButton;
    private Request userInfoRequest;
    /**
     * Last parsed profile. It stays null until a successful reply arrives, and it decides the
     * onChatClick branch, the avatar extra, and whether a successful follow flips the label.
     */
    private UserInfo userInfo;
    private User user;
    private String uid;

    private void loadUserInfo() {
        // Cancels any earlier profile request so that only the newest reply paints the views. If
        // the guard below returns, the field still points at the cancelled request.
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }

        // Both ids are required: user.uid identifies the requester and uid identifies the host
        // whose profile is fetched.
        if (uid == null || user == null || user.uid == null) {
            return;
        }

        userInfoRequest = ApiClient.getInstance().getUserInfo(user.uid, uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the field so the next load starts fresh. handleResponse calls this with
                // null to reuse the cleanup without showing a second error after its toast.
                if (userInfoRequest != null) {
                    userInfoRequest.cancel();
                    userInfoRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                // optInt yields 0 when "state" is absent, so a reply without that key takes the
                // success branch.
                int state = response.optInt("state");
                if (state == 0) {
                    // The "data" string is mapped onto UserInfo, and the views are repainted only
                    // when that yields a non-null object.
                    userInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                    if (userInfo != null) {
                        showUserInfo(userInfo);
                    }
                } else {
                    String err = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(userInfoRequest);
    }

    private AnchorState anchorState;
    private Request anchorStateRequest;

    private void loadAnchorState() {
        if (anchorStateRequest != null) {
            anchorStateRequest.cancel();
        }

        if (uid == null) {
            return;
        }

        // Asks for the host's current broadcast, keyed only by the host uid.
        anchorStateRequest = ApiClient.getInstance().getNowPublish(uid, new ApiListener() {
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
                int state = response.optInt("state");
                if (state == 0) {
                    // The result is passed on even when null, so showAnchorState can reset the
                    // live button to its idle state.
                    anchorState = JsonUtils.fromJson(response.optString("data"), AnchorState.class);
                    showAnchorState(anchorState);
                } else {
                    String err = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(anchorStateRequest);
    }

    private Request rankRequest;

    private void loadRank() {
        if (rankRequest != null) {
            rankRequest.cancel();
        }

        if (uid == null) {
            return;
        }

        rankRequest = ApiClient.getInstance().getSendRanking(uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (rankRequest != null) {
                    rankRequest.cancel();
                    rankRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    ResTopSendRank res = JsonUtils.fromJson(response.optString("data"), ResTopSendRank.class);
                    // An empty or missing ranking leaves the avatar slots untouched.
                    if (res != null
                            && res.send_ranking != null
                            && res.send_ranking.size() > 0) {
                        showContributors(res);
                    }
                } else {
                    String err = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), err, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(rankRequest);
    }

    public void showContributors(ResTopSendRank contributors) {
        // Fills up to three avatar slots in ranking order. With two entries, slots one and two get
        // images and slot three keeps its previous image; entries beyond the third are ignored.
        int size = contributors.send_ranking.size();
        if (size > 0) {
            String avatar = ApiClient.getAvatarUrl(contributors.send_ranking.get(0).avatar);
            contributor1Avatar.setImageURI(avatar);
        }
        if (size > 1) {
            String avatar = ApiClient.getAvatarUrl(contributors.send_ranking.get(1).avatar);
            contributor2Avatar.setImageURI(avatar);
        }
        if (size > 2) {
            String avatar = ApiClient.getAvatarUrl(contributors.send_ranking.get(2).avatar);
            contributor3Avatar.setImageURI(avatar);
        }
    }

    private Request extraRequest;

    private void showAnchorState(AnchorState anchorState) {
        // A null state or a null group_id counts as not live. The button is blanked and made
        // unclickable again, undoing an earlier live state.
        if (anchorState == null || anchorState.group_id == null) {
            liveButton.setClickable(false);
            liveButton.setText("");
            return;
        }

        // A non-null group_id is the only test for live. The vid that a later click sends comes
        // from this same anchorState object.
        liveButton.setClickable(true);
        liveButton.setText("正在直播");
    }

    private void showUserInfo(UserInfo userinfo) {

        // Text fields are copied verbatim from the profile strings.
        diamondsText.setText(userinfo.expenditure);
        avatarView.setImageURI(ApiClient.getAvatarUrl(userinfo.avatar));
        nameText.setText(userinfo.nickname);
        idText.setText(userinfo.haokan_id);

        // A null or empty level maps to background 0; otherwise the string is parsed as an
        // integer, so "12" selects the level-12 background.
        int drawableId = JsonUtils.getLevelBackground(!TextUtils.isEmpty(userinfo.level) ? Integer.parseInt(userinfo.level) : 0);
        levelText.setBackgroundResource(drawableId);
        levelText.setText(userinfo.level);

        int resId = JsonUtils.getGenderIcon(userinfo.sex);
        genderIcon.setImageResource(resId);
        cityText.setText(userinfo.city);
        followNumberText.setText(userinfo.follow_num);
        fansNumberText.setText(userinfo.fans_num);
        moneyText.setText(JsonUtils.formatTicket(userinfo.ticket));

        // The follow label reflects the is_follow value in the reply each time the profile is
        // reloaded.
        updateFollowButton(userinfo);

        // age holds the birth time; the shown age is the difference of years
        ageText.setText(JsonUtils.ageText(this.userInfo.age));
        showEmotion(this.userInfo.emotion);
        homeText.setText(this.userInfo.city);
        careerText.setText(this.userInfo.career);
        signText.setText(this.userInfo.signature);
    }

    private void showEmotion(String value) {
        stateText.setText(JsonUtils.getEmotionText(value));
    }

    private void updateFollowButton(UserInfo userInfo) {
        // Only the exact string "1" counts as followed; null or any other value shows the
        // unfollowed label.
        if ("1".equals(userInfo.is_follow)) {
            followText.setText("已关注");
        } else {
            followText.setText("关注");
        }
    }

    private SimpleDraweeView avatarView;
    private TextViewWithFont nameText;
    private TextView levelText;
    private ImageView genderIcon;
    private TextViewWithFont idText;
    private TextViewWithFont cityText;
    private TextViewWithFont followNumberText;
    private TextViewWithFont fansNumberText;
    private TextViewWithFont moneyText;
    private SimpleDraweeView contributor1Avatar;
    private SimpleDraweeView contributor2Avatar;
    private SimpleDraweeView contributor3Avatar;
    private RelativeLayout contributionLayout;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private LinearLayout anchorMoneyLayout;
    private TextViewWithFont ageText;
    private TextViewWithFont stateText;
    private TextViewWithFont homeText;
    private TextViewWithFont careerText;
    private TextViewWithFont signText;
    private RelativeLayout replayLayout;
    private TextViewWithFont replayLabel;

    private RelativeLayout blackLayout;
    private RelativeLayout followButtonLayout;
    private RelativeLayout letterLayout;
    private TextView followText;
    private TextViewWithFont liveButton;
    private TextView blackLabel;
    private ImageView blackIcon;

    private void bindViews() {

        // Each cast must match the widget type declared for that id in fragment_host_details, or
        // bindViews throws a ClassCastException.
        diamondsText = (TextViewWithFont) findView(R.id.tv_audience_diamonds_give);
        avatarView = (SimpleDraweeView) findView(R.id.iv_anchor_portrait);
        nameText = (TextViewWithFont) findView(R.id.tv_anchor_name);
        genderIcon = (ImageView) findView(R.id.iv_anchor_gender);
        levelText = (TextView) findView(R.id.tv_anchor_level);
        idText = (TextViewWithFont) findView(R.id.tv_anchor_id_number);
        cityText = (TextViewWithFont) findView(R.id.tv_anchor_city);
        contributionLayout = (RelativeLayout) findView(R.id.rl_my_contribution);

        followLayout = (LinearLayout) findView(R.id.ll_my_follow);
        fansLayout = (LinearLayout) findView(R.id.ll_my_fans);
        anchorMoneyLayout = (LinearLayout) findView(R.id.ll_anchor_money);
        followNumberText = (TextViewWithFont) findView(R.id.tv_anchor_follow_number);
        fansNumberText = (TextViewWithFont) findView(R.id.tv_anchor_fans_number);
        moneyText = (TextViewWithFont) findView(R.id.tv_anchor_money);
        followButtonLayout = (RelativeLayout) findView(R.id.rl_follow);
        followText = (TextView) findView(R.id.tv_follow);
        letterLayout = (RelativeLayout) findView(R.id.rl_letter);

        contributor1Avatar = (SimpleDraweeView) findView(R.id.iv_my_contributors_1);
        contributor2Avatar = (SimpleDraweeView) findView(R.id.iv_my_contributors_2);
        contributor3Avatar = (SimpleDraweeView) findView(R.id.iv_my_contributors_3);

        ageText = (TextViewWithFont) findView(R.id.tv_audience_age);
        stateText = (TextViewWithFont) findView(R.id.tv_audience_state);
        homeText = (TextViewWithFont) findView(R.id.tv_audience_home);
        careerText = (TextViewWithFont) findView(R.id.tv_audience_career);
        signText = (TextViewWithFont) findView(R.id.tv_audience_sign);

        replayLayout = (RelativeLayout) findView(R.id.rl_host_replay);
        replayLabel = (TextViewWithFont) findView(R.id.tv_replay);

        blackLayout = (RelativeLayout) findView(R.id.rl_black);
        blackLabel = (TextView) findView(R.id.tv_black);
        blackIcon = (ImageView) findView(R.id.iv_black);
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view by identity against the bound fields, so a view only
        // reacts if its field was assigned and given this listener.
        if (v == backButton) {
            goBack();
        } else if (v == liveButton) {
            // The loading dialog stays up until loadLiveRoom's reply handler dismisses it.
            showLoading("正在加载...", true);
            // Uses the vid of the last anchor state received; the button becomes clickable only
            // after showAnchorState has seen a group_id.
            loadLiveRoom(anchorState.vid);
        } else if (v == avatarView) {
            Intent intent = new Intent(getActivity(), AvatarDisplayActivity.class);
            // The avatar extra is added only once the profile has loaded; before that the activity
            // starts without it.
            if (userInfo != null) {
                intent.putExtra("avatar_display", userInfo.avatar);
            }
            startActivity(intent);
        } else if (v == contributionLayout) {
            Intent intent = new Intent(getActivity(), TicketContributorActivity.class);
            // Each list screen receives the host uid under its own extra key.
            intent.putExtra("ticket_contributor", uid);
            startActivity(intent);
        } else if (v == followLayout) {
            Intent intent = new Intent(getActivity(), FollowerDisplayActivity.class);
            intent.putExtra("follower_display", uid);
            startActivity(intent);
        } else if (v == fansLayout) {
            Intent intent = new Intent(getActivity(), FansDisplayActivity.class);
            intent.putExtra("fans_display", uid);
            startActivity(intent);
        } else if (v == followButtonLayout) {
            onFollowClick();
        } else if (v == replayLayout) {
            Intent intent = new Intent(getActivity(), ProfileVideoActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        } else if (v == letterLayout) {
            sendLetter(uid);
        } else if (v == blackLayout) {
            // The blacklist toggle gets a one-element list holding the uid read fresh from the
            // provider. onBlackStateChanged repaints the label from the inherited inBlackList
            // flag.
            List<String> list = new ArrayList<>();
            list.add(listener.getUid());
            toggleBlackList(list);
        }
    }

    @Override
    public void onChatClick() {
        // Opens a one-to-one chat with the viewed host. Before the profile loads only the uid is
        // known, and ChatActivity titles the chat with it.
        if (userInfo == null) {
            // The conversation type is passed as the ordinal of the C2C enum value, and the
            // nickname and avatar are null because no profile exists yet.
            ChatActivity.start(getActivity(), uid, TIMConversationType.C2C.ordinal(), null, null);
            return;
        }
        ChatActivity.start(getActivity(), userInfo.uid, TIMConversationType.C2C.ordinal(), userInfo.nickname, userInfo.avatar);
    }

    private Request followRequest;

    @Override
    public void onFollowClick() {
        // Cancelling the previous follow request means only the last tap's reply is delivered, so
        // rapid taps cannot flip the local state twice.
        if (followRequest != null) {
            followRequest.cancel();
        }

        // Unlike loadUserInfo, this guard does not check user.uid, which is passed straight to
        // followUser.
        if (uid == null || user == null) {
            return;
        }

        followRequest = ApiClient.getInstance().followUser(user.uid, uid,
                new ApiListener() {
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

                    public void handleResponse(JSONObject response) {
                        int state = response.optInt("state");
                        if (state == 0) {
                            // If the profile has not loaded yet, a successful toggle changes
                            // nothing locally; the next profile reload shows the server's value.
                            if (userInfo != null) {
                                toggleFollowState();
                            }
                        } else {
                            String err = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                });

        ApiClient.addToQueue(followRequest);
    }

    private void toggleFollowState() {
        // Flips the local follow flag only after the server accepted the toggle. Any value other
        // than "1", including null, becomes "1", matching updateFollowButton.
        if (!"1".equals(userInfo.is_follow)) {
            userInfo.is_follow = "1";
            HkToast.create(getContextSafe(), "已关注", HkToast.Duration.SHORT).show();
        } else {
            userInfo.is_follow = "0";
            HkToast.create(getContextSafe(), "已取消关注", HkToast.Duration.SHORT).show();
        }

        updateFollowButton(userInfo);
    }

    private Request liveRoomRequest;

    private void loadLiveRoom(String vid) {
        if (liveRoomRequest != null) {
            liveRoomRequest.cancel();
        }

        // Fetches the broadcast's video record by the vid taken from the anchor state.
        liveRoomRequest = ApiClient.getInstance().getVideoInfo(vid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (liveRoomRequest != null) {
                    liveRoomRequest.cancel();
                    liveRoomRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                // Dismisses the loading dialog shown by onClick as soon as a reply is parsed,
                // whatever its state.
                loadingDialog.dismiss();
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // Only a non-empty data object whose type is "0" enters the room. Any other
                    // type, or missing data, shows the ended toast instead.
                    if (data != null && data.toString().length() > 0) {
                        final HotVideo video = new HotVideo(data);
                        if ("0".equals(video.type)) {
                            enterLiveRoom(video);
                        } else {
                            HkToast.create(getContextSafe(), "直播已结束！", HkToast.Duration.SHORT).show();
                        }
                    } else {
                        HkToast.create(getContextSafe(), "直播已结束！", HkToast.Duration.SHORT).show();
                    }
                } else {
                    String err = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), err, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(liveRoomRequest);
    }

    private void enterLiveRoom(final HotVideo hotVideo) {
        // Agreement is kept in the default prefs under "ruleAgreed". Until it is set, entry goes
        // through the rule dialog, and declining does nothing, so the dialog appears again on the
        // next attempt.
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")) {
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is stored before playback starts so that later entries skip
                            // the dialog.
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            Intent intent = new Intent();
                            intent.setClass(getContextSafe(), LivePlayActivity.class);
                            intent.putExtra("hotvideo", hotVideo);
                            startActivity(intent);
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), LivePlayActivity.class);
            // The whole HotVideo is passed to LivePlayActivity under the "hotvideo" extra; both
            // branches build the same intent.
            intent.putExtra("hotvideo", hotVideo);
            startActivity(intent);
        }
    }

    @Override
    public void onBlackStateChanged() {
        // Repaints the label and icon from the inherited inBlackList flag; the two branches differ
        // only in their text and drawable.
        if (inBlackList) {
            blackLabel.setText("已拉黑");
            blackIcon.setImageResource(R.drawable.ic_black);
        } else {
            blackLabel.setText("拉黑");
            blackIcon.setImageResource(R.drawable.ic_no_black);
        }
    }
}
