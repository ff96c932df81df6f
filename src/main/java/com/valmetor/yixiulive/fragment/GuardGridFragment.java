/*
 * Shows a fixed three-column grid of eight items, each an icon with a label. onViewCreated
 * rebuilds the item list, then a private adapter inflates item_guard_grid rows and binds each
 * pair's drawable and text by position.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

import java.util.ArrayList;
import java.util.List;

public class GuardGridFragment extends Fragment
{
    RecyclerView recyclerView;

    /**
     * Each pair is a drawable resource id and its label. The adapter reads this list by position,
     * and its size is the item count.
     */
    List<Pair<Integer, String>> items = new ArrayList<Pair<Integer, String>>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_guard_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The field outlives the view, so clearing it first keeps the list at eight items when the
        // view is recreated on the same fragment instance.
        items.clear();
        // The first seven entries share one label; only the eighth differs.
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_1, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_2, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_3, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_4, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_5, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_6, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_7, "进场特效"));
        items.add(new Pair<Integer, String>(R.drawable.sh_icon_8, "期待更多"));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A vertical grid with three columns, so the eight items fill two full rows and a third
        // row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new GuardGridAdapter());
    }

    /**
     * Non-static so that it can read the fragment's items list.
     */
    private class GuardGridAdapter extends RecyclerView.Adapter<GuardViewHolder>
    {
        @Override
        public void onBindViewHolder(GuardViewHolder holder, int position)
        {
            bindHolder(holder, position);
        }

        @Override
        public GuardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        public GuardViewHolder createHolder(ViewGroup parent, int viewType)
        {
            // Inflates with attachToRoot set to false, because the RecyclerView adds the row
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_grid, parent, false);

            return new GuardViewHolder(view);
        }

        public void bindHolder(GuardViewHolder holder, int position)
        {
            Pair<Integer, String> item = items.get(position);
            holder.iconView.setImageResource(item.first);
            holder.titleText.setText(item.second);
        }
    }

    /**
     * Looks up the icon and label once per row view, so binding only has to set their content.
     */
    private static class GuardViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        TextView titleText;

        public GuardViewHolder(View itemView)
        {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
