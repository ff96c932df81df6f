/*
 * Shows the signed-in user's own profile screen. A pull-to-zoom scroll view is built from three
 * separately inflated layouts: header, zoom area and content. The widgets inside them are looked
 * up, and every tappable row is routed to this fragment's single click handler. The current user
 * is read once when the view is created, while profile details are fetched from the server on
 * every resume and written into the header and counter views when the response reports success.
 * Clicks open other screens and pass the user id or the loaded profile. Requests in flight are
 * held in fields so that a newer load or the destruction of the view can cancel them.
 */
package com.valmetor.yixiulive.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.ConversationActivity;
import com.valmetor.yixiulive.activity.FansDisplayActivity;
import com.valmetor.yixiulive.activity.FollowerDisplayActivity;
import com.valmetor.yixiulive.activity.LevelNewActivity;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.activity.PrivilegeActivity;
import com.valmetor.yixiulive.activity.ProfileEditActivity;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;
import com.valmetor.yixiulive.activity.ProfitActivity;
import com.valmetor.yixiulive.activity.ReportActivity;
import com.valmetor.yixiulive.activity.SettingActivity;
import com.valmetor.yixiulive.activity.TicketContributorActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.fragment.ProfitFragment;
import com.valmetor.yixiulive.model.Message;
import com.valmetor.yixiulive.model.ResTopSendRank;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.AppConstants;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for every row, and it can only be attached to a host that
 * implements ProfileCallbacks.
 */
public class MyProfileFragment extends HkFragment implements View.OnClickListener {

    
    /**
     * The header, zoom and content views are inflated without a parent and handed to the scroll
     * view. bindViews searches inside them, so they must exist before it runs.
     */
    private View                       headView, zoomView, contentView, animatedView;
    
    private TextViewWithFont              nameView, idNumberView;
    private TextView                   followCountView, fansCountView, levelView
            ;
    private ImageView                  vipIconView;
    private TextView                diamondsView;
    private TextView                 messageCountView, titleView;
    private View                followLayout, fansLayout, messageLayout,  walletView,
            profitView, privilegeView, gradeView, videoView, gxbView, reportView, settingView, callMeView;
    private LayoutInflater             inflater;

    /**
     * Each request is stored in the same expression that queues it. This lets a later loadUserInfo
     * or onDestroyView cancel it. Each error listener also nulls its own field.
     */
    private Request                    rankRequest, userInfoRequest;

    private ProfileCallbacks           callbacks;
    private SimpleDraweeView avatarView;
    private PullToZoomScrollViewEx     scrollView;
    private RelativeLayout             profileHeadLayout;


    /**
     * user is read from the application when the view is created. userInfo stays null until a
     * profile response succeeds, and several click targets do nothing until it is set.
     */
    private User                       user;
    private UserInfo                   userInfo;
    /**
     * Only its size is displayed, and a null list counts as 0.
     */
    private ArrayList<Message>         messages;
    private ImageView                  genderView;
    /**
     * When this is true at resume, it is cleared before resetHeader runs, so one request to
     * refresh causes exactly one header reset.
     */
    private boolean                    needsRefresh;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ProfileCallbacks makes attaching fail with
        // IllegalArgumentException.
        if (context instanceof ProfileCallbacks) {
            callbacks = (ProfileCallbacks) context;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these steps matters. inflateHeaderViews needs this inflater. bindViews
        // reads from the views that inflateHeaderViews created. setClickListeners uses the fields
        // that bindViews fills. loadUser sets user before onResume calls loadUserInfo, which needs
        // it.
        inflater = LayoutInflater.from(getActivity());
        scrollView = (PullToZoomScrollViewEx) findView(R.id.scroll_view);
        inflateHeaderViews();
        loadUser();
        bindViews();
        setClickListeners();
    }

