/*
 * Menu of equipment categories. The back icon calls onBackPressed, and each click method opens
 * EquipPageActivity with its own number: car 4, medal 1, border 2, sign 3. The @OnClick methods
 * name no ids; MyEquipActivity_ViewBinding wires them to the rlCar, rlMedal, rlBorder and rlSign
 * views.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.valmetor.yixiulive.R;

public class MyEquipActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_equip);

        findView(R.id.iv_head_back).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @OnClick
    public void clickCar() {
        EquipPageActivity.start(this, 4);
    }

    @OnClick
    public void clickMedal() {
        EquipPageActivity.start(this, 1);
    }

    @OnClick
    public void clickBorder() {
        EquipPageActivity.start(this, 2);
    }

    @OnClick
    public void clickSign() {
        EquipPageActivity.start(this, 3);
    }
}
