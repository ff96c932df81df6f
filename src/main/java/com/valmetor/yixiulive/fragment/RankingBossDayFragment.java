/*
 * Shows the daily consumption ranking for the logged-in user in a pull-to-refresh list.
 * requestData runs on resume, on a pull gesture and on the container's reload action. It cancels
 * the earlier request, then builds a getDailyConsume request for the current uid and queues it.
 * The JSON reply either fills the adapter or switches the ContainerLayout to its content, empty or
 * error view. One request field is shared by all these paths and is cancelled when the view is
 * destroyed. Tapping a row opens UserDetailsActivity.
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

public class RankingBossDayFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {
    public static final String TAG = RankingBossDayFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private RankingDayAdapter adapter;
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * The fragment reads no arguments, so none are set.
     */
    public static RankingBossDayFragment newInstance() {
        return new RankingBossDayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ranking_day_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Set after initViews, because containerLayout is only assigned there. The container's
        // reload action runs the request again.
        containerLayout.setContentListener(new ContainerLayout.ContentListener() {
            @Override
            public void onReload(View contentView) {
                reloadData();
            }
        });
    }

    private void initViews() {
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        // A pull gesture requests again. Every path through requestData calls finishRefresh, so
        // the spinner always stops.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                requestData();
            }
        });

        // The adapter starts with no items and a fixed label string. This fragment is its item
        // click listener.
        adapter = new RankingDayAdapter(getContextSafe(), null, "鱼丸：");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void reloadData() {
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so returning from UserDetailsActivity refreshes the list.
        reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a request still in flight, so Volley does not deliver its callbacks to a
        // fragment whose views are gone.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Latest request only. requestData cancels the previous one before replacing it, so
     * overlapping pulls leave a single request active.
     */
    private Request request;

    private void requestData() {
        if (request != null) {
            request.cancel();
        }
        String uid = HkApplication.getInstance().getCurrentUserId();
        // Without a logged-in uid, no request is made, and only the refresh spinner is stopped.
        if (!TextUtils.isEmpty(uid)){
            // The request is only built here. addToQueue below sends it.
            request =  ApiClient.getInstance().getDailyConsume(uid,new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the error view and stops the spinner, then clears request so a later
                    // requestData does not cancel a finished one. A null error, as passed for a
                    // non-zero state, shows no error message.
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

                public void handleResponse(JSONObject obj) {
                    // optInt yields 0 when "state" is missing, so a missing state is handled as
                    // success. A non-zero state shows the error view.
                    int state = obj.optInt("state");
                    if (state==0){
                        containerLayout.showContent();
                        refreshLayout.finishRefresh();
                        // If "data" is missing, optJSONObject yields null, and that null is passed
                        // to the ResRankingDayInfo constructor.
                        ResRankingDayInfo info = new ResRankingDayInfo(obj.optJSONObject("data"));
                        // A null or empty list switches to the empty view. Otherwise the user and
                        // the list both go to the adapter.
                        if (info.lists!=null && info.lists.size()>0){
                            adapter.setUser(info.user);
                            adapter.setItems(info.lists,true);
                        }else {
                            containerLayout.showEmpty();
                        }
                    } else {
                        // A non-zero state reuses the error path with a null error. For example,
                        // state 1 shows the error view and stops the spinner without a message.
                        onErrorResponse(null);
                    }
                }
            });
            ApiClient.addToQueue(request);
        } else {
            refreshLayout.finishRefresh();
        }

    }

    /**
     * Passes only uid and an auth of "1" or "0" to UserDetailsActivity under "User_Detail". A null
     * itemInfo.auth throws on equals.
     */
    @Override
    public void onItemClick(View view, int position, RankingDayInfo itemInfo) {
        UserSimpleInfo userInfo = new UserSimpleInfo();
        if (itemInfo.auth.equals("1")) {
            userInfo.auth = "1" ;
        } else {
            userInfo.auth = "0" ;
        }
        userInfo.uid = itemInfo.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", userInfo);
        startActivity(intent);
    }
}
