/*
 * Shows a daily ranking as one head row followed by body rows. The head holds the current user's
 * own entry, set through setUser, and the first three ranked entries; each body row shows one
 * entry from fourth place on. getItemCount and the position-plus-two mapping in onBindViewHolder
 * keep these two views of the days list aligned. Head taps open UserDetailsActivity directly
 * through UserDetailsClickListener, while body taps go to the registered
 * OnRankingItemClickListener with the tagged RankingDayInfo.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.RankingDayInfo;
import com.valmetor.yixiulive.model.RankingUser;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingDayAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Read as ranked: the entry at index i is shown as place i + 1. The adapter holds its own
     * copy.
     */
    private List<RankingDayInfo> days = new ArrayList<RankingDayInfo>();
    private Context context;
    private LayoutInflater inflater;
    private RankingUser user;
    private OnRankingItemClickListener clickListener;
    /**
     * Prefix placed before the formatted number in the head only; body rows show the number
     * without it.
     */
    private String unit;

    public RankingDayAdapter(Context context, List<RankingDayInfo> days,String unit) {

        this.unit=unit;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.days.clear();
        if (days != null) {
            this.days.addAll(days);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 is the head; every other position is a body row.
        return position == 0 ? 0 : 1;
    }

    public void setOnItemClickListener(OnRankingItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * isRefresh true replaces the entries, false appends them; a null list adds nothing but still
     * refreshes every row.
     */
    public void setItems(List<RankingDayInfo> items, boolean isRefresh) {

        if (isRefresh) {
            this.days.clear();
        }
        if (items != null) {
            this.days.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {// 头部
            View view = inflater.inflate(R.layout.layout_ranking_day_head, parent, false);
            holder = new RankingHeadViewHolder(view);

        } else {// 底部
            View view = inflater.inflate(R.layout.layout_ranking_day_body, parent, false);
            // Body rows are routed to this adapter's onClick, which reads the RankingDayInfo tag
            // set during binding.
            view.setOnClickListener(this);
            holder = new RankingBodyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof RankingHeadViewHolder) {

            RankingHeadViewHolder headHolder = (RankingHeadViewHolder) holder;

            // Without a user set via setUser, the "my ranking" part of the head is not bound at
            // all.
            if (user != null) {

                headHolder.myAvatar.setImageURI(ApiClient.getAvatarUrl(user.avatar));

                // 票数大于0时显示票数，否则显示钻石
                long number = user.ticket> 0 ?user.ticket : user.diamond;
                headHolder.myTicket.setText(unit+ JsonUtils.formatTicket(number));

                // A fresh RankingDayInfo carries just the uid and the signed-in user's auth, which
                // is what UserDetailsClickListener reads.
                RankingDayInfo info = new RankingDayInfo();
                if (HkApplication.getInstance().getCurrentUser() != null) {
                    info.auth = HkApplication.getInstance().getCurrentUser().auth;
                }
                info.uid = user.uid;
                headHolder.myRankingLayout.setTag(info);
                headHolder.myRankingLayout.setOnClickListener(new UserDetailsClickListener());
                // Scans every entry; on a uid match the tag shows the 1-based place, so a match at
                // index 4 shows No.5. Without a match the tag text is not set here, and with
                // repeated uids the last match wins.
                for (int i = 0; i < days.size(); i++) {
                    if (days.get(i).uid.equals(user.uid)) {
                        headHolder.myRankingTag.setText("No." + (i + 1));
                    }
                }
            }

            if (days.size() >= 1) {

                // The head is bound only at position 0, so days.get(position) is first place; the
                // no2 and no3 blocks read index 1 and 2 the same way.
                RankingDayInfo info = days.get(position);
                headHolder.no1Avatar.setImageURI(ApiClient.getAvatarUrl(info.avatar));
                headHolder.no1Name.setText(info.nickname);

                // 票数大于0时显示票数，否则显示钻石
                long number = info.ticket> 0 ?info.ticket : info.diamond;
                headHolder.no1Ticket.setText(unit+JsonUtils.formatTicket(number));
                headHolder.no1Layout.setTag(info);
                headHolder.no1Layout.setOnClickListener(new UserDetailsClickListener());
            }

            if (days.size() >= 2) {

                RankingDayInfo info = days.get(position + 1);
                headHolder.no2Avatar.setImageURI(ApiClient.getAvatarUrl(info.avatar));
                headHolder.no2Name.setText(info.nickname);

                // 票数大于0时显示票数，否则显示钻石
                long number = info.ticket> 0 ?info.ticket : info.diamond;
                headHolder.no2Ticket.setText(unit+JsonUtils.formatTicket(number));
                headHolder.no2Layout.setTag(info);
                headHolder.no2Layout.setOnClickListener(new UserDetailsClickListener());
            }

            if (days.size() >= 3) {

                RankingDayInfo info = days.get(position + 2);
                headHolder.no3Avatar.setImageURI(ApiClient.getAvatarUrl(info.avatar));
                headHolder.no3Name.setText(info.nickname);

                // 票数大于0时显示票数，否则显示钻石
                long number = info.ticket> 0 ?info.ticket : info.diamond;
                headHolder.no3Ticket.setText(unit+JsonUtils.formatTicket(number));
                headHolder.no3Layout.setTag(info);
                headHolder.no3Layout.setOnClickListener(new UserDetailsClickListener());
            }
        }

        if (holder instanceof RankingBodyViewHolder) {

            RankingBodyViewHolder bodyHolder = (RankingBodyViewHolder) holder;

            // 前三名显示在头部，列表从第四名开始
            int currentPosition = position + 2;
            // Guards the index. With a count of size - 2, body positions run from 1 to size - 3,
            // so currentPosition runs from 3 to size - 1.
            if (days.size() > currentPosition) {


                RankingDayInfo info = days.get(currentPosition);
                // The listener receives this adapter position, not the rank.
                info.position = position;
                bodyHolder.itemView.setTag(info);

                bodyHolder.avatar.setImageURI(ApiClient.getAvatarUrl(info.avatar));
                bodyHolder.nameText.setText(info.nickname);
                // After the increment, currentPosition is the 1-based rank: position 1 maps to
                // index 3 and rank 4, and position 2 to rank 5, each with its own icon. From rank
                // 6 on, the number is written as text next to a shared icon.
                currentPosition++;
                if (currentPosition == 4) {//no4
                    bodyHolder.positionText.setText("");
                    bodyHolder.rankIcon.setImageResource(R.drawable.bd_ic_4);
                }
                if (currentPosition == 5) {//no5
                    bodyHolder.positionText.setText("");
                    bodyHolder.rankIcon.setImageResource(R.drawable.bd_ic_5);
                }
                if (currentPosition >5) {
                    bodyHolder.positionText.setText(currentPosition + "");
                    bodyHolder.rankIcon.setImageResource(R.drawable.bd_ic_rank_6);
                }
                // 票数大于0时显示票数，否则显示钻石
                long number = info.ticket> 0 ?info.ticket : info.diamond;
                bodyHolder.valueText.setText(JsonUtils.formatTicket(number));
                // Tag and listener are set again here, on top of the listener added at creation,
                // so the tag always belongs to the entry bound last.
                holder.itemView.setTag(info);
                holder.itemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {

        // Row count: no entries gives 0, one to three entries give only the head, and more than
        // three give the head plus size - 3 body rows; for example, 10 entries give 8 rows.
        int rc = 0;

        if (days == null || days.size() == 0) {
            rc = 0;
        } else if (days.size() <= 3) {
            rc = 1;
        } else if (days.size() > 3) {

            rc = days.size() - 2;
        }

        return rc;
    }

    @Override
    public void onClick(View view) {

        Object tag = view.getTag();

        // Without a listener the tap is ignored; with one, the tag must be a RankingDayInfo, which
        // onBindViewHolder sets whenever it binds a body row.
        if (clickListener != null) {

            RankingDayInfo info = (RankingDayInfo) tag;

            clickListener.onItemClick(view, info.position, info);
        }
    }

    private class RankingHeadViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout myRankingLayout;
        RelativeLayout no1Layout;
        RelativeLayout no2Layout;
        RelativeLayout no3Layout;
        SimpleDraweeView myAvatar;
        TextView myRankingTag;
        TextView myTicket;
        SimpleDraweeView no1Avatar;
        TextView no1Name;
        TextView no1Ticket;
        SimpleDraweeView no2Avatar;
        TextView no2Name;
        TextView no2Ticket;
        SimpleDraweeView no3Avatar;
        TextView no3Name;
        TextView no3Ticket;

        public RankingHeadViewHolder(View itemView) {
            super(itemView);
            myRankingLayout = (RelativeLayout) itemView.findViewById(R.id.rl_my_ranking);
            no1Layout = (RelativeLayout) itemView.findViewById(R.id.rl_no1_ranking);
            no2Layout = (RelativeLayout) itemView.findViewById(R.id.rl_no2_ranking);
            no3Layout = (RelativeLayout) itemView.findViewById(R.id.rl_no3_ranking);
            myAvatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_my_protrait);
            myRankingTag = (TextView) itemView.findViewById(R.id.tv_is_ranking);
            myTicket = (TextView) itemView.findViewById(R.id.tv_my_ticket);
            no1Avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_no1_portrait);
            no1Name = (TextView) itemView.findViewById(R.id.tv_no1_name);
            no1Ticket = (TextView) itemView.findViewById(R.id.tv_no1_ticket);
            no2Avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_no2_portrait);
            no2Name = (TextView) itemView.findViewById(R.id.tv_no2_name);
            no2Ticket = (TextView) itemView.findViewById(R.id.tv_no2_ticket);
            no3Avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_no3_portrait);
            no3Name = (TextView) itemView.findViewById(R.id.tv_no3_name);
            no3Ticket = (TextView) itemView.findViewById(R.id.tv_no3_ticket);
        }
    }

    private class RankingBodyViewHolder extends RecyclerView.ViewHolder {

        TextView positionText;
        SimpleDraweeView avatar;
        ImageView rankIcon;
        TextView nameText;
        ImageView genderIcon;
        TextView valueText;

        public RankingBodyViewHolder(View view) {
            super(view);
            positionText = (TextView) view.findViewById(R.id.position);
            avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            rankIcon = (ImageView) view.findViewById(R.id.rankIconImageView);
            nameText = (TextView) view.findViewById(R.id.nameTextView);
            valueText = (TextView) view.findViewById(R.id.valueTextView);
            genderIcon = (ImageView) view.findViewById(R.id.gender);
        }
    }

    /**
     * Does not notify the adapter, so the head shows the new user only when it is next bound, for
     * example after setItems.
     */
    public void setUser(RankingUser user) {
        this.user = user;
    }

    /**
     * Opens the details screen for the tagged entry's uid. auth becomes "1" only when the entry's
     * auth is exactly "1", and "0" for any other value, null included.
     */
    class UserDetailsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            RankingDayInfo info = (RankingDayInfo) v.getTag();
            UserSimpleInfo user = new UserSimpleInfo();
            if ("1".equals(info.auth)) {
                user.auth = "1";
            } else {
                user.auth = "0";
            }
            user.uid = info.uid;

            Intent details = new Intent(context, UserDetailsActivity.class);
            // Passed as an extra under the User_Detail key; context.startActivity then launches
            // the screen from this adapter's context.
            details.putExtra("User_Detail", user);
            context.startActivity(details);
        }
    }

    public interface OnRankingItemClickListener {

        void onItemClick(View view, int position, RankingDayInfo info);

    }
}
