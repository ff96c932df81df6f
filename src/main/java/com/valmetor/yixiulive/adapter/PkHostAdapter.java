/*
 * Lists hosts that can be challenged to a PK, each row showing an avatar, a nickname, a ticket
 * line and a PK button. The button's enabled state comes from mix_id at bind time. The button
 * carries its LinkHostItem as its tag, so the adapter, acting as click listener, can report the
 * host to OnPkClickListener. After a tap the button switches to its sent state through
 * updatePkButton, and keeps it until the row is bound again.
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
import com.valmetor.yixiulive.model.LinkMicHost;

import java.util.ArrayList;
import java.util.List;

/**
 * pk主播适配器
 */
public class PkHostAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public final static String TAG = PkHostAdapter.class.getSimpleName();
    private Context context;
    private List<LinkMicHost.LinkHostItem> hosts = new ArrayList<>();
    private LayoutInflater inflater;
    private OnPkClickListener listener;

    /**
     * Only a non-null context sets up the inflater and the copied host list. With a null context
     * the list stays empty and no inflater is made.
     */
    public PkHostAdapter(Context context, List hosts) {
        if (context != null) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            this.hosts.clear();
            if (hosts != null) {
                this.hosts.addAll(hosts);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_pk_host_item, parent, false);
        return new PkHostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PkHostViewHolder vh = (PkHostViewHolder) holder;

        LinkMicHost.LinkHostItem hostItem = hosts.get(position);
        // Records the row's position on the item itself.
        hostItem.position = position;
        vh.avatarView.setImageURI(hostItem.avatar);
        vh.hostNameView.setText(hostItem.nickname);
        vh.ticketView.setText("鱼丸:" + hostItem.ticket);
        // mix_id must be an integer string. 0 or below enables the button and any positive value
        // disables it. The text is reset on each bind, so a recycled row drops an earlier "已发起PK"
        // state.
        int mixId = Integer.parseInt(hostItem.mix_id);

        vh.pkButton.setText("发起PK");
        if (mixId <= 0) {
            vh.pkButton.setEnabled(true);

        } else {
            vh.pkButton.setEnabled(false);
        }
        vh.pkButton.setOnClickListener(this);
        vh.pkButton.setTag(hostItem);
    }

    @Override
    public int getItemCount() {
        return this.hosts.size();
    }

    /**
     * Only the PK button reaches here, since it is the only view given this listener. setListener
     * must be called before any tap, because listener is used without a null check.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            LinkMicHost.LinkHostItem item = (LinkMicHost.LinkHostItem) v.getTag();
            listener.onPkClick(v, item);
            updatePkButton(v, 0);
        }
    }

    /**
     * Only 0 is passed within this class. 1 restores the start state, -1 shows the in-PK state,
     * and any other value leaves the view unchanged.
     */
    private void updatePkButton(View v, int linkMicType) {
        switch (linkMicType) {
            case 1:
                v.setEnabled(true);
                ((TextView) v).setText("发起PK");
                break;
            case 0:
                v.setEnabled(false);
                ((TextView) v).setText("已发起PK");
                break;
            case -1:
                v.setEnabled(false);
                ((TextView) v).setText("正在PK");
                break;
        }
    }


    class PkHostViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public TextView hostNameView;
        public TextView ticketView;
        public TextView pkButton;


        public PkHostViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_my_portrait);
            hostNameView = (TextView) itemView.findViewById(R.id.tv_host);
            ticketView = (TextView) itemView.findViewById(R.id.tv_ticket);
            pkButton = (TextView) itemView.findViewById(R.id.tv_pk);
        }

    }

    public void setListener(OnPkClickListener listener) {
        this.listener = listener;
    }

    public interface OnPkClickListener {
        void onPkClick(View view, LinkMicHost.LinkHostItem item);
    }
}
