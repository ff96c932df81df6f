/*
 * Drives the PC live room's chat and account data for a View2 fragment. The constructor registers
 * the presenter with the view through onResult. startChat makes it the listener of the
 * LiveChatManager singleton and joins the video's group. A successful onJoinResult announces the
 * join, loads the managers and notifies the view. Elements received from the chat manager and ones
 * sent locally both pass through handleTextElem and handleCustomElem, which forward text and
 * dispatch custom JSON by cmdID to view callbacks. Manager and balance HTTP requests are held in
 * fields, so a newer call or onDestroy can cancel them.
 */
package com.valmetor.yixiulive.live.pc;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.live.upload.LiveChatManager;
import com.valmetor.yixiulive.model.Balance;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserManagerModel;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PcLivePresenter implements LiveChatManager.LiveChatListener, PcLiveContract.Presenter {

    private final String tag = PcLivePresenter.class.getSimpleName();
    @NonNull
    private PcLiveContract.View2 view;
    /**
     * Set in startChat; sendMessage and exitRoom use it, so startChat has to run first.
     */
    private LiveChatManager imHelper;
    private HotVideo hotVideo;
    private VideoConfigModel videoConfig;
    private UserInfo userInfo;
    private Context context;
    /**
     * Captured from hotVideo at construction and used by exitRoom to quit the group.
     */
    private String groupId;
    private Request managerRequest;
    private Request balanceRequest;
    /**
     * Latest balance from a successful loadBalance; 0 until one arrives.
     */
    private int balance = 0;

    public PcLivePresenter(Context context, @NonNull PcLiveContract.View2 view, @NonNull HotVideo hotVideo,
                           @NonNull VideoConfigModel videoConfig, @NonNull UserInfo userInfo) {
        this.view = view;
        // Called before the other fields are assigned, so a getter invoked from inside onResult
        // would still return null.
        this.view.onResult(this);
        this.hotVideo = hotVideo;
        this.groupId = this.hotVideo.group_id;
        this.videoConfig = videoConfig;
        this.userInfo = userInfo;
        this.context = context;
    }

    /**
     * Runs on ON_DESTROY only when registered as a lifecycle observer; pending balance and manager
     * requests get cancel() and are cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }
        if (managerRequest != null) {
            managerRequest.cancel();
            managerRequest = null;
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public HotVideo getHotVideo() {
        return hotVideo;
    }

    @Override
    public VideoConfigModel getVideoConfig() {
        return videoConfig;
    }

    @Override
    public int getBalance() {
        return balance;
    }

    @Override
    public void startChat() {
        // Reuses the shared LiveChatManager; making this its listener routes join results and
        // incoming elements to the callbacks below.
        imHelper = LiveChatManager.getInstance();
        imHelper.setListener(this);
        imHelper.joinGroup(hotVideo.group_id);
    }

    @Override
    public void sendMessage(TIMElemType elemType, String text) {
        // A text message is first shown locally through handleTextElem with the current user as
        // sender, then sent; element types other than Text and Custom do nothing.
        if (elemType.equals(TIMElemType.Text)) {
            TIMTextElem timTextElem = new TIMTextElem();
            timTextElem.setText(text);
            handleTextElem(timTextElem, HkApplication.getInstance().getCurrentUserId());
            imHelper.sendTextMessage(text);
        }

        // text is the JSON payload: it is wrapped as a custom element, dispatched locally by cmdID
        // like a received one, then sent. getBytes uses the platform default charset, UTF-8 on
        // Android, which matches the decoding in handleCustomElem.
        if (elemType.equals(TIMElemType.Custom)) {
            TIMCustomElem timCustomElem = new TIMCustomElem();
            timCustomElem.setData(text.getBytes());
            timCustomElem.setDesc("");
            handleCustomElem(timCustomElem, HkApplication.getInstance().getCurrentUserId());
            imHelper.sendCustomMessage(text);
        }
    }

    @Override
    public void exitRoom() {
        // The leave message is sent while still in the group, before quitGroup and destroy.
        imHelper.sendCustomMessage(MessageJsonBuilder.buildLeaveMessage(getVideoConfig(), HkApplication.getInstance().getCurrentUser()));
        //quit room
        imHelper.quitGroup(groupId);
        //destroy
        imHelper.destroy();
    }

    @Override
    public void onJoinResult(int resultCode, String resultInfo) {
        // Code 0: the join message is broadcast, managers are requested and the view is told. 1265
        // gets its own account-logged-in-elsewhere dialog, and any other code is shown in a
        // generic join-failure dialog.
        if (resultCode == 0) {
            Log.d(tag, "onJoin group success" + resultInfo);
            imHelper.sendCustomMessage(MessageJsonBuilder.buildJoinMessage(getVideoConfig(), HkApplication.getInstance().getCurrentUser()));
            loadManagers(); //获取房间管理员
            view.onJoinSuccess();
        } else if (1265 == resultCode) {
            Log.e(tag, "onJoin group failed" + resultInfo);
            view.showErrorDialog("您的帐号已在其它地方登陆");
        } else {
            Log.e(tag, "onJoin group failed" + resultInfo);
            view.showErrorDialog("加入房间失败，Error:" + resultCode);
        }
    }

    @Override
    public void onMessageError(int errorCode, TIMMessage timMessage) {
        // Only these two codes give feedback, a short toast asking for civil speech; other send
        // errors are ignored.
        if (errorCode == 80001 || errorCode == 10016) {
            HkToast.create(context, "请文明发言", HkToast.Duration.SHORT).show();
        }
    }

    @Override
    public void handleTextElem(TIMElem elem, String senderUid) {
        // senderUid is unused; a non-text element would fail the cast with ClassCastException.
        view.onTextElement((TIMTextElem) elem);
    }

    @Override
    public void handleCustomElem(TIMElem elem, String senderUid) {
        // Any failure while decoding the bytes as UTF-8, parsing the JSON or running a view
        // callback is caught and printed, so a bad message is dropped.
        try {
            byte[] data = ((TIMCustomElem) elem).getData();
            String json = new String(data, "UTF-8");
            JSONObject jsonFromServer = new JSONObject(json);
            Log.e(tag, "onReceiveCustomMsg: " + jsonFromServer);

            // optInt gives 0 for a missing or non-numeric cmdID, which matches no case, so unknown
            // messages are ignored. Some cases pass the parsed object, others the raw JSON string.
            switch (jsonFromServer.optInt("cmdID")) {
                case 1003:
                    view.onAvailableTimesEvent(jsonFromServer);
                    break;
                case 1006:
                    view.onRedPacketText(json);
                    break;
                case 1012:
                    view.onLevelUpEvent(jsonFromServer);
                    break;
                case 1022:
                    view.onGiftEvent(jsonFromServer);
                    break;
                case 1101:
                    view.onChatText(json);
                    break;
                case 2002:
                    view.onLiveEnd();
                    break;
                case 3002:
                    view.onEnterEvent(jsonFromServer);
                    break;
                case 4002:
                    view.onLeaveEvent(jsonFromServer);
                    break;
                case 5002:
                    view.onMuteEvent(jsonFromServer);
                    break;
                case 6002:
                    view.onManagerAddedEvent(jsonFromServer);
                    break;
                case 7002:
                    view.onManagerRemovedEvent(jsonFromServer);
                    break;
                case 9101:
                    view.onBigGiftText(json);
                    break;
                // This command reaches two view callbacks: the member level-up handler, then the
                // prize text.
                case 1401:
                    view.onMemberLevelUp(jsonFromServer);
                    view.onPrizeText(json);
                    break;
                case 9501:
                    view.onPrizeText(json);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLiveEnded() {
        // Shows a live-ended dialog.
        view.showErrorDialog("直播已结束");
    }

    /**
     * 获取房间管理员
     */
    private void loadManagers() {
        // A still-pending manager request gets cancel() before the field is replaced by the new one.
        if (managerRequest != null) {
            managerRequest.cancel();
        }
        // The new request is stored in managerRequest as it is queued, so the error callback can
        // cancel and clear it.
        ApiClient.addToQueue(managerRequest = ApiClient.getInstance().getAdminList(hotVideo.group_id,
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleManagersResponse((JSONObject) response);
                    }

                    // Errors just cancel and clear the request; the view is not notified.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (managerRequest != null) {
                            managerRequest.cancel();
                            managerRequest = null;
                        }
                    }

                    // data is JSON array text, and each entry is added as a string via optString,
                    // so ["a",7] gives "a" and "7". An empty array still shows an empty model.
                    // Unparseable data is printed and the view is not updated. A non-zero state
                    // toasts the mapped message and clears the request.
                    public void handleManagersResponse(final JSONObject response) {
                        int state = response.optInt("state");
                        if (state == 0) {//收到成功状态码
                            try {
                                JSONArray dataArray = new JSONArray(response.optString("data"));
                                UserManagerModel managerModel = new UserManagerModel();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    managerModel.getManagerList().add(dataArray.optString(i));
                                }
                                view.showManagers(managerModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String errorMsg = StateCodeMessages.getErrorMessage(state, context);
                            HkToast.create(context, errorMsg, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                }));
    }

    /**
     * 获取余额
     */
    @Override
    public void loadBalance() {
        // An earlier balance request gets cancel() and is cleared, so only the latest response is
        // tracked.
        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }
        ApiClient.addToQueue(balanceRequest = ApiClient.getInstance().getAccountBalance(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleBalanceResponse((JSONObject) response);
            }

            // Errors cancel and clear the request without telling the view.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (balanceRequest != null) {
                    balanceRequest.cancel();
                    balanceRequest = null;
                }
            }

            // On state 0 the data becomes a Balance, and its account text is parsed to an int,
            // e.g. "120" gives 120, which is stored in balance and shown. A null model leaves
            // balance unchanged. Any other state toasts the mapped message, looked up here with a
            // null Context, and clears the request.
            public void handleBalanceResponse(final JSONObject response) {
                Log.e(tag, "onResponse: " + response);
                int state = response.optInt("state");
                if (state == 0) {//收到成功状态码
                    Balance balanceModel = JsonUtils.fromJson(response.optString("data"), Balance.class);
                    if (balanceModel != null) {
                        balance = Integer.parseInt(balanceModel.account);
                        view.showBalance(balance);
                    }
                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(context, errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }
}
