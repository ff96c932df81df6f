/*
 * Runs host identification as a sequence of fragments in one container, starting with
 * IdentifyHostFragment, whose callbacks move the flow on. onUnverified swaps in
 * IdentifyInfoFragment, onApplicationSubmitted swaps in IdentifyOkFragment and onBack closes the
 * screen. Each swap replaces the current fragment without adding it to the back stack.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valmetor.yixiulive.utils.StatusBarUtils;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.IdentifyHostFragment;
import com.valmetor.yixiulive.fragment.IdentifyInfoFragment;
import com.valmetor.yixiulive.fragment.IdentifyOkFragment;

public class IdentifyHostActivity extends HkActivity implements
        IdentifyHostFragment.IdentifyHostListener, IdentifyInfoFragment.IdentifyInfoCallback, IdentifyOkFragment.IdentifyOkCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_identify_host);
        IdentifyHostFragment identifyFragment = IdentifyHostFragment.newInstance();

        // A plain commit is fine here because onCreate runs before any state is saved.
        getSupportFragmentTransaction()
                .replace(R.id.container, identifyFragment, "IdentifyHostFragment")
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onUnverified() {
        FragmentTransaction transaction = getSupportFragmentTransaction();
        IdentifyInfoFragment fragment = IdentifyInfoFragment.newInstance();
        // The four animations are enter, exit, pop enter and pop exit. commitAllowingStateLoss
        // lets the swap run even after the activity state was saved, at the cost that the change
        // may be lost when that state is restored.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out,
                R.anim.abc_fade_in, R.anim.slide_out_right)
                .replace(R.id.container, fragment, "IdentifyInfoFragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onApplicationSubmitted() {
        FragmentTransaction transaction = getSupportFragmentTransaction();
        IdentifyOkFragment fragment = IdentifyOkFragment.newInstance();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out,
                R.anim.abc_fade_in, R.anim.slide_out_right)
                .replace(R.id.container, fragment, "IdentifyOkFragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBack() {
        finish();
    }
}
