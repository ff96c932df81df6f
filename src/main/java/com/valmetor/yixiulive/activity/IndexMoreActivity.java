/*
 * Hosts a HomeFragment in R.id.container and passes it the int extra stored under this class's
 * simple name, or -1 when that extra is absent. The fragment is added only on first creation,
 * because a recreated activity gets it back from the fragment manager.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.HomeFragment;

public class IndexMoreActivity extends HkActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        int extra=getIntent().getIntExtra(IndexMoreActivity.class.getSimpleName(), -1);
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, HomeFragment.newInstance(extra), "HomeFragment").commit();
        }
    }
}
