/*
 * Shows a RankingFragment inside a plain frame layout with a fully transparent status bar. The
 * fragment is added only on first creation. After recreation the fragment manager restores the one
 * it saved, so no second copy is stacked.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.RankingFragment;
import com.valmetor.yixiulive.utils.StatusBarUtils;

public class RankingActivity extends HkActivity implements View.OnClickListener{

    public static final String TAG = RankingActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An alpha of 0 makes the status bar fully transparent, and this is applied before the
        // content view is set.
        StatusBarUtils.setStatusBarAlpha(this, 0);
        setContentView(R.layout.layout_frame_layout);
        if (savedInstanceState == null) {
            showRankingFragment();
        }
    }

    private void showRankingFragment() {
        FragmentTransaction transaction = getSupportFragmentTransaction();
        RankingFragment rankingFragment = RankingFragment.newInstance();
        Bundle arguments = new Bundle();
        // Setting an empty bundle replaces any arguments that newInstance may have attached.
        rankingFragment.setArguments(arguments);
        // The fragment is stored under RankingFragment.TAG so it can be found again by that tag.
        transaction.replace(R.id.container, rankingFragment, RankingFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

    }
}
