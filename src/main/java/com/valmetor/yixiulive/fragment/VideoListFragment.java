/*
 * Shows a paged two-column grid of live videos with pull-to-refresh and load more, and opens a
 * video only once the user has agreed to the live room rules. loadVideos requests the page in
 * page, replaces adapter data on page 1 and appends otherwise, then stores the server's next_page.
 * Requests are tracked one per kind, cancelled in onPause and onDestroy, and a video load cut off
 * by onPause is restarted in onResume. Banner taps either fetch video info and then take the same
 * open path as grid taps, or open a URL in BrowserActivity, while a runnable cycles the banner
 * pager.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.adapter.BannerAdapter;
import com.valmetor.yixiulive.adapter.NewHotVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.pc.PcLiveActivity;
import com.valmetor.yixiulive.model.Banner;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

/**
 * 视频页面
 */
public class VideoListFragment extends HkFragment implements BannerAdapter.OnBannerClickListener {

    /**
     * Assigned by VideoListFragment_ViewBinding and cleared by its unbind; onViewCreated and
     * bannerRunnable use it without a null check.
     */
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.circleIndicator)
    CircleIndicator circleIndicator;
    // 下拉刷新
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BannerAdapter bannerAdapter;
    private NewHotVideoAdapter hotVideoAdapter;

    private Request videoRequest;
    private Request pauseRequest;
    private Request bannerRequest;
    /**
     * Set in onPause when the video load had not yet delivered a response, and consumed once in
     * onResume to start that load again.
     */
    private boolean reloadOnResume;

    private User user;
    /**
     * Page to request next: reset to 1 by refresh and replaced by next_page after each successful
     * response.
     */
    private int page = 1;
    /**
     * Only ever incremented; the pager index is this counter modulo the banner count.
     */
    private int bannerPosition;
    private View bannerView;

    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_hot_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUser();
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        bannerView = findView(R.id.banner);

        bannerView.setVisibility(View.GONE);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadVideos();
            }
        });
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadVideos();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        // Two video tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Starts with no data; the first successful page arrives through setNewData.
        hotVideoAdapter = new NewHotVideoAdapter(null);
        hotVideoAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // Reads from the adapter's current data, so the position matches what is on screen
            // after appends and replacements.
            HotVideo video = (HotVideo)adapter.getData().get(position);
            onVideoClick(video);
        });
        recyclerView.setAdapter(hotVideoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to three pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(3);

        loadVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the banner cycle on every resume; onPause removes it, so it is not posted twice
        // or left running while paused.
        handler.post(bannerRunnable);
        if (reloadOnResume) {
            reloadOnResume = false;
            loadVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending requests get cancel() and are cleared when the fragment leaves the foreground;
        // an undelivered video load is started again in onResume.
        if (videoRequest != null) {
            // Example: a load cancelled before its response sets reloadOnResume to true; one that
            // already delivered leaves it false, so nothing reloads.
            reloadOnResume = !videoRequest.hasHadResponseDelivered();
            videoRequest.cancel();
            videoRequest = null;
        }
        if (pauseRequest != null) {
            pauseRequest.cancel();
            pauseRequest = null;
        }
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
        handler.removeCallbacks(bannerRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever is still tracked; fields already cleared by onPause are null and
        // skipped.
        if (videoRequest != null) {
            videoRequest.cancel();
            videoRequest = null;
        }
        if (pauseRequest != null) {
            pauseRequest.cancel();
            pauseRequest = null;
        }
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
    }

    private void initUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }

    /**
     * 加载 视频列表
     */
    private void loadVideos()
    {
        // Cancelling first means a refresh overrides a pending load more, so an older page's
        // response is not delivered after a newer request starts.
        if(videoRequest != null)
        {
            videoRequest.cancel();
        }

        videoRequest = ApiClient.getInstance().getLiveList(page, 1, new ApiListener() {
            @Override
            public void onResponse(Object response)
            {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Ends both indicators so neither keeps spinning; page keeps its value, so the
                // next attempt retries the same page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (videoRequest != null)
                {
                    videoRequest.cancel();
                    videoRequest = null;
                }
                if (error != null)
                {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject jsonObject)
            {
                Log.e("VideoListFragment","onResponse: " + jsonObject);
                int state = jsonObject.optInt("state");
                if (state == 0)
                {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    JSONObject data = jsonObject.optJSONObject("data");
                    ResHotVideo resHotVideo = new ResHotVideo(data);

                    // A page below 1 is treated as the first page. Example: a stored next_page of
                    // 0 is sent as page 0, then reset to 1 here, so the result replaces the data.
                    if (page < 1)
                    {
                        page = 1;
                    }

                    if (page == 1)
                    {
                        hotVideoAdapter.setNewData(resHotVideo.video_list);
                    }
                    else
                    {
                        hotVideoAdapter.addData(resHotVideo.video_list);
                    }
                    // The response's next_page becomes the next request's page as is, with no
                    // end-of-list check in this method.
                    page = resHotVideo.next_page;
                }
                else
                {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    // Null marks an error whose message was already shown, so only the indicators
                    // and tracking are reset.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(videoRequest);
    }

    /**
     * 未同意直播间规则时先弹出规则对话框
     */
    private void onVideoClick(HotVideo video)
    {
        // Example: the first tap with the pref unset shows the dialog. Agreeing stores true and
        // opens the room, declining does nothing, and later taps skip the dialog.
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed"))
        {
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            startLive(video);
                        }
                    }).show();
        }
        else
        {
            startLive(video);
        }
    }

    /**
     * 开始 直播间页面
     */
    private void startLive(HotVideo video) {

        // Category 15 opens PcLiveActivity with fromList set to 1 and the video under video_info;
        // every other category goes to LivePlayActivity under hotvideo.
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

    /**
     * banner 点击
     */
    @Override
    public void onBannerClick(View view, int position, Banner banner) {
        // Types 0, 1 and 2 all fetch the video by vid, type 3 opens a link, and type 4 or any
        // other value does nothing.
        if ("0".equals(banner.type))
        {
            loadBannerVideo(banner.data.vid);
        }
        else if ("1".equals(banner.type))
        {
            loadBannerVideo(banner.data.vid);
        }
        else if ("2".equals(banner.type))
        {
            loadBannerVideo(banner.data.vid);
        }
        else if ("3".equals(banner.type))
        {
            // 打开链接
            if (banner.data == null || TextUtils.isEmpty(banner.data.link_url)) {
                // A missing data object or empty URL ignores the tap.
                return;
            }
            Intent intent = new Intent(getContext(), BrowserActivity.class);
            intent.putExtra("extra-args-title", "");
            intent.putExtra("extra-args-url", banner.data.link_url);
            intent.putExtra("is-inner-link", banner.inner);
            startActivity(intent);
        }
        else if ("4".equals(banner.type))
        {

        }
    }

    /**
     * 加载 banner 视频
     */
    private void loadBannerVideo(String vid) {
        // Only the latest banner video request is tracked. The earlier one gets cancel() first.
        if (bannerRequest != null) {
            bannerRequest.cancel();
        }
        // The fetched video goes through onVideoClick, so banner videos also require the rules
        // agreement.
        bannerRequest = ApiClient.getInstance().getVideoInfo(vid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (bannerRequest != null) {
                    bannerRequest.cancel();
                    bannerRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject jsonObject)
            {
                int state = jsonObject.optInt("state");
                if (state == 0)
                {
                    HotVideo video = new HotVideo(jsonObject.optJSONObject("data"));
                    if (video != null) {
                        onVideoClick(video);
                    }
                }
                else
                {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(bannerRequest);
    }


    Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // With no adapter or no banners the runnable returns without posting again, which
            // stops the cycle until the next onResume posts it.
            if (bannerAdapter == null || bannerAdapter.getCount() == 0) {
                return;
            }
            // Example: with 3 banners and bannerPosition 4 the pager shows item 1, and the counter
            // then becomes 5.
            viewPager.setCurrentItem(bannerPosition % bannerAdapter.getCount());
            bannerPosition++;
            // Posts itself again after 3000 ms; onPause removes the pending post.
            handler.postDelayed(this, 3000);
        }
    };
}
