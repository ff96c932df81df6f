// Stand-in for XG push 3.x XGPushBaseReceiver (Tencent XG push SDK; not served): a BroadcastReceiver that turns the
// stand-in's broadcasts (actions PUSH_MESSAGE and FEEDBACK, as declared for the SDK in the manifest) into the SDK's
// callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String TYPE = "xg.type", TITLE = "xg.title", CONTENT = "xg.content", CUSTOM = "xg.custom",
            TOKEN = "xg.token", ACCOUNT = "xg.account", ID = "xg.id";
    static final int REGISTER = 1, SHOWED = 2, CLICKED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(TITLE), content = intent.getStringExtra(CONTENT),
                custom = intent.getStringExtra(CUSTOM);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        switch (intent.getIntExtra(TYPE, 0)) {
            case REGISTER:
                // The error code is always 0 here, and onUnregisterResult, onSetTagResult and
                // onDeleteTagResult are never called by this stub. The XG SDK's receiver reports
                // each operation's actual result.
                onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra(TOKEN),
                        intent.getStringExtra(ACCOUNT)));
                break;
            case SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(intent.getIntExtra(ID, 0), title, content,
                        custom));
                break;
            case CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(
                        XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, title, content, custom));
                break;
            default:
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
