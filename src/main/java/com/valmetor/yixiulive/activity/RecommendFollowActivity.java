/*
 * Paged list of recommended users who can be opened or followed. The @BindView fields must already
 * be bound when initViews runs. onCreate wires the adapter, back button and pull-to-refresh, then
 * loads page 1 for the current user. Every reply adds users to one shared list, which is cleared
 * only by a page-1 reply, and the server's next_page value becomes the page for the next load. An
 * empty next_page turns off load-more. A follow tap sends a request and, on success, flips that
 * user's is_follow flag. onDestroy cancels the list request and the latest follow request.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.DynamicRecommendAdapter2;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.DynamicRecommendUser;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFollowActivity extends HkActivity implements View.OnClickListener,
        DynamicRecommendAdapter2.DynamicUserClickListener, OnRefreshLoadMoreListener{


    private Request followRequest;
    private Request listRequest;
    private User user;
    /**
     * Page to request next. It starts at 1, takes each reply's next_page and is reset to 1 by a
     * refresh.
     */
    private int page;
    /**
     * All users loaded across pages, handed to the adapter after every non-empty reply.
     */
    private List<DynamicRecommendUser> users;
    private DynamicRecommendAdapter2 adapter;

    @BindView(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheet;
    @BindView(R.id.root_layout)
    ContainerLayout mContainerLayout;
    @BindView(R.id.rl_head_back)
    View mHeadBack;
    @BindView(R.id.tv_head_title)
    TextView mHeadTittle;
    @BindView(R.id.pull_recycler_view)
    RecyclerView mList;
    @BindView(R.id.fling_layout)
    SmartRefreshLayout mRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_follow);
        initViews();
        bindListeners();
        initData();
        loadRecommendUsers();
    }

    private void initViews() {
        mHeadTittle.setText("推荐关注");
        mList.setLayoutManager(new LinearLayoutManager(self()));
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        adapter = new DynamicRecommendAdapter2(self(), null);
        mList.setAdapter(adapter);
        // The loading state stays until the first reply or error switches to content or to the
        // empty view.
        mContainerLayout.showLoading();
        mContainerLayout.setEmptyView(R.layout.layout_empty_view);
    }

    private void bindListeners() {
        adapter.setOnUserClickListener(this);
        mHeadBack.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
    }

    private void initData() {
        user = HkApplication.getInstance().getCurrentUser();
        page = 1;
        users = new ArrayList<>();
    }

    private void loadRecommendUsers() {
        // Cancelling first means a refresh issued during a pending load-more leaves only the
        // newest reply to be handled.
        if (listRequest != null) {
            listRequest.cancel();
        }
        ApiClient.addToQueue(listRequest = ApiClient.getInstance
                ().getRecommendTimeline(user.uid, "" + page, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mContainerLayout.showContent();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (listRequest != null) {
                    listRequest.cancel();
                    listRequest = null;
                }
                if (error != null) dealWithVolleyError(error);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    mContainerLayout.showContent();
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    JSONArray array = response.optJSONObject("data").optJSONArray("info_list");
                    // An empty page 1 shows the empty view. An empty later page returns with the
                    // list and page unchanged, so the next load-more asks for the same page again.
                    if (array == null || array.length() == 0) {
                        if (page == 1) {
                            mContainerLayout.showEmpty();
                        }
                        return;
                    }
                    // Clearing only for page 1 makes a refresh replace the list, while load-more
                    // appends to it.
                    if (page == 1) {
                        users.clear();
                    }
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        DynamicRecommendUser user = gson.fromJson(array.optJSONObject(i).toString
                                (), DynamicRecommendUser.class);
                        // Every user starts as not followed, whatever the server sent. Position is
                        // the index within this reply only, so the first user of page 2 also gets
                        // position 0.
                        user.is_follow = "0";
                        user.position = i;
                        users.add(user);
                    }

                    if (users.size() != 0) {
                        mContainerLayout.showContent();
                    }
                    adapter.setItems(users, true);

                    // For example, next_page "3" sets page to 3 for the next load-more. An empty
                    // value marks that no more data exists and leaves page unchanged.
                    String nextPage = response.optJSONObject("data").optString("next_page");
                    if (StringUtils.isEmpty(nextPage)) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        page = Integer.parseInt(nextPage);
                    }
                } else {
                    // Error
                    String message = StateCodeMessages.getErrorMessage(state,
                            getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    // Reuses the error path to leave the loading state, finish refresh and
                    // load-more and clear listRequest, without a second error message.
                    onErrorResponse(null);
                }
            }
        }));
    }

    // Load more: fetch the next page
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page already holds the next page from the previous reply, so no increment is needed
        // here.
        loadRecommendUsers();
    }

    // Refresh: start again from the first page
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // Re-enables load-more after an earlier reply marked that no more data exists.
        mRefreshLayout.setNoMoreData(false);
        loadRecommendUsers();
    }

    @Override
    public void onClick(View v) {
        if (v == mHeadBack) {
            finish();
        }
    }
    @Override
    public void onUserClick(Context context, View view, int position, DynamicRecommendUser user) {
        Intent intent = new Intent(this, UserDetailsActivity.class);
        // The whole clicked user object is passed to the details screen under the "User_Detail"
        // key.
        intent.putExtra("User_Detail", user);
        startActivity(intent);
    }

    @Override
    public void onFollowClick(View view, int position, DynamicRecommendUser user) {
        followUser(user);
    }

    private void followUser(final DynamicRecommendUser targetUser) {
        // A one-element array lets the listener refer to its own request, because the request
        // exists only after the call returns and a captured local must be effectively final.
        final Request[] thisRequest = new Request[1];
        ApiClient.addToQueue(followRequest = thisRequest[0] = ApiClient.getInstance().followUser(this.user.uid,
                targetUser.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // followRequest is cleared only if it still points at this request, so a failure
                // of an older follow does not cancel a newer one.
                if (followRequest != null && followRequest == thisRequest[0]) {
                    followRequest.cancel();
                    followRequest = null;
                }
                if (error != null) dealWithVolleyError(error);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    // The flag is toggled locally rather than read from the reply: "0" becomes
                    // "1", and any other value becomes "0".
                    if ("0".equals(targetUser.is_follow)) {
                        targetUser.is_follow = "1";
                    } else {
                        targetUser.is_follow = "0";
                    }
                    // The whole list is redrawn because the row position of the target user is not
                    // tracked here.
                    adapter.notifyDataSetChanged();
                } else {
                    // Error
                    String message = StateCodeMessages.getErrorMessage(state,
                            getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }
        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
    }
}
