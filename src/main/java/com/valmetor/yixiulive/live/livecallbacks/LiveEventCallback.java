package com.valmetor.yixiulive.live.livecallbacks;

import com.tencent.TIMTextElem;

import org.json.JSONObject;

/**
 * Receives live room events. JSON events hand over the decoded payload, and the text variants pass
 * plain strings.
 */
public interface LiveEventCallback<T> extends ResultCallback<T> {

    void onTextElement(TIMTextElem elem);

    void onStringEvent(String fromID);

    void onJoinEvent(JSONObject update);

    void onLeaveEvent(JSONObject update);

    void onGiftEvent(JSONObject update);

    void onLikeEvent(JSONObject update);

    void onFollowEvent(JSONObject update);

    void onStatusText(String text);

    void onRoomEvent(JSONObject update);

    void onNoticeText(String text);

    void onNoticeEvent(JSONObject update);

    void onErrorText(String text);

    void onErrorEvent(JSONObject update);

    void onReset();

    void onSystemEvent(JSONObject update);

}
