/*
 * Hosts two swipeable pages for the user's own videos, short videos and replays, under a header
 * with a back button that closes the screen. onCreate first reads the user id and the pending
 * upload's video path, cover path and title from the launching intent. It then builds both
 * fragments once, passing the upload values to the short-video fragment. Finally it ties a
 * TabLayout to a ViewPager whose adapter hands back those same two instances. The user id is
 * offered to fragments through getAnchorId.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ProfileVideoFragment;
import com.valmetor.yixiulive.fragment.litevideo.ProfileShortFragment;

/**
 * <html>
 *  此Activity 包含个人空间视频的上传和 回放 的切换功能
 * </html>
 */
public class ProfileVideoActivity extends HkActivity implements ProfileVideoFragment.AnchorIdProvider {

    public static final String TAG = ProfileVideoActivity.class.getSimpleName();

    private String uid;
    private String videoPath;
    private String coverPath;
    private String videoTitle;

    private ProfileVideoFragment videoFragment;
    private ProfileShortFragment shortFragment;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_video);
        // Each extra is null when the launching intent omits it, and the null is passed on
        // unchanged.
        uid = getIntent().getStringExtra("uid");
        videoPath = getIntent().getStringExtra("video_path");
        coverPath = getIntent().getStringExtra("cover_path");
        videoTitle = getIntent().getStringExtra("video_title");
        ((TextView)findViewById(R.id.tv_center)).setText("我的视频");
        findViewById(R.id.iv_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoFragment = ProfileVideoFragment.newInstance();
        // The short-video page receives the upload arguments, and each may be null.
        shortFragment = ProfileShortFragment.newUploadInstance(videoPath, coverPath, videoTitle);

        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new ProfileVideoPagerAdapter(getSupportFragmentManager()));


    }


    @Override
    public String getAnchorId() {
        return uid;
    }


    class ProfileVideoPagerAdapter extends FragmentPagerAdapter {
        public ProfileVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the short-video page and every other position is the replay page;
            // getCount limits positions to 0 and 1.
            return position == 0 ? shortFragment : videoFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "短视频" : "回放";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
