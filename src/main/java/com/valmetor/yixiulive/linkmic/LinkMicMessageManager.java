/*
 * Sends and receives link-mic and PK control commands as JSON carried in custom elements of online
 * C2C instant messages. One shared instance registers itself with TIMManager when first created,
 * serializes command beans with Gson and sends them without local storage. Send results and
 * decoded incoming commands go to a single listener set through setListener. Incoming payloads are
 * parsed for their cmdID and dispatched to listener callbacks by number, and an incoming invite is
 * answered automatically depending on the Android version.
 */
package com.valmetor.yixiulive.linkmic;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.model.CustomC2CMessage;
import com.valmetor.yixiulive.model.CustomLinkResponseMessage;
import com.valmetor.yixiulive.model.CustomPlayUrlMessage;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LinkMicMessageManager implements TIMMessageListener {
    public static final String TAG = LinkMicMessageManager.class.getSimpleName();
    /**
     * Single receiver for both send results and incoming commands; while it is null, incoming
     * messages are skipped and send results are dropped.
     */
    private LinkMicMessageListener listener;
    private Gson gson;

    /**
     * Runs once, from the holder class, so the message listener is registered with TIMManager only
     * on the first getInstance call.
     */
    private LinkMicMessageManager() {
        TIMManager.getInstance().addMessageListener(this);
        //创建 Gson 对象。
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, when getInstance first
     * touches this class.
     */
    private static class InstanceHolder {
        private static LinkMicMessageManager INSTANCE = new LinkMicMessageManager();
    }

    public static LinkMicMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Invites are accepted only on API 18 (Jelly Bean MR2) or newer; older devices answer an
     * invite with command 2003 and the listener is not told.
     */
    public static boolean isSdkSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public void setListener(LinkMicMessageListener listener) {
        this.listener = listener;
    }

    //发送C2C消息
    public void sendC2CCommand(String linkUid, int cmdID) {
        // Both branches log the same send line; command 2001 additionally logs it as a PK request.
        if (cmdID == 2001) {
            JsonUtils.writeLog("cmdID:" + cmdID + "linkuid:" + linkUid + "   发送c2c消息");

            JsonUtils.writeLog("cmdID:" + cmdID + "   发送pk请求消息");
        } else {
            JsonUtils.writeLog("cmdID:" + cmdID + "linkuid:" + linkUid + "   发送c2c消息");

        }
        // The bean carries the command, the current user id as sender and the formatted send time;
        // Gson turns it into the JSON text that becomes the element payload.
        CustomC2CMessage c2cMessage = new CustomC2CMessage(cmdID, HkApplication.getInstance().getCurrentUserId(),
                DateFormats.format(System.currentTimeMillis()));
        String jsonString = gson.toJson(c2cMessage);
        //发送jsonstring消息
        sendCustomMessage(linkUid, jsonString);
    }

    //发送C2C响应
    public void sendLinkResponse(String linkUid, String vid, int cmdID) {
        JsonUtils.writeLog("cmdID:" + cmdID + "linkuid:" + linkUid + "   发送连麦响应消息");
        // Same content as a plain command plus the vid value supplied by the caller.
        CustomLinkResponseMessage responseMessage = new CustomLinkResponseMessage(cmdID, HkApplication.getInstance().getCurrentUserId(),
                DateFormats.format(System.currentTimeMillis()), vid);
        String jsonString = gson.toJson(responseMessage);
        //发送jsonstring消息
        sendCustomMessage(linkUid, jsonString);
    }

    //发送PlayUrl
    public void sendPlayUrl(String linkUid, String playUrl, int cmdID) {
        JsonUtils.writeLog("cmdID:" + cmdID + "linkuid:" + linkUid + "   发送PlayUrl给对方开始pk");
        // cmdID is chosen by the caller; on the receiving side, command 2004 is the one handled as
        // a play URL.
        CustomPlayUrlMessage sendPlayUrlBean = new CustomPlayUrlMessage(cmdID, HkApplication.getInstance().getCurrentUserId(),
                DateFormats.format(System.currentTimeMillis()), playUrl);
        String jsonString = gson.toJson(sendPlayUrlBean);
        //发送jsonstring消息
        sendCustomMessage(linkUid, jsonString);
    }


    //发送jsonstring消息
    public void sendCustomMessage(String linkUid, String jsonData) {
        TIMMessage customMessage = new TIMMessage();
        //创建自定义消息
        TIMCustomElem customElem = new TIMCustomElem();
        // The payload is encoded with the platform default charset and decoded the same way in
        // onNewMessages with new String(b); on Android both default to UTF-8.
        customElem.setData(jsonData.getBytes());
        customElem.setDesc("");
        customMessage.addElement(customElem);
        sendMessage(linkUid, customMessage);
    }

    //发送C2C消息
    private void sendMessage(String linkUid, final TIMMessage message) {
        // Success reports result 0 with the message returned by the SDK, and failure reports the
        // SDK error code with the original message, so a listener tells them apart by result == 0.
        sendToConversation(linkUid, message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("send cmd ", "success ");
                if (listener != null) {
                    listener.onMessageResult(0, timMessage);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("send cmd ", "error:" + desc);
                if (listener != null) {
                    listener.onMessageResult(code, message);
                }
            }
        });
    }

    /**
     * Storage is disabled and sendOnlineMessage is used, so the command is not kept in history and
     * reaches only a peer who is online. If no conversation is returned, the callback is never
     * invoked, so the listener hears nothing about that send.
     */
    private void sendToConversation(String linkUid, TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,
                linkUid);
        if (conversation != null) {
            conversation.disableStorage();
            conversation.sendOnlineMessage(message, callBack);
        } else {
            Log.e(TAG, "TIMManager GetConversation failed");
        }
    }

    /**
     * Always returns false, whether or not anything was handled.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (listener == null) {
            return false;
        }

        // Messages in a batch are handled from the last index to the first.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            //循环遍历消息元素
            for (int j = 0; j < msg.getElementCount(); ++j) {
                TIMElem elem = msg.getElement(j);
                if (elem != null) {

                    //根据元素类型进行解析
                    TIMElem item = msg.getElement(j);
                    TIMElemType elemType = item.getType();
                    String senderId = msg.getSender();

                    // Messages whose sender matches the current user are only logged, so a client
                    // does not act on its own commands.
                    if (senderId.equals(getSelfUserId())) {
                        Log.d(TAG, "recevie a self-msg type:" + elemType.name());
                    } else if (elemType == TIMElemType.Custom) {
                        try {
                            byte[] b = ((TIMCustomElem) item).getData();
                            String customStr = new String(b);
                            Log.i(TAG, "receive linkmic message: " + customStr);
                            JsonUtils.writeLog("收到消息:" + customStr);
                            // A payload that is not JSON, a JSON value that is not an object
                            // (ClassCastException), or a missing cmdID/cmdid key throws and is
                            // caught below, so that element is skipped and the loop goes on.
                            JSONObject json = (JSONObject) new JSONTokener(customStr).nextValue();
                            // Either key spelling is accepted, and getString also turns a numeric
                            // value into text, so both "2002" and 2002 parse to 2002.
                            String cmdId = json.has("cmdID") ? json.getString("cmdID") : json.getString("cmdid");
                            int cmdIdInt = JsonUtils.parseIntSafe(cmdId);

                            // Invite: on a supported device the listener is told and command 2002
                            // is sent; otherwise only 2003 is sent.
                            if (2001 == cmdIdInt) {
                                JsonUtils.writeLog("cmdID:" + cmdIdInt + "   收到Pk邀请消息");
                                if (isSdkSupported()) {
                                    listener.onPkInvite(senderId);
                                    sendC2CCommand(getSelfUserId(), 2002);
                                } else {
                                    sendC2CCommand(HkApplication.getInstance().getCurrentUserId(), 2003);
                                }
                            }

                            //收到pk请求接受事件
                            else if (2002 == cmdIdInt) {
                                JsonUtils.writeLog("cmdID:" + cmdIdInt + ",sendid:" + senderId + "   收到Pk接受消息");
                                // optString gives an empty string when vid is absent, so the
                                // listener never receives null here.
                                String vid = json.optString("vid");
                                listener.onPkResponse(senderId, vid, 2002);
                            }

                            //收到pk请求拒绝事件
                            else if (2003 == cmdIdInt) {
                                JsonUtils.writeLog("cmdID:" + cmdIdInt + ",sendid:" + senderId + "   收到Pk拒绝消息");
                                String vid = json.optString("vid");
                                listener.onPkResponse(senderId, vid, 2003);
                            }
                            //收到pk卡其实附带playurl消息
                            else if (2004 == cmdIdInt) {
                                JsonUtils.writeLog("cmdID:" + cmdIdInt + ",sendid:" + senderId + "   收到pk卡其实附带playurl消息");
                                // A missing sender_play_url also arrives as an empty string rather
                                // than null.
                                String playUrl = json.optString("sender_play_url");
                                listener.onPkPlayUrl(playUrl);
                            }
                            //收到pk断开消息
                            else if (2010 == cmdIdInt) {
                                //处理断开连麦pk回调
                                listener.onLinkHeartbeat(senderId);
                            }
                            //收到pk结束消息
                            else if (2005 == cmdIdInt) {
                                // Any cmdID other than 2001–2005 and 2010 matches no branch and is
                                // ignored.
                                listener.onPkCancel(senderId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Read on every call, so a change of logged-in user takes effect at once.
     */
    private String getSelfUserId() {
        return HkApplication.getInstance().getCurrentUserId();
    }


    /**
     * onPkResponse gets 2002 for an accept and 2003 for a refusal; onMessageResult gets 0 for a
     * successful send or the SDK error code.
     */
    public interface LinkMicMessageListener {
        void onMessageResult(int result, TIMMessage message);

        void onPkResponse(String senderId, String vid, int cmdID);

        void onPkInvite(String senderId);

        void onPkPlayUrl(String playUrl);

        void onLinkHeartbeat(String senderId);

        void onPkCancel(String senderId);
    }
}
