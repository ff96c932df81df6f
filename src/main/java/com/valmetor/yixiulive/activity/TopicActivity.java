/*
 * Hosts a TopicFragment and adds it only on first creation, so a recreated activity keeps the
 * restored fragment.
 */
package com.valmetor.yixiulive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.TopicFragment;

public class TopicActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        if (savedInstanceState == null) {
            getSupportFragmentTransaction()
                    .replace(R.id.ll_container,TopicFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Starts for a result with request code 1212, which the caller's onActivityResult must check
     * for.
     */
    public static void start(Activity activity){
        activity.startActivityForResult(new Intent(activity,TopicActivity.class),1212);
    }
}
