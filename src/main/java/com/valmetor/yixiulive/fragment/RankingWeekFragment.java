/*
 * Shows a weekly ranking of users, fetched for the signed-in user through
 * ApiClient.getWeeklyTicket and drawn by a RankingDayAdapter in a RecyclerView. Every resume,
 * container reload and pull-to-refresh ends in loadRanking, which cancels the call held in request
 * before queuing a new one. A response with state 0 and a nonempty list fills the adapter, an
 * empty list shows the empty view, and other states or network errors show the error view. Tapping
 * a row opens UserDetailsActivity for that user.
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
import com.valmetor.yixiulive.adapter.RankingDayAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.RankingDayInfo;
import com.valmetor.yixiulive.model.ResRankingDayInfo;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 * 周排行榜
 */
public class RankingWeekFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {

    public static final String TAG = RankingWeekFragment.class.getSimpleName();

    private ContainerLayout containerLayout;

    private RecyclerView recyclerView;

    private RankingDayAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    /**
     * The ranking call in flight, shared by loadRanking, its error callback and onDestroyView; it
     * is cleared on error and on view teardown but kept after a successful response.
     */
    private Request request;

    public static RankingWeekFragment newInstance() {
        return new RankingWeekFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ranking_week_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // When the container layout reports a reload, the ranking is requested again through
        // reload.
        containerLayout.setContentListener(new ContainerLayout.ContentListener() {
            @Override
            public void onReload(View contentView) {
                reload();
            }
        });
    }

    private void initViews() {
        containerLayout = findView(R.id.root_layout);
        recyclerView = findView(R.id.pull_recycler_view);
        refreshLayout = findView(R.id.fling_layout);
        // When the refresh layout calls onRefresh, the ranking is fetched again, the same as reload.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadRanking();
            }
        });
        // The adapter starts with null items and a fixed label string; rows appear only after a
        // successful response calls setItems.
        adapter = new RankingDayAdapter(getContextSafe(), null, "鱼丸：");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void reload() {
        loadRanking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, not just the first, so returning to this screen always requests
        // the ranking again; any earlier pending call is cancelled inside loadRanking.
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps Volley from delivering a response to callbacks that would touch
        // the views being torn down.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void loadRanking() {
        // Only one ranking call is kept: an earlier one still pending is cancelled before the new
        // one replaces it in request.
        if (request != null) {
            request.cancel();
        }
        String userId = HkApplication.getInstance().getCurrentUserId();
        // Without a current user id no request is built or queued, so the views keep whatever
        // state they had.
        if (!TextUtils.isEmpty(userId)) {
            request = ApiClient.getInstance().getWeeklyTicket(userId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the error view, stops the refresh indicator and drops the request; the
                    // error message is shown only for a non-null error.
                    containerLayout.showError();
                    refreshLayout.finishRefresh();
                    if (request != null) {
                        request.cancel();
                        request = null;
                    }
                    if (error != null) {
                        showError(error);
                    }
                }

                public void parseResponse(JSONObject jsonObject) {
                    Log.e(TAG, "ranking week onResponse: " + jsonObject);
                    // optInt returns 0 when state is missing or not a number, so such a response
                    // takes the success path.
                    int state = jsonObject.optInt("state");
                    // Any nonzero state shows the error view and ends the refresh.
                    if (state == 0) {
                        containerLayout.showContent();
                        refreshLayout.finishRefresh();
                        ResRankingDayInfo resRankingDayInfo = new ResRankingDayInfo(jsonObject.optJSONObject("data"));
                        // Items are shown only when the parsed list has at least one entry; the
                        // response's user is handed to the adapter before the list.
                        if (resRankingDayInfo != null && resRankingDayInfo.lists != null && resRankingDayInfo.lists.size() > 0) {
                            adapter.setUser(resRankingDayInfo.user);
                            adapter.setItems(resRankingDayInfo.lists, true);
                        } else {
                            containerLayout.showEmpty();
                        }
                    } else {
                        containerLayout.showError();
                        refreshLayout.finishRefresh();
                    }
                }
            });
            // Building the request does not send it; it goes out only once added to the Volley
            // queue here.
            ApiClient.addToQueue(request);
        }
    }

    @Override
    public void onItemClick(View view, int position, RankingDayInfo info) {
        UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
        // Any auth value other than "1" is passed on as "0"; info.auth must not be null, since
        // equals is called on it.
        if (info.auth.equals("1")) {
            userSimpleInfo.auth = "1";
        } else {
            userSimpleInfo.auth = "0";
        }
        userSimpleInfo.uid = info.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        // The user is passed to UserDetailsActivity under the extra key User_Detail.
        intent.putExtra("User_Detail", userSimpleInfo);
        startActivity(intent);
    }
}
