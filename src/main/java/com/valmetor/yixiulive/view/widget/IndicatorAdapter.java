/*
 * Supplies a row of identical indicator dots to a RecyclerView. The number of dots comes only from
 * setItemCount, and each dot's look is a selector drawable built once per holder. Binding does
 * nothing, so any highlighting comes from the view's selected state rather than from per-position
 * data.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.library.framework.adapter.SingleChoiceAdapter;
import com.library.framework.drawable.SolidShape;
import com.library.framework.drawable.DrawableUtils;
import com.valmetor.yixiulive.R;

public class IndicatorAdapter extends SingleChoiceAdapter{
    private int itemCount = 0;

    public IndicatorAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Starts at 0, so the list shows nothing until setItemCount is called; changing the count
        // does not itself notify the RecyclerView.
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data, so every position yields null.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_indicator,
                parent, false);
        IndicatorHolder holder = new IndicatorHolder(view);
        // The drawable is built here rather than in binding, so each holder keeps its own selector
        // instance across recycling.
        holder.indicatorView.setImageDrawable(createIndicatorDrawable());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private Drawable createIndicatorDrawable() {
        SolidShape normalShape = new SolidShape();
        normalShape.setColor(Color.parseColor("#f5f4f4"));
        SolidShape activeShape = new SolidShape();
        activeShape.setColor(Color.parseColor("#b89657"));

        return DrawableUtils.createSelector(normalShape, activeShape);
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    public class IndicatorHolder extends RecyclerView.ViewHolder {
        private ImageView indicatorView;

        public IndicatorHolder(View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.iv_indicator);
        }
    }
}