    private void inflateHeaderViews() {
        // A null parent is passed because the scroll view, not the inflater, places these views.
        headView = inflater.inflate(R.layout.my_profile_head_view, null, false);
        zoomView = inflater.inflate(R.layout.my_profile_zoom_view, null, false);
        contentView = inflater.inflate(R.layout.layout_my_profile_content, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }
    
    /**
     * This runs on every onResume. A request still held from an earlier call gets cancel() before a new
     * one replaces it. Nothing is requested while there is no current user. The ranking request is
     * sent only when the user's auth equals RANKING_AUTH.
     */
    private void loadUserInfo() {
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
        if (user != null) {
            // The same uid is passed for both id arguments of getUserInfo.
            ApiClient.addToQueue(userInfoRequest = ApiClient.getInstance().getUserInfo(user.uid, user.uid, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null error comes from the non-zero state branch of parseResponse, which
                    // has already shown a toast. In that case only the request field is cleared,
                    // and showError is skipped so no second message appears.
                    if (userInfoRequest != null) {
                        userInfoRequest.cancel();
                        userInfoRequest = null;
                    }
                    if (error != null) {
                        showError(error);
                    }
                }

                public void parseResponse(JSONObject response) {
                    // A state of 0 means success. optInt also yields 0 when the key is missing, so
                    // such a response is treated as success.
                    int code = response.optInt("state");
                    if (code == 0) {
                        userInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                        // If parsing produces no object, the views keep whatever they showed
                        // before.
                        if (userInfo != null) {
                            showUserInfo(userInfo);
                        }
                    } else {
                        // For any other code, the message is looked up by that code and shown as a
                        // short toast. The error path is then run with a null error so the request
                        // is released without showing a second message.
                        String errorMessage = StateCodeMessages.getErrorMessage(code, getAppContext());
                        HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                        onErrorResponse(null);
                    }
                }
            }));
            
            // The ranking request is only made for users whose auth value matches RANKING_AUTH. It
            // keeps its own field and cancels its own earlier instance.
            if (AppConstants.RANKING_AUTH.equals(user.auth)) {
                if (rankRequest != null) {
                    rankRequest.cancel();
                }
                ApiClient.addToQueue(rankRequest = ApiClient.getInstance().getTopSendRanking(user.uid, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (rankRequest != null) {
                            rankRequest.cancel();
                            rankRequest = null;
                        }
                        if (error != null) {
                            showError(error);
                        }
                    }

                    public void parseResponse(JSONObject response) {
                        // The state check follows the same rules as the profile response: 0 is
                        // success, and any other code gives a toast followed by a null-error
                        // cleanup.
                        int code = response.optInt("state");
                        if (code == 0) {
                            ResTopSendRank rank = JsonUtils.fromJson(response.optString("data"),
                                    ResTopSendRank.class);
                            if (rank != null && rank.send_ranking != null && rank.send_ranking.size() > 0) {
                            }
                        } else {
                            String errorMessage = StateCodeMessages.getErrorMessage(code, getAppContext());
                            HkToast.create(getContextSafe(), errorMessage, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                }));
            }
        }
    }
    
    private void showUserInfo(UserInfo userInfo) {
        // Fills the header and the counters from the server's profile. It runs only on the
        // main-thread response path, after bindViews has set every view it touches.
        avatarView.setImageURI(ApiClient.getAvatarUrl(userInfo.avatar));
        // A null nickname shows as empty text. Otherwise surrounding whitespace is trimmed.
        nameView.setText(userInfo.nickname == null ? "" : userInfo.nickname.trim());
        // The id is inserted into the R.string.id format string.
        idNumberView.setText(String.format(getString(R.string.id), userInfo.haokan_id));
        // The balance is shown as the raw field value followed by a fixed suffix.
        diamondsView.setText(userInfo.residual_amount +"鱼丸");
        int level = 0;
        // The level falls back to 0 when the text isn't an integer. For example, "12" gives 12,
        // while null or "abc" throws inside parseInt and leaves 0.
        try {
            level = Integer.parseInt(userInfo.level);
        } catch (Exception e) {}
        JsonUtils.getLevelBackground(level);
        levelView.setText(String.valueOf(level));
        int genderRes = JsonUtils.getGenderIcon(userInfo.sex);
        genderView.setImageResource(genderRes);
        followCountView.setText(userInfo.follow_num);
        fansCountView.setText(userInfo.fans_num);
        // The message count comes from the local messages list, not from the server response.
        messageCountView.setText(String.valueOf(messages != null ? messages.size() : 0));
        // An empty duration is replaced by "0" on the shared UserInfo object, which onClick later
        // passes to the edit screen.
        if (StringUtils.isEmpty(userInfo.duration)) {
            userInfo.duration = "0";
        }
    }

