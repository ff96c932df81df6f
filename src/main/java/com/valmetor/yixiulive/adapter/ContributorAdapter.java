/*
 * Keeps its own copy of the contributors, filled by setData, which replaces or appends and redraws
 * every row. The list order is the ranking: binding numbers each row from its position and records
 * that position on the contributor. A tap passes the position and the contributor to the listener
 * when one is set.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.TicketContributor;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticket contributors in ranking order: rank, avatar, name and tickets given. A row tap goes to
 * the listener.
 */
public class ContributorAdapter extends RecyclerView.Adapter<ContributorAdapter.ContributorHolder> {
    private final Context context;
    private final List<TicketContributor> contributors = new ArrayList<>();
    private OnContributorClickListener listener;

    public ContributorAdapter(Context context, List<TicketContributor> contributors) {
        this.context = context;
        // A null list leaves the adapter empty.
        setData(contributors, true);
    }

    /**
     * With clear the list is replaced, else the contributors are appended.
     */
    public void setData(List<TicketContributor> contributors, boolean clear) {
        if (clear) {
            this.contributors.clear();
        }
        // A null list changes nothing beyond the optional clear, but the rows are still redrawn.
        if (contributors != null) {
            this.contributors.addAll(contributors);
        }
        notifyDataSetChanged();
    }

    public void setOnContributorClickListener(OnContributorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ContributorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContributorHolder(LayoutInflater.from(context).inflate(R.layout.view_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ContributorHolder holder, final int position) {
        final TicketContributor contributor = contributors.get(position);
        // Rewritten on each bind so the item knows its current row.
        contributor.position = position;
        // The avatar field goes through ApiClient.getAvatarUrl before it is loaded into the Fresco
        // view.
        holder.avatarView.setImageURI(ApiClient.getAvatarUrl(contributor.avatar));
        // The rank is one-based: the item at position 0 reads "1. " followed by the nickname.
        holder.nameView.setText((position + 1) + ". " + contributor.nickname);
        holder.ticketView.setText(contributor.ticket);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives the
                // tap.
                if (listener != null) listener.onContributorClick(v, position, contributor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contributors.size();
    }

    static class ContributorHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatarView;
        final TextView nameView;
        final TextView ticketView;

        ContributorHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.sdv_user_item_avatar);
            nameView = itemView.findViewById(R.id.tv_user_item_name);
            // In this adapter the row layout's action view holds the ticket count.
            ticketView = itemView.findViewById(R.id.tv_user_item_action);
        }
    }

    public interface OnContributorClickListener {
        void onContributorClick(View view, int position, TicketContributor contributor);
    }
}
