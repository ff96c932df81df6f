/*
 * A shipping address for overseas purchases, parsed from a JSON object.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

/**
 * 海淘地址
 */
public class HKAddress {

    public String address_id;
    public String receiver;
    public String phone;
    public String address;
    public String is_default;

    /**
     * A null object leaves every field null. is_default stays the raw string from the JSON.
     */
    public HKAddress(JSONObject obj) {
        if (obj != null) {
            address_id = obj.optString("address_id");
            receiver = obj.optString("receiver");
            phone = obj.optString("phone");
            address = obj.optString("address");
            is_default = obj.optString("is_default");
        }
    }
}
