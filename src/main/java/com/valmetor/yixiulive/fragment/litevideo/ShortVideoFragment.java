/*
 * Shows a two-column grid of short videos loaded page by page from the server, with
 * pull-to-refresh and load-more driven by a SmartRefreshLayout. The videos list is created in
 * onCreate and handed to the adapter, so each response adds to it directly and notifyAdapter
 * redraws the grid. Refresh empties the list, resets nextPage to 1 and reloads, while load-more
 * requests whatever page the last response named. Tapping a video opens the player with the chosen
 * video, the whole list and the next page number.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.litevideo.ShortVideoPlayerActivity;
import com.valmetor.yixiulive.adapter.litevideo.ShortVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.ShortVideoModel;
import com.valmetor.yixiulive.utils.SpacingDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoFragment extends HkFragment {

    /**
     * This is the same list instance the adapter displays, so it has to be changed in place, not
     * replaced, for the grid to follow it.
     */
    private ArrayList<ShortVideoModel> videos;
    /**
     * Page to request next: 1 on the first load and after a refresh, otherwise the server's
     * next_page from the last successful response.
     */
    private int nextPage = 1;

    // ui
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    // adapter
    private ShortVideoAdapter adapter;

    // network
    private Request loadRequest;

    public static ShortVideoFragment newInstance() {
        Bundle args = new Bundle();
        ShortVideoFragment fragment = new ShortVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videos = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // title
        TextView tvCenter = (TextView) view.findViewById(R.id.tv_center);
        tvCenter.setText("短视频");

        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration(8));

        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and the grid redrawn before reloading, and nextPage is reset
                // so the request starts from the first page again.
                videos.clear();
                notifyAdapter();
                nextPage = 1;
                loadVideos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Reuses nextPage from the previous response, so the following page is fetched
                // without resetting anything.
                loadVideos();
            }
        });

        // The adapter gets the videos list itself, which is why later changes only need
        // notifyDataSetChanged.
        adapter = new ShortVideoAdapter(videos);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ShortVideoPlayerActivity.class);
                // Passes the tapped video, the page number the next load would request, and every
                // video loaded so far.
                intent.putExtra("short_video", (Parcelable) videos.get(position));
                intent.putExtra("data_page", nextPage);
                intent.putParcelableArrayListExtra("short_video_list", videos);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        // load videos
        loadVideos();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //------------------------------- Utility ----------------------------------//
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    //------------------------------- Network ----------------------------------//
    private void loadVideos() {
        // cancel previous request
        if (loadRequest != null) {
            loadRequest.cancel();
        }

        // Refresh and load-more both go through this listener; each path ends both the refresh and
        // the load-more indicator.
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object responseObject) {
                handleResponse((JSONObject) responseObject);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // When loadRequest is already null, nothing is done here, the indicators included.
                if (loadRequest != null) {
                    loadRequest.cancel();
                    loadRequest = null;

                    refreshLayout.finishRefresh();  // stop refreshing
                    refreshLayout.finishLoadMore();  // stop loading more
                }
            }

            public void handleResponse(JSONObject data) {
                // Indicators are stopped before the state is checked, so they also stop for a
                // non-zero state.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                int statusCode = data.optInt("state");

                if (statusCode == 0) {
                    data = data.optJSONObject("data");

                    // next_page from the nested data object becomes the page for the next
                    // load-more.
                    nextPage = data.optInt("next_page");

                    JSONArray resArray = data.optJSONArray("video_list");
                    Gson gson = new Gson();

                    // Each item is mapped by Gson from its JSON string and appended, with the
                    // adapter notified after every item, e.g. a page of 10 videos makes 10
                    // notifyDataSetChanged calls.
                    for (int i = 0; i < resArray.length(); i++) {
                        ShortVideoModel model = gson.fromJson(resArray.optString(i), ShortVideoModel.class);
                        videos.add(model);
                        notifyAdapter();
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(statusCode, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();

                    // Reuses the failure path to clear loadRequest; the null error is not read
                    // there.
                    onErrorResponse(null);
                }
            }
        };

        // nextPage is sent as a string, e.g. 1 becomes "1"; the request is stored before queuing
        // so a later load can cancel it.
        loadRequest= ApiClient.getInstance().getShortVideoList(String.valueOf(nextPage), listener);
        ApiClient.addToQueue(loadRequest);
    }
}
