/*
 * Shows the about page by placing an AboutFragment in the container layout, and declares itself
 * the fragment's AboutFragment.Host.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.AboutFragment;

/**
 * 关于我们: hosts AboutFragment.
 */
public class AboutUsActivity extends HkActivity implements AboutFragment.Host {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        // Runs only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, new AboutFragment(), "AboutFragment").commit();
        }
    }
}
