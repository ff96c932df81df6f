/*
 * Holds the four main pages as fragments created once when the adapter is built, at positions 0 to
 * 3: home, nearby, the dynamic feed made with newInstance(true), and the user's own page.
 */
package com.valmetor.yixiulive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmetor.yixiulive.fragment.DynamicHostListFragment;
import com.valmetor.yixiulive.fragment.NearbyFragment;
import com.valmetor.yixiulive.fragment.NewHomeFragment;
import com.valmetor.yixiulive.my.MyFragment;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public MainAdapter(FragmentManager fm) {
        super(fm);
        // The list is filled inside the constructor, so getCount and getItem see all four pages
        // from the first call.
        addFragments();
    }

    private void addFragments() {
        NewHomeFragment homeFragment = NewHomeFragment.newInstance();
        NearbyFragment nearbyFragment = NearbyFragment.newInstance();
        DynamicHostListFragment dynamicFragment = DynamicHostListFragment.newInstance(true);
        MyFragment myFragment = MyFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(nearbyFragment);
        fragments.add(dynamicFragment);
        fragments.add(myFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
