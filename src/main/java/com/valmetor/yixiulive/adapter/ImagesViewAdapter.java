/*
 * Pages through image URLs, creating a new SubSampleImagesViewFragment for a URL whenever getItem
 * is asked for that position. The caller's list replaces the default empty one, so the page count
 * follows that list.
 */
package com.valmetor.yixiulive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valmetor.yixiulive.fragment.SubSampleImagesViewFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagesViewAdapter extends FragmentStatePagerAdapter {
    private List<String> imageUrls = new ArrayList<>();

    public ImagesViewAdapter(FragmentManager fragmentManager, List<String> imageUrls) {
        super(fragmentManager);
        this.imageUrls = imageUrls;
    }

    @Override
    public Fragment getItem(int position) {
        return SubSampleImagesViewFragment.newInstance(imageUrls.get(position));
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }
}
