/*
 * Prepares a live broadcast: it shows a camera preview and lets the user type a title, pick a
 * category and choose at most one share channel. It then launches LivePushActivity with those
 * choices and finishes the host activity. The host must implement LiveInfoProvider, which supplies
 * the push vid and share URL read in onViewCreated. The share title and the category list are
 * fetched when the view is created, and startLive reads them later from fields. A start button
 * sets normalLive and gameId, then shareAndStart either launches at once or shares first and lets
 * pendingLive plus onResume launch on return.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.LivePushActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.CategoryModel;
import com.valmetor.yixiulive.model.ValidShareMessage;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.spinner.NiceSpinner;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepareCreateLiveFragment extends BaseVideoFragment implements View.OnClickListener {

    public final static String TAG = PrepareCreateLiveFragment.class.getSimpleName();

    /**
     * Supplies the identifiers of the live session; the attaching context must implement it, or
     * onAttach throws.
     */
    public interface LiveInfoProvider {
        String getPushVid();

        String getShareUrl();
    }

    private TextView startLiveButton, startGameButton;
    private CheckBox weiboCheckBox, spaceCheckBox, qqCheckBox, weChatCheckBox, friendsCircleCheckBox;
    //分享渠道, -1 为不分享, 0 到 4 依次为微博、QQ、QQ空间、微信、朋友圈
    private int selectedShareType = -1;
    /**
     * vid starts empty and shareTitle starts null until onViewCreated fills them from the provider
     * and the string resource; shareTitle may then be replaced by the server's title.
     */
    private String vid = "", shareUrl, shareTitle;
    /**
     * normalLive is true for the plain start button and false for the game button; recordStarted
     * keeps startPreview from opening a second preview and is reset only in onDestroy.
     */
    private boolean normalLive, recordStarted = false;
    // Set by shareAndStart before handing off to a share client, so that onResume starts the live
    // on return. startLive clears it.
    private boolean pendingLive = false;
    private NiceSpinner categorySpinner;
    private EditText titleEdit;
    private ImageView closeButton, switchCameraButton;
    /**
     * Kept so that a repeated request can cancel the earlier one still in flight.
     */
    private Request shareTitleRequest;
    private Request categoryRequest;
    private LiveInfoProvider liveInfoProvider;
    private TXCloudVideoView videoView;
    /**
     * Null until startPreview obtains it, and null again after onDestroy releases it; the camera
     * switch checks for null before using it.
     */
    private TXUGCRecord recordInstance;

    /**
     * Camera facing for the preview. The switch button flips it even when no recorder exists, so a
     * later preview still opens on the chosen side.
     */
    private boolean isFront = true;

    /**
     * Null until the category response arrives and reset to null each time requestCategories runs,
     * so startLive adds no category id while the list is loading.
     */
    private CategoryModel categoryModel;
    /**
     * Null until a start button sets it to "0"; it is sent with the share-title request and put
     * into the live intent.
     */
    private String gameId;

    public static PrepareCreateLiveFragment newInstance() {
        Bundle args = new Bundle();
        PrepareCreateLiveFragment fragment = new PrepareCreateLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails during attach, so liveInfoProvider is set before onViewCreated reads it.
        if (!(context instanceof LiveInfoProvider)) throw new IllegalArgumentException();
        liveInfoProvider = (LiveInfoProvider) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The values are cached once per view creation; later changes in the provider are not seen
        // by startLive or shareAndStart.
        vid = this.liveInfoProvider.getPushVid();
        shareUrl = this.liveInfoProvider.getShareUrl();
        this.shareTitle = getString(R.string.share_content);

        closeButton = (ImageView) findView(R.id.iv_close);
        switchCameraButton = (ImageView) findView(R.id.iv_switch);
        startLiveButton = (TextView) findView(R.id.tv_start_live);
        startGameButton = (TextView) findView(R.id.tv_start_game);
        titleEdit = (EditText) findView(R.id.et_live_title);
        weiboCheckBox = (CheckBox) findView(R.id.cb_share_liveroom_weibo);
        qqCheckBox = (CheckBox) findView(R.id.cb_share_liveroom_qq);
        spaceCheckBox = (CheckBox) findView(R.id.cb_share_liveroom_space);
        weChatCheckBox = (CheckBox) findView(R.id.cb_share_liveroom_weichat);
        friendsCircleCheckBox = (CheckBox) findView(R.id.cb_share_liveroom_friendscircle);
        videoView = (TXCloudVideoView) view.findViewById(R.id.videoView);
        categorySpinner = (NiceSpinner) view.findViewById(R.id.ns_spinner);

        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        // The soft keyboard is requested 300 ms after the title field takes focus, through a
        // one-shot Timer task.
        new java.util.Timer().schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) PrepareCreateLiveFragment.this.titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(PrepareCreateLiveFragment.this.titleEdit, 0);
            }
        }, 300);

        // All clicks are routed to onClick, which tells the sources apart by reference.
        startGameButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        weiboCheckBox.setOnClickListener(this);
        qqCheckBox.setOnClickListener(this);
        spaceCheckBox.setOnClickListener(this);
        weChatCheckBox.setOnClickListener(this);
        friendsCircleCheckBox.setOnClickListener(this);

        // Both requests run in parallel. A start press before they answer uses the resource share
        // title and sends no category id.
        requestShareTitle();
        requestCategories();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission outcome arrives through onAllPermissionsGranted, which starts the
        // preview. onStart runs each time the fragment becomes visible, so startPreview relies on
        // recordStarted to run its body once.
        requestStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only after shareAndStart handed off to a share client. No share result is checked
        // here, so any return to this fragment launches the live with the cached vid and share
        // URL.
        if (pendingLive) {
            startLive(vid, shareUrl);
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        super.onAllPermissionsGranted();
        startPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareTitleRequest != null) {
            shareTitleRequest.cancel();
            shareTitleRequest = null;
        }

        // Teardown order: stop music and preview, detach the listener, delete the recorded parts,
        // then release. Resetting recordStarted lets a new preview start on a fresh instance.
        if (recordInstance != null) {
            recordInstance.stopBGM();
            recordInstance.stopCameraPreview();
            recordInstance.setVideoRecordListener(null);
            recordInstance.getPartsManager().deleteAllParts();
            recordInstance.release();
            recordInstance = null;
            recordStarted = false;
        }
    }

    private void startPreview() {
        // The first call flips recordStarted and continues; every later call returns here until
        // onDestroy resets the flag.
        if (!recordStarted) {
            recordStarted = true;
        } else {
            return;
        }
        recordInstance = TXUGCRecord.getInstance(getAppContext());

        // The configuration is for preview only (needEdit false); the facing comes from isFront,
        // so a switch made before the preview is honoured.
        TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();

        simpleConfig.videoQuality = 1;
        simpleConfig.isFront = isFront;
        simpleConfig.needEdit = false;

        recordInstance.setRecordSpeed(2);
        recordInstance.startCameraSimplePreview(simpleConfig, videoView);
        recordInstance.setAspectRatio(0);
    }

    private void requestShareTitle() {
        if (shareTitleRequest != null) {
            shareTitleRequest.cancel();
        }

        // The new request replaces the cancelled one in the same field, so onDestroy can cancel
        // whichever is current.
        ApiClient.addToQueue(shareTitleRequest = ApiClient.getInstance().getShareTitle(HkApplication.getInstance().getCurrentUserId(), gameId, new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onShareTitleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "获取分享标题失败:" + error.getMessage());
            }

            private void onShareTitleResponse(JSONObject response) {
                // Only state 0 is used. The data field is a JSON string that is parsed again, and
                // a missing "title" keeps the current shareTitle as the fallback. A parse failure
                // or a request error only logs, which leaves the resource text in place.
                if (response.optInt("state") == 0) {
                    String data = response.optString("data");
                    try {
                        JSONObject object = new JSONObject(data);
                        shareTitle = object.optString("title", shareTitle);
                        Log.e(TAG, "获取分享标题成功: " + shareTitle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    private void requestCategories() {
        if (categoryRequest != null) {
            categoryRequest.cancel();
        }

        // Cleared before the new request, so a stale list cannot be indexed while the new one
        // loads.
        categoryModel = null;
        ApiClient.addToQueue(categoryRequest = ApiClient.getInstance().getVideoCategories(HkApplication.getInstance().getCurrentUserId(), new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onCategoriesResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "获取直播分类失败!" + error.getMessage());
            }

            public void onCategoriesResponse(JSONObject data) {
                Log.e(TAG, "onResponse: " + data);
                if (data.optInt("state") == 0) {
                    Gson gson = new Gson();
                    CategoryModel categoryModel = gson.fromJson(data.optJSONObject("data").toString(), CategoryModel.class);
                    PrepareCreateLiveFragment.this.categoryModel = categoryModel;

                    // The spinner list is a placeholder prompt followed by each category title in
                    // server order.
                    List<String> strings = new ArrayList<>();
                    strings.add("选择直播分类");
                    for (CategoryModel.CategoryListBean categoryListBean : categoryModel.category_list) {
                        strings.add(categoryListBean.title);
                    }

                    // Items are set only when at least one category exists. An empty list leaves
                    // the spinner's current items, but the spinner is still made visible.
                    if (strings.size() > 1) {
                        categorySpinner.setItems(strings);
                    }

                    categorySpinner.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The two start buttons differ only in normalLive; each sets gameId to "0" before sharing
        // or launching.
        if (v == startLiveButton) {
            normalLive = true;
            gameId = "0";
            shareAndStart();
        } else if (v == startGameButton) {
            normalLive = false;
            gameId = "0";
            shareAndStart();
        } else if (v == closeButton) {
            goBack();
        } else if (v == weiboCheckBox) {
            selectShareChannel(weiboCheckBox, 0);
        } else if (v == qqCheckBox) {
            selectShareChannel(qqCheckBox, 1);
        } else if (v == spaceCheckBox) {
            selectShareChannel(spaceCheckBox, 2);
        } else if (v == weChatCheckBox) {
            selectShareChannel(weChatCheckBox, 3);
        } else if (v == friendsCircleCheckBox) {
            selectShareChannel(friendsCircleCheckBox, 4);
        } else if (v == switchCameraButton) {
            // The facing flag is toggled first and then applied to the live recorder, if any.
            isFront = !isFront;
            if (recordInstance != null) {
                TXCLog.i(TAG, "switchCamera = " + isFront);
                recordInstance.switchCamera(isFront);
            }
        }
    }

    /**
     * Works like a radio group that can also be cleared. Clicking the selected channel sets -1 and
     * unchecks it; any other channel clears all five boxes and checks only the clicked one. For
     * example, with Weibo selected (0), a QQ click sets 1, unchecks Weibo and checks QQ.
     */
    private void selectShareChannel(CheckBox checkBox, int checkType) {
        if (selectedShareType == checkType) {
            selectedShareType = -1;
            checkBox.setChecked(false);
        } else {
            selectedShareType = checkType;

            weiboCheckBox.setChecked(false);
            qqCheckBox.setChecked(false);
            spaceCheckBox.setChecked(false);
            weChatCheckBox.setChecked(false);
            friendsCircleCheckBox.setChecked(false);
            checkBox.setChecked(true);
        }
    }

    private void startLive(String vid, String shareUrl) {
        // Cleared first, so a later onResume cannot launch a second time.
        pendingLive = false;
        int position = categorySpinner.getSelectedIndex();
        Intent intent = new Intent();

        intent.setClass(getContextSafe(), LivePushActivity.class);

        intent.putExtra("extra-args-vid", vid);
        intent.putExtra("extra-args-share-url", shareUrl);

        // An empty title is sent as an empty string, so the title extra is always present.
        String title = titleEdit.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra-args-title", title);
        } else {
            intent.putExtra("extra-args-title", "");
        }

        intent.putExtra("share_title", shareTitle);

        intent.putExtra("extra-args-game-id", gameId);
        intent.putExtra("extra_normal_live", normalLive);

        // A category id is added only when the spinner reports a selection and the category list
        // has loaded.
        if (position != -1 && categoryModel != null) {
            String categoryId = categoryModel.category_list.get(position).id;
            Log.e(TAG, "onBeginLive: spinner select - " + position +
                    " / category id - " + categoryId +
                    " / category name - " + categoryModel.category_list.get(position).title);
            intent.putExtra("extra-args-category-id", categoryId);
        }

        // The host activity finishes right after, which destroys this fragment and lets onDestroy
        // release the recorder.
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Dispatches on selectedShareType. Each channel gets a ValidShareMessage carrying the user id
     * twice, the vid and a channel tag ("weibo", "qq", "qzone", "wx", "wx_timeline"). The value
     * -1, or any other value, goes straight to startLive. pendingLive is set first, so returning
     * from a share client starts the live in onResume.
     */
    private void shareAndStart() {
        pendingLive = true;
        String userId = HkApplication.getInstance().getCurrentUserId();
        if (selectedShareType == 0) {
            ValidShareMessage validShareMessage = new ValidShareMessage(userId, userId, vid, "weibo");
            // Every channel branch shares the same title, the cover URL built from the user's
            // avatar and the share URL; only the platform name and the channel tag differ.
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar)
                    , shareUrl, SinaWeibo.NAME, shareTitle, validShareMessage);
        } else if (selectedShareType == 1) {
            ValidShareMessage validShareMessage = new ValidShareMessage(userId, userId, vid, "qq");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar)
                    , shareUrl, QQ.NAME, shareTitle, validShareMessage);
        } else if (selectedShareType == 2) {
            ValidShareMessage validShareMessage = new ValidShareMessage(userId, userId, vid, "qzone");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar)
                    , shareUrl, QZone.NAME, shareTitle, validShareMessage);
        } else if (selectedShareType == 3) {
            ValidShareMessage validShareMessage = new ValidShareMessage(userId, userId, vid, "wx");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar)
                    , shareUrl, Wechat.NAME, shareTitle, validShareMessage);
        } else if (selectedShareType == 4) {
            ValidShareMessage validShareMessage = new ValidShareMessage(userId, userId, vid, "wx_timeline");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar)
                    , shareUrl, WechatMoments.NAME, shareTitle, validShareMessage);
        } else {
            startLive(vid, shareUrl);
        }
    }
}