    private void bindViews() {
        // The title view comes from the fragment's own layout. Every other widget here is searched
        // for in headView or contentView.
        titleView = (TextView) findView(R.id.tv_center);
        profileHeadLayout = (RelativeLayout) headView.findViewById(R.id.rl_profile_head);
        avatarView = (SimpleDraweeView) headView.findViewById(R.id.iv_my_portrait);
        nameView = (TextViewWithFont) headView.findViewById(R.id.tv_my_name);
        genderView = (ImageView) headView.findViewById(R.id.iv_my_gender);
        vipIconView = (ImageView) headView.findViewById(R.id.iv_vip_head);
        idNumberView = (TextViewWithFont) headView.findViewById(R.id.tv_my_id_number);
        
        followLayout = contentView.findViewById(R.id.rl_follow);
        followCountView = (TextView) contentView.findViewById(R.id.tv_follow_count);
        fansLayout = contentView.findViewById(R.id.rl_fans);
        fansCountView = (TextView) contentView.findViewById(R.id.tv_fans_count);
        messageLayout = contentView.findViewById(R.id.rl_message);
        messageCountView = (TextView) contentView.findViewById(R.id.tv_message_count);
        
        walletView = contentView.findViewById(R.id.piv_wallet);
        profitView = contentView.findViewById(R.id.piv_profit);
        privilegeView = contentView.findViewById(R.id.piv_privilege);
        gradeView = contentView.findViewById(R.id.piv_my_grade);
        videoView = contentView.findViewById(R.id.piv_video);
        gxbView = contentView.findViewById(R.id.piv_gxb);
        reportView = contentView.findViewById(R.id.piv_report);
        settingView = contentView.findViewById(R.id.piv_setting);
        callMeView = contentView.findViewById(R.id.ll_call_me);

         // The level and balance text views live in the content layout, not in the header.
         levelView = (TextView) contentView.findViewById(R.id.levelTextView);
        diamondsView = (TextView) contentView.findViewById(R.id.diamonsTextView);


        titleView.setText("我的");
        
        // The screen metrics are read only to make the header as wide as the display.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // The header is the full screen width by 146 dp. For example, on a 1080-pixel-wide screen
        // it is 1080 pixels wide, and its height is 146 dp converted to pixels.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(width, JsonUtils.dpToPx(getContextSafe(), 146.0F));
        
        scrollView.setHeaderLayoutParams(headerParams);
        // With zoom and parallax off, the header stays at that fixed size while the content
        // scrolls.
        scrollView.setZoomEnabled(false);
        scrollView.setParallax(false);
    }

    private void setClickListeners() {
        profileHeadLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        walletView.setOnClickListener(this);
        profitView.setOnClickListener(this);
        privilegeView.setOnClickListener(this);
        gradeView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        gxbView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        callMeView.setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Profile data is reloaded on every resume, so edits made in screens opened from here show
        // up on return. loadUserInfo cancels any request still pending.
        loadUserInfo();
        if (needsRefresh) {
            needsRefresh = false;
            resetHeader();
        }
    }
    
