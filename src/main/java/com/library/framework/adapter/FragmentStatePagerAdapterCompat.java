package com.library.framework.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter whose pages also carry a stable id (getItemId), for subclasses
 * that match fragments to pages in getItemPosition.
 */
public abstract class FragmentStatePagerAdapterCompat extends FragmentStatePagerAdapter {

    public FragmentStatePagerAdapterCompat(FragmentManager fm) {
        super(fm);
    }

    public abstract int getItemId(int position);
}
