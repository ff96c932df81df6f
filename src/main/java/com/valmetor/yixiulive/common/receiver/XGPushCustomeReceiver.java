/*
 * Handles callbacks from the push SDK. Registration, unregistration, tag and display results are
 * ignored. A pass-through message raises an in-app signal and, when the app is not in front, also
 * a local notification; a notification click opens MainActivity. The in-app signal has two parts
 * shared with the rest of the app: a "NewMessage" broadcast and the "NewMessageWhat" key set to
 * "1" in the "NewMessage" preferences file. Click handling reads back the custom content that
 * onTextMessage attached to the local notification.
 */
package com.valmetor.yixiulive.common.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.valmetor.yixiulive.activity.MainActivity;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收者
 */
public class XGPushCustomeReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult registerResult) {

    }

    // 反注册的结果
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    // 设置标签的结果
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    // 删除标签的结果
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    // 接收消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.d("onTextMessage", message.toString());
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is requested. The app counts as in the foreground when that
        // task's top activity belongs to this app's package, and a null or empty list leaves it
        // counted as background.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        boolean appInForeground = false;
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            String packageName = topActivity.getPackageName();
            if ("com.valmetor.yixiulive".equals(packageName)) {
                appInForeground = true;
            }
        }
        if (appInForeground) {
            context.sendBroadcast(new Intent("NewMessage"));
            SharedPreferences prefs
                    = context.getSharedPreferences("NewMessage",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("NewMessageWhat", "1");
            // commit writes synchronously, so the flag is stored before this callback returns.
            editor.commit();
        } else {
            //通知处理
            context.sendBroadcast(new Intent("NewMessage"));
            SharedPreferences prefs = context.getSharedPreferences("NewMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("NewMessageWhat", "1");
            editor.commit();
            // The background path repeats the same broadcast and flag, then builds a local
            // notification whose body is the received content under a fixed title.
            XGLocalMessage msg = new XGLocalMessage();
            msg.setContent(message.getContent());       //这里将从服务器接收到的内容放入XGLocalMessage对象
            msg.setTitle("剑鱼");                       //设置标题
            JSONObject jsonObject = null;
            // Custom content that is not valid JSON is logged and leaves jsonObject null, so the
            // notification is shown without custom content rather than failing.
            try {
                jsonObject = new JSONObject(message.getCustomContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {                   //在这里将自定义消息体放入XGLocalMessage对象
                String type = jsonObject.optString("type");
                String time = jsonObject.optString("time");
                JSONObject dataJson = jsonObject.optJSONObject("data");
                // Only the type, time and data keys are copied. A missing type or time becomes an
                // empty string and a missing data becomes null, as optString and optJSONObject
                // return.
                HashMap map = new HashMap();
                map.put("type", type);
                map.put("time", time);
                map.put("data", dataJson);
                msg.setCustomContent(map);
            }
            msg.setActivity("com.valmetor.yixiulive.activity.MainActivity");//设置点击通知后跳转的Activity
            XGPushManager.addLocalNotification(context, msg);           //添加并显示通知。
        }
    }

    //通知被点击
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

        // Only action type 0 opens MainActivity, passing the custom content as the xg_message
        // extra. NEW_TASK is needed because the receiver's context is not an activity.
        if (message.getActionType() == 0) {
            Log.e("XGPUSHCUSTOM", "跳啊跳啊跳");
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("xg_message", message.getCustomContent());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //通知被展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

}
