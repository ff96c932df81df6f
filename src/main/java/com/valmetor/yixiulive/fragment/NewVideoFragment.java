/*
 * Shows a pull-to-refresh, paged list of videos with a banner carousel, and sends taps on to live
 * playback, user profiles, topic lists or a browser. onResume starts both loads. Refresh goes back
 * to the first page, while load-more goes on from the page number the server returned last.
 * Banners, the video list and banner video lookups each keep one pending Volley request in their
 * own field, which is cancelled before a new one of that kind is sent and again in onDestroyView.
 * Every play request passes through enterRoom, which asks for the room rules to be accepted until
 * the user agrees, and keeps that answer in shared preferences.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.TopicVideoActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.BannerAdapter;
import com.valmetor.yixiulive.adapter.HotVideoAdapter;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Banner;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResBanner;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Both adapters report clicks back to this fragment. The banner adapter is handed to the video
 * adapter only after a successful banner response.
 */
public class NewVideoFragment extends HkFragment 
        implements BannerAdapter.OnBannerClickListener, HotVideoAdapter.OnHotVideoClickListener {

    private ContainerLayout rootLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach; the attaching activity must implement FragmentHost.
     */
    private FragmentHost host;
    private BannerAdapter bannerAdapter;
    private HotVideoAdapter hotVideoAdapter;
    /**
     * Read once in onViewCreated; while it is null, loadBanners sends no request.
     */
    private User user;

    /**
     * The latest pending request of each kind, kept so it can be cancelled when it is replaced or
     * when the view is destroyed.
     */
    private Request listRequest;
    private Request bannerRequest;
    private Request videoInfoRequest;

    /**
     * Page number sent with the next list request. It is reset to 1 by refresh and
     * pull-to-refresh; otherwise it comes from next_page of the last response that reached the
     * adapter.
     */
    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the attaching context does not implement FragmentHost.
        if (!(context instanceof FragmentHost)) {
            throw new IllegalArgumentException();
        }
        host = (FragmentHost)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = HkApplication.getInstance().getCurrentUser();
        rootLayout = (ContainerLayout) findView(R.id.root_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        // pull to refresh
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Pull-to-refresh also reloads banners and restarts paging, so the next list
                // response replaces the adapter content instead of appending to it.
                page = 1;
                loadBanners();
                loadVideos();
            }
        });
        // load more
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Load-more keeps the current page, which already holds next_page from the
                // previous response.
                loadVideos();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hotVideoAdapter = new HotVideoAdapter(getActivity(), null);
        hotVideoAdapter.setListener(this);
        recyclerView.setAdapter(hotVideoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Created here, but given to the video adapter only in the success path of loadBanners.
        bannerAdapter = new BannerAdapter(getActivity(), null);
        bannerAdapter.setOnBannerClickListener(this);
    }

    private void loadBanners() {
        // Cancelling first keeps a response from an older banner request from arriving after the
        // new one.
        if (bannerRequest != null) {
            bannerRequest.cancel();
        }
        // With no user the previous request is still cancelled, and the banners stay as they were.
        if (user == null) {
            return;
        }

        ApiClient.addToQueue(bannerRequest = ApiClient.getInstance().getRevolveList(user.uid,"1",
                new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the field so onDestroyView has nothing stale to cancel. The error is null
                // when this is called for a non-zero state code; in that case a toast has already
                // been shown instead of showError.
                if (bannerRequest != null) {
                    bannerRequest.cancel();
                    bannerRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                int stateCode = response.optInt("state");
                if (stateCode == 0) {
                    ResBanner resBanner = JsonUtils.fromJson(
                            response.optString("data"),
                            ResBanner.class);
                    // fill with placeholder banners when the server returns none
                    if (resBanner.revolve_list == null || resBanner.revolve_list.size() == 0) {
                        resBanner.revolve_list = new ArrayList<>();
                        resBanner.revolve_list.add(new Banner());
                        resBanner.revolve_list.add(new Banner());
                        resBanner.revolve_list.add(new Banner());
                        resBanner.revolve_list.add(new Banner());
                        resBanner.revolve_list.add(new Banner());
                    }
                    bannerAdapter.updateBanners(resBanner.revolve_list, true);
                    // Sent again on each successful load, so once banners have arrived the video
                    // adapter holds the banner adapter.
                    hotVideoAdapter.setBannerAdapter(bannerAdapter);
                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(stateCode, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * Each return to the fragment reloads the banners and the first page of videos, and shows the
     * loading state meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBanners();
        refresh();
    }

    private void loadVideos() {
        if (listRequest != null) {
            listRequest.cancel();
        }
        ApiClient.addToQueue(listRequest = ApiClient.getInstance().getCategoryVideos(page,"1",
                new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends both the refresh and the load-more spinner, whichever of them started the
                // request, so neither keeps spinning after a failure.
                rootLayout.showContent();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (listRequest != null) {
                    listRequest.cancel();
                    listRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                int stateCode = response.optInt("state");
                if (stateCode == 0) {
                    rootLayout.showContent();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    ResHotVideo resHotVideo = new ResHotVideo(response.optJSONObject("data"));
                    // Only an empty first page shows the empty state. An empty later page still
                    // goes to the adapter and still moves page on.
                    if (page == 1 && (resHotVideo.video_list == null || resHotVideo.video_list.size() == 0)) {
                        rootLayout.showEmpty();
                    } else {
                        rootLayout.showContent();
                        // Example: if an earlier response gave next_page 0, the request goes out
                        // with page 0. Here page becomes 1, so the result replaces the list as a
                        // first page.
                        if (page < 1) page = 1;
                        if (page == 1) {
                            hotVideoAdapter.updateVideos(resHotVideo.video_list, true);
                        } else {
                            hotVideoAdapter.updateVideos(resHotVideo.video_list, false);
                        }
                        // Example: after page 1 returns next_page 2, the next load-more asks for
                        // page 2 and appends its items.
                        page = resHotVideo.next_page;
                    }
                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(stateCode, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // All three pending requests are cancelled before the views go away. Their listeners use
        // rootLayout, refreshLayout and the context, so they must not run after this.
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
        if (videoInfoRequest != null) {
            videoInfoRequest.cancel();
            videoInfoRequest = null;
        }
        super.onDestroyView();
    }

    private void refresh() {
        // The loading view stays until the response or error in loadVideos switches to content or
        // empty.
        rootLayout.showLoading();
        page = 1;
        loadVideos();
    }

    @Override
    public void onVideoClick(View view, int position, HotVideo hotVideo) {
        enterRoom( hotVideo);
    }

    private void enterRoom(final HotVideo hotVideo) {
        // Declining only closes the dialog and stores nothing, so the rules are asked again on the
        // next tap. Accepting stores ruleAgreed and skips the dialog from then on.
        boolean agreed = SharedPrefs.getDefault().getBoolean("ruleAgreed");

        if (!agreed) {
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            openLivePlay(hotVideo);
                        }
                    }).show();
        } else {
            openLivePlay(hotVideo);
        }
    }

    private void openLivePlay(HotVideo hotVideo) {
        // Type "0" opens the player with no check. Any other type needs at least one entry in
        // video_url, or a toast says the broadcast has ended. Both paths pass the item under
        // "hotvideo".
        if ("0".equals(hotVideo.type)) {
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", hotVideo);
            startActivity(intent);

        } else {
            if (hotVideo.video_url == null || hotVideo.video_url.size() == 0) {
                HkToast.create(getContextSafe(), "主播直播已经结束", HkToast.Duration.SHORT).show();
            } else {

                Intent intent = new Intent();
                intent.setClass(getContextSafe(), LivePlayActivity.class);
                intent.putExtra("hotvideo", hotVideo);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onAvatarClick(View view, int position, HotVideo hotVideo) {
        // The profile screen gets only the uid, with auth fixed to "1", under the "User_Detail"
        // extra.
        UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
        userSimpleInfo.auth = "1";
        userSimpleInfo.uid = hotVideo.uid;

        Intent i = new Intent(getContextSafe(), UserDetailsActivity.class);
        i.putExtra("User_Detail", userSimpleInfo);
        startActivity(i);
    }

    @Override
    public void onSuperLinkClick(View view, String tag) {
        Intent intent  = new Intent();
        intent.setClass(getContextSafe(), TopicVideoActivity.class);
        intent.putExtra("topic", tag);
        startActivity(intent);
    }

    @Override
    public void onBannerClick(View view, int position, Banner banner) {
        // Types 0, 1 and 2 take the same path: fetch the video by vid, then go through enterRoom.
        // Type 3 opens link_url in BrowserActivity with an empty title. Type 4 and any other value
        // do nothing.
        if ("0".equals(banner.type)) {
            loadVideoById(banner.data.vid);
        } else if ("1".equals(banner.type)) {
            loadVideoById(banner.data.vid);
        } else if ("2".equals(banner.type)) {
            loadVideoById(banner.data.vid);
        } else if ("3".equals(banner.type)) {
            Intent intent = new Intent(getContext(), BrowserActivity.class);
            intent.putExtra("extra-args-title", "");
            intent.putExtra("extra-args-url", banner.data.link_url);
            //true 内链
            intent.putExtra("is-inner-link", banner.inner);
            startActivity(intent);
        } else if ("4".equals(banner.type)) {

        }
    }

    /**
     * Cancelling any earlier lookup means only the latest tapped banner leads to a room.
     */
    private void loadVideoById(String vid) {
        if (videoInfoRequest != null) {
            videoInfoRequest.cancel();
        }

        ApiClient.addToQueue(videoInfoRequest = ApiClient.getInstance().getVideoInfo(vid,
                new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows content as the list callbacks do, then clears the field. A null error
                // means a toast for the state code was already shown.
                rootLayout.showContent();
                if (videoInfoRequest != null) {
                    videoInfoRequest.cancel();
                    videoInfoRequest = null;
                }
                if (error != null) {

                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                int stateCode = response.optInt("state");
                if (stateCode == 0) {
                    // The data object is parsed straight into a HotVideo and sent through
                    // enterRoom, so the rules dialog and the video_url check apply here as they do
                    // for list taps.
                    final HotVideo hotVideo = new HotVideo(response.optJSONObject("data"));
                    if (hotVideo != null) {
                        enterRoom(hotVideo);
                    }


                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(stateCode, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * Has no methods; onAttach uses it only to check the type of the host.
     */
    public interface FragmentHost {

    }
}
