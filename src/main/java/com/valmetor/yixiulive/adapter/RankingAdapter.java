/*
 * Shows a ranking list in which each row has the user's avatar, name, gender icon and ticket
 * count, plus an optional mentor avatar and name. Binding records each item's position on the
 * model and tags both avatars with it. One shared onClick uses the clicked view's id to choose
 * between onAvatarClick and onTeacherClick on the registered RankingClickListener. setItems
 * replaces or appends items and refreshes the whole list.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.RankingInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Own copy of the rows; the constructor and setItems copy elements in.
     */
    private List<RankingInfo> rankingList = new ArrayList<RankingInfo>();
    private RankingClickListener clickListener;

    public RankingAdapter(Context context, List<RankingInfo> rankingList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rankingList.clear();
        if (rankingList != null) {
            this.rankingList.addAll(rankingList);
        }
    }

    /**
     * isRefresh true clears the list before adding, false appends. A null list adds nothing, yet
     * notifyDataSetChanged still runs.
     */
    public void setItems(List<RankingInfo> list, boolean isRefresh) {

        if (isRefresh) {
            rankingList.clear();
        }
        if (list != null) {
            rankingList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_ranking_item, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankingInfo info = rankingList.get(position);
        // Stored on the model so the click callbacks report the row's bound position.
        info.position = position;
        RankingViewHolder rankingHolder = (RankingViewHolder) holder;
        rankingHolder.selfAvatar.setImageURI(ApiClient.getAvatarUrl(info.avatar));
        rankingHolder.selfName.setText(info.nickname);
        rankingHolder.genderIcon.setImageResource(JsonUtils.getGenderIcon(info.sex));
        rankingHolder.loveNumber.setText(info.ticket);
        // The mentor avatar is shown and made clickable only when mentor_avatar is non-empty;
        // otherwise it is hidden and not wired for clicks in this bind.
        if (!TextUtils.isEmpty(info.mentor_avatar)) {
            rankingHolder.teacherAvatar.setVisibility(View.VISIBLE);
            rankingHolder.teacherAvatar.setImageURI(ApiClient.getAvatarUrl(info.mentor_avatar));
            rankingHolder.teacherAvatar.setTag(info);
            // The view's id is replaced with sdv_teacher so onClick can recognise it; the holder
            // keeps its own field reference, so later binds of a recycled row still reach the
            // view.
            rankingHolder.teacherAvatar.setId(R.id.sdv_teacher);
            rankingHolder.teacherAvatar.setOnClickListener(this);
        } else {
            rankingHolder.teacherAvatar.setVisibility(View.GONE);
        }
        // The mentor name is checked independently, so a row can show a name without an avatar or
        // the reverse.
        if (!TextUtils.isEmpty(info.mentor_nickname)) {
            rankingHolder.teacherName.setVisibility(View.VISIBLE);
            rankingHolder.teacherName.setText(info.mentor_nickname);
        } else {
            rankingHolder.teacherName.setVisibility(View.GONE);
        }
        rankingHolder.selfAvatar.setTag(info);
        rankingHolder.selfAvatar.setId(R.id.sdv_self_avatar);
        rankingHolder.selfAvatar.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    @Override
    public void onClick(View v) {
        // Both avatars carry their RankingInfo as tag, so the cast holds for views this adapter
        // wired. The listener is called without a null check, so setOnItemClickListener must run
        // before any avatar can be tapped.
        RankingInfo info = (RankingInfo) v.getTag();
        int viewId = v.getId();
        if (viewId == R.id.sdv_self_avatar) {
            clickListener.onAvatarClick(v, info.position, info);
        }
        if (viewId == R.id.sdv_teacher) {
            clickListener.onTeacherClick(v, info.position, info);
        }
    }

    private class RankingViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView selfAvatar;
        public SimpleDraweeView teacherAvatar;
        public TextViewWithFont selfName;
        public ImageView genderIcon;
        public TextView teacherName;
        public TextViewWithFont loveNumber;
        public TextViewWithFont score;

        public RankingViewHolder(View view) {
            super(view);
            selfAvatar = (SimpleDraweeView) view.findViewById(R.id.sdv_self_avatar);
            teacherAvatar = (SimpleDraweeView) view.findViewById(R.id.sdv_teacher_avatar);
            selfName = (TextViewWithFont) view.findViewById(R.id.tv_self_name);
            genderIcon = (ImageView) view.findViewById(R.id.iv_gender);
            teacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
            loveNumber = (TextViewWithFont) view.findViewById(R.id.tv_love_number);
            score = (TextViewWithFont) view.findViewById(R.id.tv_score);
        }
    }

    public interface RankingClickListener {

        void onAvatarClick(View view, int position, RankingInfo info);

        void onTeacherClick(View view, int position, RankingInfo info);

    }

    public void setOnItemClickListener(RankingClickListener listener){
        this.clickListener = listener;
    }
}
