/*
 * Shows a two-column grid of live videos of one type, taken from the fragment arguments, fetched
 * page by page through ApiClient. Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more requests the page number the server returned last time and appends it. Only one list
 * request is kept in videoRequest: starting a new one cancels the old one, and pausing cancels it
 * and remembers whether it must be repeated on resume. Tapping a video asks once for agreement to
 * a room rule stored in SharedPrefs, then opens a player activity chosen by the video's category.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.adapter.NewHotVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.pc.PcLiveActivity;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

public class CommonVideoFragment extends HkFragment {
    private static final String ARG_TYPE = "type";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page to request next: 1 means the response replaces the adapter data, and any other value
     * means it is appended; after each success it becomes the server's next_page.
     */
    private int page = 1;
    private NewHotVideoAdapter adapter;
    private User user;
    /**
     * The list request in flight, or null when there is none or it has failed.
     */
    private Request videoRequest;
    /**
     * Set in onPause when a list request was cancelled before its response arrived, so that
     * onResume sends it again.
     */
    private boolean reloadOnResume;
    /**
     * 直播类型
     */
    private int videoType;

    private Request pendingRequest;

    /**
     * The type goes into the arguments so it survives fragment recreation; onViewCreated reads it
     * back, so the fragment needs arguments and should be built here.
     */
    public static CommonVideoFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        CommonVideoFragment fragment = new CommonVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_common_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoType = getArguments().getInt(ARG_TYPE);
        loadUser();
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page makes handleResponse replace the data instead of appending to the
                // old pages.
                page = 1;
                loadVideos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses page as left by the last success, i.e. the server's next_page.
                loadVideos();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new NewHotVideoAdapter(null);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            checkRuleAndEnter((HotVideo) adapter.getData().get(position));
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // First load, with page still 1.
        loadVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // Cleared before loading so the reload runs once per interrupted request.
            reloadOnResume = false;
            loadVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoRequest != null) {
            // page only advances on success, so a reload after resume asks for the same page; e.g.
            // paused during the page 3 request, resume requests page 3 again.
            reloadOnResume = !videoRequest.hasHadResponseDelivered();
            videoRequest.cancel();
            videoRequest = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoRequest != null) {
            videoRequest.cancel();
            videoRequest = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }


    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }


    private void loadVideos() {
        // Cancelling the previous request stops a late response from a load-more from appending
        // after a refresh has started.
        if (videoRequest != null) {
            videoRequest.cancel();
        }
        videoRequest = ApiClient
                .getInstance().getLiveList(page, videoType, new ApiListener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Dropping the request here means a later onPause does not schedule a
                        // reload for a failed load.
                        if (videoRequest != null) {
                            videoRequest.cancel();
                            videoRequest = null;
                        }
                        // null comes from handleResponse for a non-zero state, which has already
                        // shown its own toast.
                        if (error != null) {
                            showError(error);
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        Log.e("HotVideoFragment", "onResponse: " + response);
                        int state = response.optInt("state");
                        // State 0 is success; any other state is turned into a message by
                        // StateCodeMessages.
                        if (state == 0) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            ResHotVideo resHotVideo = new ResHotVideo(response.optJSONObject("data"));
                            // Treats a page below 1 as the first page, so the data is replaced.
                            if (page < 1) {
                                page = 1;
                            }
                            if (page == 1) {
                                adapter.setNewData(resHotVideo.video_list);
                            } else {
                                adapter.addData(resHotVideo.video_list);
                            }
                            // The next load-more asks for whatever page the server reported here.
                            page = resHotVideo.next_page;

                        } else {
                            String stateHint = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), stateHint, HkToast.Duration.SHORT).show();
                            // Reuses the error path to stop both spinners and clear videoRequest;
                            // the null error skips showError.
                            onErrorResponse(null);
                        }
                    }
                });
        ApiClient.addToQueue(videoRequest);
    }

    private void checkRuleAndEnter(HotVideo video) {
        // Once the flag is saved as true, later taps skip the dialog and open the room directly.
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")) {
            new AlertDialog.Builder(getContextSafe()).setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("", null)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            openLiveRoom(video);
                        }
                    }).show();
        } else {
            openLiveRoom(video);
        }
    }

    private void openLiveRoom(HotVideo video) {
        // Category "15" opens PcLiveActivity with the video under "video_info" and fromList set;
        // every other category opens LivePlayActivity under "hotvideo", so each activity reads a
        // different extra key.
        if ("15".equals(video.category)) {
            video.fromList = "1";
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), PcLiveActivity.class);
            intent.putExtra("video_info", video);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", video);
            startActivity(intent);
        }
    }
}
