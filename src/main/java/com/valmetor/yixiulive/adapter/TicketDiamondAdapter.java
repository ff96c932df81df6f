/*
 * Lists ticket-to-diamond exchange options, each row showing a diamond amount and a ticket amount
 * with the 鱼丸 suffix, and reports the tapped TicketDiamond to OnItemClickListener. The adapter is
 * the single click listener for every row, set when the row is created. Binding stores the row's
 * TicketDiamond as its view tag, which onClick reads back. Items are copied into the public
 * diamonds list and replaced or appended through updateDiamonds.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.TicketDiamond;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import java.util.ArrayList;
import java.util.List;

public class TicketDiamondAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    public List<TicketDiamond> diamonds = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list; null leaves it empty.
     */
    public TicketDiamondAdapter(Context context, List diamonds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.diamonds.clear();
        if (diamonds != null) {
            this.diamonds.addAll(diamonds);
        }
    }

    /**
     * isUpdate true replaces the items and false appends them; a null list only redraws.
     */
    public void updateDiamonds(List diamonds, boolean isUpdate) {
        if (isUpdate) {
            this.diamonds.clear();
        }
        if (diamonds != null) {
            this.diamonds.addAll(diamonds);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_ticket_diamond, parent, false);
        itemView.setOnClickListener(this);
        return new TicketDiamondViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TicketDiamond ticketDiamond = diamonds.get(position);
        TicketDiamondViewHolder vh = (TicketDiamondViewHolder) holder;
        vh.diamondView.setText(ticketDiamond.diamond);
        vh.ticketView.setText(ticketDiamond.ticket + " 鱼丸");
        // onClick reads this tag, so a recycled row reports the item it now shows.
        vh.itemView.setTag(ticketDiamond);
    }

    @Override
    public int getItemCount() {
        return this.diamonds.size();
    }

    /**
     * Taps on a row that has not been bound yet, or made while no listener is set, are ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof TicketDiamond && listener != null) {
            TicketDiamond ticketDiamond = (TicketDiamond) tag;
            listener.onItemClick(v, ticketDiamond);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class TicketDiamondViewHolder extends RecyclerView.ViewHolder {

        public TextViewWithFont diamondView;
        public TextViewWithFont ticketView;

        public TicketDiamondViewHolder(View itemView) {
            super(itemView);
            diamondView = (TextViewWithFont) itemView.findViewById(R.id.tv_exchange_diamond);
            ticketView = (TextViewWithFont) itemView.findViewById(R.id.tv_exchange_ticket);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TicketDiamond ticketDiamond);
    }
}
