/*
 * Keeps its own copy of the items and serves rows from it. Subclasses inflate rows with the shared
 * inflater and call bindClickHandler on each row, so that a tap reaches the single listener set
 * with setOnItemClickListener. The listener is read when the tap happens, so it can be set or
 * replaced after rows are bound.
 */
package com.library.framework.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T; subclasses make and bind the rows and wire row taps with
 * bindClickHandler.
 */
public abstract class BaseClickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    protected final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseClickAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the caller's list, so later changes to that list reach the adapter only through
     * another setItems call. Every row is then redrawn.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // null outside the list
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The position is fixed when the row is bound, and getItem resolves it at tap time. If the
     * list has shrunk since then, the listener gets a null item.
     */
    protected void bindClickHandler(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getItem(position), position);
                }
            }
        });
    }

    protected static <V extends View> V findView(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }
}
