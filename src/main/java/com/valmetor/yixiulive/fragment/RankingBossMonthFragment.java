/*
 * Shows the monthly consumption ranking for the logged-in user in a pull-to-refresh list. On
 * resume, on a pull gesture and on the container's reload action, requestData cancels the previous
 * request and builds a getMonthlyConsume request for the current uid. It then queues that request.
 * Its JSON reply either fills the adapter or switches the ContainerLayout to its content, empty or
 * error view. The request field is shared by these paths and is cancelled when the view is
 * destroyed, and a tapped row opens UserDetailsActivity.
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

public class RankingBossMonthFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {
    public static final String TAG = RankingBossMonthFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private RankingDayAdapter adapter;
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * No arguments are needed.
     */
    public static RankingBossMonthFragment newInstance() {
        return new RankingBossMonthFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses layout_ranking_week_fragment. The ids looked up in initViews must exist in that
        // layout.
        return inflater.inflate(R.layout.layout_ranking_week_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registered after initViews has assigned containerLayout. The reload action runs the
        // request again.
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
        // Pulling to refresh re-requests, and every outcome calls finishRefresh to stop the
        // spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                requestData();
            }
        });

        // The list starts empty with a fixed label string. Row taps come back to onItemClick.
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
        // Requests fresh data on every resume.
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request in flight so Volley does not deliver its reply to destroyed views.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Single active request. requestData cancels the old one before assigning the new one.
     */
    private Request request;
    private void requestData() {
        if (request != null) {
            request.cancel();
        }
        String uid = HkApplication.getInstance().getCurrentUserId();
        // An empty login uid skips the request and only ends the refresh.
        if (!TextUtils.isEmpty(uid)){
            // Only builds the request. addToQueue sends it.
            request =  ApiClient.getInstance().getMonthlyConsume(uid,new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the error view and stops the spinner, then clears request. The
                    // showError message only appears for a non-null error.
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
                    // A missing "state" reads as 0 and so counts as success. Other values show
                    // the error view.
                    int state = obj.optInt("state");
                    if (state==0){
                        containerLayout.showContent();
                        refreshLayout.finishRefresh();
                        // A missing "data" object reaches the constructor as null.
                        ResRankingDayInfo info = new ResRankingDayInfo(obj.optJSONObject("data"));
                        // A null or empty list shows the empty view. Otherwise the adapter gets
                        // the user and the list.
                        if (info!=null && info.lists!=null && info.lists.size()>0){
                            adapter.setUser(info.user);
                            adapter.setItems(info.lists,true);
                        }else {
                            containerLayout.showEmpty();
                        }
                    } else {
                        // A non-zero state is handled here, not through onErrorResponse, so no
                        // error message appears and request keeps its reference.
                        containerLayout.showError();
                        refreshLayout.finishRefresh();
                    }
                }
            });
            ApiClient.addToQueue(request);
        } else {
            refreshLayout.finishRefresh();
        }

    }

    /**
     * Builds a UserSimpleInfo with uid and an auth of "1" or, for any other value, "0", and opens
     * UserDetailsActivity with it under "User_Detail". A null auth throws on equals.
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
