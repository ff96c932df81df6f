// Stand-in for XG push 3.x XGLocalMessage (Tencent XG push SDK; not served): a notification the app posts itself.
package com.tencent.android.tpush;

import org.json.JSONObject;

import java.util.HashMap;

public class XGLocalMessage {
    String title = "", content = "", customContent = "", activity;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(HashMap<String, Object> custom) {
        customContent = custom == null ? "" : new JSONObject(custom).toString();
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
