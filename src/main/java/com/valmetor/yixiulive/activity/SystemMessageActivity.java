/*
 * Hosts a MessageFragment in its container and adds it only on a fresh start, so a recreated
 * activity keeps the restored fragment instead of stacking a second one.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.MessageFragment;

public class SystemMessageActivity extends HkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, MessageFragment.newInstance()).commit();
        }
    }
}
