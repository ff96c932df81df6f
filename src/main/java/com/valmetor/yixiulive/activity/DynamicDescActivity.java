/*
 * Thin launcher for DynamicDescFragment. start copies the caller's bundle into the intent extras,
 * and onCreate gives those extras to a new fragment as its arguments.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.DynamicDescFragment;

/**
 * Detail of one dynamic. The bundle given to start (the id under DynamicDescFragment.TAG) becomes
 * the fragment's arguments.
 */
public class DynamicDescActivity extends HkActivity {

    public static void start(Context context, Bundle args) {
        Intent intent = new Intent(context, DynamicDescActivity.class);
        // A null bundle is skipped. With no extras, getExtras returns null and the fragment gets
        // no arguments.
        if (args != null) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        DynamicDescFragment fragment = DynamicDescFragment.newInstance();
        fragment.setArguments(getIntent().getExtras());
        // On recreation the fragment manager restores the earlier fragment with its saved
        // arguments. The newly built instance is then discarded and never added.
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, fragment, DynamicDescFragment.TAG).commit();
        }
    }
}
