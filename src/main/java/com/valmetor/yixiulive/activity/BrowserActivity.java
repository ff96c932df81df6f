package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.fragment.BrowserFragment;

/**
 * In-app browser. The intent extras (extra-args-url, extra-args-title, is-inner-link) become the
 * arguments of BrowserFragment; back goes through the page history first.
 */
public class BrowserActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentTransaction().replace(R.id.container, fragment, "BrowserFragment").commit();
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
