/*
 * Sets up the host's bank card entry screen. It inflates the layout, puts "添加银行卡" in the header
 * title and sends taps on the rule and submit views to onClick, which tells them apart by
 * comparing the tapped view with the stored references.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

/**
 * 主播端--填写银行卡信息
 */

public class FillBankCardInfoActivity extends HkActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView ruleView;
    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_bank_card_info);

        titleView = (TextView) findView(R.id.tv_head_title);
        ruleView = (TextView) findView(R.id.rule);
        submitView = (TextView) findView(R.id.submit);
        titleView.setText("添加银行卡");
        ruleView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {

        } else if (v == ruleView) {

        }
    }
}
