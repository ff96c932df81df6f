package com.valmetor.yixiulive.live.upload;

import com.android.volley.VolleyError;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;

import org.json.JSONObject;

/**
 * The anchor's room on the API server: created once the chat group exists (/live/create, which
 * answers the push URL), kept alive by the heartbeat (/live/track) and closed at the end
 * (/live/anchor_close_live, which answers the summary).
 */
public class LiveRoomApi {

    public interface RoomListener {
        /** 0 with the push URL and the response data; else the state and its message. */
        void onCreateRoomResult(int code, String message, String url, String content);

        /** 1 once the server has the room live, else the failing state. */
        void onLiveStatusChanged(int code);

        void onLiveEnd(String watchCount, long duration, String ticketCount);

        void onNetworkError();
    }

    private static final LiveRoomApi instance = new LiveRoomApi();
    private RoomListener listener;

    public static LiveRoomApi getInstance() {
        return instance;
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public void createRoom(String vid, String uid, String groupId, String title, String topic,
                           String gameId, String category, String type) {
        ApiClient.addToQueue(ApiClient.getInstance().createLive(vid, uid, groupId, title, topic, gameId,
                category, type, new ApiListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener == null) {
                            return;
                        }
                        int state = response.optInt("state");
                        if (state == 0) {
                            JSONObject data = response.optJSONObject("data");
                            String pushUrl = data == null ? "" : data.optString("push_url");
                            listener.onCreateRoomResult(0, null, pushUrl, data == null ? "" : data.toString());
                            listener.onLiveStatusChanged(1);
                        } else {
                            listener.onCreateRoomResult(state, response.optString("msg", null), null, null);
                            listener.onLiveStatusChanged(state);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onNetworkError();
                        }
                    }
                }));
    }

    /** Heartbeat of a running room; times are in seconds. Failures wait for the next beat. */
    public void sendHeartbeat(String groupId, String vid, long lastMessage, long lastGift,
                              long lastEnter, long duration) {
        ApiClient.addToQueue(ApiClient.getInstance().trackLive(groupId, vid, String.valueOf(lastMessage),
                String.valueOf(lastGift), String.valueOf(lastEnter), String.valueOf(duration),
                new ApiListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }

    /** Closes the room; the summary arrives in onLiveEnd. */
    public void exitRoom(String groupId, String uid) {
        ApiClient.addToQueue(ApiClient.getInstance().anchorCloseLive(groupId, uid, new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener == null) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (response.optInt("state") == 0 && data != null) {
                    listener.onLiveEnd(data.optString("totalViewer", "0"), data.optLong("duration_time"),
                            data.optString("ticket", "0"));
                } else {
                    listener.onNetworkError();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onNetworkError();
                }
            }
        }));
    }
}
