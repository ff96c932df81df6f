/*
 * Shows an MV detail screen as a single list: an optional header with the video's title, play
 * count, uploader, follow button and description, followed by comment rows. Whether the header
 * exists depends only on detailInfo. getItemCount, getItemViewType and getCommenceAt each shift
 * positions by one when it is set, so these three must stay in step. The first comment row also
 * shows a section head with the comment count and average stars, and the last shows a foot that
 * asks for more comments. Taps on header controls and on that foot are forwarded to an
 * OnCommenceActionListener.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.MVCommencement;
import com.valmetor.yixiulive.model.MVDetailInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.StarRateBar;

import java.util.ArrayList;
import java.util.List;

public class MvCommenceAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list; the constructor copies the caller's items into it.
     */
    private List<MVCommencement> commenceList = new ArrayList<>();
    private MVDetailInfo detailInfo;
    /**
     * Average star value and comment count drawn in the section head of the first comment row.
     */
    private int averageScore;
    private String commentCount;
    private OnCommenceActionListener actionListener;

    public MvCommenceAdapter(Context context, List commenceList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.commenceList.clear();
        if (commenceList != null) {
            this.commenceList.addAll(commenceList);
        }
    }

    /**
     * Setting info adds the header at position 0 and moves every comment down by one; null removes
     * it. A full refresh is used because every position changes.
     */
    public void setDetailInfo(MVDetailInfo info) {
        detailInfo = info;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 is a comment row and type 2 the header, the same codes getItemViewType returns.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.layout_mv_commence, parent, false);
            holder = new CommenceItemHolder(itemView);
        } else if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.layout_mv_commence_head, parent, false);
            holder = new MvDetailHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MvDetailHolder) {
            MvDetailHolder itemHolder = (MvDetailHolder) holder;

            // The header holder is left unbound while detailInfo is null.
            if (detailInfo == null) {
                return;
            }

            itemHolder.titleView.setText(detailInfo.title);
            itemHolder.playTimesView.setText(detailInfo.play_num + "次");
            itemHolder.avatarView.setImageURI(detailInfo.avatar);
            itemHolder.bandNameView.setText(detailInfo.nickname);
            itemHolder.concernView.setText(formatFollowText(detailInfo.follow));
            // These listeners read the detailInfo field when tapped, not when bound, so they act
            // on whatever info is current at click time.
            itemHolder.concernView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onFollowClick(detailInfo.uid);
                    }
                }
            });
            itemHolder.introduceView.setText(detailInfo.mv_desc);
            itemHolder.introMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onIntroduceExpand(detailInfo.uid);
                    }
                }
            });

            itemHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onShareClick();
                    }
                }
            });

            itemHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onCollectClick(detailInfo);
                    }
                }
            });
        }

        if (holder instanceof CommenceItemHolder) {
            MVCommencement commencement = getCommenceAt(position);
            CommenceItemHolder itemHolder = (CommenceItemHolder) holder;

            // The comment's index in the list decides head and foot. With 3 comments, index 0 gets
            // the head, index 2 the foot and index 1 neither; a single comment gets both. indexOf
            // returns the first equal element, so equal comments share that first index.
            int currentPosi = commenceList.indexOf(commencement);
            if (currentPosi == 0) {
                itemHolder.commentHeadLayout.setVisibility(View.VISIBLE);
                itemHolder.commenceCountView.setText("社区评论(" + commentCount + ")");
                itemHolder.averageRateBar.setFull(averageScore);
            } else {
                // Visibility is set in both branches because holders are recycled: a holder that
                // showed the head must hide it when rebound to a middle row.
                itemHolder.commentHeadLayout.setVisibility(View.GONE);
            }

            if (currentPosi == commenceList.size() - 1) {
                itemHolder.commentFootLayout.setVisibility(View.VISIBLE);
                itemHolder.commentFootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onMoreCommentsClick();
                        }
                    }
                });
            } else {
                // Same reason as the head: a recycled former last row must drop its foot.
                itemHolder.commentFootLayout.setVisibility(View.GONE);
            }

            itemHolder.avatarView.setImageURI(commencement.avatar);
            itemHolder.bandNameView.setText(commencement.nickname);
            itemHolder.timeView.setText(JsonUtils.formatTime(commencement.time));
            itemHolder.commenceRateBar.setFull(commencement.star);
            itemHolder.commenceView.setText(commencement.comment);
        }
    }

    /**
     * A follow value of "0" gives the already-followed label; any other value, null included,
     * gives the plain follow label.
     */
    private String formatFollowText(String follow) {
        if ("0".equals(follow)) {
            return "已关注";
        } else {
            return "关注";
        }
    }

    @Override
    public int getItemCount() {
        // With a header, 3 comments give 4 items; without it, 3.
        return detailInfo == null ? commenceList.size() : commenceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while detailInfo is set; every other position is a
        // comment.
        return detailInfo != null && position == 0 ? 2 : 1;
    }

    /**
     * Maps an adapter position to a comment index. With the header, position 2 is comment 1;
     * without it, position 2 is comment 2.
     */
    private MVCommencement getCommenceAt(int position) {
        if (detailInfo != null) {
            return commenceList.get(position - 1);
        } else {
            return commenceList.get(position);
        }
    }

    public void setActionListener(OnCommenceActionListener listener) {
        actionListener = listener;
    }

    class MvDetailHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView playTimesView;
        public ImageView collectIcon, shareIcon;
        public SimpleDraweeView avatarView;
        public ImageView vIcon;
        public TextView bandNameView;
        public TextView originView;
        public TextView concernView;
        public TextView introduceView;
        public RelativeLayout introMoreLayout;
        public CheckBox likeCheckBox;

        MvDetailHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_mv_title);
            playTimesView = (TextView) itemView.findViewById(R.id.tv_mv_play_times);

            collectIcon = (ImageView) itemView.findViewById(R.id.iv_add_collect);
            likeCheckBox = (CheckBox) itemView.findViewById(R.id.cb_like_mv);
            shareIcon = (ImageView) itemView.findViewById(R.id.iv_share_other);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            vIcon = (ImageView) itemView.findViewById(R.id.iv_v);
            bandNameView = (TextView) itemView.findViewById(R.id.tv_band_name);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            concernView = (TextView) itemView.findViewById(R.id.tv_concern);
            introduceView = (TextView) itemView.findViewById(R.id.tv_introduce);
            introMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_introduce_more);
        }
    }

    class CommenceItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout commentHeadLayout;
        public RelativeLayout commentFootLayout;
        public TextView commenceCountView;
        public TextView scoreView;
        public StarRateBar averageRateBar;

        public SimpleDraweeView avatarView;
        public TextView bandNameView;
        public TextView timeView;
        public StarRateBar commenceRateBar;
        public TextView commenceView;

        public CommenceItemHolder(View itemView) {
            super(itemView);

            commentHeadLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_head);
            commentFootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_commence_foot);
            commenceCountView = (TextView) itemView.findViewById(R.id.tv_commence_number);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            averageRateBar = (StarRateBar) itemView.findViewById(R.id.srb_average);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            bandNameView = (TextView) itemView.findViewById(R.id.tv_band_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            commenceRateBar = (StarRateBar) itemView.findViewById(R.id.srb_commence);
            commenceView = (TextView) itemView.findViewById(R.id.tv_commence);
        }
    }

    public interface OnCommenceActionListener {
        void onCollectClick(MVDetailInfo info);

        void onShareClick();

        void onIntroduceExpand(String artistId);

        void onFollowClick(String userId);

        void onMoreCommentsClick();
    }
}
