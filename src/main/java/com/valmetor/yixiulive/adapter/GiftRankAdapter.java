/*
 * Lists gift contributors, each with an avatar, a level or role badge, a top-three rank
 * background, a privilege border and seasonal decorations. The constructor or setRankList supplies
 * the UserRank list. onBindViewHolder fills the row and writes the position into the UserRank it
 * tags onto the row; onClick reads that tag back to report the click and its position to the
 * OnRankItemClickListener. The click listener is attached once per created view, while the tag is
 * replaced on each bind.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftRankAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater inflater;

    protected OnRankItemClickListener listener;

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up at the
     * next bind.
     */
    public List<UserRank> rankList = new ArrayList<>();

    /**
     * A null list is ignored, keeping the current data and skipping the refresh.
     */
    public void setRankList(List<UserRank> rankList) {
        if (rankList != null) {
            this.rankList = rankList;
            notifyDataSetChanged();
        }
    }

    public GiftRankAdapter(Context context, List<UserRank> rankList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (rankList != null) {
            this.rankList = rankList;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_gift_contributor, parent, false);
        view.setOnClickListener(this);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check skips binding for a position beyond the current list.
        if (position < rankList.size() && holder instanceof RankViewHolder) {
            UserRank userRank = rankList.get(position);

            RankViewHolder viewHolder = (RankViewHolder) holder;
            // Role 2 shows the manager icon in place of the parsed level badge.
            viewHolder.avatarView.setImageURI(ApiClient.getAvatarUrl(userRank.avatar));
            //level
            if(userRank.role == 2){
                viewHolder.levelView.setImageResource(R.drawable.ic_live_manager);
            }else {
                viewHolder.levelView.setImageURI(JsonUtils.getLevelIconUri(context, JsonUtils.parseLevel(userRank.level)));
            }

            // Stored so onClick can report the row's position from the tag alone.
            userRank.position = position;
            holder.itemView.setTag(userRank);

            // Visibility is reset on each bind because holders are reused. Positions 0, 1 and 2
            // get the first, second and third rank images, and any later position hides the
            // background.
            viewHolder.rankBgView.setVisibility(View.VISIBLE);
            if (position == 0) {
                viewHolder.rankBgView.setImageResource(R.drawable.live_room_rank_1);
            } else if (position == 1) {
                viewHolder.rankBgView.setImageResource(R.drawable.live_room_rank_2);
            } else if (position == 2) {
                viewHolder.rankBgView.setImageResource(R.drawable.live_room_rank_3);
            } else {
                viewHolder.rankBgView.setVisibility(View.INVISIBLE);
            }
            // A border id of -1 means no border, so the view is hidden rather than left showing a
            // recycled image.
            int borderLevelId = PrivilegeLevel.getAvatarBorder(rankList.get(position).avatar_border);
            if (borderLevelId != -1) {
                viewHolder.borderView.setVisibility(View.VISIBLE);
                viewHolder.borderView.setImageResource(borderLevelId);

            } else {
                viewHolder.borderView.setVisibility(View.INVISIBLE);
            }

            // Rows without a new_year_hanger value end here, keeping the level and rank images set
            // above.
            if (StringUtils.isEmpty(userRank.new_year_hanger)) {
                return;
            } else {
                // Hanger "1" and "2" replace both the rank background and the level image; any
                // other value leaves them as they are.
                if (userRank.new_year_hanger.equals("1")) {
                    viewHolder.rankBgView.setImageResource(R.drawable.live_room_rank_avatar_frame);
                    viewHolder.levelView.setImageResource(R.drawable.live_room_rank_medal_yellow);
                } else if (userRank.new_year_hanger.equals("2")) {
                    viewHolder.rankBgView.setImageResource(R.drawable.live_room_rank_avatar_frame);
                    viewHolder.levelView.setImageResource(R.drawable.live_room_rank_medal_pink);
                }
                // A positive week_star overrides the level image once more, but it is only checked
                // when a hanger value is present.
                if (userRank.week_star > 0) {
                    viewHolder.levelView.setImageResource(R.drawable.ic_zx_2);
                }
            }

            }

    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof UserRank) {
            UserRank userRank = (UserRank) tag;
            if (listener != null) {
                listener.onItemClick(v, userRank, userRank.position);
            }
        }
    }

    class RankViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public SimpleDraweeView levelView;
        public ImageView rankBgView;
        public ImageView borderView;

        public RankViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_user_avatar);
            levelView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_user_level);
            rankBgView = (ImageView) itemView.findViewById(R.id.iv_rank_bg);
            borderView = (ImageView) itemView.findViewById(R.id.iv_privilege_border);
        }
    }

    public void setListener(OnRankItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRankItemClickListener {
        void onItemClick(View view, UserRank pv, int position);
    }
}
