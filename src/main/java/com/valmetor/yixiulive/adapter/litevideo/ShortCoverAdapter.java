/*
 * Pages through short videos with one fragment per entry: the selected entry gets a player
 * fragment and the others a cover fragment. The list is shared with the caller and its size is
 * read live.
 */
package com.valmetor.yixiulive.adapter.litevideo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.valmetor.yixiulive.adapter.SmartFragmentStatePagerAdapter;
import com.valmetor.yixiulive.fragment.litevideo.PlayCoverFragment;
import com.valmetor.yixiulive.fragment.litevideo.ShortVideoPlayerFragment;
import com.valmetor.yixiulive.model.ShortVideoModel;

import java.util.List;

public class ShortCoverAdapter extends SmartFragmentStatePagerAdapter {
    private List<ShortVideoModel> models;

    public ShortCoverAdapter(FragmentManager fm, List<ShortVideoModel> models) {
        super(fm);
        this.models = models;
    }

    @Override
    public Fragment getItem(int position) {
        ShortVideoModel model = models.get(position);
        return model.isSelected ? ShortVideoPlayerFragment.newInstance(model):PlayCoverFragment.newInstance(model);

    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes the pager rebuild its pages on
        // notifyDataSetChanged, so flipping isSelected swaps cover and player.
        return POSITION_NONE;
    }
}
