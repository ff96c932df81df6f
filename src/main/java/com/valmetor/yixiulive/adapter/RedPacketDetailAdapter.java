/*
 * Shows a red packet's result: a header row with the amount the viewer got and the sender's
 * totals, followed by one row per claimed packet. Position 0 is always the header, and every later
 * position maps to packets at position minus one. getItemCount, getItemViewType and
 * onBindViewHolder all keep to this offset. The header reads the RedPacketDetailHead, and each
 * item row reads a RedPacketModel from the shared list.
 */
package com.valmetor.yixiulive.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RedPacketDetailHead;
import com.valmetor.yixiulive.model.RedPacketModel;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = RedPacketDetailAdapter.class.getSimpleName();

    private RedPacketDetailHead detail;
    private List<RedPacketModel> packets;

    /**
     * Header is type 0 and items are type 1; getItemViewType and onCreateViewHolder must agree on
     * these values.
     */
    private int VIEW_TYPE_HEAD = 0;
    private int VIEW_TYPE_ITEM = VIEW_TYPE_HEAD + 1;

    /**
     * Starts with no packets and no detail, so only the header shows, with zero counts and the
     * fallback result text.
     */
    public RedPacketDetailAdapter() {
        packets = new ArrayList<>();
    }

    /**
     * packets must not be null, since getItemCount reads its size; detail may be null, which
     * leaves the header at its defaults.
     */
    public RedPacketDetailAdapter(List<RedPacketModel> packets, RedPacketDetailHead detail){
        this.packets = packets;
        this.detail = detail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEAD) {
            View view = inflater.inflate(R.layout.layout_red_packet_detail_head, parent, false);
            holder = new RedPacketHeadViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_red_packet_detail_item, parent, false);
            holder = new RedPacketItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RedPacketHeadViewHolder) {
            ((RedPacketHeadViewHolder) holder).bind();
        }
        // Item rows are shifted by one for the header, so position 3 binds packets index 2.
        if (holder instanceof RedPacketItemViewHolder) {
            ((RedPacketItemViewHolder) holder).bind(position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, which is present even when there are no packets.
        return packets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEAD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    class RedPacketItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView avatarView;
        private TextView nicknameView;
        private TextView diamondView;
        /**
         * Stays -1 until bind runs, so a click before then logs nothing.
         */
        private int position = -1;

        public RedPacketItemViewHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar);
            nicknameView = (TextView) view.findViewById(R.id.tv_nick_name);
            diamondView = (TextView) view.findViewById(R.id.tv_diamond);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;

            avatarView.setImageURI(packets.get(position).getAvatar());
            nicknameView.setText(packets.get(position).getNickname());
            // The amount is shown with the unit string appended directly, with no space.
            diamondView.setText(packets.get(position).getDiamond() + "鱼丸");

        }

        @Override
        public void onClick(View v) {
            if (position != -1) {
                Log.e(TAG, "onClick: " + packets.get(position).getNickname());
            }
        }
    }

    class RedPacketHeadViewHolder extends RecyclerView.ViewHolder {
        private TextView resultView;
        private TextView numsView;
        private TextView diamondsView;

        public RedPacketHeadViewHolder(View view) {
            super(view);
            resultView = (TextView) view.findViewById(R.id.tv_result);
            numsView = (TextView) view.findViewById(R.id.tv_nums);
            diamondsView = (TextView) view.findViewById(R.id.tv_diamonds);
        }

        public void bind() {
            int diamond = 0;
            int redPacketNum = 0;
            int allDiamond = 0;
            // Fields are parsed in order, and a NumberFormatException stops at the first bad one.
            // With diamond "5" and redbao_num "x", diamond becomes 5 while both counts stay 0.
            try {
                if (detail != null) {
                    diamond = Integer.parseInt(detail.diamond);
                    redPacketNum = Integer.parseInt(detail.getSenderInfo().redbao_num);
                    allDiamond = Integer.parseInt(detail.getSenderInfo().all_diamond);
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "onBind: " + e.toString());
            }
            // A positive parsed diamond shows the raw string from detail. Zero, a failed parse or
            // a missing detail shows the fallback message instead.
            if (diamond > 0) {
                resultView.setText("获得" + detail.diamond + "鱼丸");
            } else {
                resultView.setText("很遗憾，手慢了");
            }
            numsView.setText("" + redPacketNum);
            diamondsView.setText("" + allDiamond);
        }
    }
}
