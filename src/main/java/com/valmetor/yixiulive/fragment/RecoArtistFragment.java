/*
 * Shows a paged list of recommended artists with pull-to-refresh, load-more, a back button and a
 * follow action per row. loadArtists requests the page held in page; a refresh resets it to 1
 * first, and each successful response stores the server's next_page for the following load-more.
 * The list call and the follow call are tracked in separate Request fields, so following an artist
 * does not cancel list loading, and both are cancelled when the view is destroyed. The host
 * context must implement Callbacks or attaching fails.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.RecommendArtistAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.RecommendArtist;
import com.valmetor.yixiulive.model.ResRecoArtist;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 * 星推荐界面
 */
public class RecoArtistFragment extends HkFragment implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    public static final String TAG = RecoArtistFragment.class.getSimpleName();

    /**
     * Marker interface with no methods; onAttach only checks that the host context implements it.
     */
    public interface Callbacks {
    }

    private Callbacks callbacks;

    private ContainerLayout containerLayout;

    private SmartRefreshLayout refreshLayout;

    private RelativeLayout backLayout;

    private TextView titleView;

    private RecyclerView recyclerView;

    private RecommendArtistAdapter adapter;

    /**
     * Page number the next loadArtists call asks for; page 1 is the refresh case, and after each
     * successful response it holds the server's next_page.
     */
    public int page = 1;

    private Request request;

    /**
     * Follow call in flight, kept apart from request so list loading and following never cancel
     * each other.
     */
    private Request followRequest;

    public static RecoArtistFragment newInstance() {
        return new RecoArtistFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callbacks)) {
            // Attaching to a context that does not implement Callbacks fails at once with an
            // IllegalArgumentException carrying no message.
            throw new IllegalArgumentException();
        }
        callbacks = (Callbacks) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_artist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backLayout = findView(R.id.rl_head_back);// 返回键
        titleView = findView(R.id.tv_head_title);
        titleView.setText("热门推荐");
        backLayout.setOnClickListener(this);
        containerLayout = findView(R.id.root_layout);
        refreshLayout = findView(R.id.fling_layout);
        // The fragment itself handles both gestures, in onRefresh and onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = findView(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecommendArtistAdapter(getContextSafe());
        adapter.setOnArtistActionListener(new RecommendArtistAdapter.OnArtistActionListener() {
            @Override
            public void onArtistClick(RecommendArtist artist) {
                UserSimpleInfo userSimp = new UserSimpleInfo();
                userSimp.uid = artist.uid;
                // Recommended artists are always opened with auth set to "1", rather than a value
                // taken from the row.
                userSimp.auth = "1";
                Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
                intent.putExtra("User_Detail", userSimp);
                startActivity(intent);
            }

            @Override
            public void onFollowClick(RecommendArtist artist) {
                followArtist(artist);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The loading view stays until the first response or error replaces it.
        containerLayout.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads from page 1 on resume only while the list is still empty.
        if (adapter.getItemCount() == 0) {
            page = 1;
            loadArtists();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both pending calls are cancelled so no callback reaches the views after teardown.
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
    }

    private void loadArtists() {
        // Cancels a pending list call, so rapid refresh and load-more leave only the latest page
        // request in flight.
        if (request != null) {
            request.cancel();
        }
        // The current user id is passed as is, with no empty check, together with the current
        // page.
        request = ApiClient.getInstance().getRecommendSingers(HkApplication.getInstance().getCurrentUserId(), page, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends both the refresh and the load-more indicator because either gesture may
                // have started this call; parseResponse also calls this with null for a nonzero
                // state, which skips showError.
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

            public void parseResponse(JSONObject jsonObject) {
                int state = jsonObject.optInt("state");
                // Content is shown and both indicators end before the state is checked; a nonzero
                // state then switches to the error view through onErrorResponse.
                containerLayout.showContent();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (state == 0) {
                    ResRecoArtist artist = new ResRecoArtist(jsonObject.optJSONObject("data"));
                    // A refresh or the first load asks for page 1 and passes true to setItems;
                    // later pages pass false.
                    if (page == 1){
                        adapter.setItems(artist.list, true);
                    }else{
                        adapter.setItems(artist.list, false);
                    }
                    // For example, if page 1 returns next_page 2, the next load-more requests page
                    // 2; a refresh sets page back to 1.
                    page = artist.next_page;
                } else {
                    // The state code is turned into a message and shown as a short toast before
                    // the error handling runs.
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }

    private void followArtist(RecommendArtist artist) {
        if (followRequest != null) {
            // Only the latest follow call is kept; tapping follow on another artist cancels an
            // earlier pending one.
            followRequest.cancel();
        }
        String userId = HkApplication.getInstance().getCurrentUserId();
        followRequest = ApiClient.getInstance().followSinger(artist.uid, userId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (followRequest != null) {
                    followRequest.cancel();
                    followRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            // A state of 0 needs no further action here; any other state shows its message as a
            // toast and clears followRequest through onErrorResponse(null).
            public void parseResponse(JSONObject jsonObject) {
                int state = jsonObject.optInt("state");
                if (state != 0) {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(followRequest);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) { //返回键
            goBack();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Continues from the page stored by the last successful response, with no reset.
        loadArtists();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        loadArtists();
    }
}
