/*
 * Fills a RecyclerView with one ranking list fetched from the server for the current user.
 * onCreate reads the page position from the arguments and creates the list, and onViewCreated
 * binds the views, attaches an adapter over that list and only then starts one request. A response
 * with state 0 replaces the list contents from the "rank" array, numbers each entry by its array
 * index and notifies the adapter. Any other state shows a toast. The stored request is cancelled
 * whenever a new one starts.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.DiskRankModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a rank list. Position 0 loads the day rank; any other position loads the week rank.
 * Both refill the same rankList that the adapter displays.
 */
public class DiskRankPageFragment extends HkFragment {
    /**
     * Read from the arguments in onCreate; 0 makes onViewCreated call getAnchorRank, any other
     * value getUserRank.
     */
    private int rankPosition;
    private List<DiskRankModel> rankList;
    /**
     * The one outstanding rank request; each loader cancels the previous one before replacing it,
     * and the error path cancels and nulls it.
     */
    private Request rankRequest;

    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Stores the position in the fragment arguments under "rank_position", where onCreate reads it
     * back.
     */
    public static DiskRankPageFragment newInstance(int rankPosition) {
        Bundle args = new Bundle();
        args.putInt("rank_position", rankPosition);
        DiskRankPageFragment fragment = new DiskRankPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        // Bundle.getInt returns 0 for a missing key, so an absent argument selects the same
        // request as position 0.
        rankPosition = getArguments().getInt("rank_position");
        // Created once and shared with the adapter, so responses only need to refill it and notify.
        rankList = new ArrayList<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_disk_rank_page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before rv is used below; it assigns rv from the inflated view.
        ButterKnife.bind(this, view);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds the rankList reference itself, so later clear/add calls on it become
        // visible after notifyDataSetChanged without a new adapter.
        rv.setAdapter(new RankAdapter(rankList));

        // The request starts after the adapter is set, so a response can always call
        // rv.getAdapter().notifyDataSetChanged().
        if (rankPosition == 0) {
            loadDayRank();
        } else {
            loadWeekRank();
        }
    }

    class RankAdapter extends BaseQuickAdapter<DiskRankModel, BaseViewHolder> {

        public RankAdapter(@Nullable List<DiskRankModel> data) {
            super(R.layout.item_disk_rank, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiskRankModel item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, DiskRankModel item) {
            // rank is the 0-based index the loader assigned, so only the first three rows get a
            // medal: rank 2 maps to zp_top3, rank 5 hides the icon. Both branches set visibility
            // because recycled rows could otherwise keep an earlier icon; INVISIBLE keeps the
            // icon's space so names stay aligned.
            if (item.rank < 3) {
                helper.setImageResource(R.id.iv_rank, getRankIcon(item.rank));
                helper.getView(R.id.iv_rank).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_rank).setVisibility(View.INVISIBLE);
            }

            SimpleDraweeView avatar = helper.getView(R.id.sdv_avatar);
            avatar.setImageURI(item.avatar);

            helper.setText(R.id.tv_name, item.nickname);
            helper.setText(R.id.tv_count, item.score);
        }
    }

    /**
     * Maps 0, 1 and 2 to the three top drawables and anything else to -1; bindItem only calls it
     * for rank below 3, so -1 never reaches setImageResource.
     */
    private int getRankIcon(int rank) {
        return rank == 0 ? R.drawable.zp_top1
                : rank == 1 ? R.drawable.zp_top2
                : rank == 2 ? R.drawable.zp_top3
                : -1;
    }

    /**
     * Cancels any pending request, builds a getAnchorRank request for the current user, stores it
     * in rankRequest and queues it through ApiClient.addToQueue.
     */
    private void loadDayRank() {
        if (rankRequest != null) {
            rankRequest.cancel();
        }

        rankRequest = ApiClient.getInstance().getAnchorRank(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object jsonResponse) {
                handleResponse((JSONObject) jsonResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached with a null error from handleResponse on a non-zero state, which
                // drops the stored request.
                if (rankRequest != null) {
                    rankRequest.cancel();
                    rankRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                // optInt yields 0 when "state" is absent, so a response without it is handled as
                // success.
                int state = response.optInt("state");
                if (state == 0) {
                    Gson gson = new GsonBuilder().create();
                    JSONArray jsonArray = response.optJSONObject("data").optJSONArray("rank");
                    // Cleared first so a repeated load replaces the rows instead of appending to
                    // them.
                    rankList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        rankList.add(gson.fromJson(jsonArray.optString(i), DiskRankModel.class));
                        // Because the list was just cleared, index i is both the list position and
                        // the rank; the third array element gets rank 2 and the zp_top3 icon.
                        rankList.get(i).rank = i;
                    }
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    // The message for the state code is looked up and toasted, then the error path
                    // is run to release the request.
                    String errMsg = StateCodeMessages.getErrorMessage(state, getContext());
                    HkToast.create(getContext(), errMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(rankRequest);
    }

    /**
     * Same flow as loadDayRank but built with getUserRank; it fills the same rankList and shares
     * rankRequest, so only one of the two is ever pending.
     */
    private void loadWeekRank() {
        if (rankRequest != null) {
            rankRequest.cancel();
        }

        rankRequest = ApiClient.getInstance().getUserRank(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object jsonResponse) {
                handleResponse((JSONObject) jsonResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (rankRequest != null) {
                    rankRequest.cancel();
                    rankRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    Gson gson = new GsonBuilder().create();
                    JSONArray jsonArray = response.optJSONObject("data").optJSONArray("rank");
                    // Cleared before the refill for the same reason as in loadDayRank.
                    rankList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        rankList.add(gson.fromJson(jsonArray.optString(i), DiskRankModel.class));
                        // Assigns the same 0-based index rank that bindItem uses to pick the
                        // medal.
                        rankList.get(i).rank = i;
                    }
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    String errMsg = StateCodeMessages.getErrorMessage(state, getContext());
                    HkToast.create(getContext(), errMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(rankRequest);
    }
}
