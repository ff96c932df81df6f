/*
 * Shows one timeline post with its paged comment list and lets the viewer comment with emoji,
 * like, follow the author, share, report, and delete their own comments. The post id comes from
 * the fragment arguments and goes to loadDetail. A successful load fills dynamicModel and calls
 * setupViews, which builds the adapter, wires the listeners and requests the first comment page.
 * Each server call is held in its own Request field, and a new call of the same kind cancels the
 * one still pending. After a comment is posted or deleted, onResume is called to reload the
 * detail, which rebuilds the list from page 1.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.activity.VideoPreviewActivity;
import com.valmetor.yixiulive.adapter.DynamicRecommendAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.DynamicUpdateEvent;
import com.valmetor.yixiulive.im.ui.ChatEmojiSheetView;
import com.valmetor.yixiulive.model.DynamicDescRecommend;
import com.valmetor.yixiulive.model.DynamicHostModel;
import com.valmetor.yixiulive.utils.DynamicTextUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.KeyboardObserver;
import com.valmetor.yixiulive.utils.KeyboardUtils;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetItem;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetView;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.valmetor.yixiulive.widget.dynamic.DynamicMoreInfoDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态描述
 */

public class DynamicDescFragment extends HkFragment implements
        View.OnClickListener,
        DynamicRecommendAdapter.DynamicActionListener,
        OnRefreshLoadMoreListener {
    private View backButton;
    private TextView titleView;
    private TextView focusView;
    private EditText commentEdit;
    private ImageView emojiButton;
    private View emojiLayout;
    private ChatEmojiSheetView emoticonSheet;
    private TextView sendView;
    private RecyclerView recyclerView;
    private ContainerLayout rootLayout;
    private SmartRefreshLayout refreshLayout;
    private BottomSheetLayout bottomSheet;
    private ActionSheetView actionSheet;
    /**
     * Each endpoint keeps its pending request in one of these fields. Every load method cancels
     * the previous request of its kind before queueing a new one, and the error handlers cancel
     * the field and null it.
     */
    private Request followRequest;
    private Request listRequest;
    private Request detailRequest;
    private Request commentRequest;
    private Request deleteRequest;
    private Request reportRequest;
    private Request likeRequest;
    /**
     * TAG is also the argument key under which the caller must store the post id.
     */
    public final static String TAG = DynamicDescFragment.class.getSimpleName();
    private DynamicRecommendAdapter adapter;

    /**
     * The adapter built in setupViews is given this same list. Clearing it or appending to it,
     * then calling notifyDataSetChanged, is how the comments on screen change.
     */
    private List<DynamicDescRecommend> recommendList = new ArrayList<>();
    /**
     * Page number sent with the next comment request. setupViews and pull-to-refresh reset it to
     * 1, and each non-empty response advances it from next_page.
     */
    private int page = 1;
    private String userId;
    /**
     * beforeTextChanged sets this when the cursor sits right after a complete emoji token.
     * afterTextChanged reads it and clears it during the same edit.
     */
    private boolean emojiPending;
    /**
     * Stays null until the first successful detail load. setupViews, the click handlers and the
     * comment requests all read it, so they only work after that load.
     */
    private DynamicHostModel dynamicModel;
    private String dynamicId;

    /**
     * Returns an instance with no arguments. The caller must add a bundle holding the post id
     * under TAG, or onViewCreated shows a failure toast and leaves.
     */
    public static DynamicDescFragment newInstance() {
        return new DynamicDescFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dynamic_desc, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a post id there is nothing to load, so the screen shows the failure toast and
        // backs out before it binds any views.
        if (getArguments() == null || !getArguments().containsKey(TAG)) {
            Toast.makeText(getContext(), "动态信息拉取失败！请重试", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
            return;
        }

        backButton = view.findViewById(R.id.rl_head_back);
        titleView = view.findViewById(R.id.tv_head_title);
        focusView = view.findViewById(R.id.tv_focus);
        commentEdit = view.findViewById(R.id.et_comment);
        emojiButton = view.findViewById(R.id.iv_emoji);
        emojiLayout = view.findViewById(R.id.rl_emoji);
        emoticonSheet = view.findViewById(R.id.emoticonPanel);
        sendView = view.findViewById(R.id.tv_send);
        recyclerView = view.findViewById(R.id.pull_recycler_view);
        rootLayout = findView(R.id.root_layout);
        bottomSheet = findView(R.id.bottom_sheet);
        refreshLayout = findView(R.id.fling_layout);

        // onResume reuses the stored id and reloads the detail on every resume. loadDetail cancels
        // a pending detail request, so the first onResume replaces the load started here.
        dynamicId = getArguments().getString(TAG);
        loadDetail(dynamicId);
    }

    /**
     * Runs after every successful detail load, not only once. It resets paging, rebuilds the
     * adapter around the fresh dynamicModel and the existing recommendList, registers the
     * listeners again and requests page 1 of the comments.
     */
    private void setupViews() {
        page = 1;
        userId = HkApplication.getInstance().getCurrentUserId();
        // The follow button is hidden on the viewer's own post. Otherwise its label follows
        // is_follow, where "1" means the author is already followed.
        if (dynamicModel.uid.equals(userId)) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setText(dynamicModel.is_follow.equals("1") ? "已关注" : "关注");
            focusView.setVisibility(View.VISIBLE);
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new DynamicRecommendAdapter(getContext(), dynamicModel, recommendList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // The loading state stays until the comment response or the error path calls showContent.
        rootLayout.showLoading();
        rootLayout.setEmptyView(R.layout.layout_empty_view);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        titleView.setText("动态详情");
        backButton.setOnClickListener(this);
        focusView.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        sendView.setOnClickListener(this);
        setupListeners();
        loadRecommendList();
    }

    /**
     * 动态详情表情面板及键盘显隐监听
     */
    private void setupListeners() {
        // Keeps the emoji panel and the soft keyboard from showing together. When the keyboard
        // appears, the panel hides. When the keyboard hides, the input loses focus, and the focus
        // listener below then hides the send button.
        KeyboardObserver.observe(getActivity(), new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (emojiLayout != null && emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                commentEdit.clearFocus();
            }
        });

        // This watcher makes a single backspace remove a whole emoji token. A token is the
        // eight-character text that onEmojiClick inserts; for example, position 7 gives [face07].
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit is applied and looks at the eight characters just before
                // the cursor. If they are bracketed, the following afterTextChanged treats a
                // seven-character remainder as a partly deleted token.
                String beforeCursor = s.subSequence(0, commentEdit.getSelectionStart()).toString();
                if (beforeCursor.length() >= 8) {
                    CharSequence target = beforeCursor.subSequence(beforeCursor.length() - 8, beforeCursor.length());
                    if (target.toString().startsWith("[") && target.toString().endsWith("]")) {
                        emojiPending = true;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the input holds hi[face07] with the cursor at 10. Backspace leaves
                // hi[face07 with the cursor at 9. The last seven characters start with [ and
                // emojiPending is set, so those seven are cut. The text hi plus whatever followed
                // the cursor is parsed again, and the cursor moves to 2.
                int selectionStart = commentEdit.getSelectionStart();
                String beforeCursor = s.subSequence(0, selectionStart).toString();
                CharSequence afterCursor = s.subSequence(selectionStart, s.length());
                if (beforeCursor.length() >= 7) {
                    CharSequence target = beforeCursor.subSequence(beforeCursor.length() - 7, beforeCursor.length());
                    if (target.toString().startsWith("[") && emojiPending) {
                        CharSequence beginning = beforeCursor.subSequence(0, beforeCursor.length() - 7);

                        // setText replaces the whole content, so the remaining text is parsed
                        // again to rebuild the image spans of the other tokens.
                        SpannableStringBuilder builder = DynamicTextUtils.parseEmojiWithTopics(beginning.toString() + afterCursor, getContext(), false);
                        commentEdit.setText(builder);
                        //上述setText会出现焦点丢失问题
                        commentEdit.requestFocus();
                        commentEdit.setSelection(beginning.length());
                    }
                    // The flag is cleared only when at least seven characters come before the
                    // cursor. With shorter text it keeps its value.
                    emojiPending = false;
                }
            }
        });

        // The send button is visible only while the comment input has focus.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendView.setVisibility(View.VISIBLE);
                } else {
                    sendView.setVisibility(View.GONE);
                }
            }
        });

        emoticonSheet.setOperateListener(new ChatEmojiSheetView.OnOperateListener() {
            @Override
            public void onEmojiClick(int emojiPosition) {
                // The bitmap is read from the asset emoji/<position>.png and attached as an
                // ImageSpan over the [faceNN] text. The field shows the picture, while getText
                // still returns the token text that postComment sends.
                InputStream is = null;
                try {
                    is = getContext().getAssets().open(String.format("emoji/%d.png", emojiPosition));
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    String strEmoji = String.format("[face%02d]", emojiPosition);
                    SpannableString content = new SpannableString(strEmoji);
                    ImageSpan imageSpan = new ImageSpan(getContext(), bitmap, ImageSpan.ALIGN_BOTTOM);
                    content.setSpan(imageSpan, 0, strEmoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    int index = commentEdit.getSelectionStart();
                    // The token is inserted at the cursor rather than appended, so emoji can go
                    // between existing characters. If the asset cannot be opened, the IOException
                    // branch runs and nothing is inserted.
                    commentEdit.getEditableText().insert(index, content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onDeleteClick() {
                // A synthetic DEL down/up pair makes the panel's delete key act like the
                // keyboard's backspace, so it also passes through the token-removal watcher.
                KeyEvent deleteEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent deleteEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEventDown);
                commentEdit.onKeyUp(KeyEvent.KEYCODE_DEL, deleteEventUp);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The current page is kept as is, because the last response already advanced it to
        // next_page.
        loadRecommendList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts from page 1, which makes parseResponse clear the list before adding the
        // results.
        page = 1;
        loadRecommendList();
    }

    @Override
    public void goBack() {
        // Closes the emoji panel if it is open and does nothing else.
        if (emojiLayout != null && emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each check is a separate if on the clicked view, so a given view matches only its own
        // branch.
        if (v == backButton) {
            getActivity().onBackPressed();
        }

        if (v == focusView) {
            // The label flips at once, before the follow request answers. followUser sends the
            // current user's id and the post author's id.
            focusView.setText(focusView.getText().toString().equals("已关注") ? "关注" : "已关注");
            followUser(userId, dynamicModel.uid);
        }

        if (v == emojiButton) {
            if (emojiLayout != null) {
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.GONE);
                } else {
                    //显示表情
                    emojiLayout.setVisibility(View.VISIBLE);
                    if (emoticonSheet != null) {
                        emoticonSheet.refresh();
                    }

                    // Showing the panel hides the soft keyboard so the two never overlap on
                    // screen.
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        }
        if (v == sendView) {
            // The comment is posted on the loaded post's id, not on the argument id.
            postComment(dynamicModel.id);
        }
    }


    @Override
    public void onAvatarClick(DynamicHostModel model) {
        // Opens the author's profile and passes the author uid under extra_uid.
        Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
        intent.putExtra("extra_uid", model.uid);
        startActivity(intent);
    }

    @Override
    public void onMoreClick(final DynamicHostModel model, View view) {
        // Each dialog action is routed to a helper in this fragment. The five share callbacks
        // differ only in the platform key string passed to shareDynamic.
        final DynamicMoreInfoDialog moreInfoDialog = new DynamicMoreInfoDialog(getContext(), model);
        moreInfoDialog.addOnActionListener(new DynamicMoreInfoDialog.OnActionListener() {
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
                showReportSheet(model);
            }


            @Override
            public void onDelete(DynamicHostModel model) {
                //通知刷新
                EventBus.getDefault().post(new DynamicUpdateEvent(null, true));
                // The event carries a null model with true. This screen then closes, because the
                // post it showed is gone.
                getActivity().onBackPressed();
            }
        });

        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        moreInfoDialog.show(getChildFragmentManager(), DynamicMoreInfoDialog.TAG);
    }

    public void shareDynamic(DynamicHostModel model, String platform) {
        String shareText = getContext().getString(R.string.share_content);
        // Shares the post text together with the app's share_content string, the cover URL built
        // from the author avatar, the sharer's id and the author's id. The empty strings fill the
        // remaining arguments.
        ShareHelper.getInstance().share(platform, model.text, shareText, "", ApiClient.getCoverUrl(model.avatar), "", HkApplication.getInstance().getCurrentUserId(), model.uid, "");
    }

    @Override
    public void onVideoClick(DynamicHostModel model) {
        // Plays the post's video_url in the preview activity.
        VideoPreviewActivity.start(getContext(), model.video_url);
    }

    @Override
    public void onLocationClick(DynamicHostModel model) {

    }

    @Override
    public void onLikeClick(DynamicHostModel model, View likeView, TextView countView) {
        // The like state changes in the UI before the request is sent. Example: with the count at
        // 5 and the view unselected, a tap selects it and shows 6; a second tap shows 5 again. A
        // result below zero is shown as 0. The count text must parse as an int.
        likeView.setSelected(!likeView.isSelected());
        int likeCount = Integer.parseInt(countView.getText().toString());
        likeCount += likeView.isSelected() ? 1 : -1;
        if (likeCount >= 0) {
            countView.setText(likeCount + "");
        } else {
            countView.setText("" + 0);
        }
        // The new state is stored in dynamicModel, which onDestroy posts to EventBus subscribers.
        dynamicModel.is_like = likeView.isSelected() ? "1" : "0";
        dynamicModel.like_num = String.valueOf(likeCount);

        likeDynamic(model.id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail is reloaded on every resume, and through setupViews the comments reload from
        // page 1. postComment and deleteComment call this method directly to refresh after a
        // change.
        loadDetail(dynamicId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the latest model to EventBus subscribers as the screen goes away. This includes
        // like changes stored by onLikeClick.
        EventBus.getDefault().post(new DynamicUpdateEvent(dynamicModel, true));
    }

    @Override
    public void onRecommendLongClick(DynamicHostModel model, final DynamicDescRecommend comment) {
        // Only the viewer's own comments offer a delete confirmation. A long press on anyone
        // else's comment does nothing.
        if (comment.uid.equals(userId)) {
            showConfirmDialog(true, "确定删除该评论吗？", true, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    deleteComment(comment);
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }


    private void showReportSheet(final DynamicHostModel model) {
        // The sheet and its three report reasons are created on the first call and reused on later
        // calls.
        if (actionSheet == null) {
            actionSheet = new ActionSheetView(getContext());
            actionSheet.setActionSheetListener(new ActionSheetView.ActionSheetListener() {
                @Override
                public void onItemClick(View view, ActionSheetItem itemModel) {
                    // The chosen item's title is sent as the report type, and then the bottom
                    // sheet is dismissed.
                    reportDynamic(model.uid, model.id, itemModel.getItemTitle());
                    onDismiss();
                }

                @Override
                public void onDismiss() {
                    bottomSheet.dismissSheet();
                }
            });
            actionSheet.setActionSheetTitle("举报原因");

            List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
            items.add(new ActionSheetItem(0, "色情", ActionSheetItem.ItemType.Sexy));
            items.add(new ActionSheetItem(1, "政治", ActionSheetItem.ItemType.Politics));
            items.add(new ActionSheetItem(2, "暴力", ActionSheetItem.ItemType.Violence));
            actionSheet.setActionSheetItemList(items);
        }
        bottomSheet.showWithSheetView(actionSheet);
    }


    /**
     * 动态详情评论列表
     */
    private void loadRecommendList() {
        // Reads dynamicModel.id, so this method only runs after a successful detail load.
        if (listRequest != null) {
            listRequest.cancel();
        }
        ApiClient.addToQueue(listRequest = ApiClient.getInstance().getTimelineComments(HkApplication.getInstance().getCurrentUserId(), dynamicModel.id, page + "", new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves the loading state and stops both the refresh and load-more
                // indicators, so no spinner is left running.
                rootLayout.showContent();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (listRequest != null) {
                    listRequest.cancel();
                    listRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void parseResponse(JSONObject json) {
                // A state of 0 means success. Any other state is turned into a message by
                // StateCodeMessages, shown as a toast, and then the error path runs.
                int state = json.optInt("state");
                if (state == 0) {
                    rootLayout.showContent();
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();

                    JSONObject jsonObject = json.optJSONObject("data");
                    JSONArray data = jsonObject.optJSONArray("list");

                    if (data == null || data.length() == 0) {
                        if (page == 1) {
                        }
                    } else {
                        Gson gson = new Gson();
                        // Page 1 replaces the list contents, and later pages append to it.
                        if (page == 1) {
                            recommendList.clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            recommendList.add(gson.fromJson(obj.toString(), DynamicDescRecommend.class));
                        }

                        if (recommendList.size() != 0) {
                            rootLayout.showContent();
                        }
                        adapter.notifyDataSetChanged();

                        String nextPage = jsonObject.optString("next_page");
                        // An empty next_page falls back to 1 and turns load-more off until a later
                        // response gives a next page. For example, next_page "3" makes the next
                        // request ask for page 3.
                        page = Integer.parseInt(StringUtils.isEmpty(nextPage) ? "1" : nextPage);
                        refreshLayout.setEnableLoadMore(!StringUtils.isEmpty(nextPage));
                    }
                } else {
                    String content = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), content, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }

            }
        }));
    }

    /**
     * 动态详情以及发布评论端所需信息
     */
    private void loadDetail(String timeLineId) {
        if (detailRequest != null) {
            detailRequest.cancel();
        }

        ApiClient.addToQueue(detailRequest = ApiClient.getInstance().getTimelineInfoDescribe(HkApplication.getInstance().getCurrentUserId(), timeLineId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            public void parseResponse(JSONObject json) {
                int state = json.optInt("state");
                if (state == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    Gson gson = new Gson();
                    // Gson maps the data object onto DynamicHostModel, and the result then goes
                    // through DynamicTextUtils.updateItemType. setupViews runs only when that
                    // returns a non-null model.
                    dynamicModel = gson.fromJson(jsonObject.toString(), DynamicHostModel.class);

                    dynamicModel = DynamicTextUtils.updateItemType(dynamicModel);

                    if (dynamicModel != null) {
                        setupViews();
                    }
                } else {
                    // onErrorResponse already shows the toast and leaves the page
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (detailRequest != null) {
                    detailRequest.cancel();
                    detailRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
                // Every failure, whether a request error or a non-zero state, ends with this toast
                // and leaves the screen, because the page cannot work without the model.
                Toast.makeText(getContext(), "动态信息拉取失败！请重试", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        }));
    }


    /**
     * 点赞动态
     *
     * @param timeLineId
     */
    private void likeDynamic(String timeLineId) {
        if (likeRequest != null) {
            likeRequest.cancel();
        }
        // This sends the like to the server. The count and selection were already changed in
        // onLikeClick.
        ApiClient.addToQueue(likeRequest = ApiClient.getInstance().likeTimeline(timeLineId, HkApplication.getInstance().getCurrentUserId(), new ApiListener() {

            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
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

            public void parseResponse(JSONObject json) {
                int state = json.optInt("state");
                // Success needs no UI work, because the view was updated before the call.
                if (state == 0) {

                } else {
                    String content = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), content, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }


    /**
     * 举报动态
     *
     * @param uid       用户id
     * @param timeLineId
     * @param reportType  举报类型
     */
    private void reportDynamic(String uid, String timeLineId, String reportType) {
        if (reportRequest != null) {
            reportRequest.cancel();
        }
        ApiClient.addToQueue(reportRequest = ApiClient.getInstance().report(HkApplication.getInstance().getCurrentUserId(), uid, timeLineId, reportType, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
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

            public void parseResponse(JSONObject json) {
                int state = json.optInt("state");
                if (state == 0) {
                    HkToast.create(getContext(), "举报成功", HkToast.Duration.SHORT).show();
                } else {
                    HkToast.create(getContext(), StateCodeMessages.getErrorMessage(state, getAppContext()), HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }


    /**
     * 发表评论
     *
     * @param timeLineId 时间线ID
     */
    private void postComment(String timeLineId) {
        // Input is trimmed, so whitespace-only text counts as empty. Emoji are sent as their
        // [faceNN] token text.
        String sendContent = commentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(sendContent)) {
            Toast.makeText(getContext(), "未获取到有效输入内容！", Toast.LENGTH_SHORT).show();
        } else {
            if (commentRequest != null) {
                commentRequest.cancel();
            }

            ApiClient.addToQueue(commentRequest = ApiClient.getInstance().commentTimeline(timeLineId, HkApplication.getInstance().getCurrentUserId(), sendContent, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (commentRequest != null) {
                        commentRequest.cancel();
                        commentRequest = null;
                    }
                    if (error != null) {
                        showError(error);
                    }
                }

                public void parseResponse(JSONObject json) {
                    int state = json.optInt("state");
                    if (state == 0) {
                        HkToast.create(getContext(), "评论成功！", HkToast.Duration.SHORT).show();
                        // On success the input is cleared, focus and keyboard go away, and
                        // onResume reloads the detail and comments so the new comment appears.
                        commentEdit.setText("");
                        commentEdit.clearFocus();
                        KeyboardUtils.hideSoftInput((AppCompatActivity) getActivity());
                        onResume();
                    } else {
                        HkToast.create(getContext(), StateCodeMessages.getErrorMessage(state, getAppContext()), HkToast.Duration.SHORT).show();
                        onErrorResponse(null);
                    }
                }
            }));
        }
    }

    /**
     * 动态评论删除
     *
     * @param comment
     */
    private void deleteComment(final DynamicDescRecommend comment) {
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }

        // The comment id goes through JsonUtils.orEmpty before it is sent.
        ApiClient.addToQueue(deleteRequest = ApiClient.getInstance().deleteTimelineComment(dynamicModel.id, HkApplication.getInstance().getCurrentUserId(), JsonUtils.orEmpty(comment.comment_id), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure toast is shown here only for request errors. A non-zero state shows
                // its own toast in that branch.
                if (error != null) {
                    HkToast.create(getContext(), "删除失败！", HkToast.Duration.SHORT).show();
                }
                if (deleteRequest != null) {
                    deleteRequest.cancel();
                    deleteRequest = null;
                }
            }

            public void parseResponse(JSONObject json) {
                int state = json.optInt("state");
                if (state == 0) {
                    //recommendList.remove comment
                    for (int i = 0; i < recommendList.size(); i++) {
                        if (recommendList.get(i).comment_id.equals(comment.comment_id)) {
                            recommendList.remove(i);
                        }
                    }

                    onResume();
                } else {
                    StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), "删除失败！", HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * 关注与取消动态用户
     *
     * @param uid
     * @param followId
     */
    public void followUser(String uid, String followId) {
        // The pending follow request is cancelled even when an id is empty; in that case no new
        // request is sent.
        if (followRequest != null) {
            followRequest.cancel();
        }
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(followId)) {
            return;
        }
        ApiClient.addToQueue(followRequest = ApiClient.getInstance().followUser(uid, followId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (followRequest != null) {
                    followRequest.cancel();
                    followRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void parseResponse(JSONObject json) {
                int state = json.optInt("state");
                // Success needs no UI work, because onClick already flipped the label.
                if (state == 0) {

                } else {
                    String content = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), content, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

}
