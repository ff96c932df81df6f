/*
 * Shows a list of purchasable items in a RecyclerView, each row with an icon, an amount and a
 * price. Item lookup and click plumbing come from BaseClickAdapter. Binding with payloads first
 * defers to the superclass and then attaches the click handler for that row's position.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.framework.adapter.BaseClickAdapter;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.Commodity;

import java.util.List;

public class CommodityAdapter extends BaseClickAdapter<Commodity> {

    public CommodityAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position,payloads);
        // Runs after the superclass bind on every payload bind, so each rebind passes the row's
        // current position.
        bindClickHandler(holder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_buy_commodity, parent, false);
        return new CommodityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Commodity commodity = getItem(position);
        // A null item, or a holder of another type, leaves the row untouched.
        if (commodity != null && holder instanceof CommodityViewHolder){
            CommodityViewHolder commdityHolder = (CommodityViewHolder) holder;

            commdityHolder.icon.setImageResource(commodity.getResId());
            // Concatenating with an empty string passes a String, so setText does not read the
            // number as a string resource id.
            commdityHolder.amountText.setText(""+commodity.getAmount());
            // The stored price is divided by 100 before it is shown after the yuan sign.
            commdityHolder.priceText.setText("¥ "+commodity.getPrice()/100);
        }
    }

    class CommodityViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView amountText;
        TextView priceText;

        CommodityViewHolder(View itemView) {
            super(itemView);
            icon = findView(itemView, R.id.iv_icon);
            amountText = findView(itemView, R.id.tv_amount);
            priceText = findView(itemView, R.id.tv_price);
        }
    }
}
