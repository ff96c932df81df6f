/*
 * Shows a viewer the end-of-broadcast screen, with the watch count, a button to follow the host
 * and a way back. The hosting Context must implement LiveInfoProvider, which onAttach checks,
 * because onViewCreated and onClick pull the room info, hot video and user info from it. Tapping
 * follow sends a follow request for the hot video's uid on behalf of the current user, and both
 * the success and failure paths end in goBack. The pending follow request is held in a field so
 * onDestroyView can cancel it if the view goes away first.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.LiveRoomInfo;
import com.valmetor.yixiulive.model.UserInfo;

import org.json.JSONObject;

/**
 * Desc:观看直播结果展示界面
 */
public class MemberFinishLiveFragment extends HkFragment implements View.OnClickListener {
    private LiveInfoProvider liveInfoProvider;
    private UserInfo userInfo;
    private TextView watchCountView;
    private TextView followHostView; //关注主播
    private TextView backHomeView; //返回平台
    private View shareWeiboView;
    private View shareQqView;
    private View shareSpaceView;
    private View shareWeichatView;
    private View shareFriendCircleView;
    private String shareUrl;
    private Request followRequest;

    /**
     * Supplies everything this screen reads; getHotVideo must not return null, since onViewCreated
     * and onClick read its fields directly without a check.
     */
    public interface LiveInfoProvider {
        LiveRoomInfo getLiveRoomInfo();

        HotVideo getHotVideo();

        UserInfo getUserInfo();
    }

    private final int mode = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LiveInfoProvider fails here with IllegalArgumentException
        // rather than later, when onViewCreated first uses the provider.
        if (context instanceof LiveInfoProvider) {
            liveInfoProvider = (LiveInfoProvider) context;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_finish_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfo = liveInfoProvider.getUserInfo();
        shareUrl = liveInfoProvider.getHotVideo().share_url;
        watchCountView = (TextView) findView(R.id.tv_watch_count);
        followHostView = (TextView) findView(R.id.tv_follow_host);
        backHomeView = (TextView) findView(R.id.tv_back_home);
        shareWeiboView = findView(R.id.ll_share_weibo);
        shareQqView = findView(R.id.ll_share_qq);
        shareSpaceView = findView(R.id.ll_share_space);
        shareWeichatView = findView(R.id.ll_share_weichat);
        shareFriendCircleView = findView(R.id.ll_share_friendcircle);


        followHostView.setOnClickListener(this);
        backHomeView.setOnClickListener(this);
        shareWeiboView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        shareSpaceView.setOnClickListener(this);
        shareWeichatView.setOnClickListener(this);
        shareFriendCircleView.setOnClickListener(this);

        LiveRoomInfo liveRoomInfo = liveInfoProvider.getLiveRoomInfo();
        if (liveRoomInfo != null) {

            // A null room info leaves the count view with its layout text; appending an empty
            // string turns the count into text before setText.
            watchCountView.setText(liveRoomInfo.getWatchCount() + "");
        }

        UserInfo hostInfo = liveInfoProvider.getUserInfo();
        if (hostInfo != null) {
            // Only the exact string "1" hides the follow button; null or any other value keeps it
            // shown, and putting the constant first avoids a NullPointerException when is_follow
            // is null.
            if ("1".equals(hostInfo.is_follow)) {
                followHostView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here keeps a late follow response from running its callbacks after the view
        // is gone.
        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }

    }

    @Override
    public void onClick(View view) {
        if (view == followHostView) {
            // The host id comes from the hot video's uid, not from the user info read in
            // onViewCreated.
            followHost(liveInfoProvider.getHotVideo().uid);
        }
        if (view == backHomeView) {
            goBack();
        }
    }




    private void followHost(String userId) {
        // The current user from HkApplication is the one following, and userId is the account
        // being followed.
        followRequest = ApiClient.getInstance().followUser(HkApplication.getInstance().getCurrentUserId(), userId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleFollowResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the field so onDestroyView does not cancel a finished request; error is
                // null when reached from handleFollowResponse, so showError is skipped on that
                // path.
                if (followRequest != null) {
                    followRequest.cancel();
                    followRequest = null;
                }

                if (error != null) {
                    showError(error);
                }

                goBack();
            }

            public void handleFollowResponse(JSONObject response) {
                // optInt yields 0 when "state" is absent, so a response without it is treated as a
                // successful follow.
                int state = response.optInt("state");
                if (state == 0) {
                    Log.d("MemberFinishFragment", "follow host successfully");
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    Log.d("MemberFinishFragment", "follow host failed:" + msg);
                    onErrorResponse(null);
                }
                goBack();
            }
        });

        // Queued only after followRequest is assigned, so the listener's callbacks find this
        // request in the field.
        ApiClient.addToQueue(followRequest);

    }
}
