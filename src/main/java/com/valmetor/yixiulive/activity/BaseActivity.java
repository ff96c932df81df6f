package com.valmetor.yixiulive.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Root of every activity: a main-thread handler whose messages go to handleUiMessage, and short
 * accessors for views and fragments.
 */
public class BaseActivity extends AppCompatActivity {

    // Bound to the main looper, so handleUiMessage always runs on the UI thread.
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    protected void handleUiMessage(Message msg) {
    }

    public BaseActivity self() {
        return this;
    }

    protected <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    public FragmentTransaction getSupportFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }
}
