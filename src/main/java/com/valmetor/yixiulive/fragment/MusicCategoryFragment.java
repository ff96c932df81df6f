/*
 * Shows a paged, pull-to-refresh list of videos for the music category passed in the arguments
 * under "music_category", and opens rooms, user pages or topic pages from item taps. The page
 * field holds the page number to request next. refresh and pull-down set it to 1, load-more leaves
 * it alone, and each successful response replaces it with the server's next_page. ContainerLayout
 * switches between content, empty and error states as responses arrive. A new load cancels the
 * previous request, and onDestroyView cancels whatever is still pending. Entering a room first
 * asks the user to accept a rule once, and the acceptance is stored in SharedPrefs.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.TopicVideoActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.HotVideoAdapter2;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

public class MusicCategoryFragment extends HkFragment implements HotVideoAdapter2.OnHotVideoClickListener {
    public static final String TAG = MusicCategoryFragment.class.getSimpleName();

    private Request request;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HotVideoAdapter2 adapter;
    private ContainerLayout containerLayout;
    /**
     * The next page to request. It stays 0 until refresh or pull-down sets it to 1, and after that
     * it follows the server's next_page.
     */
    private int page;
    private String category;

    /**
     * No arguments are set here. The caller must supply a Bundle with "music_category" before the
     * view is created, because onViewCreated reads getArguments() directly.
     */
    public static MusicCategoryFragment newInstance() {
        MusicCategoryFragment fragment = new MusicCategoryFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_show_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        category = getArguments().getString("music_category");
        initViews();
    }

    private void initViews() {
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down always restarts from the first page.
                page = 1;
                loadVideos();
            }
        });

        // load-more listener
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests whatever page the previous successful response set.
                loadVideos();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with a null list and gets its first videos from the first successful
        // response.
        adapter = new HotVideoAdapter2(getAppContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // The reload action on the error or empty view restarts from page 1.
        containerLayout.setContentListener(new ContainerLayout.ContentListener() {
            @Override
            public void onReload(View view) {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from a room, resets to page 1 and reloads.
        refresh();
    }

    private void refresh() {
        page = 1;
        loadVideos();
    }

    private void loadVideos() {
        // Cancelling stops an older page's response from arriving after a newer request and
        // overwriting the list or the page counter.
        if (request != null) {
            request.cancel();
        }
        request = ApiClient.getInstance().getCategoryVideos(page, category, new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    containerLayout.showContent();
                    // Both indicators are finished because the same method serves refresh and
                    // load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    final ResHotVideo hotVideo = new ResHotVideo(response.optJSONObject("data"));
                    // Only an empty first page shows the empty view. An empty later page falls
                    // through to the else branch and still advances page from next_page.
                    if (page == 1 && hotVideo.video_list.size() == 0) {
                        containerLayout.showEmpty();
                    } else {
                        containerLayout.showContent();

                        // Clamps any value below 1 to 1, so that case is handled as a first page.
                        if (page < 1) {
                            page = 1;
                        }
                        // On the first page replaceVideos gets true; on later pages it gets false.
                        if (page == 1) {
                            adapter.replaceVideos(hotVideo.video_list, true);
                        } else {
                            adapter.replaceVideos(hotVideo.video_list, false);
                        }
                        // Example: after requesting page 1, a response with next_page 2 makes the
                        // next load-more request page 2.
                        page = hotVideo.next_page;
                    }

                } else {
                    // A non-zero state shows a toast mapped from the state code, then reuses the
                    // error path. The null error skips the second showError call there.
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a failed load-more, switches the container to the error
                // view and stops both indicators.
                containerLayout.showError();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (request != null) {
                    request.cancel();
                    request = null;
                }

                // A null error means the call came from the state check in onResponse, which has
                // already shown its own message.
                if (error != null) {
                    showError(error);
                }
            }
        });
        ApiClient.addToQueue(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled when the view is destroyed so that callbacks do not touch views that no longer
        // exist.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onItemClick(View view, int position, final HotVideo item) {
        enterRoom(item);
    }

    private void enterRoom(final HotVideo item) {
        SharedPrefs sp = SharedPrefs.getDefault();
        // Once "ruleAgreed" has been stored as true, the dialog is skipped for every later room
        // entry. "不同意" has no listener and only closes the dialog.
        if (!sp.getBoolean("ruleAgreed")) {
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs sp = SharedPrefs.getDefault();
                            sp.putBoolean("ruleAgreed", true);
                            openLiveRoom(item);
                        }
                    })
                    .show();
        } else {
            openLiveRoom(item);
        }
    }

    private void openLiveRoom(HotVideo item) {
        // Type "0" opens LivePlayActivity directly. Any other type needs a non-empty video_url
        // list, otherwise a toast is shown instead.
        if ("0".equals(item.type)) {
            Intent i = new Intent();
            i.setClass(getContextSafe(), LivePlayActivity.class);
            i.putExtra("hotvideo", item);
            startActivity(i);
        } else {
            if (item.video_url == null || item.video_url.size() == 0) {
                HkToast.create(getContextSafe(), "主播直播已经结束", HkToast.Duration.SHORT).show();
            } else {
                Intent i = new Intent();
                i.setClass(getContextSafe(), LivePlayActivity.class);
                i.putExtra("hotvideo", item);
                startActivity(i);
            }
        }
    }

    @Override
    public void onAvatarClick(View view, int position, HotVideo item) {
        // auth is always set to "1", and only the uid is copied from the tapped item before
        // opening the user page.
        UserSimpleInfo simpleInfo = new UserSimpleInfo();
        simpleInfo.auth = "1";
        simpleInfo.uid = item.uid;
        Intent i = new Intent(getContextSafe(), UserDetailsActivity.class);
        i.putExtra("User_Detail", simpleInfo);
        startActivity(i);
    }

    @Override
    public void onLinkClick(View view, String title) {
        // The tapped link title is passed as the "topic" extra.
        Intent i = new Intent();
        i.setClass(getContextSafe(), TopicVideoActivity.class);
        i.putExtra("topic", title);
        startActivity(i);
    }
}
