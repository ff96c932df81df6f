/*
 * Pager adapter over a caller-supplied fragment list and title list, both held by reference. The
 * page count comes from the fragment list.
 */
package com.valmetor.yixiulive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class RankingPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public RankingPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> dates) {
        super(fm);
        this.fragments = fragments;
        this.titles = dates;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat when there are fewer titles than pages. With 4 fragments and 2 titles,
        // position 3 gets titles.get(1). An empty title list gives an ArithmeticException from the
        // modulo.
        return titles.get(position % titles.size());
    }
}
