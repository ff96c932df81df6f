/*
 * Shows purchased items in tabs. The config_has_car preference decides whether a car tab exists,
 * and VpAdapter builds its pages from that flag. With the flag true there are two pages, 座驾
 * (MountHasFragment) then 靓号 (BeautifulNumberHasFragment); with it false there is only the 靓号
 * page. onClick finishes the screen when it receives the head bar's back area.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.BeautifulNumberHasFragment;
import com.valmetor.yixiulive.fragment.MountHasFragment;
import com.valmetor.yixiulive.utils.SharedPrefs;

public class MountHasActivity extends HkActivity implements View.OnClickListener {

    private RelativeLayout headBackLayout;
    private TextView headTitleView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    boolean hasCarConfig;
    public static void launch(Context context) {
        Intent intent = new Intent(context, MountHasActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mount_has);
        // Read once before the adapter is built, so a later change to the preference does not
        // change the tabs until the screen is created again.
        hasCarConfig = SharedPrefs.getDefault().getBoolean("config_has_car", false);
        headBackLayout = findView(R.id.rl_head_back);
        headBackLayout.setVisibility(View.VISIBLE);

        headTitleView = findView(R.id.tv_head_title);
        headTitleView.setVisibility(View.VISIBLE);
        headTitleView.setText("已购买");

        viewPager = findViewById(R.id.viewPager);
        VpAdapter adapter = new VpAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tab);
        // Tab titles come from VpAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        if (view == headBackLayout) {
            finish();
        }
    }


    public class VpAdapter extends FragmentStatePagerAdapter {

        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the car page only when the flag is set. Every other position, and
            // position 0 without the flag, gives the number page.
            return position == 0 && hasCarConfig?MountHasFragment.newInstance():BeautifulNumberHasFragment.newInstance();
        }

        @Override
        public int getCount() {
            // One page without the car flag, two with it; getItem and getPageTitle depend on the
            // same count.
            return hasCarConfig?2:1;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 && hasCarConfig?"座驾":"靓号";
        }
    }
}
