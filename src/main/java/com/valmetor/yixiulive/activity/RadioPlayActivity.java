/*
 * Shows the radio play layout and adds no behaviour of its own beyond HkActivity.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;

public class RadioPlayActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_play);
    }
}
