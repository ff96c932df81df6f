package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ResetAccountFragment;

public class ResetAccountActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_account);
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    /**
     * Adds the fragment to the activity_reset_account container under a fixed tag. This happens only
     * on a fresh onCreate; a re-created activity keeps its restored fragment.
     */
    private void initFragment(){
        ResetAccountFragment fragment = ResetAccountFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.activity_reset_account, fragment, "ResetAccountFragment").show(fragment).commit();
    }
}
