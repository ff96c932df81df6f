/*
 * Shows an anchor's profile card with avatar, nickname, city and a follow toggle. Each onResume
 * reloads the profile from getUserInfo for the current user and anchorId, and a tap on the follow
 * icon calls followUser. Both requests are kept in fields so a repeat call or onDestroy can cancel
 * the one in flight. The follow state lives in anchorInfo.is_follow as "0" or "1". It is flipped
 * locally after the server accepts a follow call rather than fetched again.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class AnchorFragment extends HkFragment implements View.OnClickListener {
    public static final String TAG = AnchorFragment.class.getSimpleName();

    private SimpleDraweeView portraitView;
    private TextView nameView;
    private TextView locationView;
    private ImageView followButton;

    /**
     * userId is the logged-in user, read in onViewCreated, and anchorId is the profile being
     * shown. Both must be non-empty before either request is sent.
     */
    private String userId;
    private String anchorId;

    private Request infoRequest;
    private Request followRequest;

    /**
     * Last loaded profile; toggleFollow's success handler flips the icon only once this is
     * non-null.
     */
    private UserInfo anchorInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_anchor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        HkApplication app = HkApplication.getInstance();
        userId = app.getCurrentUserId();

        portraitView = (SimpleDraweeView) findView(R.id.sdv_anchor_portrait);
        nameView = (TextView) findView(R.id.tv_anchor_name);
        locationView = (TextView) findView(R.id.tv_anchor_location);
        followButton = (ImageView) findView(R.id.iv_anchor_follow);

        followButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the card, including the follow state, each time the
        // fragment comes back to the foreground.
        loadAnchorInfo();
    }

    private void loadAnchorInfo() {
        if (infoRequest != null) {
            // Any previous profile request is cancelled first so a late reply cannot overwrite a
            // newer one. The empty-id check comes after this, so even a skipped load cancels the
            // old request.
            infoRequest.cancel();
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anchorId)) {
            return;
        }
        infoRequest = ApiClient.getInstance().getUserInfo(userId, anchorId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the field once the request has failed, so onDestroy has nothing left to
                // cancel.
                if (infoRequest != null) {
                    infoRequest.cancel();
                    infoRequest = null;
                }

                if (error != null) {
                    showError(error);
                    Log.e(TAG, error.toString());
                }
            }

            public void handleResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                int state = response.optInt("state");
                if (state == 0) {
                    anchorInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                    if (anchorInfo != null) {
                        showAnchorInfo(anchorInfo);
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                    // A non-zero state shows the mapped message in a toast. It then reuses
                    // onErrorResponse with null, which clears the field without a second error
                    // display.
                    onErrorResponse(null);
                }
            }

        });
        ApiClient.addToQueue(infoRequest);
    }

    private void showAnchorInfo(UserInfo info) {
        // ApiClient.getAvatarUrl turns the avatar field into a full URL before loading.
        portraitView.setImageURI(ApiClient.getAvatarUrl(info.avatar));
        nameView.setText(info.nickname);
        locationView.setText(info.city);
        updateFollowIcon(info);
    }


    @Override
    public void onClick(View view) {
        if (view == followButton) {
            toggleFollow();
        }
    }

    private void toggleFollow() {
        if (followRequest != null) {
            // Cancelling a pending follow request before sending a new one means that after rapid
            // taps, only the latest request's reply is handled.
            followRequest.cancel();
        }

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anchorId)) {
            return;
        }

        followRequest = ApiClient.getInstance().followUser(userId, anchorId, new ApiListener() {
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
                    // On success the state is flipped locally rather than fetched again. With no
                    // loaded profile, the icon stays as it was.
                    if (anchorInfo != null) {
                        flipFollowState();
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

        });
        ApiClient.addToQueue(followRequest);
    }

    private void flipFollowState() {
        // Example: "0" becomes "1", while "1" or any other value, including null, becomes "0".
        if ("0".equals(anchorInfo.is_follow)) {
            anchorInfo.is_follow = "1";
        } else {
            anchorInfo.is_follow = "0";
        }
        updateFollowIcon(anchorInfo);
    }

    private void updateFollowIcon(UserInfo info) {
        // Values other than "0" and "1" leave the current icon untouched.
        if ("0".equals(info.is_follow)) {
            followButton.setImageResource(R.drawable.ic_anchor_follow);
        } else if ("1".equals(info.is_follow)) {
            followButton.setImageResource(R.drawable.ic_anchor_followed);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both requests are cancelled so their listeners no longer run against this destroyed
        // fragment.
        if (infoRequest != null) {
            infoRequest.cancel();
            infoRequest = null;
        }
        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
    }
}
