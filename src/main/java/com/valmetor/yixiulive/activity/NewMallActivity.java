/*
 * Hosts MountShopFragment in the container. A new instance replaces the container's content each
 * time onCreate runs, including re-creation from saved state.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.MountShopFragment;

public class NewMallActivity extends HkActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mall);
        MountShopFragment fragment = MountShopFragment.newInstance();
        getSupportFragmentTransaction().
                replace(R.id.container, fragment, MountShopFragment.class.getSimpleName())
                .commit();
    }
}
