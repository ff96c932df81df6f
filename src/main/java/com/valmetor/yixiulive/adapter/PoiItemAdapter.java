/*
 * Shows AMap point-of-interest results as rows of title and snippet, and reports a tapped PoiItem
 * to OnPoiClickListener. Results are copied into the adapter's own list by updatePois, which
 * either replaces or appends them, and clear empties that list. Each change redraws the whole
 * list.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.valmetor.yixiulive.R;

import java.util.ArrayList;
import java.util.List;

public class PoiItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PoiItem> pois = new ArrayList<>();
    private final LayoutInflater inflater;
    private OnPoiClickListener listener;

    public PoiItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * isUpdate true replaces the current results; false appends the new ones after them.
     */
    public void updatePois(List<PoiItem> pois, boolean isUpdate) {
        if (isUpdate) {
            this.pois.clear();
        }
        this.pois.addAll(pois);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.pois.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_item_location, parent, false);
        return new PoiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder poiHolder = (PoiViewHolder) holder;
        final PoiItem poi = pois.get(position);
        poiHolder.bind(poi);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public void setListener(OnPoiClickListener listener) {
        this.listener = listener;
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView addressView;

        public PoiViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
        }

        /**
         * Each bind sets a new click listener that captures this row's PoiItem. It reads the
         * adapter's listener at tap time, so a listener set later still receives taps.
         */
        public void bind(final PoiItem poiItem) {
            nameView.setText(poiItem.getTitle());
            addressView.setText(poiItem.getSnippet());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPoiClick(poiItem);
                }
            });
        }
    }

    public interface OnPoiClickListener {
        void onPoiClick(PoiItem poiItem);
    }
}
