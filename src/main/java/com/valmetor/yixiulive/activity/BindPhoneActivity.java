package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.BindPhoneFragment;
import com.valmetor.yixiulive.model.ThridLoginModel;

/**
 * Binds a phone number after a third-party login that the server answered with 1005. The login
 * model arrives as "third_data" and goes to BindPhoneFragment, which registers and posts
 * BindPhoneEvent.
 */
public class BindPhoneActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        ThridLoginModel model = (ThridLoginModel) getIntent().getSerializableExtra("third_data");
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, BindPhoneFragment.newInstanceWithThirdLogin(model), "BindPhoneFragment").commit();
        }
    }
}
