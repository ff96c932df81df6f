/*
 * Pages through privilege levels, one page per level. Each page shows the level logo, a grid of
 * that level's privileges, its own page indicator and a count. setLevels swaps in the list, and
 * instantiateItem builds each page from scratch with a fresh PrivilegeAdapter. The page's root
 * view is returned as its key, and isViewFromObject matches it by identity.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.framework.widget.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.view.widget.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeLevelAdapter extends PagerAdapter {

    /**
     * setLevels can replace this with null, which getCount treats as zero pages. The other methods
     * index the list directly.
     */
    private List<PrivilegeLevel> levels = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public PrivilegeLevelAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference instead of copying it, then asks the pager to refresh.
     */
    public void setLevels(List<PrivilegeLevel> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return levels.get(position).getName();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PrivilegeLevel level = levels.get(position);
        // The view is inflated without attaching so that addView below does the one attach.
        // Inflating with attachToRoot true as well would add the page twice.
        View view = inflater.inflate(R.layout.item_privilege, container, false);
        PrivilegeViewHolder viewHolder = new PrivilegeViewHolder(view);
        viewHolder.logoImage.setImageResource(level.getResId());
        PrivilegeAdapter adapter = new PrivilegeAdapter(context, level);
        viewHolder.gridView.setAdapter(adapter);
        // Each page has its own indicator drawn for all levels with its own position marked. For
        // example, with 3 levels, page 1 shows 3 items with index 1 selected.
        viewHolder.indicatorAdapter.setItemCount(getCount());
        viewHolder.indicatorAdapter.setSelectedIndex(position);
        viewHolder.countText.setText(level.getPrivilegeCount());
        container.addView(viewHolder.rootView);
        // The root view doubles as the page key that destroyItem removes and isViewFromObject
        // compares.
        return viewHolder.rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * The inner class uses the outer adapter's context to build the indicator adapter. The
     * indicator list is set to scroll horizontally before its adapter is attached.
     */
    public class PrivilegeViewHolder extends BaseViewHolder {
        private ImageView logoImage;
        private GridView gridView;
        private RecyclerView indicatorList;
        private TextView countText;
        private IndicatorAdapter indicatorAdapter;

        PrivilegeViewHolder(View view) {
            super(view);
            logoImage = (ImageView) findView(R.id.iv_logo);
            gridView = (GridView) findView(R.id.grid_view);
            indicatorList = (RecyclerView) findView(R.id.rcv_indicator);
            countText = (TextView) findView(R.id.count);
            indicatorAdapter = new IndicatorAdapter(context);
            indicatorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            indicatorList.setAdapter(indicatorAdapter);
        }
    }

}
