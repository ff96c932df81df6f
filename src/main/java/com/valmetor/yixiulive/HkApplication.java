package com.valmetor.yixiulive;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valmetor.yixiulive.widget.refresh.CommonRefreshFooter;
import com.valmetor.yixiulive.widget.refresh.CommonRefreshHead;
import com.valmetor.yixiulive.common.FrescoConfig;
import com.valmetor.yixiulive.common.provider.UserContentObserver;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.dao.AppDatabase;

import java.io.File;

/**
 * The application: image pipeline, local database, and the logged-in user, which is kept in
 * preferences so that it survives a restart (the splash screen goes straight to the main screen
 * while one is stored).
 */
public class HkApplication extends Application {

    private static final String PREFS_USER = "hk_user";
    private static final String KEY_USER = "user";

    private static HkApplication instance;

    // whether the user shares the location; SettingActivity toggles it
    public static boolean mLocationTg = true;

    private User user;
    private AppDatabase database;
    private String versionName = "";
    private int versionCode;

    public static HkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
        String json = getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(KEY_USER, null);
        if (json != null) {
            user = new Gson().fromJson(json, User.class);
        }
        Fresco.initialize(this, FrescoConfig.getImagePipelineConfig());
        // the app's pull-to-refresh header and footer for every SmartRefreshLayout
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new CommonRefreshHead(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new CommonRefreshFooter(context));
        // the short-video list reads its local records on the main thread
        database = Room.databaseBuilder(this, AppDatabase.class, "yixiulive.db")
                .allowMainThreadQueries().build();
    }

    public User getCurrentUser() {
        return user;
    }

    // "" while nobody is logged in
    public String getCurrentUserId() {
        return user != null ? user.uid : "";
    }

    public void setUser(User user) {
        this.user = user;
        getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, new Gson().toJson(user)).apply();
        UserContentObserver.getInstance().notifyUserChanged(user);
    }

    public void deleteUser() {
        user = null;
        getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).edit().remove(KEY_USER).apply();
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getLogPath() {
        return new File(getFilesDir(), "log").getPath();
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
