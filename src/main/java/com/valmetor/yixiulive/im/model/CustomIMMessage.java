/*
 * Wraps an IM message whose custom element holds UTF-8 JSON, decides once in the constructor
 * whether it is a gift, and builds the conversation-list summary from the parsed fields.
 */
package com.valmetor.yixiulive.im.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A message carrying a custom element: a JSON command whose cmdID tells its type (1002 is a
 * gift).
 */
public class CustomIMMessage extends IMMessageParser.Message {

    public enum Type {
        GIFT,
        OTHER
    }

    private final Type type;
    private final JSONObject json;

    CustomIMMessage(TIMMessage message, TIMCustomElem elem) {
        super(message);
        JSONObject parsed;
        try {
            byte[] data = elem.getData();
            // Null data is read as an empty object, and data that fails to parse also becomes an
            // empty object, so json is never null and such a message counts as OTHER.
            parsed = new JSONObject(data == null ? "{}" : new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
        type = json.optInt("cmdID") == 1002 ? Type.GIFT : Type.OTHER;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getSummary() {
        if (type == Type.GIFT) {
            return "[礼物] " + json.optString("title");
        }
        // Non-gift text comes from msg, then from text, then is an empty string when neither key
        // is present.
        return json.optString("msg", json.optString("text"));
    }
}
