/*
 * Shows a paged list of dynamics for one topic, which is read from the fragment arguments, with
 * pull-to-refresh and load-more. onViewCreated checks for the topic argument, and setupViews binds
 * the adapter and listeners and sends the first loadDynamics request. The page field is shared by
 * the refresh and load-more handlers and the list response handler, which advances it from the
 * server's next_page value. Adapter callbacks route taps to the detail, profile and video screens
 * and to the like, share and report flows. The list, like and report calls each keep one request
 * field and cancel the previous request before sending a new one, so only the latest response of
 * each kind is handled.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.DynamicDescActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.activity.VideoPreviewActivity;
import com.valmetor.yixiulive.adapter.DynamicHostListAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.DynamicHostModel;
import com.valmetor.yixiulive.model.DynamicRecommendUser;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.DynamicTextUtils;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetItem;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetView;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.valmetor.yixiulive.widget.dynamic.DynamicMoreInfoDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicTopicListFragment extends HkFragment
        implements View.OnClickListener,
        DynamicHostListAdapter.Listener,
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    /**
     * Bundle key for the topic string, which is the class's simple name; callers must put the
     * topic under this key or the fragment backs out as soon as its view is created.
     */
    public static final String ARG_TOPIC = DynamicTopicListFragment.class.getSimpleName();

    public static DynamicTopicListFragment newInstance() {
        return new DynamicTopicListFragment();
    }

    private View backView;
    private TextView titleView;
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private BottomSheetLayout bottomSheet;
    private ActionSheetView actionSheetView;

    // The dynamic that the report sheet currently refers to
    private DynamicHostModel reportTarget;

    private Request listRequest;
    private Request likeRequest;
    private Request reportRequest;

    private DynamicHostListAdapter adapter;

    /**
     * Stays empty until setupViews reads the argument; the copy sent to the server has every '#'
     * removed.
     */
    private String topic = "";
    /**
     * Items shown by the adapter; this list is passed to it at construction and each change here
     * is followed by notifyDataSetChanged.
     */
    private List<DynamicHostModel> hosts = new ArrayList<>();

    /**
     * Page number sent with each list request: it is reset to 1 on refresh and replaced by
     * next_page after each non-empty response, so load-more asks for the page the server named.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_topic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without the topic argument, no views are bound and setupViews never runs; the fragment
        // only shows a toast and goes back.
        if (args == null || !args.containsKey(ARG_TOPIC)) {
            Toast.makeText(getContext(), "获取话题信息错误！请重试", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        } else {

            backView = view.findViewById(R.id.rl_head_back);
            titleView = (TextView) view.findViewById(R.id.tv_head_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);

            containerLayout = (ContainerLayout) findView(R.id.root_layout);
            bottomSheet = (BottomSheetLayout) findView(R.id.bottom_sheet);
            refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);

            setupViews();
        }
    }

    private void setupViews() {
        topic = getArguments().getString(ARG_TOPIC);

        titleView.setText(DynamicTextUtils.parseEmoji(topic, getContext(), false));

        adapter = new DynamicHostListAdapter(getContextSafe(), hosts, false);
        LinearLayoutManager manager = new LinearLayoutManager(getContextSafe());

        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The loading state stays until the first response switches to content or to the empty
        // layout set just below.
        containerLayout.showLoading();
        containerLayout.setEmptyView(R.layout.layout_empty_view);
        adapter.setListener(this);

        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // First request, with page still at its initial value of 1.
        loadDynamics();
    }

    // Load more: continue with the current page
    @Override
    public void onLoadMore(RefreshLayout layout) {
        // No page change is needed here, because the previous response already set page to the
        // next page; once the last page is reached, load-more is disabled and this is not
        // triggered.
        loadDynamics();
    }

    // Refresh: start again from the first page
    @Override
    public void onRefresh(RefreshLayout layout) {
        page = 1;
        // Re-enables load-more, because an earlier last-page response may have turned it off.
        refreshLayout.setEnableLoadMore(true);
        loadDynamics();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(DynamicHostModel model) {
        Bundle bundle = new Bundle();
        // The detail screen receives only the dynamic's id, stored under DynamicDescFragment.TAG.
        bundle.putString(DynamicDescFragment.TAG, model.id);
        DynamicDescActivity.start(getContextSafe(), bundle);
    }

    @Override
    public void onAvatarClick(DynamicHostModel host) {

        UserSimpleInfo detail = new UserSimpleInfo();

        // The profile screen gets a UserSimpleInfo holding only the uid and auth "1"; every other
        // field keeps its default.
        detail.auth = "1";
        detail.uid = host.uid;

        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);

        intent.putExtra("User_Detail", detail);
        startActivity(intent);
    }

    @Override
    public void onMoreClick(final DynamicHostModel model, View anchorView) {
        // Dialog actions: the five share callbacks pass a platform name to shareDynamic, report
        // opens the reason sheet, and delete updates the local list.
        DynamicMoreInfoDialog dialog = new DynamicMoreInfoDialog(getContextSafe(), model);

        dialog.addOnActionListener(new DynamicMoreInfoDialog.OnActionListener() {
            @Override
            public void onShareWeibo(DynamicHostModel model) {
                shareDynamic(model, "SinaWeibo");
            }

            @Override
            public void onShareQQ(DynamicHostModel model) {
                shareDynamic(model, "QQ");
            }

            @Override
            public void onShareSpace(DynamicHostModel model) {
                shareDynamic(model, "QZone");
            }

            @Override
            public void onShareWeChat(DynamicHostModel model) {
                shareDynamic(model, "Wechat");
            }

            @Override
            public void onShareWechatCircle(DynamicHostModel model) {
                shareDynamic(model, "WechatMoments");
            }

            @Override
            public void onReport(DynamicHostModel model) {
                showReportDialog(model);
            }

            @Override
            public void onDelete(DynamicHostModel model) {
                // Removes the item from this fragment's list and refreshes the adapter; no request
                // is sent from this code.
                hosts.remove(model);
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show(getChildFragmentManager(), DynamicMoreInfoDialog.TAG);
    }

    /**
     * Passes the dynamic's text, the share_content string, a cover URL built from the author's
     * avatar, the current user id and the author's uid to ShareHelper; the remaining slots are
     * empty strings.
     */
    public void shareDynamic(DynamicHostModel model, String platform) {
        ShareHelper.getInstance().share(platform,
                model.text,
                getContextSafe().getString(R.string.share_content),
                "",
                ApiClient.getCoverUrl(model.avatar),
                "",
                HkApplication.getInstance().getCurrentUserId(),
                model.uid,
                "");
    }

    @Override
    public void onImageSelected(int position) {
    }

    @Override
    public void onVideoClick(DynamicHostModel host) {
        Intent intent = new Intent(getContextSafe(), VideoPreviewActivity.class);

        intent.putExtra("path", host.video_url);
        getContextSafe().startActivity(intent);
    }

    @Override
    public void onLikeClick(DynamicHostModel model, View likeView, TextView likeCountView) {
        // Updates the view before the server call: the selection is flipped first and the count is
        // adjusted from the text currently shown.
        likeView.setSelected(!likeView.isSelected());

        // Example: with "5" shown, becoming selected gives 6 and becoming unselected gives 4;
        // unselecting from "0" gives -1, which the branch below shows as "0".
        int count = Integer.parseInt(likeCountView.getText().toString()) + (likeView.isSelected() ? 1 : -1);

        if (count >= 0) {
            likeCountView.setText(count + "");
        } else {
            likeCountView.setText("0");
        }

        // 点赞/取消点赞
        likeDynamic(model.id);
    }

    @Override
    public void onRecommendClick(DynamicHostModel model) {
        onItemClick(model);
    }

    @Override
    public void onLocationClick(DynamicHostModel model) {

    }

    @Override
    public void onRecommendUserClick(DynamicRecommendUser user) {

    }

    @Override
    public void onRecommendMoreClick() {

    }

    private void showReportDialog(final DynamicHostModel model) {
        // The sheet and its listener are built only on the first call, so the listener reads this
        // field rather than the parameter; setting it here makes a report go to the dynamic chosen
        // most recently.
        reportTarget = model;

        if (actionSheetView == null) {
            actionSheetView = new ActionSheetView(getContextSafe());

            actionSheetView.setActionSheetListener(new ActionSheetView.ActionSheetListener() {
                @Override
                public void onItemClick(View item, ActionSheetItem itemSelected) {
                    // The reason sent to the server is the title text of the chosen item.
                    reportDynamic(reportTarget.uid, reportTarget.id, itemSelected.getItemTitle());
                    onDismiss();
                }

                @Override
                public void onDismiss() {
                    bottomSheet.dismissSheet();
                }
            });

            actionSheetView.setActionSheetTitle("举报原因");

            // Three fixed reasons with ids 0 to 2, each paired with its item type.
            List<ActionSheetItem> itemList = new ArrayList<>();

            itemList.add(new ActionSheetItem(0, "色情", ActionSheetItem.ItemType.Sexy));
            itemList.add(new ActionSheetItem(1, "政治", ActionSheetItem.ItemType.Politics));
            itemList.add(new ActionSheetItem(2, "暴力", ActionSheetItem.ItemType.Violence));

            actionSheetView.setActionSheetItemList(itemList);
        }

        // Each call reuses the same sheet view; only reportTarget changes between shows.
        bottomSheet.showWithSheetView(actionSheetView);
    }

    private void loadDynamics() {
        // Cancelling the pending list request means a refresh started during a load-more (or the
        // reverse) only applies the latest response.
        if (listRequest != null) {
            listRequest.cancel();
        }

        // The page number is sent as a string, and the topic with its '#' characters removed.
        listRequest = ApiClient.getInstance().getTopicTimelineList(HkApplication.getInstance().getCurrentUserId(), page + "",
                topic.replaceAll("#", ""), new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Used for both network errors and non-zero states: it clears the loading
                        // view and stops whichever indicator, refresh or load-more, was running.
                        containerLayout.showContent();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        // Clearing the field means the next loadDynamics has no old request to
                        // cancel.
                        if (listRequest != null) {
                            listRequest.cancel();
                            listRequest = null;
                        }

                        // A null error comes from handleResponse after it has already shown the
                        // state message, so showError is skipped.
                        if (error != null) {
                            showError(error);
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        int state = response.optInt("state");
                        // State 0 means success; any other state shows its mapped message and then
                        // reuses the error path.
                        if (state == 0) {
                            containerLayout.showContent();

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            JSONObject data = response.optJSONObject("data");
                            JSONArray jsonArray = data.optJSONArray("info_list");

                            // An empty page shows the empty view only on page 1; on a later page
                            // the list, page and load-more setting are left unchanged.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                if (page == 1) {
                                    containerLayout.showEmpty();
                                }
                            } else {
                                Gson gson = new Gson();
                                // A first-page response replaces the list and later pages append
                                // to it; the list is cleared only after a non-empty result has
                                // arrived.
                                if (page == 1) {
                                    hosts.clear();
                                }

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    DynamicHostModel model = gson.fromJson(jsonArray.optJSONObject(j).toString(), DynamicHostModel.class);
                                    // The value stored in the list is the one returned by
                                    // updateItemType, not the raw parsed model.
                                    model = DynamicTextUtils.updateItemType(model);

                                    hosts.add(model);
                                }

                                if (hosts.size() != 0) {
                                    containerLayout.showContent();
                                }

                                adapter.notifyDataSetChanged();

                                // optString returns an empty string when next_page is missing,
                                // which the check below treats as the last page.
                                String nextPage = data.optString("next_page");

                                // A missing or empty next_page means the last page was loaded, so
                                // load-more is turned off until the next refresh.
                                if (StringUtils.isEmpty(nextPage)) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    // Example: a next_page of "3" sets page to 3, so the next
                                    // onLoadMore requests page 3.
                                    page = Integer.parseInt(nextPage);
                                }
                            }
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();

                            onErrorResponse(null);
                        }
                    }
                });

        ApiClient.addToQueue(listRequest);
    }

    private void likeDynamic(String dynamicId) {
        // Each tap sends a new like or unlike request, and cancelling the earlier one means only
        // the latest response is handled.
        if (likeRequest != null) {
            likeRequest.cancel();
        }

        likeRequest = ApiClient.getInstance().likeTimeline(dynamicId, HkApplication.getInstance().getCurrentUserId(),
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        int state = response.optInt("state");

                        // On a non-zero state a toast is shown; the like state and count changed
                        // earlier in onLikeClick are left as they are.
                        if (state != 0) {
                            String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();

                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (likeRequest != null) {
                            likeRequest.cancel();
                            likeRequest = null;
                        }

                        if (error != null) {
                            showError(error);
                        }
                    }
                });

        ApiClient.addToQueue(likeRequest);
    }

    private void reportDynamic(String uid, String dynamicId, String reason) {
        // A new report cancels the one still pending, so only the last report response shows a
        // toast.
        if (reportRequest != null) {
            reportRequest.cancel();
        }

        reportRequest = ApiClient.getInstance().report(
                HkApplication.getInstance().getCurrentUserId(), uid, dynamicId, reason, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    // Report failures only clear the request field; unlike the other two calls,
                    // this one does not call showError.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (reportRequest != null) {
                            reportRequest.cancel();
                            reportRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        int state = response.optInt("state");

                        if (state == 0) {
                            HkToast.create(getContextSafe(), "举报成功", HkToast.Duration.SHORT).show();
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();

                            onErrorResponse(null);
                        }
                    }
                });

        ApiClient.addToQueue(reportRequest);
    }
}
