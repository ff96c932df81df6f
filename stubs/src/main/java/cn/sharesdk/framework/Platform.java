// Stand-in for ShareSDK Platform (Mob ShareSDK, a sign-in/share service; served only from Mob's own repository).
// No platform app or server is reached: authorize()/showUser() answer with the identity given by the system
// properties sharesdk.uid, sharesdk.token, sharesdk.nickname and sharesdk.avatar (an error when sharesdk.uid is not
// set); share() reports completion and logs it (tag "ShareSDK": platform, title, link), as the share leaves the
// device. Results go to the PlatformActionListener through the main Looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * The account argument is ignored, so every call reports the same system-property identity,
     * whereas ShareSDK's showUser looks up the user named by account, or the authorized user when
     * it is null.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    /**
     * Only the title and link reach the log: text, images and share type are never read, and this
     * stub never reports an error or a cancel, unlike ShareSDK, which sends the share and reports
     * failures.
     */
    public void share(ShareParams params) {
        post(() -> {
            Log.i("ShareSDK", getName() + " " + params.getTitle() + " " + (params.getUrl() != null ? params.getUrl() : params.values.get("titleUrl")));
            if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        });
    }

    private void signIn(int action) {
        String uid = System.getProperty("sharesdk.uid", "");
        post(() -> {
            if (uid.isEmpty()) {
                if (listener != null) listener.onError(this, action,
                        new Throwable(getName() + ": no sign-in identity (sharesdk.uid not set)"));
                return;
            }
            db.userId = uid;
            db.token = System.getProperty("sharesdk.token", "");
            db.userName = System.getProperty("sharesdk.nickname", "");
            db.userIcon = System.getProperty("sharesdk.avatar", "");
            HashMap<String, Object> res = new HashMap<>();
            res.put("userId", db.userId);
            res.put("nickname", db.userName);
            res.put("icon", db.userIcon);
            if (listener != null) listener.onComplete(this, action, res);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String v) {
            values.put("title", v);
        }

        public void setTitleUrl(String v) {
            values.put("titleUrl", v);
        }

        public void setText(String v) {
            values.put("text", v);
        }

        public void setImageUrl(String v) {
            values.put("imageUrl", v);
        }

        public void setImagePath(String v) {
            values.put("imagePath", v);
        }

        public void setUrl(String v) {
            values.put("url", v);
        }

        public void setSite(String v) {
            values.put("site", v);
        }

        public void setSiteUrl(String v) {
            values.put("siteUrl", v);
        }

        public void setShareType(int v) {
            values.put("shareType", v);
        }

        public String getTitle() {
            return (String) values.get("title");
        }

        public String getText() {
            return (String) values.get("text");
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public String getImageUrl() {
            return (String) values.get("imageUrl");
        }
    }
}
