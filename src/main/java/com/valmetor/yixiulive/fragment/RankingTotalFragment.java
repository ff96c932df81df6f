/*
 * Loads the current user's all-time ranking through ApiClient.getTotalTicket into a
 * pull-to-refresh list and opens a user's detail screen on a row tap. onViewCreated wires the
 * views. Each resume, pull gesture and container reload then runs loadData. loadData keeps one
 * Volley request in the request field and parses the JSON reply into a ResRankingDayInfo for
 * RankingDayAdapter. The ContainerLayout shows content, empty or error from that reply, and
 * onDestroyView cancels any request that is still pending.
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

public class RankingTotalFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {

    public static final String TAG = RankingTotalFragment.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RankingDayAdapter adapter;
    private ContainerLayout contentLayout;
    /**
     * Holds the latest call from loadData. It is set to null on error and in onDestroyView, so
     * later code skips calling cancel() on it.
     */
    private Request request;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must provide the root_layout, pull_recycler_view and fling_layout
        // ids that initViews looks up.
        return inflater.inflate(R.layout.layout_ranking_total_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews assigns contentLayout, so it must run before the listener is attached.
        initViews();

        // Reload from the container takes the same path as onResume and the pull gesture.
        contentLayout.setContentListener(new ContainerLayout.ContentListener() {
            @Override
            public void onReload(View view) {
                reload();
            }
        });
    }

    private void initViews() {
        // All four view fields are read by the loadData callbacks and must be set before onResume
        // runs the first fetch.
        contentLayout = (ContainerLayout) findView(R.id.root_layout);

        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);

        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        // The pull gesture calls loadData directly; finishRefresh is called on every reply path to
        // end the indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
            }
        });

        // Starts with a null list and a fixed label string; rows only come from setItems on the
        // success path.
        adapter = new RankingDayAdapter(getContextSafe(), null, "鱼丸：");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // This fragment receives row taps in onItemClick.
        adapter.setOnItemClickListener(this);
    }

    /**
     * Common entry for onResume and the container reload; it only forwards to loadData.
     */
    private void reload() {
        loadData();
    }

    /**
     * Calls cancel() on any earlier request before starting a new one. With no current user id, nothing
     * is queued and the views stay as they are.
     */
    private void loadData() {
        // Cancelling first prevents an older reply from overwriting newer data. Without a uid the
        // field is not replaced and still refers to the cancelled request.
        if (request != null) {
            request.cancel();
        }

        // TextUtils.isEmpty treats a null id and "" alike, and either one skips the fetch.
        String uid = HkApplication.getInstance().getCurrentUserId();
        if (!TextUtils.isEmpty(uid)) {
            // The request is stored in the field before it is queued, so the field is set before
            // any callback runs.
            request = ApiClient.getInstance().getTotalTicket(uid, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    // The cast expects the all-time endpoint to deliver a JSONObject to
                    // onResponse.
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached for network failures; a non-zero state is handled inside
                    // handleResponse and never comes here.
                    contentLayout.showError();
                    refreshLayout.finishRefresh();
                    // Clearing the field here keeps onDestroyView and the next loadData from
                    // calling cancel() on this request again.
                    if (request != null) {
                        request.cancel();
                        request = null;
                    }

                    // showError runs only when Volley passes a real error.
                    if (error != null) {
                        showError(error);
                    }
                }

                public void handleResponse(JSONObject response) {
                    // optInt yields 0 when "state" is missing or not a number, so a reply like {}
                    // counts as success. Any other state shows the error view and ends the refresh.
                    int state = response.optInt("state");
                    // Example: {"state":0,"data":{...}} with twenty rows fills the list, and
                    // {"state":4} takes the else branch.
                    if (state == 0) {
                        // Content is shown before the rows are checked, so an empty reply switches
                        // to content and then to the empty view.
                        contentLayout.showContent();
                        refreshLayout.finishRefresh();

                        ResRankingDayInfo info = new ResRankingDayInfo(response.optJSONObject("data"));

                        // An empty result skips setItems, so rows from an earlier load remain in
                        // the adapter.
                        if (info != null && info.lists != null && info.lists.size() > 0) {
                            adapter.setUser(info.user);
                            adapter.setItems(info.lists, true);
                        } else {
                            contentLayout.showEmpty();
                        }
                    } else {
                        // Here the request field keeps its value and showError is not called.
                        contentLayout.showError();
                        refreshLayout.finishRefresh();
                    }
                }
            });

            // The request is only sent once it has been queued here.
            ApiClient.addToQueue(request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a fresh fetch on each resume, including after returning from UserDetailsActivity.
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is dropped after cancel(), so a later loadData does not call cancel() on this request
        // again.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onItemClick(View view, int position, RankingDayInfo item) {
        // Only auth and uid are carried over; the view and position arguments are unused.
        UserSimpleInfo info = new UserSimpleInfo();

        // Only the exact string "1" is kept; any other auth value, such as "2" or "", becomes "0".
        if (item.auth.equals("1")) {
            info.auth = "1";
        } else {
            info.auth = "0";
        }
        info.uid = item.uid;

        // The info reaches UserDetailsActivity as a single extra under the "User_Detail" key.
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", info);
        startActivity(intent);
    }
}
