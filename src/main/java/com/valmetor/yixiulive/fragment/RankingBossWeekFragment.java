/*
 * Fetches a weekly consumption ranking for the current user id and shows it in a pull-to-refresh
 * list, opening a user detail screen when a row is tapped. Views are wired in onViewCreated. After
 * that, onResume, a pull on the refresh layout and the container's reload action all end in
 * loadData. loadData keeps the single getWeeklyConsume request in the request field so a later
 * load or onDestroyView can cancel it. The reply moves the container between content, empty and
 * error states.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class RankingBossWeekFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {

    public final static String TAG = RankingBossWeekFragment.class.getSimpleName();
    private RankingDayAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ContainerLayout containerLayout;
    /**
     * Last request handed to the queue. It is null before any load and after an error reply or
     * onDestroyView, but stays set after a successful reply.
     */
    private Request request;

    public static RankingBossWeekFragment newInstance() {
        return new RankingBossWeekFragment();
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
        // The container's reload action goes through refreshData, the same entry point onResume
        // uses, so both share loadData's cancel-then-send behaviour.
        containerLayout.setContentListener(new ContainerLayout.ContentListener() {
            @Override
            public void onReload(View view) {
                refreshData();
            }
        });
    }

    private void initViews() {
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        // onRefresh reloads through loadData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // The adapter starts with no items (null) and a fixed label string as its third argument;
        // rows only arrive through setItems in handleResponse.
        adapter = new RankingDayAdapter(getContextSafe(), null, "鱼丸：");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void refreshData() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the resumed state sends a new request, so the ranking is fetched again
        // even when rows are already on screen.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The held request is passed to cancel() and dropped with the view, so a recreated view starts
        // with no request in the field.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Only one request is held at a time. Any earlier one goes through cancel() before a new one
     * replaces the field.
     */
    private void loadData() {
        // Volley delivers nothing for a cancelled request, so a slow reply to an earlier load
        // cannot overwrite the views after a newer one starts.
        if (request != null) {
            request.cancel();
        }

        String userId = HkApplication.getInstance().getCurrentUserId();
        // With a null or empty user id nothing is queued, and the field still refers to the
        // request cancelled above, if there was one.
        if (!TextUtils.isEmpty(userId)) {
            request = ApiClient.getInstance().getWeeklyConsume(userId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error path: the error view, finishRefresh() as on success, then the field is cleared so
                    // the next load starts fresh.
                    containerLayout.showError();
                    refreshLayout.finishRefresh();
                    if (request != null) {
                        request.cancel();
                        request = null;
                    }
                    if (error != null) {
                        // showError gets the VolleyError only when it is non-null; the container
                        // has already switched to its error state either way.
                        showError(error);
                    }
                }

                public void handleResponse(JSONObject jsonObject) {
                    // optInt yields 0 when "state" is missing or not a number, so such a reply is
                    // handled as success. Any nonzero state shows the error view.
                    int state = jsonObject.optInt("state");
                    if (state == 0) {
                        containerLayout.showContent();
                        refreshLayout.finishRefresh();
                        // optJSONObject yields null when "data" is absent or not a JSON object,
                        // and that null is what the ResRankingDayInfo constructor receives.
                        ResRankingDayInfo info = new ResRankingDayInfo(jsonObject.optJSONObject("data"));
                        // New rows are applied only when the list has at least one entry. An empty
                        // or missing list leaves the adapter as it was and switches the container
                        // to its empty state, replacing the showContent call just above.
                        if (info != null && info.lists != null && info.lists.size() > 0) {
                            adapter.setUser(info.user);
                            adapter.setItems(info.lists, true);
                        } else {
                            containerLayout.showEmpty();
                        }
                    } else {
                        containerLayout.showError();
                        refreshLayout.finishRefresh();
                    }
                }
            });
            // The field is assigned before queueing, so the error callback and the next loadData
            // or onDestroyView can reach this request.
            ApiClient.addToQueue(request);
        }
    }

    @Override
    public void onItemClick(View view, int position, RankingDayInfo data) {
        UserSimpleInfo info = new UserSimpleInfo();
        if (data.auth.equals("1")) {
            info.auth = "1";
        } else {
            info.auth = "0";
        }
        // Only auth and uid are set on the UserSimpleInfo handed to UserDetailsActivity under the
        // "User_Detail" extra.
        info.uid = data.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", info);
        startActivity(intent);
    }
}
