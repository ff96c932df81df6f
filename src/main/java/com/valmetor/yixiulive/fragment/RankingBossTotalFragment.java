/*
 * Shows the all-time consumption ranking for the logged-in user in a list with pull-to-refresh. On
 * resume, on a pull gesture and on the container's reload action, requestData cancels the previous
 * request. It then builds and queues getTotalConsume for the current uid. The JSON reply either
 * fills the adapter or switches the ContainerLayout to its content, empty or error view. The
 * shared request field is cancelled and cleared in onPause, and a tapped row opens
 * UserDetailsActivity.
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

public class RankingBossTotalFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {
    public static final String TAG = RankingBossTotalFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private RankingDayAdapter adapter;
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses layout_ranking_total_fragment, which must hold the ids that initViews looks up.
        return inflater.inflate(R.layout.layout_ranking_total_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Assigned after initViews sets containerLayout. The reload action repeats the request.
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
        // Each pull gesture starts a new request.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                requestData();
            }
        });

        // The adapter starts with no items and a fixed label string. This fragment handles its row
        // clicks.
        adapter = new RankingDayAdapter(getContextSafe(), null,"鱼丸：");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void reloadData() {
        requestData();
    }

    /**
     * Only the latest request is kept. requestData cancels the previous one first.
     */
    private Request request;
    private void requestData() {
        if (request != null) {
            request.cancel();
        }
        String uid = HkApplication.getInstance().getCurrentUserId();
        // Nothing is requested when no uid is logged in.
        if (!TextUtils.isEmpty(uid)){
            // Built here and sent by addToQueue below.
            request =  ApiClient.getInstance().getTotalConsume(uid,new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the error view and ends both the refresh and load-more states, then
                    // clears request. A message only appears for a non-null error.
                    containerLayout.showError();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (request != null) {
                        request.cancel();
                        request = null;
                    }
                    if (error != null) {
                        showError(error);
                    }
                }

                public void handleResponse(JSONObject obj) {
                    // optInt gives 0 for a missing "state", which counts as success here. Any
                    // other value is handled as an error.
                    int state = obj.optInt("state");
                    if (state==0){
                        containerLayout.showContent();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // If "data" is missing, optJSONObject passes null to the constructor.
                        ResRankingDayInfo info = new ResRankingDayInfo(obj.optJSONObject("data"));
                        // A null or empty list shows the empty view. Otherwise the user and the
                        // list go to the adapter.
                        if (info!=null && info.lists!=null && info.lists.size()>0){
                            adapter.setUser(info.user);
                            adapter.setItems(info.lists,true);
                        }else {
                            containerLayout.showEmpty();
                        }
                    } else {
                        // A non-zero state goes through the error path with a null error. It shows
                        // the error view without a message.
                        onErrorResponse(null);
                    }
                }
            });
            ApiClient.addToQueue(request);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume issues a new request, since onPause cancelled the last one.
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps the reply from arriving while the fragment is in the
        // background.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Opens UserDetailsActivity with a UserSimpleInfo holding uid and an auth of "1" or, for any
     * other value, "0". A null auth throws on equals.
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
