/*
 * Lists one user's timeline posts in a paged, pull-to-refresh RecyclerView and handles the actions
 * taken on them. loadDynamics fetches the page held in page. It replaces dynamicList when page is
 * 1 and appends otherwise, then advances page from the server's next_page; refresh resets page to
 * 1, while load more reuses the stored value. Adapter callbacks open detail, profile, video and
 * publish screens, flip likes on screen before sending likeDynamic, and route report choices from
 * a cached action sheet into reportDynamic. While started, the fragment listens on EventBus for
 * update events that either reload from page 1 or patch counts on matching items.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the dynamics posted by the uid given to newInstance. It implements OnLoadMoreListener and OnRefreshListener so
 * refreshLayout can call back into onLoadMore() and onRefresh() below.
 */
public class UserDynamicFragment extends HkFragment implements View.OnClickListener, DynamicHostListAdapter.Listener,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * TAG is also the argument key: newInstance stores the uid under it and initView reads it
     * back, so both sides change together if it is renamed.
     */
    public final static String TAG = UserDynamicFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Passed to the adapter in initView; code here mutates this list in handleResponse, onDelete
     * and the event handler, and each of them then calls notifyDataSetChanged.
     */
    private List<DynamicHostModel> dynamicList = new ArrayList<>();
    private DynamicHostListAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private BottomSheetLayout bottomSheetLayout;
    private ContainerLayout containerLayout;
    private ActionSheetView actionSheetView;
    // 当前要举报的动态
    private DynamicHostModel reportModel;

    /**
     * Only one request of each kind is tracked. Starting a new one runs cancel() on the previous one
     * first.
     */
    private Request dynamicRequest;
    private Request likeRequest;
    private Request reportRequest;

    /**
     * Page number sent with the next load. It starts at 1 and is reset to 1 by refresh and by an
     * update event without a model. Otherwise each successful non-empty response replaces it with
     * next_page, so load more asks for whatever the previous response pointed to.
     */
    private int page = 1;
    /**
     * Filled by initView from the arguments Bundle, so the fragment has to be created through
     * newInstance for a uid to be present.
     */
    private String uid = "";

    /**
     * The uid travels in the arguments Bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static UserDynamicFragment newInstance(String uid){
        UserDynamicFragment fragment=new UserDynamicFragment();
        Bundle bundle=new Bundle();
        bundle.putString(TAG,uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_dynamic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView is looked up on the passed view while the others use findView; all four
        // must be assigned before initView, which uses every one of them.
        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        containerLayout=(ContainerLayout)findView(R.id.root_layout);
        bottomSheetLayout=(BottomSheetLayout)findView(R.id.bottom_sheet);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        initView();
    }

    private void initView() {
        uid=getArguments().getString(TAG);
        adapter = new DynamicHostListAdapter(getContext(), dynamicList, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The loading view stays up until the first response or error switches the container to
        // content or empty.
        containerLayout.showLoading();
        containerLayout.setEmptyView(R.layout.layout_empty_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setListener(this);

        // page still holds its initial 1 here, so the first response replaces the list rather than
        // appending.
        loadDynamics();
    }

    @Override
    public void onClick(View view) {

    }

    // 加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // page is left alone: it already holds next_page from the last successful response, which
        // is the page to fetch next.
        loadDynamics();
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // With page back at 1, handleResponse clears dynamicList before adding, so the refreshed
        // first page replaces everything instead of being appended.
        page = 1;
        loadDynamics();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code or a cancelled pick falls through with only the superclass
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
        // 23: 选择图片的请求码
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            ArrayList<DynamicPictureModel> pictureModels = new ArrayList<>();
            // The i-th entry of Matisse.obtainPathResult(data) is paired with the i-th of Matisse.obtainResult(data). The
            // loop is bounded by obtainResult(data), so obtainPathResult(data) must be at least as long.
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                DynamicPictureModel model = new DynamicPictureModel(Matisse.obtainPathResult(data).get(i),
                        Matisse.obtainResult(data).get(i));
                pictureModels.add(model);
            }
            // The pictures are passed to the publish screen; this fragment's list is not changed
            // here.
            DynamicPublishActivity.startWithImages(getContext(), pictureModels);
        }
    }

    @Override
    public void onItemClick(DynamicHostModel model) {
        Bundle bundle=new Bundle();
        bundle.putString(DynamicDescFragment.TAG,model.id);
        DynamicDescActivity.start(getContext(), bundle);
    }

    @Override
    public void onAvatarClick(DynamicHostModel model) {
        Intent intent=new Intent(getActivity(), UserDetailsActivity.class);
        intent.putExtra("extra_uid",model.uid);
        startActivity(intent);
    }

    @Override
    public void onImageSelected(int selectedIndex) {

    }

    @Override
    public void onMoreClick(DynamicHostModel model, View view) {
        // A new dialog and listener are made per tap. Share actions pass a type string to
        // shareDynamic, report opens the action sheet, and delete works only on the local list.
        DynamicMoreInfoDialog moreInfoDialog=new DynamicMoreInfoDialog(getContext(),model);
        moreInfoDialog.addOnActionListener(new DynamicMoreInfoDialog.OnActionListener() {
            @Override
            public void onShareWeibo(DynamicHostModel model) {
                shareDynamic(model,"SinaWeibo");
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
                showReportMenu(model);
            }

            @Override
            public void onDelete(DynamicHostModel model) {
                // Removes the post only from dynamicList and the adapter; this fragment sends no
                // delete request of its own.
                dynamicList.remove(model);
                adapter.notifyDataSetChanged();
            }
        });
        moreInfoDialog.show(getChildFragmentManager(),DynamicMoreInfoDialog.TAG);
    }

    public void shareDynamic(DynamicHostModel timelineModel,String type){
        // Passes the post text, a fixed string resource, the avatar URL built by
        // ApiClient.getCoverUrl, the current user's id and the poster's uid, with empty strings
        // for the other arguments.
        ShareHelper.getInstance().share(type,timelineModel.text,this.getContext().getString(R.string.share_content),"",
                ApiClient.getCoverUrl(timelineModel.avatar),"",HkApplication.getInstance().getCurrentUserId(),timelineModel.uid,"");
    }

    @Override
    public void onVideoClick(DynamicHostModel dynamicHostModel) {
        VideoPreviewActivity.start(getContext(), dynamicHostModel.video_url);
    }

    @Override
    public void onLikeClick(DynamicHostModel dynamicHostModel, View view, TextView tvLikeNum) {
        // The selected state flips first, and its new value picks the direction of the count
        // change; both happen before likeDynamic is sent.
        view.setSelected(!view.isSelected());
        // Example: text 5 and now selected gives 6; text 0 and now unselected gives -1, which the
        // else branch shows as 0. parseInt throws if the count text is not a plain integer.
        int like=Integer.parseInt(tvLikeNum.getText().toString())+(view.isSelected()?1:-1);
        if(like>=0){
            tvLikeNum.setText(like+"");
        }else{
            tvLikeNum.setText("0");
        }
        likeDynamic(dynamicHostModel.id);
    }

    @Override
    public void onRecommendClick(DynamicHostModel dynamicHostModel) {
        // A recommend tap opens the same detail screen as a tap on the item itself.
        onItemClick(dynamicHostModel);
    }

    @Override
    public void onLocationClick(DynamicHostModel dynamicHostModel) {

    }

    @Override
    public void onRecommendUserClick(DynamicRecommendUser recommendUser) {

    }

    @Override
    public void onRecommendMoreClick() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with unregister(this) in onStop, so events arriving while the fragment is stopped
        // are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicUpdateEventMain(DynamicUpdateEvent dynamicUpdateEvent) {
        Log.e(TAG, "onDynamicUpdateEventMain: "+dynamicUpdateEvent.dataChange );
        // A missing model means the whole list is stale: page resets to 1 and a fresh load
        // replaces dynamicList.
        if(dynamicUpdateEvent.dynamicHostModel==null) {
            page = 1;
            loadDynamics();
        }

        // With a model, only like state, like count and comment count are copied into entries
        // whose id matches; every match is updated, and an id not in the list changes nothing.
        if(dynamicUpdateEvent.dynamicHostModel!=null){
            for (DynamicHostModel model:dynamicList){
                if(model.id.equals(dynamicUpdateEvent.dynamicHostModel.id)){
                    model.is_like=dynamicUpdateEvent.dynamicHostModel.is_like;
                    model.like_num=String.valueOf(dynamicUpdateEvent.dynamicHostModel.like_num);
                    model.comment_num=dynamicUpdateEvent.dynamicHostModel.comment_num;
                }
            }
            // The notify runs even when no id matched, which just redraws the unchanged list.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    private void showReportMenu(final DynamicHostModel model) {
        // The cached sheet's listener reads reportModel when an item is tapped, so overwriting it
        // here makes the reused sheet report the post most recently passed in.
        reportModel = model;
        // The sheet and its three reasons are built on the first call only; later calls just show
        // the same view again.
        if (actionSheetView == null) {
            actionSheetView=new ActionSheetView(getContext());
            actionSheetView.setActionSheetListener(new ActionSheetView.ActionSheetListener() {
                @Override
                public void onItemClick(View view, ActionSheetItem item) {
                    // The tapped item's title text is what goes to the server as the reason.
                    reportDynamic(reportModel.uid,reportModel.id,item.getItemTitle());
                    // Calls the listener's own onDismiss, so the bottom sheet closes once the
                    // report is sent.
                    onDismiss();
                }

                @Override
                public void onDismiss() {
                    bottomSheetLayout.dismissSheet();
                }
            });
            actionSheetView.setActionSheetTitle("举报原因");
            List<ActionSheetItem> itemList = new ArrayList<>();
            itemList.add(new ActionSheetItem(0, "色情",ActionSheetItem.ItemType.Sexy));
            itemList.add(new ActionSheetItem(1, "政治",ActionSheetItem.ItemType.Politics));
            itemList.add(new ActionSheetItem(2, "暴力",ActionSheetItem.ItemType.Violence));
            actionSheetView.setActionSheetItemList(itemList);
        }
        bottomSheetLayout.showWithSheetView(actionSheetView);
    }

    private void loadDynamics() {
        // Cancelling the earlier request lets a refresh override a pending load more and vice
        // versa, so a response for a stale page is not delivered after a newer request starts.
        if (dynamicRequest != null) {
            dynamicRequest.cancel();
        }

        // page is sent as a string; the two empty strings fill the remaining parameters.
        dynamicRequest = ApiClient.getInstance().getTimelineUserInfoList(uid,page+"", "", "", new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both refresh indicators and the loading view are ended so nothing stays spinning
                // after a failure; page keeps its value, so the next attempt requests the same
                // page again.
                containerLayout.showContent();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (dynamicRequest != null) {
                    dynamicRequest.cancel();
                    dynamicRequest = null;
                }
                // A null error comes from handleResponse's non-zero state branch, which has
                // already shown its own toast.
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                int state = jsonObject.optInt("state");
                // state 0 is success; any other value is turned into a message by
                // StateCodeMessages.
                if (state == 0) {
                    containerLayout.showContent();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray infoList = data.optJSONArray("info_list");
                    // An empty first page clears the list and shows the empty view. An empty later
                    // page changes nothing, leaving page and load more as they were.
                    if (infoList == null || infoList.length() == 0) {
                        if (page == 1) {
                            dynamicList.clear();
                            adapter.notifyDataSetChanged();
                            containerLayout.showEmpty();
                        }
                        return;
                    }
                    Gson gson = new Gson();
                    // Page 1 replaces the current items; any other page appends to them.
                    if (page == 1) {
                        dynamicList.clear();
                    }
                    for (int i = 0; i < infoList.length(); i++) {
                        DynamicHostModel dynamicHostModel = gson.fromJson(infoList.optJSONObject(i).toString(), DynamicHostModel.class);
                        // updateItemType's return value replaces the parsed model, so the object
                        // added is whatever it returns.
                        dynamicHostModel=DynamicTextUtils.updateItemType(dynamicHostModel);
                        dynamicList.add(dynamicHostModel);
                    }
                    if (dynamicList.size() != 0) {
                        containerLayout.showContent();
                    }
                    adapter.notifyDataSetChanged();

                    String next_page = data.optString("next_page");
                    // For example, next_page "3" sets page to 3. A blank value turns load more
                    // off until a later response has a next page. A non-numeric value makes
                    // parseInt throw.
                    if (StringUtils.isEmpty(next_page)) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        page = Integer.parseInt(next_page);
                    }
                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), errorMsg, HkToast.Duration.SHORT).show();
                    // Reuses the error path with null so the indicators and request tracking are
                    // reset without a second error being shown.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(dynamicRequest);
    }

    /**
     * Quick repeated taps leave only the latest like request tracked. The earlier one gets cancel()
     * first.
     */
    private void likeDynamic(String id){
        if(likeRequest!=null){
            likeRequest.cancel();
        }
        // The current user's id is sent along with the post id.
        likeRequest= ApiClient.getInstance().likeTimeline(id, HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only clears request tracking; the like state and count already shown by
                // onLikeClick are not touched here.
                if (likeRequest != null) {
                    likeRequest.cancel();
                    likeRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                int state = jsonObject.optInt("state");
                // Success needs no handling, because onLikeClick already changed the view before
                // the request was sent.
                if (state != 0) {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(likeRequest);
    }

    /**
     * uid and id come from reportModel, so they identify the reported poster and post; the current
     * user's id is added from HkApplication.
     */
    private void reportDynamic(String uid,String id,String reason) {
        // As with likes, a new report cancels one still in flight, so only the latest is tracked.
        if (reportRequest != null) {
            reportRequest.cancel();
        }

        reportRequest = ApiClient.getInstance().report(HkApplication.getInstance().getCurrentUserId(),uid,id,reason, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (reportRequest != null) {
                    reportRequest.cancel();
                    reportRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                int state = jsonObject.optInt("state");
                if (state == 0) {
                    // A success toast is shown here.
                    HkToast.create(getContext(), "举报成功", HkToast.Duration.SHORT).show();

                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), errorMsg, HkToast.Duration.SHORT).show();
                    // Passing null clears the tracked report request without showing a second
                    // message.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(reportRequest);
    }

}
