// Stand-in for MobTools FakeActivity (Mob's UI helper under ShareSDK; not served): a page object hosted by an
// Activity. The real one runs in Mob's own shell Activity; this one is hosted by the Activity that shows it.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FakeActivity {
    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    /** Shows the page in the given Activity (context must be one). */
    public void show(Context context, Intent intent) {
        setActivity((Activity) context);
        onCreate();
    }

    public void onCreate() {
    }

    public void finish() {
        activity = null;
    }
}
