// Stand-in for XG push 3.x XGPushManager (Tencent XG push SDK, needs the maker's push servers; not served).
// registerPush answers success with a device token (40 hex digits derived from the package and account) and tells
// the app's XGPushBaseReceiver. addLocalNotification posts through Android's NotificationManager; clicking it is
// reported to the receiver. deliverTextMessage is the stand-in's hook for a server in the same JVM to push a
// pass-through message to the registered app.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {
    private static final String CHANNEL = "xg_push";
    private static Context registered;
    private static int nextId = 1;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String token = token(app.getPackageName() + "/" + account);
        registered = app;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(token, 0);
            Intent i = intent(app, XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.REGISTER, null, null, null);
            app.sendBroadcast(i.putExtra(XGPushBaseReceiver.TOKEN, token).putExtra(XGPushBaseReceiver.ACCOUNT, account));
        });
    }

    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = nextId++;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        Intent click = intent(context, XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.CLICKED, msg.title,
                msg.content, msg.customContent);
        b.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title).setContentText(msg.content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(id, b.build());
        context.sendBroadcast(intent(context, XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.SHOWED,
                msg.title, msg.content, msg.customContent).putExtra(XGPushBaseReceiver.ID, id));
        return id;
    }

    /**
     * Stand-in delivery hook (no such member in the SDK): pushes a pass-through message to the app that called
     * registerPush, whose XGPushBaseReceiver gets onTextMessage. False when no app has registered.
     */
    public static boolean deliverTextMessage(String title, String content, String customContent) {
        Context app = registered;
        if (app == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(
                intent(app, XGPushBaseReceiver.ACTION_PUSH_MESSAGE, 0, title, content, customContent)));
        return true;
    }

    private static Intent intent(Context c, String action, int type, String title, String content, String custom) {
        return new Intent(action).setPackage(c.getPackageName()).putExtra(XGPushBaseReceiver.TYPE, type)
                .putExtra(XGPushBaseReceiver.TITLE, title).putExtra(XGPushBaseReceiver.CONTENT, content)
                .putExtra(XGPushBaseReceiver.CUSTOM, custom);
    }

    private static String token(String seed) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
