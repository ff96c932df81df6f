/*
 * Shows two ranking pages in a ViewPager with tabs, each page a DiskRankPageFragment built for its
 * index, plus a back button that reports to an OnCloseListener from LiveDiskRecordDialog. It is a
 * plain fragment rather than a DialogFragment and does not remove itself, so whoever set the
 * listener must act on onClose.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmetor.yixiulive.R;

public class LiveDiskRankDialog extends HkFragment {

    public static LiveDiskRankDialog newInstance() {

        Bundle args = new Bundle();

        LiveDiskRankDialog fragment = new LiveDiskRankDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    private LiveDiskRecordDialog.OnCloseListener listener;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_disk_rank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The child fragment manager is used because the pages are nested inside this fragment;
        // the tabs then take their titles from getPageTitle.
        viewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick(R.id.iv_back)
    public void close() {
        listener.onClose();
    }

    class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet;
            // the position is passed on so each page knows which list it shows.
            return DiskRankPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed at two, so positions are only 0 and 1, and the title check needs just one
            // comparison.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "用户榜" : "主播榜";
        }
    }

    public void setListener(LiveDiskRecordDialog.OnCloseListener listener) {
        this.listener = listener;
    }
}
