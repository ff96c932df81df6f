/*
 * Keeps one selected position and marks that row's view as selected when it is bound; subclasses
 * supply the items and the rest of the binding.
 */
package com.library.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * A list with one selected row: that row's view is in the selected state.
 */
public abstract class SingleChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater inflater;
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectedIndex = -1;

    public SingleChoiceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract Object getItem(int position);

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Sets the selected state before calling the base three-argument method, which goes on to the
     * two-argument onBindViewHolder that the subclass implements.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        holder.itemView.setSelected(position == selectedIndex);
        super.onBindViewHolder(holder, position, payloads);
    }
}
