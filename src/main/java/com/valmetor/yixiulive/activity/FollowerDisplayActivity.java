/*
 * Shows a paged list of the users the current user follows, where each row can open a profile or
 * toggle following. onCreate wires FansAdapter, which calls back into onUserClick and
 * onFollowClick, and fetches page one. A scroll listener then asks for the next page whenever the
 * last row is fully visible, and only a server response advances nextPage. Two Volley requests are
 * kept in fields, one for page loads and one for the latest follow toggle. Both are cancelled in
 * onDestroy.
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

/**
 * 关注粉丝列表
 */
public class FollowerDisplayActivity extends HkActivity implements View.OnClickListener, FansAdapter.UserItemListener {

    public static final String LOG_TAG =FollowerDisplayActivity.class.getSimpleName();

    private FansAdapter adapter;
    private User user;
    private Request followRequest;
    private Request toggleRequest;

    private RecyclerView recyclerView;

    /**
     * Page number sent with the next list request. It starts at 1 and is replaced by the server's
     * next_page after each non-empty page.
     */
    private int nextPage = 1;
    private TextView emptyView;
    private RelativeLayout backLayout;
    private TextView titleView;
    /**
     * Taken from the "follower_display" extra and passed to the API as the list selector. Without
     * it, loadFollowers sends nothing.
     */
    private String displayTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);

        setContentView(R.layout.activity_user_display);

        loadUser();
        initViews();
        // Read before the first loadFollowers call below, which returns early when the target or
        // user is missing.
        displayTarget = getIntent().getStringExtra("follower_display");

        recyclerView.setLayoutManager(new LinearLayoutManager(self()));
        adapter = new FansAdapter(self(), null);
        adapter.setUserItemListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Loads more when scrolling changes state and the last fully visible row is the
                // last item, e.g. 20 rows loaded and row 19 fully visible. With an empty list the
                // layout manager reports -1 (NO_POSITION), which equals 0 - 1, so scrolling an
                // empty list also triggers a load.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    loadFollowers();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // Replaces the onBackPressed listener that HkActivity.setContentView put on this same
        // view, so the header back now goes through onClick and finish.
        backLayout.setOnClickListener(this);

        loadFollowers();
    }

    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }

    private void loadFollowers() {
        // Cancels any page request still in flight, so only one page fetch runs at a time; a
        // cancelled Volley request delivers no callback. The cancel happens even when the checks
        // below then stop the new load.
        if(followRequest!=null){
            followRequest.cancel();
        }
        if(displayTarget==null||user==null||user.uid==null){
            return;
        }
        // Asks for page nextPage of the list for this user id and target. The request is kept in
        // followRequest so later loads and onDestroy can cancel it.
        followRequest=ApiClient.getInstance().getFollowList(user.uid, displayTarget, nextPage, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleFollowersResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clears the field. A real VolleyError gets a toast through dealWithVolleyError,
                // while the null passed from the non-zero state path skips it because that path
                // already showed its own toast.
                if(followRequest!=null){
                    followRequest.cancel();
                    followRequest=null;
                }
                if(volleyError!=null) {
                    dealWithVolleyError(volleyError);
                }
            }

            public void handleFollowersResponse(JSONObject data){
                int state=data.optInt("state");
                // state 0 means success, and "data" holds the JSON for ResUserSimpleInfo.
                if(state==0){
                    ResUserSimpleInfo result= JsonUtils.fromJson(data.optString("data"),ResUserSimpleInfo.class);
                    if(result!=null){
                        // The empty message appears only when page one comes back without users;
                        // an empty later page leaves the list unchanged.
                        if(nextPage==1&&(result.user_list==null||result.user_list.size()==0)){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        if(result.user_list!=null&&result.user_list.size()>0){
                            // The counter moves only on a non-empty page, so after an empty page
                            // the same page number is requested again on the next scroll to the
                            // bottom.
                            nextPage=result.next_page;
                            adapter.setData(result.user_list,false);
                        }
                    }

                }else {
                    String msg = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), msg, HkToast.Duration.SHORT).show();
                    // Reuses the error path with null to clear followRequest without a second
                    // toast.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(followRequest);
    }

    private void initViews() {
        backLayout= (RelativeLayout) findView(R.id.rl_head_back);
        titleView= (TextView) findView(R.id.tv_head_title);
        recyclerView = (RecyclerView) findView(R.id.rv_user_display);
        emptyView = (TextView) findView(R.id.tv_user_display_nobody);
        // The title is the same for every displayTarget value.
        titleView.setText("关注的人");
    }



    @Override
    public void onUserClick(Context context, View view, int position, UserSimpleInfo item) {
        Intent detailsIntent = new Intent(this, UserDetailsActivity.class);
        // putExtra with an object needs UserSimpleInfo to be Serializable or Parcelable;
        // UserDetailsActivity receives it under "User_Detail".
        detailsIntent.putExtra("User_Detail", item);
        startActivity(detailsIntent);
    }

    @Override
    public void onFollowClick(View view, int position, UserSimpleInfo item) {
        toggleFollow(position,item);
    }

    private void toggleFollow(final int position,final UserSimpleInfo item) {
        // The one-element array lets the anonymous listener see the request made for this call.
        // Each new toggle overwrites toggleRequest, so comparing it with thisRequest[0] stops a
        // failing older request from cancelling a newer one.
        final Request[] thisRequest = new Request[1];
        toggleRequest= thisRequest[0] = ApiClient.getInstance().followUser(user.uid, item.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleToggle((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(toggleRequest!=null && toggleRequest==thisRequest[0]){
                    toggleRequest.cancel();
                    toggleRequest=null;
                }
                if(volleyError!=null) {
                    dealWithVolleyError(volleyError);
                }
            }
            public void handleToggle(JSONObject data){
                int state=  data.optInt("state");
                if(state==0){
                    // On success the local flag flips: "0" becomes "1", and any other value,
                    // including null, becomes "0". The whole list is then redrawn rather than only
                    // this row.
                    if("0".equals(item.is_follow)){
                        item.is_follow="1";
                    }else {
                        item.is_follow="0";
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    String msg=StateCodeMessages.getErrorMessage(state,getApplicationContext());
                    HkToast.create(self(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(toggleRequest);
    }


    @Override
    public void onClick(View view) {
        if(view==backLayout){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both requests keeps their callbacks from touching views or showing toasts
        // after the activity is gone.
        if(followRequest!=null){
            followRequest.cancel();
            followRequest=null;
        }
        if(toggleRequest!=null){
            toggleRequest.cancel();
            toggleRequest=null;
        }
    }
}
