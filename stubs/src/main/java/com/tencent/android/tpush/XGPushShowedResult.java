// Stand-in for XG push 3.x XGPushShowedResult (Tencent XG push SDK; not served): a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final int notificationId;
    private final String title, content, customContent;

    XGPushShowedResult(int notificationId, String title, String content, String customContent) {
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public int getNotifactionId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
