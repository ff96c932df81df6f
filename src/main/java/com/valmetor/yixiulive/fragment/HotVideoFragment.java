/*
 * Shows a two-column grid of live videos with a banner row on top, loading both over Volley
 * through ApiClient and paging the list with pull-to-refresh and load-more. Tapping a video, or a
 * banner of type "0" to "2", passes through a rule dialog, remembered in the "ruleAgreed"
 * preference, before LivePlayActivity or PcLiveActivity opens. Each of the three request kinds is
 * held in its own field, so a new load cancels the one before it. onPause cancels all three, and
 * onResume restarts list or banner loads whose response had not arrived. The shared pageIndex
 * moves to the server's next_page after each successful list load.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.IndexMoreActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.adapter.BannerAdapter;
import com.valmetor.yixiulive.adapter.HomeListAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.pc.PcLiveActivity;
import com.valmetor.yixiulive.model.Banner;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResBanner;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registers itself as the banner click handler when loadBanners passes the banners to the adapter.
 */
public class HotVideoFragment extends HkFragment implements BannerAdapter.OnBannerClickListener {

    private RecyclerView recyclerView;

    private HomeListAdapter videoAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Page number sent to getLiveList: 1 replaces the adapter's videos and larger values append.
     * Pull-to-refresh resets it to 1, and every successful load overwrites it with next_page.
     */
    private int pageIndex = 1;

    /**
     * Read once in onViewCreated; while it is null, loadBanners sends nothing but the video list
     * still loads.
     */
    private User user;

    /**
     * Latest request of each kind, kept so it can be cancelled when replaced, on pause or on
     * destroy; each error handler clears its own field.
     */
    private Request videoListRequest;
    private Request bannerRequest;
    private Request videoInfoRequest;

    /**
     * Set in onPause when the matching request was cancelled before its response was delivered;
     * onResume clears the flag and reloads once.
     */
    private boolean reloadVideosOnResume;
    private boolean reloadBannersOnResume;

