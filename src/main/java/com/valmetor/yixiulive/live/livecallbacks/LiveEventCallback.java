/*
 * Extends the single-result callback with one method per live-room event kind; some receive raw
 * text, others the parsed JSON payload, and onLiveEnd carries no data at all.
 */
package com.valmetor.yixiulive.live.livecallbacks;

import com.tencent.TIMTextElem;

import org.json.JSONObject;

public interface LiveEventCallback<T> extends ResultCallback<T> {

    void onTextElement(TIMTextElem elem);

    void onChatText(String text);

    void onMemberLevelUp(JSONObject update);

    void onGiftEvent(JSONObject update);

    void onEnterEvent(JSONObject update);

    void onLeaveEvent(JSONObject update);

    void onLevelUpEvent(JSONObject update);

    void onBigGiftText(String text);

    void onManagerAddedEvent(JSONObject update);

    void onRedPacketText(String text);

    void onManagerRemovedEvent(JSONObject update);

    void onPrizeText(String text);

    void onMuteEvent(JSONObject update);

    void onLiveEnd();

    void onAvailableTimesEvent(JSONObject update);

}
