/*
 * Shows a paged feed of posts in a RecyclerView with pull-to-refresh and load-more, plus a strip
 * of recommended users that the adapter receives separately. A boolean argument decides whether
 * the list starts with a header row, and which server endpoint supplies the posts. Adapter
 * callbacks route row actions here: opening a post, an author, a video or the recommendation
 * screen, liking, following, and the share, report and delete actions in a per-post dialog. Each
 * kind of request is kept in its own field, so a new call cancels the previous one of that kind
 * and onDestroyView cancels all of them. While started, the fragment listens on EventBus for post
 * updates, which either reload page 1 or patch matching rows in place.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.DynamicDescActivity;
import com.valmetor.yixiulive.activity.DynamicPublishActivity;
import com.valmetor.yixiulive.activity.RecommendFollowActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.activity.VideoPreviewActivity;
import com.valmetor.yixiulive.adapter.DynamicHostListAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.DynamicUpdateEvent;
import com.valmetor.yixiulive.model.DynamicHostModel;
import com.valmetor.yixiulive.model.DynamicPictureModel;
import com.valmetor.yixiulive.model.DynamicRecommendUser;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicHostListFragment extends HkFragment implements
        View.OnClickListener, DynamicHostListAdapter.Listener, OnLoadMoreListener,
        OnRefreshListener {
    /**
     * Besides logging, this is also the Bundle key under which newInstance stores hasHead and
     * setupViews reads it back.
     */
    public static final String TAG = DynamicHostListFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicHostListAdapter adapter;
    private ContainerLayout containerLayout;
    private BottomSheetLayout bottomSheetLayout;
    private ActionSheetView actionSheetView;
    /**
     * Each field holds the latest request of its kind so it can be cancelled by the next call or
     * in onDestroyView; error handlers reset the field to null after cancelling it.
     */
    private Request reportRequest, listRequest, praiseRequest, recommendRequest, followRequest;
    /**
     * Backing list handed to the adapter. When hasHead is true, index 0 is a placeholder model of
     * Head_Type, and every page-1 reload re-adds it after clearing the list.
     */
    private List<DynamicHostModel> dynamicList = new ArrayList<>();
    /**
     * Read from the arguments in setupViews. It decides whether the head view and placeholder row
     * exist, which endpoint loadDynamicList calls, and how an empty first page is shown.
     */
    private boolean hasHead;
    private View headView;
    private View emptyView;
    /**
     * Next page to request, starting at 1. A page-1 response replaces the list and later pages
     * append to it. After each non-empty response this takes the server's next_page, or 1 with
     * load-more off when that is missing.
     */
    private int page = 1;
    /**
     * Cleared and refilled only when a recommendation response carries a non-empty info_list, so
     * an empty or failed response keeps the previous users.
     */
    private List<DynamicRecommendUser> recommendUsers = new ArrayList<>();

    /**
     * Puts hasHead in the fragment arguments rather than a field, so the value is still there when
     * the system recreates the fragment.
     */
    public static DynamicHostListFragment newInstance(boolean hasHead) {
        DynamicHostListFragment fragment = new DynamicHostListFragment();
        Bundle args = new Bundle();
        args.putBoolean(TAG, hasHead);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_host_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = view.findViewById(R.id.head);
        emptyView = view.findViewById(R.id.view_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        bottomSheetLayout = (BottomSheetLayout) findView(R.id.bottom_sheet);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        // setupViews must run after the lookups above, because it uses every view found here.
        setupViews();
    }

    private void setupViews() {
        hasHead = getArguments().getBoolean(TAG);
        Log.e(TAG, "current dynamic lsit has head? " + hasHead);
        headView.setVisibility(hasHead ? View.VISIBLE : View.GONE);
        // The placeholder is added before the adapter is built, so the header row exists even
        // before the first response arrives.
        if (hasHead) dynamicList.add(new DynamicHostModel(DynamicHostModel.Head_Type));
        adapter = new DynamicHostListAdapter(getContext(), dynamicList, hasHead);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The loading state stays until the first list response or error calls showContent or
        // showEmpty.
        containerLayout.showLoading();
        containerLayout.setEmptyView(R.layout.layout_empty_view);
        // The casts choose which overload receives this, because the fragment implements both OnLoadMoreListener
        // and OnRefreshListener.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        adapter.setListener(this);
        // Both loads start together; page is still 1 at this point, so the first response replaces
        // the list.
        loadDynamicList();
        loadRecommendUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadDynamicList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Going back to 1 makes the coming response replace the list instead of appending to it.
        page = 1;
        loadDynamicList();
        loadRecommendUsers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so update events posted while the fragment
        // is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Volley does not deliver responses for cancelled requests, so these calls keep late
        // callbacks from touching views that are being torn down.
        if (listRequest != null) listRequest.cancel();
        if (praiseRequest != null) praiseRequest.cancel();
        if (reportRequest != null) reportRequest.cancel();
        if (recommendRequest != null) recommendRequest.cancel();
        if (followRequest != null) followRequest.cancel();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 must match the request code passed to forResult(23) in openPicturePicker.
        if (requestCode == 23) {
            // A cancelled picker returns a code other than RESULT_OK and nothing is published.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<DynamicPictureModel> pictures = new ArrayList<>();
                // Pairs each selected Uri with the file path at the same index of
                // obtainPathResult, building one DynamicPictureModel per picture.
                for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                    pictures.add(new DynamicPictureModel(Matisse.obtainPathResult(data).get(i), Matisse.obtainResult(data).get(i)));
                }
                DynamicPublishActivity.startWithImages(getContext(), pictures);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(DynamicHostModel model) {
        Bundle args = new Bundle();
        args.putString(DynamicDescFragment.TAG, model.id);
        DynamicDescActivity.start(getContext(), args);
    }

    @Override
    public void onAvatarClick(DynamicHostModel model) {
        Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
        // The author's uid is passed under the "extra_uid" extra.
        intent.putExtra("extra_uid", model.uid);
        startActivity(intent);
    }

    @Override
    public void onMoreClick(final DynamicHostModel model, View v) {
        DynamicMoreInfoDialog dialog = new DynamicMoreInfoDialog(getContext(), model);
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
                // Only this fragment's list changes here; remove(Object) drops the first entry
                // equal to the given model, then every row is rebound.
                dynamicList.remove(model);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show(getChildFragmentManager(), DynamicMoreInfoDialog.TAG);
    }

    /**
     * Passes the post text, the app's share_content string and the author's avatar URL, along with
     * the current user's id and the post author's uid; the other arguments are empty strings.
     */
    public void shareDynamic(DynamicHostModel model, String platform) {
        ShareHelper.getInstance()
                .share(platform, model.text, getContext().getString(R.string.share_content), "",
                       ApiClient.getAvatarUrl(model.avatar), "", HkApplication.getInstance().getCurrentUserId(), model.uid, "");
    }

    @Override
    public void onImageSelected(int count) {

    }

    @Override
    public void onVideoClick(DynamicHostModel model) {
        VideoPreviewActivity.start(getContext(), model.video_url);
    }

    @Override
    public void onLikeClick(DynamicHostModel model, View v, TextView tvCount) {
        v.setSelected(!v.isSelected());
        // The count text must be a plain integer, or parseInt throws NumberFormatException.
        int likeCount = Integer.parseInt(tvCount.getText().toString());
        likeCount += v.isSelected() ? 1 : -1;
        if (likeCount >= 0) {
            tvCount.setText("" + likeCount);
        } else {
            tvCount.setText("0");
        }
        // Writes the new state back to the model so that a later rebind of the row shows the same
        // like state and count.
        model.is_like = v.isSelected() ? "1" : "0";
        model.like_num = String.valueOf(Math.max(likeCount, 0));
        // The server call goes out after the UI change; its response only shows a toast when the
        // state is non-zero.
        praiseDynamic(model.id);
    }

    @Override
    public void onRecommendClick(DynamicHostModel model) {
        // A recommendation row opens the same detail screen as a normal post.
        onItemClick(model);
    }

    @Override
    public void onLocationClick(DynamicHostModel model) {

    }

    @Override
    public void onRecommendUserClick(DynamicRecommendUser user) {
        followUser(user.uid);
    }

    @Override
    public void onRecommendMoreClick() {
        startActivity(new Intent(getContextSafe(), RecommendFollowActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicUpdateEventMain(DynamicUpdateEvent event) {
        Log.e(TAG, "onDynamicUpdateEventMain: " + event.dataChange);
        if (event.dynamicHostModel == null) {
            page = 1;
            loadDynamicList();
        }
        if (event.dynamicHostModel != null) {
            for (DynamicHostModel model : dynamicList) {
                if (event.dynamicHostModel.id.equals(model.id)) {
                    model.is_like = event.dynamicHostModel.is_like;
                    model.like_num = String.valueOf(event.dynamicHostModel.like_num);
                    model.comment_num = event.dynamicHostModel.comment_num;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void openPicturePicker(int maxCount) {
        // Opens the picker for images only, with numbered selection, camera capture through the
        // given file provider authority, at most maxCount picks, and portrait orientation. The
        // result comes back to onActivityResult.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .theme(R.style.Matisse_Dracula)
            .capture(true)
            .showSingleMediaType(true)
            .captureStrategy(new CaptureStrategy(true, "com.valmetor.yixiulive.fileProvider"))
            .maxSelectable(maxCount)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
            .forResult(23);
    }

    private void showReportDialog(final DynamicHostModel model) {
        // The sheet and its three fixed reasons are created once on first use and reused after
        // that.
        if (actionSheetView == null) {
            actionSheetView = new ActionSheetView(getContext());
            actionSheetView.setActionSheetTitle("举报原因");

            List<ActionSheetItem> itemList = new ArrayList<>();
            itemList.add(new ActionSheetItem(0, "色情", ActionSheetItem.ItemType.Sexy));
            itemList.add(new ActionSheetItem(1, "政治", ActionSheetItem.ItemType.Politics));
            itemList.add(new ActionSheetItem(2, "暴力", ActionSheetItem.ItemType.Violence));

            actionSheetView.setActionSheetItemList(itemList);
        }
        // set on every call so the report goes to the dynamic that was picked this time
        actionSheetView.setActionSheetListener(new ActionSheetView.ActionSheetListener() {
            @Override
            public void onItemClick(View itemView, ActionSheetItem actionSheetItem) {
                // The title of the chosen item is sent as the reason text, together with the
                // author's uid and the post id.
                reportDynamic(model.uid, model.id, actionSheetItem.getItemTitle());
                onDismiss();
            }

            @Override
            public void onDismiss() {
                bottomSheetLayout.dismissSheet();
            }
        });
        bottomSheetLayout.showWithSheetView(actionSheetView);
    }

    private void loadDynamicList() {
        // Cancelling the previous list request means only the latest page request can deliver, so
        // an older response cannot overwrite a newer one.
        if (listRequest != null) listRequest.cancel();
        ApiListener callback = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops both the loading state and the refresh and load-more indicators. Page is
                // not changed, so a retry asks for the same page again.
                containerLayout.showContent();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (listRequest != null) {
                    listRequest.cancel();
                    listRequest = null;
                }
                // handleResponse calls this with null after it has already shown a toast for a
                // non-zero state, so no second error is shown.
                if (error != null) showError(error);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    containerLayout.showContent();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    emptyView.setVisibility(View.GONE);
                    JSONArray data = response.optJSONObject("data").optJSONArray("info_list");
                    // An empty page 1 resets the list to just the placeholder, if there is one. An
                    // empty later page changes nothing, and page and the load-more setting stay as
                    // they were.
                    if ((data == null || data.length() == 0)) {
                        if (page == 1) {
                            dynamicList.clear();
                            if (hasHead) dynamicList.add(new DynamicHostModel(DynamicHostModel.Head_Type));
                            adapter.notifyDataSetChanged();
                        }
                        // Without a header the container's empty view covers the list. With a
                        // header, the in-layout emptyView is shown instead so the header stays
                        // visible.
                        if (page == 1 && !hasHead) {
                            containerLayout.showEmpty();
                        }
                        if (page == 1 && hasHead) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Page 1 replaces the list while later pages append to it; for example,
                        // with page 2, the new items go after those already shown.
                        if (page == 1) {
                            dynamicList.clear();
                            if (hasHead) dynamicList.add(new DynamicHostModel(DynamicHostModel.Head_Type));
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            DynamicHostModel model = gson.fromJson(data.optJSONObject(i).toString(), DynamicHostModel.class);
                            // The model returned by updateItemType is the one stored, not the raw
                            // Gson result.
                            model = DynamicTextUtils.updateItemType(model);
                            dynamicList.add(model);
                        }
                        if (!dynamicList.isEmpty()) containerLayout.showContent();
                        adapter.notifyDataSetChanged();
                        String nextPage = response.optJSONObject("data").optString("next_page");
                        // An empty next_page falls back to 1 and turns load-more off until a later
                        // response gives a next page.
                        refreshLayout.setEnableLoadMore(!StringUtils.isEmpty(nextPage));
                        nextPage = StringUtils.isEmpty(nextPage) ? "1" : nextPage;
                        // With next_page "4", the next load-more asks for page 4; a non-numeric
                        // value would make parseInt throw.
                        page = Integer.parseInt(nextPage);
                    }
                } else {
                    // A non-zero state shows the message mapped from that state, then takes the
                    // error path to stop the indicators.
                    String tips = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), tips, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };
        // With a header the follow list is requested, otherwise the info list; both receive the
        // current user's id, the page as a string and two empty strings.
        if (!hasHead) {
            listRequest = ApiClient.getInstance().getTimelineInfoList(HkApplication.getInstance().getCurrentUserId(), page + "", "", "", callback);
        } else {
            listRequest = ApiClient.getInstance().getTimelineFollowList(HkApplication.getInstance().getCurrentUserId(), page + "", "", "", callback);
        }
        ApiClient.addToQueue(listRequest);
    }

    private void praiseDynamic(String id) {
        // Only one like request is kept at a time, so a new tap cancels any like request still
        // pending.
        if (praiseRequest != null) praiseRequest.cancel();
        ApiListener callback = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (praiseRequest != null) {
                    praiseRequest.cancel();
                    praiseRequest = null;
                }
                if (error != null) showError(error);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                // Success needs no UI change, since onLikeClick already updated the row.
                if (state != 0) {
                    String tips = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), tips, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };
        praiseRequest = ApiClient.getInstance().likeTimeline(id, HkApplication.getInstance().getCurrentUserId(), callback);
        ApiClient.addToQueue(praiseRequest);
    }

    private void reportDynamic(String uid, String id, String reason) {
        if (reportRequest != null) reportRequest.cancel();
        ApiListener callback = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            // Network failures only clear the field here; no message is shown for them.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (reportRequest != null) {
                    reportRequest.cancel();
                    reportRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                // A zero state shows a fixed success toast; any other state shows the message
                // mapped from that state.
                if (state == 0) {
                    HkToast.create(getContext(), "举报成功", HkToast.Duration.SHORT).show();
                } else {
                    String tips = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), tips, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };
        // Sends the current user's id, the reported author's uid, the post id and the reason text.
        reportRequest = ApiClient.getInstance().report(HkApplication.getInstance().getCurrentUserId(), uid, id, reason, callback);
        ApiClient.addToQueue(reportRequest);
    }

    private void loadRecommendUsers() {
        if (recommendRequest != null) recommendRequest.cancel();
        ApiListener callback = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (recommendRequest != null) {
                    recommendRequest.cancel();
                    recommendRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    Gson gson = new Gson();
                    JSONObject data = response.optJSONObject("data");
                    data.optString("next_page");
                    JSONArray jsonArray = data.optJSONArray("info_list");
                    // A missing or empty info_list leaves both recommendUsers and the adapter
                    // untouched.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        if (recommendUsers != null) recommendUsers.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DynamicRecommendUser user = gson.fromJson(jsonArray.optJSONObject(i).toString(), DynamicRecommendUser.class);
                            if (recommendUsers != null) recommendUsers.add(user);
                        }
                        if (!recommendUsers.isEmpty()) {
                            // The adapter receives the field's own list object each time it is
                            // refilled.
                            adapter.setRecommendUsers(recommendUsers);
                        }
                    }
                } else {
                    StateCodeMessages.getErrorMessage(state, null);
                    onErrorResponse(null);
                }
            }
        };
        // Always asks for page "1"; the recommendation strip is never paged.
        recommendRequest = ApiClient.getInstance().getRecommendTimeline(HkApplication.getInstance().getCurrentUserId(), "1", callback);
        ApiClient.addToQueue(recommendRequest);
    }

    private void followUser(String uid) {
        // Any pending follow request is cancelled even when uid is empty, and an empty uid sends
        // nothing.
        if (followRequest != null) followRequest.cancel();
        if (!StringUtils.isEmpty(uid)) {
            ApiListener callback = new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (followRequest != null) {
                        followRequest.cancel();
                        followRequest = null;
                    }
                }

                public void handleResponse(JSONObject response) {
                    int state = response.optInt("state");
                    if (state == 0) {
                        // A zero state shows a fixed followed toast; any other state shows a fixed
                        // failure toast.
                        HkToast.create(getContext(), "已关注", HkToast.Duration.SHORT).show();
                    } else {
                        StateCodeMessages.getErrorMessage(state, null);
                        HkToast.create(getContext(), "关注失败", HkToast.Duration.SHORT).show();
                        onErrorResponse(null);
                    }
                }
            };
            followRequest = ApiClient.getInstance().followUser(HkApplication.getInstance().getCurrentUserId(), uid, callback);
            ApiClient.addToQueue(followRequest);
        }
    }
}
