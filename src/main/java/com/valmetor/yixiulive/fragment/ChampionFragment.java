/*
 * Shows a ranking list fetched from ApiClient for the current user with the argument "3",
 * reloading on every resume and when the container's reload control is tapped. loadRanking cancels
 * any pending call before issuing a new one and keeps the latest in the request field, which
 * onDestroy and the error path cancel and clear. The response's state field picks between filling
 * RankingAdapter, showing the empty view, or toasting a mapped message and switching to the error
 * view. Avatar and mentor taps both open UserDetailsActivity for the tapped uid.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.RankingAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.RankingInfo;
import com.valmetor.yixiulive.model.ResRankingInfo;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.view.widget.ContainerLayout;

import org.json.JSONObject;

public class ChampionFragment extends HkFragment implements RankingAdapter.RankingClickListener {
    public static final String TAG = ChampionFragment.class.getSimpleName();
    private ContainerLayout containerLayout;
    private RecyclerView recyclerView;
    private RankingAdapter adapter;
    /**
     * Latest in-flight ranking call; null when none has been sent, after an error, or after
     * destruction.
     */
    private Request request;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_champion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no items; rows arrive through setItems after a successful load.
        adapter = new RankingAdapter(getContextSafe(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        containerLayout.setContentListener(new ContainerLayout.ContentListener() {
            @Override
            public void onReload(View view) {
                loadRanking();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here refreshes the list each time the user returns to this screen, not just on
        // first show.
        loadRanking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void loadRanking() {
        // Cancelling the previous call keeps an older response from arriving after a newer request
        // has been sent.
        if (request != null) {
            request.cancel();
        }
        String uid = HkApplication.getInstance().getCurrentUserId();
        // With no current uid nothing is requested and the container keeps whatever it last
        // showed.
        if (!TextUtils.isEmpty(uid)) {
            request = ApiClient.getInstance().getRankingList(uid, "3", new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    onSuccess((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Also reached with a null error from onSuccess when state is non-zero; then
                    // only the error view and request cleanup run, while a real Volley error also
                    // goes to showError.
                    containerLayout.showError();
                    if (request != null) {
                        request.cancel();
                        request = null;
                    }
                    if (error != null) {
                        showError(error);
                    }
                }

                // A helper of this listener rather than an ApiListener method, reached from
                // onResponse after casting the response to JSONObject.
                public void onSuccess(JSONObject response) {
                    Log.e(TAG, response.toString());
                    containerLayout.showContent();
                    // optInt reads a missing state as 0, so such a response takes the success
                    // branch.
                    int state = response.optInt("state");
                    if (state == 0) {
                        ResRankingInfo rankingInfo = new ResRankingInfo(response.optJSONObject("data"));
                        // A data object without a list, or with zero items, shows the empty view
                        // and leaves the adapter's previous rows in place.
                        if (rankingInfo == null ||
                                rankingInfo.lists == null || rankingInfo.lists.size() <= 0) {
                            containerLayout.showEmpty();
                        } else {
                            adapter.setItems(rankingInfo.lists, true);
                        }
                    } else {
                        // Non-zero states are mapped to a message for the toast, then
                        // onErrorResponse(null) switches to the error view and drops the request.
                        String error = StateCodeMessages.getErrorMessage(state, getAppContext());
                        HkToast.create(getContextSafe(), error, HkToast.Duration.SHORT).show();
                        onErrorResponse(null);
                    }
                }
            });
            ApiClient.addToQueue(request);
        }
    }

    @Override
    public void onAvatarClick(View v, int position, RankingInfo ranking) {
        // Only uid and auth "1" are filled in; the detail screen receives this UserSimpleInfo
        // under the "User_Detail" extra.
        UserSimpleInfo user = new UserSimpleInfo();
        user.auth = "1";
        user.uid = ranking.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", user);
        startActivity(intent);
    }

    @Override
    public void onTeacherClick(View v, int position, RankingInfo ranking) {
        // Same as the avatar tap, but opens the profile for the row's mentor_uid instead of its
        // uid.
        UserSimpleInfo user = new UserSimpleInfo();
        user.auth = "1";
        user.uid = ranking.mentor_uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", user);
        startActivity(intent);
    }
}
