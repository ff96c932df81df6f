/*
 * Shows one ranking list of gift senders and opens a sender's profile when a row is tapped. The
 * type and id stored by newInstance are read back in onViewCreated, which sets up the list with an
 * empty adapter and starts loadRank; a successful response fills the adapter. The request in
 * flight is kept so onDestroy can cancel it.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.GiftRankAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.ResGiftRank;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

/**
 * A page of the live-room ranking (LiveRankDialogFragment). The rank type is stored under
 * KEY_RANK_TYPE and the id it ranks under KEY_RANK_ID: TYPE_GROUP ranks the gifts sent in a room
 * group, TYPE_WEEKLY / TYPE_MONTHLY the gifts sent to an anchor in the week or month.
 */
public class LiveRankFragment extends HkFragment implements GiftRankAdapter.OnRankItemClickListener {

    public static final String KEY_RANK_TYPE = "key_group_id";
    public static final String KEY_RANK_ID = "key_host_id";

    public static final String TYPE_GROUP = "group";
    public static final String TYPE_WEEKLY = "weekly";
    public static final String TYPE_MONTHLY = "monthly";

    private GiftRankAdapter adapter;
    /**
     * The last queued request, held only so onDestroy can cancel it; set back to null once
     * cancelled.
     */
    private Request rankRequest;

    public static LiveRankFragment newInstance(String rankType, String id) {
        Bundle args = new Bundle();
        args.putString(KEY_RANK_TYPE, rankType);
        args.putString(KEY_RANK_ID, id);
        LiveRankFragment fragment = new LiveRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_rank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_live_rank);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        // Starts with no rows; the list fills when loadRank's response arrives.
        adapter = new GiftRankAdapter(getContextSafe(), null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Expects the arguments set by newInstance.
        loadRank(getArguments().getString(KEY_RANK_TYPE), getArguments().getString(KEY_RANK_ID));
    }

    private void loadRank(String type, String id) {
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                // Only state 0 is read; any other state, or a null result from JsonUtils, leaves
                // the list as it was.
                if (json.optInt("state") == 0) {
                    ResGiftRank rank = JsonUtils.fromJson(json.optString("data"), ResGiftRank.class);
                    if (rank != null) {
                        adapter.setRankList(rank.user_list);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to showError and the list keeps its rows.
                showError(error);
            }
        };
        // Any type other than weekly or monthly, including null and TYPE_GROUP, falls through to
        // the group ranking; for example newInstance(TYPE_MONTHLY, uid) ends in
        // getMonthlySendRanking(uid, listener).
        if (TYPE_WEEKLY.equals(type)) {
            rankRequest = ApiClient.getInstance().getWeeklySendRanking(id, listener);
        } else if (TYPE_MONTHLY.equals(type)) {
            rankRequest = ApiClient.getInstance().getMonthlySendRanking(id, listener);
        } else {
            rankRequest = ApiClient.getInstance().getGroupSendRanking(id, listener);
        }
        ApiClient.addToQueue(rankRequest);
    }

    @Override
    public void onItemClick(View view, UserRank rank, int position) {
        // Only uid and auth are copied; auth goes through String.valueOf, so an auth of 1 is
        // passed as "1".
        UserSimpleInfo user = new UserSimpleInfo();
        user.uid = rank.uid;
        user.auth = String.valueOf(rank.auth);
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", user);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // A cancelled Volley request delivers no response, so the listener cannot touch the
        // adapter after the fragment is destroyed.
        if (rankRequest != null) {
            rankRequest.cancel();
            rankRequest = null;
        }
        super.onDestroy();
    }
}
