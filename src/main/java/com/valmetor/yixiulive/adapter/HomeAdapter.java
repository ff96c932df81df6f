/*
 * Supplies the five home tabs as fragments built once in the constructor, in the same order as
 * titles: dynamic feed, video list, game videos, short videos and activities. createTabView
 * inflates and records a custom tab view for a title, and selectTab later marks one recorded view
 * as current. tabViews grows in call order, so createTabView must be called once per index from 0
 * upward for selectTab indices to match pages.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ActivitiesFragment;
import com.valmetor.yixiulive.fragment.CommonVideoFragment;
import com.valmetor.yixiulive.fragment.DynamicHostListFragment;
import com.valmetor.yixiulive.fragment.VideoListFragment;
import com.valmetor.yixiulive.fragment.litevideo.ShortVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"动态", "新人", "游戏", "视频", "活动"};

    /**
     * Kept for the adapter's lifetime; getItem hands back the same instance for a position instead
     * of creating one.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    private Context context;

    public HomeAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        DynamicHostListFragment dynamicFragment = DynamicHostListFragment.newInstance(false);
        VideoListFragment videoFragment = VideoListFragment.newInstance();
        CommonVideoFragment gameFragmentNew = CommonVideoFragment.newInstance(3);
        ShortVideoFragment shortVideoFragment = ShortVideoFragment.newInstance();
        ActivitiesFragment activitiesFragment = ActivitiesFragment.newInstance();
        fragments.add(dynamicFragment);
        fragments.add(videoFragment);
        fragments.add(gameFragmentNew);
        fragments.add(shortVideoFragment);
        fragments.add(activitiesFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles and fragments each hold five entries, so valid positions are 0 to 4.
        return titles[position];
    }

    public View createTabView(int index) {
        // Inflated with a null parent, so the layout root's own params are not applied; selectTab
        // assigns MATCH_PARENT params instead.
        View tabview = LayoutInflater.from(context).inflate(R.layout.view_tablayout_item, null);
        TextView tv_title = (TextView) tabview.findViewById(R.id.text);
        tv_title.setText(titles[index]);
        tabViews.add(tabview);
        return tabview;
    }

    public void selectTab(int index) {
        try {
            for (int i = 0; i < tabViews.size(); i++) {
                View tabview = tabViews.get(i);
                // Only the tab at index shows its tag indicator. The others are INVISIBLE, so they
                // keep their space. An exception is logged and stops the loop for the remaining
                // tabs.
                tabview.findViewById(R.id.tag).setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
                tabview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            Log.e(HomeAdapter.class.getSimpleName(),"select: " + e.toString());
        }
    }

}
