/*
 * Shows a paged list of videos from users the current user follows, with pull-to-refresh and
 * load-more. On each resume, if a user is logged in, page is reset to 1 and loadVideos is called;
 * refresh does the same. Load-more reuses page as the last response left it. On the first page a
 * successful response rebuilds the adapter and replaces its list; later pages append, and page
 * then becomes next_page from the response. Tapping a video first asks once for rule consent,
 * which is stored in SharedPrefs, before opening a player; avatar and topic taps open the user and
 * topic screens.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.TopicVideoActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.HotVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.pc.PcLiveActivity;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;

public class FollowVideoFragment extends HkFragment implements HotVideoAdapter.OnHotVideoClickListener
{
    public interface VideoFragmentHost
    {
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ContainerLayout containerLayout;

    /**
     * The attached activity, which must implement VideoFragmentHost. The interface declares no
     * methods, so it serves only to check the host type.
     */
    private VideoFragmentHost host;

    private HotVideoAdapter videoAdapter;
    /**
     * The page to request next. 1 means a fresh list, and after each success it holds next_page
     * from the server.
     */
    private int page = 1;

    //请求网络加载数据
    private Request listRequest;
    private Request detailRequest;
    private Request videoRequest;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof VideoFragmentHost)
            host = (VideoFragmentHost) context;
        else
            throw new IllegalArgumentException();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_follow_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        // A refresh starts over from page 1.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener()
        {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout)
            {
                page = 1;
                loadVideos(HkApplication.getInstance().getCurrentUser().uid);
            }
        });
        // Load-more sends the current page, which the last success set to next_page.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout)
            {
                loadVideos(HkApplication.getInstance().getCurrentUser().uid);
            }
        });
        // The loading view stays shown until the first response or error calls showContent or
        // showEmpty.
        containerLayout.showLoading();
    }

    /**
     * Builds a new adapter with no data and sets this fragment as its click listener. It runs on
     * every first-page success, so each refresh replaces the adapter.
     */
    private void setupRecycler()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoAdapter = new HotVideoAdapter(getActivity(), null);
        videoAdapter.setListener(this);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads page 1 on every resume, so returning from a player or detail screen fetches the
        // list again.
        refreshVideos();
    }

    private void loadVideos(String uid)
    {
        // Cancels any earlier list request so that a slow older page cannot arrive after a newer
        // one.
        if (videoRequest != null)
            videoRequest.cancel();
        videoRequest = ApiClient.getInstance().getFollowVideos(uid, page, new ApiListener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Both the refresh and load-more animations are finished on error, since either
                // gesture may have started this call.
                containerLayout.showContent();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (videoRequest != null)
                {
                    videoRequest.cancel();
                    videoRequest = null;
                }
                // error is null when handleResponse routes a failed state here. In that case the
                // toast already shown is the only report.
                if (error != null)
                    showError(error);
            }

            public void handleResponse(JSONObject response)
            {
                int state = response.optInt("state");
                if (state == 0)
                {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    ResHotVideo data = new ResHotVideo(response.optJSONObject("data"));
                    // An empty first page shows the no_live layout instead of the list. An empty
                    // later page falls through and appends nothing.
                    if (page == 1 && (data == null || data.video_list == null || data.video_list.size() == 0))
                    {
                        containerLayout.setEmptyView(R.layout.no_live);
                        containerLayout.showEmpty();
                    }
                    else
                    {
                        containerLayout.showContent();
                        // A page below 1 is treated as the first page. For example, if next_page
                        // came back as 0, the next load-more requests page 0, and its response
                        // rebuilds the list from scratch.
                        if (page < 1)
                            page = 1;
                        if (page == 1)
                        {
                            setupRecycler();
                            videoAdapter.updateVideos(data.video_list, true);
                        }
                        else
                            videoAdapter.updateVideos(data.video_list, false);
                        // For example, page 1 with next_page 2 shows the first videos; the next
                        // load-more then fetches page 2 and appends it.
                        page = data.next_page;
                    }
                }
                else
                {
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(videoRequest);
    }

    private void refreshVideos()
    {
        HkApplication app = HkApplication.getInstance();
        //如果用户已经登录
        if (app.getCurrentUser() != null)
        {
            page = 1;
            loadVideos(app.getCurrentUser().uid);
        }
    }

    @Override
    public void onVideoClick(View v, int position, final HotVideo video)
    {

        // The rule dialog appears until the user agrees once. Declining closes it without playing;
        // agreeing saves the flag and plays the video.
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed"))
        {
            new android.support.v7.app.AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            playVideo(video);
                        }
                    }).show();
        }
        else
        {
            playVideo(video);
        }
    }

    public void playVideo(HotVideo video)
    {
        // Category "15" opens PcLiveActivity with fromList set to "1"; every other category opens
        // LivePlayActivity. The two screens read the video under different extra keys.
        if ("15".equals(video.category))
        {
            video.fromList = "1";
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), PcLiveActivity.class);
            intent.putExtra("video_info", video);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", video);
            startActivity(intent);
        }
    }

    @Override
    public void onAvatarClick(View v, int position, HotVideo video)
    {
        // Only uid and auth are filled in before the details screen is opened with this info.
        UserSimpleInfo info = new UserSimpleInfo();
        info.auth = "1";
        info.uid = video.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", info);
        startActivity(intent);
    }

    @Override
    public void onSuperLinkClick(View v, String topic)
    {
        Intent intent = new Intent();
        intent.setClass(getContextSafe(), TopicVideoActivity.class);
        intent.putExtra("topic", topic);
        startActivity(intent);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels whichever requests are still held when the fragment is destroyed.
        if (listRequest != null)
        {
            listRequest.cancel();
            listRequest = null;
        }
        if (detailRequest != null)
        {
            detailRequest.cancel();
            detailRequest = null;
        }
        if (videoRequest != null)
        {
            videoRequest.cancel();
            videoRequest = null;
        }
    }
}
