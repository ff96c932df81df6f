/*
 * Shows a LocationFragment in the container and is launched for a result through start, so the
 * caller gets the outcome in onActivityResult under its own request code.
 */
package com.valmetor.yixiulive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.LocationFragment;

public class LocationActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);


        //使用fragment来展示
        if (savedInstanceState == null) {
            LocationFragment locationFragment = new LocationFragment();
            getSupportFragmentTransaction().replace(R.id.container, locationFragment, LocationFragment.TAG).commit();
        }
    }

    /**
     * The result is delivered to the given activity's onActivityResult with this requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocationActivity.class), requestCode);
    }
}
