/*
 * Drives a refreshable screen of two video grids from one paged list request. The refresh and
 * load-more listeners both call loadVideos, which keeps a single request in flight, trims each
 * response and stops the refresh indicators whether the call succeeds or fails. The page number
 * for the next call is carried in page between responses. clickMore, wired up by the view binding
 * class, opens IndexMoreActivity.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.IndexMoreActivity;
import com.valmetor.yixiulive.adapter.NewHotVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResHotVideo;
import com.valmetor.yixiulive.view.widget.SodukuRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;

/**
 * Shows a page of live videos in two two-column grids that are fed the same trimmed batch. Pull to
 * refresh reloads from the first page, and load more continues from the current page value.
 */
public class RadioFragment extends HkFragment {
    private static final String TAG = RadioFragment.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private SodukuRecycleView videoRecycler;
    private SodukuRecycleView fullScreenRecycler;
    private NewHotVideoAdapter adapter;
    private NewHotVideoAdapter secondAdapter;

    /**
     * Starts at 1, is reset to 1 on refresh, and otherwise comes from the server's next_page, so the next load
     * continues from where the last response pointed.
     */
    private int page = 1;
    /**
     * The one list request in flight; a new load cancels it first, and the error path and
     * onDestroyView clear it.
     */
    private Request request;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh layout and both grids must be found before setupContent, which uses all
        // three.
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        videoRecycler = (SodukuRecycleView) findView(R.id.vv_record);
        fullScreenRecycler = (SodukuRecycleView) findView(R.id.full_screen_gift_view);
        setupContent();
    }

    private void setupContent() {
        // Listeners and adapters are set up before the first load, so its response has adapters to
        // fill.
        setupRefresh();
        setupAdapters();
        loadVideos();
    }

    private void setupRefresh() {
        // Refresh resets paging to the first page; load more continues from the current page.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadVideos();
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadVideos());
    }

    private void setupAdapters() {
        adapter = new NewHotVideoAdapter(null);
        // Each grid resolves a click against its own adapter's data at the tapped index.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            onVideoSelected((HotVideo) adapter.getData().get(i));
        });

        videoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        videoRecycler.setAdapter(adapter);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());


        secondAdapter = new NewHotVideoAdapter(null);
        secondAdapter.setOnItemClickListener((adapter, view, i) -> {
            onVideoSelected((HotVideo) adapter.getData().get(i));
        });

        fullScreenRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        fullScreenRecycler.setAdapter(secondAdapter);
        fullScreenRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The request is cancelled before super so its response cannot reach views that are being
        // torn down.
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroyView();
    }

    private void loadVideos() {
        // A refresh during an unfinished load-more cancels the older call, so only the latest page
        // request answers.
        if (request != null) {
            request.cancel();
        }

        request = ApiClient.getInstance().getLiveList(page, 5, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both indicators are stopped on every failure, whichever gesture started the
                // load.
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

            private void handleResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                if (state == 0) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    ResHotVideo resHotVideo = new ResHotVideo(response.optJSONObject("data"));
                    // A next_page below 1 from the previous response is treated as page 1, so this
                    // batch replaces the grids rather than being appended; for example, next_page
                    // 0 sends page 0, which becomes 1 here.
                    if (page < 1) {
                        page = 1;
                    }
                    // keep at most the first four videos
                    for (int i = resHotVideo.video_list.size() - 1; i > 0; i--) {
                        // Walking down from the end removes every index above 3: 7 items lose
                        // indices 6, 5 and 4 and keep 4, while a list of 4 or fewer, or an empty
                        // one, is left as is.
                        if (i > 3) {
                            resHotVideo.video_list.remove(i);
                        }
                    }
                    // Page 1 replaces the data in both grids; later pages append the same trimmed
                    // batch to both.
                    if (page == 1) {
                        adapter.setNewData(resHotVideo.video_list);
                        secondAdapter.setNewData(resHotVideo.video_list);
                    } else {
                        adapter.addData(resHotVideo.video_list);
                        secondAdapter.addData(resHotVideo.video_list);
                    }

                    // The server's next_page becomes the page requested by the next load-more.
                    page = resHotVideo.next_page;
                } else {
                    String errMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errMsg, HkToast.Duration.SHORT).show();
                    // Server failures share the network-error cleanup; because the error passed is
                    // null, no second message is shown.
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(request);
    }

    private void onVideoSelected(HotVideo hotVideo) {
    }

    /**
     * Starts IndexMoreActivity with an int extra of 1, keyed by that activity's simple class name;
     * the binding class attaches this to two views.
     */
    @OnClick
    public void clickMore() {
        Intent intent = new Intent();
        intent.putExtra(IndexMoreActivity.class.getSimpleName(), 1);
        intent.setClass(getContext(), IndexMoreActivity.class);
        startActivity(intent);
    }
}
