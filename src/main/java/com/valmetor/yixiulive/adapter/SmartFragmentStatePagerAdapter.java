/*
 * Abstract state pager adapter that records which fragment sits at each position while it exists.
 * Subclasses supply getItem and getCount.
 */
package com.valmetor.yixiulive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds only fragments the pager currently has alive: filled in instantiateItem, cleared in
     * destroyItem.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray();

    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state instead of a new one, so
        // the cache stores whatever it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class destroys the fragment, so no dead fragment
        // stays cached.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }
}
