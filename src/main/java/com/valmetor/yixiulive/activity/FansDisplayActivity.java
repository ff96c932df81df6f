/*
 * Shows a paged list of fans for the current user, with the list kind taken from the fans_display
 * extra, and lets the user open a profile or toggle following. onCreate reads the current user,
 * wires the RecyclerView to FansAdapter and a scroll listener, and then loads page 1. Later pages
 * are requested when the last row becomes fully visible, and each reply is added through the
 * adapter and advances nextPage from the server's next_page. fansRequest and followRequest hold
 * pending requests so they can be replaced, and onDestroy cancels both.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.FansAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ResUserSimpleInfo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class FansDisplayActivity extends HkActivity implements View.OnClickListener, FansAdapter.UserItemListener {
    public static final String TAG = FansDisplayActivity.class.getSimpleName();
    private  TextView emptyView;
    private RecyclerView fansList;
    private RelativeLayout headBackLayout;
    private TextView titleView;



    private User user;
    private FansAdapter fansAdapter;
    /**
     * Only one page request is live at a time, because loadFans cancels this one before queueing
     * the next.
     */
    private Request fansRequest;
    /**
     * Passed unchanged to getFansList; it is null when the launching intent did not set
     * fans_display.
     */
    private String fansDisplayType;
    /**
     * Page number sent with the next request; it starts at 1 and advances only when a reply
     * contains users.
     */
    private int nextPage = 1;
    private Request followRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any of its drawee views are inflated or loaded, so
        // this runs before setContentView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_fans_display);
        // Must come before the loadFans call at the end of onCreate, because loadFans does nothing
        // while user is null.
        loadUser();
        initViews();

        fansDisplayType = getIntent().getStringExtra("fans_display");
        fansList.setLayoutManager(new LinearLayoutManager(self()));

        // Created with null data; rows arrive later through setData.
        fansAdapter = new FansAdapter(self(), null);
        fansAdapter.setUserItemListener(this);
        fansList.setAdapter(fansAdapter);
        fansList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // On every scroll state change, the next page is requested if the last row (position
            // itemCount - 1) is completely visible, so with 20 rows position 19 must be fully
            // shown. Since loadFans cancels the previous request, repeated triggers before a reply
            // keep only the newest.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (lastCompletelyVisibleItemPosition == (itemCount - 1)) {
                    loadFans();
                }
            }
        });

        headBackLayout.setOnClickListener(this);

        loadFans();
    }


    /**
     * Does nothing without a current user. Any earlier fans request is passed to cancel() first.
     */
    private void loadFans() {
        if (fansRequest != null) {
            fansRequest.cancel();
        }
        if (user != null) {
            Request request = ApiClient.getInstance().getFansList(user.uid, fansDisplayType, nextPage, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    loadFans((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (fansRequest != null) {
                        fansRequest.cancel();
                        fansRequest = null;
                    }
                    if (error != null) {
                        dealWithVolleyError(error);
                    }
                }

                private void loadFans(JSONObject json) {
                    int state = json.optInt("state");
                    if (state == 0) {
                        String data = json.optString("data");
                        ResUserSimpleInfo resUserSimpleInfo = JsonUtils.fromJson(data, ResUserSimpleInfo.class);
                        // Only the first page can show the empty view; an empty later page just
                        // leaves the list as it is.
                        if (nextPage == 1 && (resUserSimpleInfo.user_list == null || resUserSimpleInfo.user_list.size() == 0)) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        if (resUserSimpleInfo.user_list != null && resUserSimpleInfo.user_list.size() > 0) {
                            // A missing or empty list leaves nextPage unchanged, so reaching the
                            // bottom again asks for the same page.
                            nextPage = resUserSimpleInfo.next_page;
                            fansAdapter.setData(resUserSimpleInfo.user_list, false);
                        }

                    } else {  // 错误处理
                        String errMsg = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                        HkToast.create(self(), errMsg, HkToast.Duration.SHORT).show();
                        // Goes through the error path with null so that the stored request is
                        // dropped without calling dealWithVolleyError.
                        onErrorResponse(null);
                    }
                }
            });
            ApiClient.addToQueue(request);
            fansRequest = request;
        }


    }


    /**
     * If no user is signed in, user stays null and loadFans never sends a request.
     */
    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }


    private void initViews() {
        headBackLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        fansList = (RecyclerView) findView(R.id.rv_fans_display);
        emptyView = (TextView) findView(R.id.tv_fans_display_nobody);
        titleView.setText("粉丝");
    }

    @Override
    public void onUserClick(Context context, View view, int position, UserSimpleInfo userSimpleInfo) {
        //查看详细资料
        Intent intent = new Intent(FansDisplayActivity.this, UserDetailsActivity.class);
        intent.putExtra("User_Detail",userSimpleInfo);
        startActivity(intent);
    }

    @Override
    public void onFollowClick(View view, int position, UserSimpleInfo userSimpleInfo) {
        toggleFollow(position, userSimpleInfo);
    }

    /**
     * Sends a follow request for the clicked user and, on success, flips that row's is_follow
     * locally. thisRequest is a one-element array because the listener is built before the request
     * exists; filling it afterwards lets the listener recognise its own request.
     */
    private void toggleFollow(int position, UserSimpleInfo userSimpleInfo) {
        final Request[] thisRequest = new Request[1];
        Request request = ApiClient.getInstance().followUser(user.uid, userSimpleInfo.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                toggleFollow((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears followRequest only while it still refers to this call, so a late failure
                // of an older follow request cannot cancel a newer one.
                if (followRequest != null && followRequest == thisRequest[0]) {
                    followRequest.cancel();
                    followRequest = null;
                }
                if (error != null) {
                    dealWithVolleyError(error);
                }
            }

            private void toggleFollow(JSONObject json) {
                int state = json.optInt("state");
                if (state == 0) {
                    // Any value other than "0" counts as followed and becomes "0", and the whole
                    // list is then redrawn.
                    if ("0".equals(userSimpleInfo.is_follow)) {
                        userSimpleInfo.is_follow = "1";
                    } else {
                        userSimpleInfo.is_follow = "0";
                    }
                    fansAdapter.notifyDataSetChanged();
                } else {
                    String errMsg = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), errMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        thisRequest[0] = request;
        ApiClient.addToQueue(request);
        // Each toggle overwrites this field without cancelling the previous request, so onDestroy
        // cancels only the newest one.
        followRequest = request;
    }

    @Override
    public void onClick(View v) {
        if (v == headBackLayout) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are passed to cancel() and dropped so no callback reaches the finished
        // activity.
        super.onDestroy();
        if (fansRequest !=null){
            fansRequest.cancel();
            fansRequest = null;
        }
        if (followRequest!=null){
            followRequest.cancel();
            followRequest = null;
        }
    }
}