    private void loadUser() {
        // The user is read once, when the view is created. A change of user is not picked up until
        // the view is created again.
        user = HkApplication.getInstance().getCurrentUser();
    }
    
    
    /**
     * Both held requests get cancel() and are cleared when the view goes away, because their listeners
     * write into views of this hierarchy.
     */
    @Override
    public void onDestroyView() {
        // The requests are cancelled after super so that both are dropped before any of their
        // listeners can write to views of this hierarchy.
        super.onDestroyView();
        if (rankRequest != null) {
            rankRequest.cancel();
            rankRequest = null;
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
    }
    
    @Override
    public void onClick(View v) {
        // Click targets are matched by identity against the fields that bindViews filled.
        if (v == profileHeadLayout) {
            // The edit screen opens only after a profile has loaded, because it receives the
            // UserInfo object as an extra.
            if (userInfo != null) {
                Intent intent = new Intent(getContextSafe(), ProfileEditActivity.class);
                intent.putExtra("user_info", userInfo);
                startActivity(intent);
            }
        } else if (v == avatarView) {
            if (userInfo != null) {
                Intent intent = new Intent(getContextSafe(), ProfileEditActivity.class);
                intent.putExtra("user_info", userInfo);
                startActivity(intent);
            }
        } else if (v == walletView) {
            // The wallet entry needs no loaded data and passes an empty string as its argument.
            MoneyRechargeActivity.launch(getContext(), "");
        } else if (v == gxbView) {
            // Screens keyed by user id only need the current user, not the server profile.
            if (user != null) {
                Intent intent = new Intent(getContextSafe(), TicketContributorActivity.class);
                intent.putExtra("ticket_contributor", user.uid);
                startActivity(intent);
            }
        } else if (v == messageLayout) {
            // The conversation list opens only once the profile has loaded, even though no data is
            // passed to it.
            if (userInfo != null) {
                startActivity(new Intent(getContextSafe(), ConversationActivity.class));
            }
        } else if (v == profitView) {
            if (userInfo != null) {
                Intent intent = new Intent(getContextSafe(), ProfitActivity.class);
                // The profile's state value is passed under the key that ProfitFragment reads.
                intent.putExtra(ProfitFragment.ARG_KEY, userInfo.state);
                startActivity(intent);
            }
        } else if (v == gradeView) {
            LevelNewActivity.launch(getContextSafe());
        }  else if (v == settingView) {
            // Settings is started for a result with request code 1, which onActivityResult
            // handles.
            startActivityForResult(new Intent(getContextSafe(), SettingActivity.class), 1);
        } else if (v == reportView) {
            startActivity(new Intent(getContextSafe(), ReportActivity.class));
        } else if (v == followLayout) {
            if (user != null) {
                Intent intent = new Intent(getContextSafe(), FollowerDisplayActivity.class);
                intent.putExtra("follower_display", user.uid);
                startActivity(intent);
            }
        } else if (v == fansLayout) {
            if (user != null) {
                Intent intent = new Intent(getContextSafe(), FansDisplayActivity.class);
                intent.putExtra("fans_display", user.uid);
                startActivity(intent);
            }
        } else if (v == videoView) {
            if (user != null) {
                Intent intent = new Intent(getContextSafe(), ProfileVideoActivity.class);
                intent.putExtra("uid", user.uid);
                startActivity(intent);
            }
        } else if (v == privilegeView) {
            if (user != null) {
                Intent intent = new Intent(getContextSafe(), PrivilegeActivity.class);
                startActivity(intent);
            }
        } else if (v == callMeView) {
            // This opens the in-app browser with a fixed title and page address, without depending
            // on user data.
            Intent intent = new Intent(getContextSafe(), BrowserActivity.class);
            intent.putExtra("extra-args-title", "联系我们");
            intent.putExtra("extra-args-url", "http://web.example/banner/contactus.html");
            startActivity(intent);
        }
    }
    
    private void resetHeader() {
        // Plays the head_out_left animation on animatedView, then hands headView to the scroll
        // view again as its header.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.head_out_left);
        animatedView.startAnimation(animation);
        scrollView.setHeaderView(headView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result that carries a data Uri is passed to JsonUtils.handleResultUri,
        // whatever the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                JsonUtils.handleResultUri(getActivity(), uri);
            }
        }
        // Request code 1 is the settings screen started from onClick.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The extra is compared against the same string that is used as its key.
                    String relogin = data.getStringExtra("relogin_confirmed");
                    if (relogin != null && "relogin_confirmed".equals(relogin)) {
                    }
                }
                break;
            default:
                break;
        }
    }

    
    /**
     * A marker type with no methods. Hosts implement it only to pass the check in onAttach.
     */
    public interface ProfileCallbacks {
    }
}
