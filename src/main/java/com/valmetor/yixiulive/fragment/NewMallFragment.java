/*
 * Shows the mall screen: a header with the title and a purchased-items link that opens
 * MountHasActivity, above tabs tied to a paged list of shop pages. The flag read from SharedPrefs
 * in onCreate sets how many pages exist and which one comes first. With a vehicle shop enabled,
 * page 0 is the mount shop and page 1 the number shop; otherwise only the number page is shown.
 */
package com.valmetor.yixiulive.fragment;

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
import com.valmetor.yixiulive.activity.MountHasActivity;
import com.valmetor.yixiulive.utils.SharedPrefs;

public class NewMallFragment extends HkFragment {


    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView rightText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean hasCar;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_new_mall;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance, so a change to the preference takes effect only when
        // the fragment is created again.
        hasCar = SharedPrefs.getDefault().getBoolean("config_has_car", false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBackLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleText = (TextView) findView(R.id.tv_head_title);
        rightText = (TextView) findView(R.id.tv_head_right);
        rightText.setText("已购买");
        titleText.setText("商城");
        // The back area is hidden because this screen is shown without a back action.
        titleBackLayout.setVisibility(View.GONE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MountHasActivity.launch(getContext());
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // FragmentStatePagerAdapter drops the fragments of pages that are not near the current one
        // and keeps only their saved state.
        viewPager.setAdapter(new VpAdapter(getFragmentManagerSafe()));
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        // setupWithViewPager builds one tab per page and takes each tab's text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public class VpAdapter extends FragmentStatePagerAdapter {
        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 返回子项目：有座驾时第一页为座驾，其余为靓号
         */
        @Override
        public Fragment getItem(int position) {
            // When hasCar is false, getCount is 1 and position 0 gets the number page. When it is
            // true, position 0 gets the mount shop and position 1 the number page.
            if(position != 0 || !hasCar)
                return BeautifulNumberFragment.newInstance("http://web.mall.example/number/number.html");
            return MountShopFragment.newInstance();
        }

        /**
         * 返回view页面数量
         *
         * @return 页面数量
         */
        @Override
        public int getCount() {
            // Two pages when the vehicle flag is set, otherwise one.
            return hasCar ? 2 : 1;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same rule as getItem, so each tab's label matches its page.
            if(position != 0 || !hasCar)
                return "靓号";
            return "座驾";
        }
    }
}
