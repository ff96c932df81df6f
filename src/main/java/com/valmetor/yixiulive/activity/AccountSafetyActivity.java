/*
 * Builds the account fragment chosen by the launching intent and places it in the container once,
 * tagged with its class's simple name.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.AccountSafetyFragment;
import com.valmetor.yixiulive.fragment.BindPhoneFragment;

/**
 * Account safety page. The "fragment_type" extra chooses the content: "bind_phone" shows
 * BindPhoneFragment, anything else ("safety") AccountSafetyFragment.
 */
public class AccountSafetyActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        String type = getIntent().getStringExtra("fragment_type");
        // A missing or unknown extra falls back to AccountSafetyFragment.
        Fragment fragment = "bind_phone".equals(type) ? BindPhoneFragment.newInstance() : AccountSafetyFragment.newInstance();
        // The fragment is built on every creation but added only when there is no saved state, so
        // a restored fragment is kept rather than duplicated.
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }
}
