/*
 * Shows a paged list of videos for one topic, read from the "topic" argument, and opens the live
 * room, user page or another topic from taps on items. Each onResume shows the loading state and
 * reloads page 1. Pull-down reloads page 1 and load-more fetches the current page. After each
 * non-empty response, page takes the server's next_page value. Only one list request is kept at a
 * time. Entering a live room requires a one-time rule agreement, which is stored in SharedPrefs
 * under "ruleAgreed".
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.TopicVideoActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.HotVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ReqVideoList;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 * Desc: 话题相关视频列表
 */
public class TopicVideoFragment extends HkFragment implements HotVideoAdapter.OnHotVideoClickListener {
    
    /**
     * The list request in flight. Each new load cancels it, and so does onDestroyView.
     */
    private Request videoRequest;
    
    /**
     * Cancelled in the error path and in onDestroyView. It is never assigned in this class.
     */
    private Request request;
    
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    
    private HotVideoAdapter adapter;
    
    private String topic;
    
    /**
     * 1 for a first page. After each non-empty response it holds the server's next_page, which the
     * next load-more sends.
     */
    private int page = 1;
    
    public static TopicVideoFragment newInstance() {
        return new TopicVideoFragment();
    }
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        
        return inflater.inflate(R.layout.topic_video_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must return a Bundle here, yet newInstance() sets none, so the caller
        // must supply one. A missing "topic" becomes the empty string.
        topic = getArguments().getString("topic", "");
        
        
        containerLayout = findView(R.id.root_layout);
        refreshLayout = findView(R.id.fling_layout);
        //添加下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down reloads page 1 without switching to the loading view.
                page = 1;
                loadVideos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Uses page as left by the last response, that is, the server's next_page value.
                loadVideos();
            }
        });
        
        recyclerView = findView(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no list. updateVideos fills it later.
        adapter = new HotVideoAdapter(getActivity(), null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, for example when returning from a live
        // room.
        refresh();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (videoRequest != null) {
            videoRequest.cancel();
            videoRequest = null;
        }
    }
    
    private void refresh() {
        containerLayout.showLoading();
        page = 1;
        loadVideos();
    }
    
    private void loadVideos() {
        // Only the newest list request is allowed to deliver results.
        if (videoRequest != null) {
            videoRequest.cancel();
        }
        videoRequest = ApiClient.getInstance().getTopicVideos(page, topic, new ApiListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the content view rather than an error view and stops both indicators.
                // showError runs only for a real network error, so a non-zero state ends the load
                // without a message.
                containerLayout.showContent();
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
            
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("TopicVideoFragment", jsonObject.toString() + "///////////");
                int state = jsonObject.optInt("state");
                // A non-zero state ends loading and both refresh indicators through the error path.
                if (state == 0) {
                    containerLayout.showContent();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    ReqVideoList reqVideoList = new ReqVideoList(jsonObject.optJSONObject("data"));
                    // An empty first page shows containerLayout.showEmpty(). An empty later page still
                    // goes through the else branch.
                    if (page == 1 && (reqVideoList == null || reqVideoList.video_list == null || reqVideoList
                            .video_list.size() == 0)) {
                        containerLayout.showEmpty();
                    } else {
                        containerLayout.showContent();
                        // A page value below 1 left by an earlier next_page is treated as a first
                        // page. The list is then replaced instead of extended.
                        if (page < 1) {
                            page = 1;
                        }
                        // Worked example: on page 1 the adapter's videos are replaced (true). On
                        // page 2 the new videos are appended (false), and page then becomes
                        // next_page, say 3, for the next load-more.
                        if (page == 1) {
                            adapter.updateVideos(reqVideoList.video_list, true);
                        } else {
                            adapter.updateVideos(reqVideoList.video_list, false);
                        }
                        page = reqVideoList.next_page;
                    }
                } else {
                    // A non-zero state reuses the error path with a null error, which ends loading
                    // without showing an error.
                    onErrorResponse(null);
                }
            }
        });
        
        
        ApiClient.addToQueue(videoRequest);
    }
    
    
    @Override
    public void onVideoClick(View view, int position, HotVideo video) {
        onVideoClicked(video);
    }
    
    /**
     * 点击直播视频列表
     */
    private void onVideoClicked(final HotVideo video) {
        // Shows the rule dialog until the user agrees once. Declining just closes the dialog
        // without entering the room.
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")) {
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Save preference
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            startLivePlay(video);
                            
                        }
                    })
                    .show();
        } else {
            startLivePlay(video);
        }
        
    }
    
    /**
     * 进入直播间
     *
     * @param video
     */
    public void startLivePlay(HotVideo video) {
        //type:0 正常直播
        if ("0".equals(video.type)) {
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", video);
            startActivity(intent);
        } else {
            //判断直播是否结束
            if (video.video_url == null || video.video_url.size() == 0) {
                HkToast.create(getContextSafe(), "主播直播已经结束", HkToast.Duration.SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", video);
            startActivity(intent);
        }
    }
    
    @Override
    public void onAvatarClick(View view, int position, HotVideo video) {
        // Builds a minimal user record from the video's uid, with auth set to "1", for the user
        // details page.
        UserSimpleInfo info = new UserSimpleInfo();
        info.auth = "1";
        info.uid = video.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", info);
        startActivity(intent);
    }
    
    @Override
    public void onSuperLinkClick(View view, String superLinkStr) {
        // Opens a topic video list for the tapped link text, passed under the same "topic" key
        // this fragment reads from its arguments.
        Intent intent = new Intent();
        intent.setClass(getContextSafe(), TopicVideoActivity.class);
        intent.putExtra("topic", superLinkStr);
        startActivity(intent);
    }
}
