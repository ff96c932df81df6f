/*
 * Container screen. Each onCreate, including one after recreation, commits a new
 * ConversationFragment into R.id.container under its class-name tag.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ConversationFragment;

/**
 * Private message list: hosts ConversationFragment.
 */
public class ConversationActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame_layout);
        getSupportFragmentTransaction().replace(R.id.container, ConversationFragment.newInstance(), "ConversationFragment").commit();
    }
}