    public static HotVideoFragment newInstance() {
        return new HotVideoFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_hot_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is loaded first because the loadBanners call below needs its uid.
        loadUser();
        findView(R.id.ll_head).setVisibility(View.VISIBLE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh restarts at page 1 so the list response replaces the old videos instead
                // of appending, and it fetches the banners again too.
                pageIndex = 1;
                loadBanners();
                loadVideoList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more keeps pageIndex as the previous successful load left it, at next_page,
                // so the response is appended.
                loadVideoList();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no videos; setVideos, appendVideos and setBanners fill it from
        // the network callbacks.
        videoAdapter = new HomeListAdapter(getActivity(), null);
        // Every grid tap goes through the rule check before a room is entered.
        videoAdapter.setListener(video -> showRuleAndEnter(video));
        recyclerView.setAdapter(videoAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // Items at positions 4 and 7 take the whole row
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, positions 0 and 1 share a row, 2 and 3 the next, 4 fills
                // a row alone, 5 and 6 share one, and 7 again fills a row.
                if (position == 4 || position == 7) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadBanners();
        loadVideoList();
    }
    /**
     * Bound to R.id.tv_more by HotVideoFragment_ViewBinding; it opens IndexMoreActivity with an
     * extra of 1 keyed by that class's simple name.
     */
    @OnClick
    public void clickMore() {
        Intent intent = new Intent();
        intent.putExtra(IndexMoreActivity.class.getSimpleName(),1);
        intent.setClass(getContext(), IndexMoreActivity.class);
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before reloading, so a later resume reloads only if another pause
        // interrupts the new request.
        if (reloadBannersOnResume) {
            reloadBannersOnResume = false;
            loadBanners();
        }
        if (reloadVideosOnResume) {
            reloadVideosOnResume = false;
            loadVideoList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending requests get cancel() and are dropped; undelivered list and banner loads are
        // started again in onResume. Because the fields are nulled, onDestroy only
        // finds requests started after the last resume.
        if (null != videoListRequest) {
            // hasHadResponseDelivered is read before cancel, so a load that already finished is
            // not repeated on resume.
            reloadVideosOnResume = !videoListRequest.hasHadResponseDelivered();
            videoListRequest.cancel();
            videoListRequest = null;
        }
        if (null != bannerRequest) {
            reloadBannersOnResume = !bannerRequest.hasHadResponseDelivered();
            bannerRequest.cancel();
            bannerRequest = null;
        }
        // A video info request is dropped without a flag, so a banner tap interrupted by the pause
        // is not retried on resume.
        if (null != videoInfoRequest) {
            videoInfoRequest.cancel();
            videoInfoRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoListRequest) {
            videoListRequest.cancel();
            videoListRequest = null;
        }
        if (null != bannerRequest) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
        if (null != videoInfoRequest) {
            videoInfoRequest.cancel();
            videoInfoRequest = null;
        }
    }

    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }

    private void loadBanners() {
        // The earlier banner request is cancelled first; the field is then overwritten by the
        // assignment inside the addToQueue argument.
        if (null != bannerRequest) {
            bannerRequest.cancel();
        }
        if (null != user) {
            ApiClient.addToQueue(
                    bannerRequest = ApiClient.getInstance().getRevolveList(user.uid, "0", new ApiListener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject jsonObject) {
                            // optInt returns 0 when "state" is absent, so such a response takes
                            // the success path.
                            int state = jsonObject.optInt("state");
                            if (state == 0) {
                                ResBanner resBanner = JsonUtils.fromJson(jsonObject.optString("data"), ResBanner.class);
                                // A missing or empty banner list is replaced by five default
                                // Banner objects, so on success setBanners gets at least five
                                // entries.
                                if (null == resBanner.revolve_list || resBanner.revolve_list.size() == 0) {
                                    resBanner.revolve_list = new ArrayList<>();
                                    resBanner.revolve_list.add(new Banner());
                                    resBanner.revolve_list.add(new Banner());
                                    resBanner.revolve_list.add(new Banner());
                                    resBanner.revolve_list.add(new Banner());
                                    resBanner.revolve_list.add(new Banner());
                                }
                                videoAdapter.setBanners(resBanner.revolve_list, HotVideoFragment.this);
                            } else {
                                String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                                HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                                // Passing null reuses the error handler to clear bannerRequest
                                // without showing a second error after the toast.
                                onErrorResponse(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Clearing the field keeps onPause and onDestroy from acting on a
                            // finished request.
                            if (null != bannerRequest) {
                                bannerRequest.cancel();
                                bannerRequest = null;
                            }
                            if (null != volleyError) {
                                showError(volleyError);
                            }
                        }
                    }));
        }
    }

    private void loadVideoList() {
        if (null != videoListRequest) {
            videoListRequest.cancel();
        }
        // The field is assigned inside the addToQueue argument, so it refers to the request that
        // was queued; any earlier one has cancel() called on it first.
        ApiClient.addToQueue(
                videoListRequest = ApiClient.getInstance().getLiveList(pageIndex, 1, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        Log.e("HotVideoFragment", "onResponse: " + jsonObject);
                        int state = jsonObject.optInt("state");
                        if (state == 0) {
                            // Both finish calls run whichever gesture started the load, so the
                            // refresh or load-more indicator stops either way.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            ResHotVideo resMore = new ResHotVideo(jsonObject.optJSONObject("data"));
                            // A pageIndex below 1 is treated as page 1. For example, if a load
                            // stored a next_page of 0, the next load-more sends 0 and its response
                            // replaces the list instead of appending.
                            if (pageIndex < 1) {
                                pageIndex = 1;
                            }
                            if (pageIndex == 1) {
                                videoAdapter.setVideos(resMore.video_list);
                            } else {
                                videoAdapter.appendVideos(resMore.video_list);
                            }
                            // 判断是否有更多
                            pageIndex = resMore.next_page;
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // finishRefresh() and finishLoadMore() run here as in the success path, so both outcomes leave
                        // refreshLayout the same way.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Nulling the field here means the later pause or destroy skips this
                        // request.
                        if (null != videoListRequest) {
                            videoListRequest.cancel();
                            videoListRequest = null;
                        }
                        if (null != volleyError) {
                            showError(volleyError);
                        }
                    }
                })
        );
    }

    private void showRuleAndEnter(final HotVideo video) {
        // The preference is written only when the user accepts, so declining brings the dialog
        // back on the next tap.
        if (SharedPrefs.getDefault().getBoolean("ruleAgreed")) {
            // 进入房间
            enterLiveRoom(video);
        } else {
            // The negative button has no listener, so declining just closes the dialog and no room
            // is entered.
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            // 进入房间
                            enterLiveRoom(video);
                        }
                    })
                    .show();
        }
    }

    private void enterLiveRoom(HotVideo video) {
        // Category "15" opens PcLiveActivity with fromList set to "1" under the "video_info"
        // extra; every other category, null included, opens LivePlayActivity under "hotvideo".
        if ("15".equals(video.category)) {
            video.fromList = "1";
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), PcLiveActivity.class);
            intent.putExtra("video_info",video);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", video);
            startActivity(intent);
        }
    }

    @Override
    public void onBannerClick(View view, int position, Banner item) {
        // Types "0", "1" and "2" all fetch the video by item.data.vid and then follow the same
        // rule-and-enter path as a grid tap. Type "3" opens BrowserActivity only when data is
        // present and its link_url is non-empty.
        if ("0".equals(item.type)) {
            loadVideoInfo(item.data.vid);
        } else if ("1".equals(item.type)) {
            loadVideoInfo(item.data.vid);
        } else if ("2".equals(item.type)) {
            loadVideoInfo(item.data.vid);
        } else if ("3".equals(item.type)) {
            if (item.data != null && (!TextUtils.isEmpty(item.data.link_url))) {
                Intent intent = new Intent(getContext(), BrowserActivity.class);
                intent.putExtra("extra-args-title", "");
                intent.putExtra("extra-args-url", item.data.link_url);
                intent.putExtra("is-inner-link", item.inner);
                startActivity(intent);
            }
        } else if ("4".equals(item.type)) {
        }
    }

    private void loadVideoInfo(String videoId) {
        // Only one video info request is kept, so a second banner tap before the first response
        // cancels the first.
        if (null != videoInfoRequest) {
            videoInfoRequest.cancel();
        }
        ApiClient.addToQueue(
                videoInfoRequest = ApiClient.getInstance().getVideoInfo(videoId, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        int state = jsonObject.optInt("state");
                        if (state == 0) {
                            // The video is built from the "data" object and handed to
                            // showRuleAndEnter, so the rule dialog can open from this network
                            // callback.
                            HotVideo item = new HotVideo(jsonObject.optJSONObject("data"));
                            if (null != item) {
                                showRuleAndEnter(item);
                            }
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != videoInfoRequest) {
                            videoInfoRequest.cancel();
                            videoInfoRequest = null;
                        }
                        if (null != volleyError) {
                            showError(volleyError);
                        }
                    }
                })
        );
    }
}
