package com.valmetor.yixiulive;

import android.app.Activity;

import com.valmetor.yixiulive.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every HkActivity pushes itself in onCreate and removes itself in onDestroy, so the stack holds
 * the live activities in start order.
 */
public class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    private static class SingletonHolder {
        private static final ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // used on logout and forced re-login: everything except the login screen goes away
    public void finishAllExceptLogin() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
