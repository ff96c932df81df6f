/*
 * Shows a two-column grid of video entries loaded page by page through ApiClient, with
 * pull-to-refresh and load-more driven by a SmartRefreshLayout. The fragment and VideoAdapter
 * share one videoList: refresh clears it and restarts at page 1, and each successful response
 * appends parsed NewVideoModel entries and notifies the adapter. The next page number comes from
 * the previous response, so load-more continues where the last reply left off. Tapping an entry
 * opens UserDetailsActivity for that entry's uid, after a one-time rule agreement dialog whose
 * result is saved in SharedPrefs.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.NewVideoModel;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVideoListFragment extends HkFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private VideoAdapter adapter;
    /**
     * The same list instance is handed to VideoAdapter, so clearing or adding here changes what
     * the grid shows once refreshAdapter runs.
     */
    private ArrayList<NewVideoModel> videoList;
    /**
     * Page sent with the next request: it starts at 1, is reset to 1 on refresh, and is replaced
     * by the server's next_page after each successful response.
     */
    private int pageNumber = 1;
    /**
     * The call in flight, kept so that a newer load or an error can cancel it. It is null after an
     * error.
     */
    private Request request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated builds the adapter over it, so the adapter and this
        // fragment always hold the same list.
        videoList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_center)).setText("短视频");
        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Gives every cell 2dp of bottom and right inset, and cells in the left column 2dp of left
        // inset. With two spans, even positions sit on the left: position 0 gets left and right
        // 2dp, while position 1 gets only right 2dp.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = JsonUtils.dpToPx(getContext(), 2.0F);
                if (layoutManager.getPosition(view) % 2 == 0) {
                    outRect.left = JsonUtils.dpToPx(getContext(), 2.0F);
                }
                outRect.right = JsonUtils.dpToPx(getContext(), 2.0F);
            }
        });
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before loading, so old entries
                // disappear at once. pageNumber is reset before loadVideos because loadVideos
                // reads it.
                videoList.clear();
                refreshAdapter();
                pageNumber = 1;
                loadVideos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here, so the request uses the next_page stored from the last successful
                // response.
                loadVideos();
            }
        });
        adapter = new VideoAdapter(videoList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Captured as final so the dialog's positive callback opens the same entry that
                // was tapped.
                final NewVideoModel model = videoList.get(position);
                // While "ruleAgreed" is not true, each tap shows the dialog. Choosing the negative
                // button only closes it. Agreeing stores true, so later taps go straight to the
                // detail screen.
                if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")){
                    new AlertDialog.Builder(getContextSafe())
                            .setTitle(R.string.enter_live_room_rule)
                            .setMessage(R.string.enter_live_room_rule_content)
                            .setNegativeButton("不同意",null)
                            .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPrefs.getDefault().putBoolean("ruleAgreed",true);
                                    openUserDetail(model);
                                }
                            })
                            .show();
                } else {
                    openUserDetail(model);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadVideos();
    }

    /**
     * Receives a NewVideoModel from the click handler, so that type is a HotVideo. Only uid is
     * copied from the entry, and auth is always set to "1".
     */
    private void openUserDetail(HotVideo model) {
        UserSimpleInfo info = new UserSimpleInfo();
        info.auth = "1";
        info.uid = model.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", info);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void loadVideos() {
        // Any previous request has cancel() called on it before a new one replaces it.
        if (request != null) {
            request.cancel();
        }
        // The returned request is kept in the field and only runs once it is added to the queue
        // below.
        request = ApiClient.getInstance().getPresentAnchors(pageNumber, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cancels and clears the request and stops both the refresh and load-more
                // indicators. When request is already null, nothing happens.
                if (request != null) {
                    request.cancel();
                    request = null;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            public void handleResponse(JSONObject response) {
                // finishRefresh() and finishLoadMore() run on every response, whatever its state.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A state of 0 means success. Any other value shows a toast and takes the error
                // path.
                int code = response.optInt("state");
                if (code == 0) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    // Stored before the list is parsed, so the next load-more asks for the page
                    // the server named.
                    pageNumber = jsonObject.optInt("next_page");
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    Gson gson = new Gson();
                    // Each item is parsed by Gson from its JSON string and appended to the list,
                    // and the adapter is notified after every single addition.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NewVideoModel video = gson.fromJson(jsonArray.optString(i), NewVideoModel.class);
                        videoList.add(video);
                        refreshAdapter();
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(code, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    // Reuses the error path to cancel and drop the request. The indicators were
                    // already finished above, so calling those again has no further effect on the
                    // result.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }

    /**
     * Binds each NewVideoModel into a cell using the new_video_item layout.
     */
    private class VideoAdapter extends BaseQuickAdapter<NewVideoModel, BaseViewHolder> {

        public VideoAdapter(@Nullable List<NewVideoModel> data) {
            super(R.layout.new_video_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewVideoModel item) {
            bindVideo(helper, item);
        }

        protected void bindVideo(BaseViewHolder helper, NewVideoModel item) {
            // An empty or null nickname sets blank text, so a recycled cell never keeps the
            // previous entry's title.
            if (!TextUtils.isEmpty(item.nickname)) {
                helper.setText(R.id.tv_title, item.nickname);
            } else {
                helper.setText(R.id.tv_title, "");
            }
            SimpleDraweeView sdvCover =(SimpleDraweeView)helper.getView(R.id.sdv_cover);
            sdvCover.setImageURI(item.avatar);
            // The live badge is shown only when is_living equals 1, and it is removed from layout
            // otherwise.
            helper.getView(R.id.liveImageView).setVisibility(item.is_living == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
