/*
 * Opens the mall screen showing a MountShopFragment. start puts the optional UserInfo and a show
 * flag into the Intent; onCreate copies that UserInfo into the fragment's arguments under the same
 * "user_info" key. The fragment is only added on a fresh start, not on recreation.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.MountShopFragment;
import com.valmetor.yixiulive.model.UserInfo;

/**
 * 商城Activity
 *
 */
public class MallActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate but before setContentView, which is the point by which
        // window features must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_mall);


        boolean show = getIntent().getBooleanExtra("show_mountfragment", false);
        // This is null when start was given a null UserInfo, and the fragment then receives a null
        // "user_info" argument.
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        // Get mount fragment args

        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);

        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added.
        if(savedInstanceState != null) return;
        if(show){
            showMountShop(args);
        } else {
            showMountShop(args);
        }

    }


    /**
     * 显示座驾fragment
     */
    private void showMountShop(Bundle args){
        MountShopFragment fragment = MountShopFragment.newInstance();
        fragment.setArguments(args);
        getSupportFragmentTransaction().add(R.id.mall_container, fragment).commit();
    }

    public static void start(Context context,UserInfo userInfo) {
        Intent intent = new Intent();
        intent.setClass(context,MallActivity.class);
        // The user extra is left out when null; the show flag is always set to true.
        if(userInfo!=null){
            intent.putExtra("user_info",userInfo);
        }
        intent.putExtra("show_mountfragment",true);
        context.startActivity(intent);
    }
}
