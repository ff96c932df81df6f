/*
 * Hosts a VipFragment in fl_container and passes every activity result on to it. onCreate reuses a
 * fragment already in the container and creates one only when none is found. This keeps
 * vipFragment non-null for onActivityResult.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.VipFragment;

/**
 * VIP成为
 */
public class VipActivity extends HkActivity {


    private VipFragment vipFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        // After recreation the fragment manager has already restored the fragment into
        // fl_container, so looking it up first avoids adding a duplicate.
        vipFragment = (VipFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (vipFragment == null) {
            vipFragment = VipFragment.newInstance();

            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, vipFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the fragment held in fl_container.
        vipFragment.onActivityResult(requestCode, resultCode, data);
    }
}
