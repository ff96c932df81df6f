/*
 * Pages the home screen's fragments and builds custom tab views for a tab strip. The titles array
 * and fragments list are parallel: page i uses fragments.get(i) and titles[i], so both must grow
 * together. Tab views are kept in creation order so selectTab can show the indicator on one of
 * them by index.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.HotVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class NewHomeAdapter extends FragmentPagerAdapter {

    /**
     * Index-matched with fragments. A page without a matching title makes getPageTitle and
     * createTabView throw.
     */
    private String[] titles = {"直播"};
    private List<Fragment> fragments = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    private Context context;

    public NewHomeAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments.add(HotVideoFragment.newInstance());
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
        return titles[position];
    }

    /**
     * Each call appends to tabViews. selectTab assumes the list index equals the tab position, so
     * this must be called exactly once per position, in order.
     */
    public View createTabView(int position) {
        // A null parent means the layout's own root params are ignored. selectTab later assigns
        // MATCH_PARENT params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_tablayout_item, null);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.text);
        tvTitle.setText(titles[position]);
        tabViews.add(itemView);
        return itemView;
    }

    /**
     * Shows the tag view only on the tab whose index equals selector and hides it on the others.
     * INVISIBLE keeps the space so tab widths do not shift. Any failure, such as a missing tag
     * view, is logged and stops the loop.
     */
    public void selectTab(int selector) {
        try {
            for (int i = 0; i < tabViews.size(); i++) {
                View view = tabViews.get(i);
                view.findViewById(R.id.tag).setVisibility(selector == i ? View.VISIBLE : View.INVISIBLE);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            Log.e(NewHomeAdapter.class.getSimpleName(), "select: " + e.toString());
        }
    }
}
