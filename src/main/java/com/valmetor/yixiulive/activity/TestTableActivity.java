/*
 * Only inflates a fixed table layout; it has no state, listeners or data loading of its own.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;

public class TestTableActivity extends HkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test_table);
    }
}
