/*
 * Shows one music category. The category name from the music_category extra becomes the title, and
 * it is mapped to an id. That id goes to a MusicCategoryFragment in the container, under the same
 * argument key.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.MusicCategoryFragment;

/**
 * 音乐频道页面
 */

public class MusicCategoryActivity extends HkActivity implements View.OnClickListener {

    public static final String TAG = MusicCategoryActivity.class.getSimpleName();

    private RelativeLayout headBackLayout;
    private TextView headTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame_layout);

        String category = getIntent().getStringExtra("music_category");
        headBackLayout = findView(R.id.rl_head_back);
        headTitleView = findView(R.id.tv_head_title);
        headTitleView.setText(category);
        headBackLayout.setOnClickListener(this);

        // On re-creation the fragment manager restores the fragment, so it is only added on a
        // fresh start.
        if (savedInstanceState == null) {
            selectCategory(category);
        }
    }

    /**
     * Maps 乐教 to 8, 广场 to 9, 随拍 to 10 and 艺人 to 5. Any other name, including null, adds no
     * fragment and leaves the container empty.
     */
    private void selectCategory(String category) {
        if ("乐教".equals(category)) {
            showCategoryFragment("8");
        }
        if ("广场".equals(category)) {
            showCategoryFragment("9");
        }
        if ("随拍".equals(category)) {
            showCategoryFragment("10");
        }
        if ("艺人".equals(category)) {
            showCategoryFragment("5");
        }
    }

    private void showCategoryFragment(String category) {
        FragmentTransaction transaction = getSupportFragmentTransaction();
        MusicCategoryFragment fragment = MusicCategoryFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("music_category", category);
        fragment.setArguments(bundle);

        // Sets the enter, exit, pop-enter and pop-exit animations, and replaces the container
        // content under MusicCategoryFragment.TAG.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                .replace(R.id.container, fragment, MusicCategoryFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == headBackLayout) {
            finish();
        }
    }
}
